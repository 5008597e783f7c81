/*
 * Lists audio messages from static lists kept in welcomeScreen, which are read by index by the
 * adapter after onCreate runs either a history search or
 * TextSmart_DisplayText.GetMessages("Audio"). Tapping a row's icon opens that message's URI with
 * ACTION_VIEW and marks it as status "1". Tapping the row itself stores the sender device and
 * message id in statics and, after a 2-second delay, opens TextSmart_DisplayAudioList. The reply
 * path launches the sound recorder, reads the returned file into bytes, Base64-encodes them and
 * sends them to senderDevcie through TextSmart_TextReply.SendMesssges. The four buttons switch
 * screens or go home, finishing this activity.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.kobjects.base64.Base64;

//////////////////////////// Displays Audio Messages////////////////////////
public class TextSmart_DisplayAudio extends Activity implements OnClickListener {
	// ////////////////////////////buttons and list variables//////////////////
	private Button textMsg;
	private Button videoMsg;
	private Button photoMsg;
	/**
	 * Public static, so other classes can share it; a row tap or reply tap sets it from
	 * welcomeScreen.messageDeviceId at that position, and onActivityResult reads it as the
	 * recipient of the recording.
	 */
	public static String senderDevcie = "000000000000000";
	private Button home;
	/**
	 * Holds the single entry added in onCreate; the adapter keeps it but sizes and fills its rows
	 * from the welcomeScreen lists instead.
	 */
	ArrayList<String> arr = new ArrayList<String>();
	private ListView mListView;
	private listAdapter listAdpter;

	@Override
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.voice_notification);

		// In history mode the search runs only while messageWebCheck is set; otherwise current
		// messages are fetched with the "Audio" type.
		if (TextSmart_GetEstablish.storeMessageHistory) {

			if (TextSmart_HistorySearch.messageWebCheck) {
				
				TextSmart_HistorySearch.SearchHistrory(TextSmart_HistorySearch.TimeRange,
						TextSmart_HistorySearch.SDAUsername, "Audio");
			}

		} else {
			
			TextSmart_DisplayText.GetMessages("Audio");
		}

		// Reset after the check, so the next creation searches again unless other code clears the
		// flag in between.
		TextSmart_HistorySearch.messageWebCheck = true;
		videoMsg = (Button) findViewById(R.id.videoMsg);
		videoMsg.setOnClickListener(this);
		textMsg = (Button) findViewById(R.id.textMsg);
		textMsg.setOnClickListener(this);
		home = (Button) findViewById(R.id.homeBack);
		home.setOnClickListener(this);
		photoMsg = (Button)findViewById(R.id.reachme);
		photoMsg.setOnClickListener(this);
		arr.add("Alex morgan blackberry");

		mListView = (ListView) findViewById(R.id.voiceMsgList);
		listAdpter = new listAdapter(TextSmart_DisplayAudio.this, arr);
		mListView.setAdapter(listAdpter);
		// This value is later passed to SendMesssges as the status of an outgoing reply.
		TextSmart_AdminLogin.messageStatus = "2";
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int pos, long id) {
				try {

					final ProgressDialog progress = new ProgressDialog(
							TextSmart_DisplayAudio.this);
					progress.setMessage("Connecting to server.Please wait................");
					progress.show();

					Handler handler = new Handler();

					// Runs on the main thread after 2000 ms; pos indexes messageDeviceId and
					// intMessageID, and an exception inside run is not caught by the surrounding
					// try, which only covers posting the task.
					handler.postDelayed(new Runnable() {
						public void run() {
							// open the audio list of the selected message
							senderDevcie = welcomeScreen.messageDeviceId
									.get(pos).toString();
							TextSmart_DisplayText.lastIndex = pos;
							TextSmart_DisplayText.messageId = welcomeScreen.intMessageID
									.get(pos).toString();
							startActivity(new Intent(
									TextSmart_DisplayAudio.this,
									TextSmart_DisplayAudioList.class));
							progress.dismiss();
						}
					}, 2000);
				} catch (Exception e) {

					Log.e("Media Exception======", e.toString());
				}

			}
		});
		TextSmart_AdminLogin.setMessageCheck(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the rows on return, for example after the icon click replaced a status, but
		// only when MessageStatus has entries.
		if (welcomeScreen.MessageStatus.size() > 0) {
			listAdpter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View display) {

		// ////// Displays Video Messages
		// screen/////////////////////////////

		if (display == videoMsg) {

			startActivity(new Intent(this, TextSmart_DisplayVideo.class));
			finish();
		}
		// //////Displays Text Messages
		// screen/////////////////////////////
		if (display == textMsg) {
			startActivity(new Intent(this, TextSmart_DisplayText.class));
			finish();
		}
		if (display == home) {
			finish();
		}
		if(display == photoMsg){
			startActivity(new Intent(this, TextSmart_DsiplayBanner.class));
			finish();
		}

	}

	public class listAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		private ArrayList<String> _items;

		private Activity activity;

		class ViewHolder {

			public ImageView _image;

			private Button reply;

			public TextView userName;

			public TextView dateTime;
		}

		public listAdapter(Activity context, ArrayList<String> items) {

			activity = context;

			_items = items;

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {

			// The row count comes from FullName, so Message, SendingDate, MessageStatus,
			// messageDeviceId and intMessageID must each hold at least as many entries, since they
			// are read by the same position.
			return welcomeScreen.FullName.size();
		}

		@Override
		public Object getItem(int pos) {

			return pos;
		}

		@Override
		public long getItemId(int pos) {

			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			// Inflates and looks up the child views only for a new row; a recycled row gets its
			// cached holder back from the tag.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.voice_msg_items, null);

				holder = new ViewHolder();

				holder._image = (ImageView) convertView
						.findViewById(R.id.textIcon);

				holder.userName = (TextView) convertView
						.findViewById(R.id.userInfo);

				holder.dateTime = (TextView) convertView
						.findViewById(R.id.dateTime);

				holder.reply = (Button) convertView.findViewById(R.id.replyVoice);
				// the reply button is always hidden
				holder.reply.setVisibility(View.GONE);
				
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			
			// Listeners are set again on every bind so that they capture the position the recycled
			// row now shows.
			holder._image.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					if (v == holder._image) {
						try {
							 Log.e("Video URL ==========" , welcomeScreen.Message.get(pos).toString());
							 Uri uri = Uri.parse(welcomeScreen.Message.get(pos).toString());
							 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							 startActivity(intent);

							String msgStatus = welcomeScreen.MessageStatus.get(pos);

							// For any status other than "1", the server update is attempted and a
							// failure is ignored; the local entry is still replaced by remove then
							// add at the same index, keeping the list length and order, and the
							// list is redrawn.
							if (msgStatus.trim().compareTo("1") != 0) {

								try {

									TextSmart_DisplayText.UpdateMsgesStatus(
											welcomeScreen.intMessageID.get(
													pos).toString(), "1");
								} catch (Exception e) {

								}

								welcomeScreen.MessageStatus.remove(pos);
								welcomeScreen.MessageStatus.add(pos, "1");
								listAdpter.notifyDataSetChanged();
							}
						} catch (Exception e) {

							Log.e("Media Exception======", e.toString());
						}
					}
				}
			});
			holder.reply.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					if (v == holder.reply) {
								senderDevcie = welcomeScreen.messageDeviceId
										.get(pos).toString();
								Log.e("Devcie id  " , senderDevcie);
							Intent i = new Intent(
									MediaStore.Audio.Media.RECORD_SOUND_ACTION);
							startActivityForResult(i, 1);
						}
				}
			});

			holder.userName
					.setText("Sent By:" + welcomeScreen.FullName.get(pos).toString());

			holder.dateTime.setText(welcomeScreen.SendingDate.get(pos)
					.toString());

			// Outside history mode both texts are coloured by status; in history mode the label is
			// rewritten as "Sent To:" and left uncoloured.
			if (!TextSmart_GetEstablish.storeMessageHistory) {
				// colour the entry by its message status
				int getColorcode = TextSmart_DisplayText.ColorCode(welcomeScreen.MessageStatus.get(pos)
						.toString());
				holder.userName.setTextColor(getColorcode);
				holder.dateTime.setTextColor(getColorcode);
			} else {
				holder.userName.setText("Sent To:"
						+ welcomeScreen.FullName.get(pos).toString());
			}

			return convertView;
		}

		

	}
	/**
	 * Queries the content URI for its DATA column, moves to the first row and returns that file
	 * path; the cursor is managed by the activity.
	 */
	public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request code 1 matches the recorder launch made from the reply button.
			if (requestCode == 1) {
				try {
					final byte[] audioBytes;
					File fl;
					// A missing result Intent or a failed path lookup throws here and ends the
					// method without sending.
					try {
						Uri selectedaudio = data.getData();
						Log.e("Path============" ,selectedaudio.getPath()+"=="+getPath(selectedaudio));
						
						fl = new File(getPath(data.getData()));
					} catch (Exception e) {
						// no usable recording was returned; nothing to send
						return;
					}
						
						FileInputStream fin = new FileInputStream(fl);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte buf[] = new byte[2048];
						int numRead = 0;


						// Copies the file in 2048-byte chunks until read returns -1; for example,
						// a 5000-byte file reads 2048, 2048, 904, then -1. A read exception stops
						// the loop and keeps the bytes gathered so far.
						while (true) {
							try {
								numRead = fin.read(buf);
								if (numRead == -1)
									break;
								bos.write(buf, 0, numRead);
						        System.out.println("read " + numRead + " bytes,");
							} catch (Exception e) {

								break;
							}
						}

						 audioBytes = bos.toByteArray();
						
						// Logs the bytes encoded by the kobjects Base64 class, while the message
						// itself is sent with the encoding from com.galvilia.everyonetexts.Base64.
						Log.e("Bae64== " ,(Base64.encode(audioBytes)));
						
						final ProgressDialog pDailog = new ProgressDialog(this);
						pDailog.setMessage("Please wait...................");
						pDailog.show();
						Handler handler = new Handler();

						// Sends 2000 ms later on the main thread; a trimmed response of exactly
						// "true" shows the success toast and any other text shows the error toast.
						handler.postDelayed(new Runnable() {
							public void run() {
								
								try {
									String strResponse = null;
									// Arguments are this device's EstdeviceID as sender,
									// senderDevcie as recipient, the "Audio" type, the encoded
									// recording, the fixed name "alex", the message status, the
									// current messageId and the EstablishMentId.
									strResponse = TextSmart_TextReply.SendMesssges(
											TextSmart_RewardLogin.EstdeviceID, senderDevcie,
											"Audio", new String(com.galvilia.everyonetexts.Base64
													.encodeBytes(audioBytes)), "alex", TextSmart_AdminLogin.messageStatus,
											TextSmart_DisplayText.messageId,
											TextSmart_GetEstablish.EstablishMentId);
									Log.e("Response == " , strResponse);
									if (strResponse.trim().compareTo("true") == 0) {

										Toast.makeText(
												getApplicationContext(),
												"Message deliver successfully !",
												Toast.LENGTH_LONG).show();

									} else {

										Toast.makeText(
												getApplicationContext(),
												"Server Error! Please try again.",
												Toast.LENGTH_LONG).show();
									}
									Log.e("Response  ==== ", strResponse);
								} catch (Exception e) {

									e.printStackTrace();
								}
								pDailog.dismiss();
							}
						}, 2000);
					
					
				} catch (Exception e) {
						Log.e("Exception ===========" , e.toString());
				}
				
			}
		}
}
