/*
 * Shows a list of audio messages kept in welcomeScreen's parallel *User lists, and lets the user
 * play, mark as read, delete or answer each one with a recording. onCreate fills those lists
 * through TextSmart_HistorySearch or TextSmart_DisplayTextList, depending on
 * TextSmart_GetEstablish.storeMessageHistory, and then binds listAdapter. Tapping a row either
 * opens the message URI directly (history mode) or shows popUpWindow. The reply path of that popup
 * stores the row's device, index and IDs in fields and statics, then starts a sound recorder.
 * onActivityResult reads those values back to encode and send the recording. Deletes and status
 * changes edit the shared lists by position and then refresh the adapter.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.Base64;
import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.welcomeScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the four navigation buttons, and onClick tells them
 * apart by identity.
 */
public class TextSmart_DisplayAudioList extends Activity implements
		OnClickListener {

	/**
	 * arr goes to listAdapter as _items, but getCount and getView read only welcomeScreen lists,
	 * so its contents do not change the rows shown.
	 */
	ArrayList<String> arr = new ArrayList<String>();
	private ListView mListView;
	private listAdapter listAdpter;
	private Button videoMsg, textMsg, home, photoMsg;
	/**
	 * Set by the reply button in popUpWindow to the chosen row's device id; onActivityResult sends
	 * the recording to it, so it keeps its initial value until a reply is chosen.
	 */
	private String senderDevcie = "000000000000000";
	/**
	 * Row position saved by the reply button; after a successful send, that row's
	 * MessageStatusUser entry becomes "2".
	 */
	private int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.voice_notification);

		try {

			// Both branches look messages up by TextSmart_DisplayAudio.senderDevcie, a static of
			// another class, not this class's field. Any exception is swallowed, so a failed load
			// leaves the lists as they were.
			if (TextSmart_GetEstablish.storeMessageHistory) {

				TextSmart_HistorySearch.SearchHistroryByToID(
						TextSmart_HistorySearch.TimeRange,
						TextSmart_HistorySearch.SDAUsername, "Audio",
						TextSmart_DisplayAudio.senderDevcie);

			} else {

				TextSmart_DisplayTextList.GetMessagesListByID("Audio",
						TextSmart_DisplayAudio.senderDevcie);

			}

		} catch (Exception e) {

		}

		videoMsg = (Button) findViewById(R.id.videoMsg);
		videoMsg.setOnClickListener(this);

		textMsg = (Button) findViewById(R.id.textMsg);
		textMsg.setOnClickListener(this);

		home = (Button) findViewById(R.id.homeBack);
		home.setOnClickListener(this);

		photoMsg = (Button) findViewById(R.id.reachme);
		photoMsg.setOnClickListener(this);

		RelativeLayout lLayout = (RelativeLayout) findViewById(R.id.RLayout_70);
		lLayout.setVisibility(View.GONE);

		arr.add("Jordan Miles blackberry");

		mListView = (ListView) findViewById(R.id.voiceMsgList);

		listAdpter = new listAdapter(this, arr);

		mListView.setAdapter(listAdpter);

		// In history mode a tap plays the row's MessageUser URI at once; otherwise it opens the
		// action popup. A bad index or a missing player app is only logged.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {

					if (TextSmart_GetEstablish.storeMessageHistory) {

						Uri uri = Uri
								.parse(welcomeScreen.MessageUser.get(position)
										.toString());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);

					} else {

						popUpWindow(position);

					}

				} catch (Exception e) {

					Log.e("Media Exception======", e.toString());

				}

			}

		});

	}

	/**
	 * Each navigation button starts its screen and finishes this one; home first trims the
	 * non-User lists when MessageStatusUser is empty.
	 */
	@Override
	public void onClick(View display) {

		if (display == videoMsg) {

			startActivity(new Intent(this, TextSmart_DisplayVideo.class));
			finish();

		}

		if (display == textMsg) {

			startActivity(new Intent(this, TextSmart_DisplayText.class));
			finish();

		}

		if (display == photoMsg) {

			startActivity(new Intent(this, TextSmart_DsiplayBanner.class));
			finish();

		}

		if (display == home) {

			if (welcomeScreen.MessageStatusUser.isEmpty()) {

				try {

					if (!TextSmart_GetEstablish.storeMessageHistory) {

						// Removes the entry at TextSmart_DisplayText.lastIndex from seven parallel
						// lists so they keep matching indexes. If one remove throws, the lists
						// after it keep their entry.
						welcomeScreen.FullName
								.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.Message
								.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.MessageSubject
								.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.SendingDate
								.remove(TextSmart_DisplayText.lastIndex);

						welcomeScreen.messageDeviceId
								.remove(TextSmart_DisplayText.lastIndex);

						welcomeScreen.MessageStatus
								.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.intMessageID
								.remove(TextSmart_DisplayText.lastIndex);

					}

				} catch (Exception e) {
				}
			}

			finish();

		}

	}

	/**
	 * Runs the same trimming as home, but without the storeMessageHistory check, so it also runs
	 * in history mode.
	 */
	public void onBackPressed() {

		if (welcomeScreen.MessageStatusUser.isEmpty()) {

			try {

				welcomeScreen.FullName
						.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.Message.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.MessageSubject
						.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.SendingDate
						.remove(TextSmart_DisplayText.lastIndex);

				welcomeScreen.messageDeviceId
						.remove(TextSmart_DisplayText.lastIndex);

				welcomeScreen.MessageStatus
						.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.intMessageID
						.remove(TextSmart_DisplayText.lastIndex);

			} catch (Exception e) {
			}
		}

		finish();

	}

	// resolves a content URI to the file path behind it
	public String getPath(Uri uri) {
		// Reads the first row's DATA column; a null or empty result makes a call here throw, which
		// the catch in onActivityResult turns into an early return.
		String[] projection = { MediaStore.Video.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the one the reply button passes; resultCode is not checked, so a
		// cancelled recorder is handled only if getData or getPath fails.
		if (requestCode == 1) {

			File audioFile;

			try {

				Uri audioUri = data.getData();

				Log.e("Path============", audioUri.getPath() + "=="
						+ getPath(audioUri));

				audioFile = new File(getPath(data.getData()));

			} catch (Exception e) {

				// no usable recording came back
				return;

			}

			try {

				// create the stream and a buffer
				FileInputStream fis = new FileInputStream(audioFile);

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Copies the file in chunks of up to 2048 bytes, so a 5000-byte file arrives as
				// 2048, 2048 and 904. A read error ends the loop and keeps the bytes copied so
				// far.
				byte[] buf = new byte[2048];
				int readNum;

				try {
					while ((readNum = fis.read(buf)) != -1) {
						// write the bytes read to the ByteArrayOutputStream
						bos.write(buf, 0, readNum);

						System.out.println("read " + readNum + " bytes,");
					}
				} catch (Exception e) {

				}

				// < CONVERT TO BYTE ARRAY
				final byte[] bytes = bos.toByteArray();

				// The encrypted text is only logged below; the send uses the plain Base64 text of
				// the same bytes.
				String encrypted = encryption.encryptString(Base64.encodeBytes(bytes));

				int maxLogSize = 1000;

				// Logs encrypted in 1000-character pieces. For a length of 2500 this runs i = 0..2
				// and logs [0,1000), [1000,2000) and [2000,2500). For an exact multiple such as
				// 2000, the last pass logs an empty piece.
				for (int i = 0; i <= encrypted.length() / maxLogSize; i++) {

					int start = i * maxLogSize;
					int end = (i + 1) * maxLogSize;

					// Clamps the last piece so substring never goes past the string's end.
					end = end > encrypted.length() ? encrypted.length() : end;

					Log.v("BAse64== ", encrypted.substring(start, end));
				}

				final ProgressDialog prog = new ProgressDialog(this);
				prog.setMessage("Please wait...................");
				prog.show();

				// The Handler is bound to the UI thread, so the Runnable runs there after 2000 ms,
				// where Toast and notifyDataSetChanged may be called; the dialog stays up until
				// the send returns.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {

						try {

							// Passes EstdeviceID, the reply target senderDevcie, the Base64
							// recording, and the message and establishment IDs that the reply
							// button stored in statics just before recording.
							String respons = TextSmart_TextReply
									.SendMesssges(
											TextSmart_RewardLogin.EstdeviceID,
											senderDevcie,
											"Audio",
											new String(Base64.encodeBytes(bytes)),
											"jordan",
											TextSmart_AdminLogin.messageStatus,
											TextSmart_DisplayText.messageId,
											TextSmart_GetEstablish.EstablishMentId);

							Log.e("Response == ", respons);

							// Only a reply that is exactly "true" after trimming counts as
							// success; a null reply throws and is caught below.
							if (respons.trim().compareTo("true") == 0) {

								Toast.makeText(getApplicationContext(),
										"Message deliver successfully !", Toast.LENGTH_LONG)
										.show();

								// Removing and re-adding at index replaces the status in place, so
								// the list keeps its length and stays aligned with the other *User
								// lists.
								welcomeScreen.MessageStatusUser.remove(index);
								welcomeScreen.MessageStatusUser
										.add(index, "2");

								listAdpter.notifyDataSetChanged();

							} else {

								Toast.makeText(getApplicationContext(),
										"Server Error! Please try again.", Toast.LENGTH_LONG)
										.show();

							}

							Log.e("Response  ==== ", respons);

						} catch (Exception e) {

							e.printStackTrace();
						}

						// Sits outside the try, so the dialog closes after a failed send as well.
						prog.dismiss();
					}
				}, 2000);

			} catch (Exception e) {

				try {

					Log.e("Exception ===========", e.toString());

				} catch (Exception f) {

				}

			}

		}

	}

	/**
	 * The row count comes from FullNameUser.size(), and getView reads FullNameUser,
	 * SendingDateUser, MessageStatusUser and MessageUser at the same position, so those lists must
	 * be at least that long.
	 */
	public class listAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<String> _items;
		private LayoutInflater inflater = null;

		public listAdapter(Activity a, ArrayList<String> item) {

			activity = a;

			_items = item;

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {

			return welcomeScreen.FullNameUser.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Cached in the row's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {

			public TextView dateTime;
			public ImageView _image;
			public TextView userName;

			private Button reply;

		}

		// builds the row for each message
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder _holder = null;

			if (convertView == null) {

				convertView = inflater
						.inflate(R.layout.voice_msg_items, null);

				_holder = new ViewHolder();

				_holder._image = (ImageView) convertView
						.findViewById(R.id.textIcon);

				_holder.userName = (TextView) convertView
						.findViewById(R.id.userInfo);
				_holder.dateTime = (TextView) convertView
						.findViewById(R.id.dateTime);

				_holder.reply = (Button) convertView
						.findViewById(R.id.replyVoice);

				// The reply button is hidden in every row, and its listener below does nothing.
				_holder.reply.setVisibility(View.GONE);

				convertView.setTag(_holder);

			} else {

				_holder = (ViewHolder) convertView.getTag();

			}

			// Final copy so the listeners can compare the clicked view with this row's views.
			final ViewHolder holder = _holder;

			// The listener is set again on each getView call with the current position, so a
			// recycled view acts on the row it now shows.
			_holder._image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (v == holder._image) {

						try {

							Log.e("Video URL ==========",
									welcomeScreen.MessageUser.get(position)
											.toString());
							Uri uri = Uri.parse(welcomeScreen.MessageUser.get(
									position).toString());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);

							String msgStatus = welcomeScreen.MessageStatusUser
									.get(position);

							// Only an entry not already "1" is reported: the server update's
							// failure is ignored, then the local entry becomes "1", so repeated
							// taps call the server once.
							if (msgStatus.trim().compareTo("1") != 0) {

								try {

									TextSmart_DisplayText
											.UpdateMsgesStatus(
													welcomeScreen.intMessageIDUser
															.get(position)
															.toString(), "1");

								} catch (Exception e) {

								}

								welcomeScreen.MessageStatusUser.remove(position);
								welcomeScreen.MessageStatusUser.add(position,
										"1");

								listAdpter.notifyDataSetChanged();

							}

						} catch (Exception e) {

							Log.e("Media Exception======", e.toString());

						}

					}

				}

			});// end of listen

			_holder.reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (v == holder.reply) {

					}

				}

			});// end of listen

			_holder.userName.setText("Sent By:"
					+ welcomeScreen.FullNameUser.get(position).toString());
			_holder.dateTime.setText(welcomeScreen.SendingDateUser.get(position)
					.toString());

			// Outside history mode the text color comes from ColorCode of the row's status; in
			// history mode "Sent To:" replaces the text and no color is set.
			if (!TextSmart_GetEstablish.storeMessageHistory) {

				int getColorcode = TextSmart_DisplayText
						.ColorCode(welcomeScreen.MessageStatusUser.get(position)
								.toString());

				_holder.userName.setTextColor(getColorcode);
				_holder.dateTime.setTextColor(getColorcode);

			} else {

				_holder.userName.setText("Sent To:"
						+ welcomeScreen.FullNameUser.get(position).toString());

			}

			return convertView;

		}

	}

	// this is popUp
	public void popUpWindow(int position) {

		// inflate the layout of the popup window
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		// A new popup is built for each tap, and its listeners capture the tapped position.
		View popupView = inflater.inflate(R.layout.msg_popup, null);

		// create the popup window
		int width = LinearLayout.LayoutParams.WRAP_CONTENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;

		final PopupWindow popupWindow = new PopupWindow(popupView, width, height);

		// getting the button item in the pop window
		Button msgReply = (Button) popupView.findViewById(R.id.msgReply);
		Button msgDelete = (Button) popupView.findViewById(R.id.msg_delete);
		Button readMSg = (Button) popupView.findViewById(R.id.read_msg);

		Button cancel = (Button) popupView.findViewById(R.id.cancel);

		// call the instance for the click
		msgReply.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// These values are what onActivityResult reads after recording, so they must be
				// set before the recorder is started.
				senderDevcie = welcomeScreen.messageDeviceIdUser.get(position)
						.toString();
				TextSmart_DisplayText.messageId = welcomeScreen.intMessageIDUser
						.get(position).toString();

				Log.e("Devcie id  ", senderDevcie);

				index = position;

				// The establishment id is taken from the row's welcomeScreen.messageId entry and
				// becomes the last argument of SendMesssges.
				TextSmart_GetEstablish.EstablishMentId = welcomeScreen.messageId
						.get(position).toString();

				// This action string is the MediaStore sound-recorder action, and request code 1
				// sends the result to onActivityResult.
				Intent intent = new Intent(
						"android.provider.MediaStore.RECORD_SOUND");
				startActivityForResult(intent, 1);

				popupWindow.dismiss();
			}
		});

		msgDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Deleting first asks for confirmation; nothing is removed until Yes is pressed.
				createGpsDisabledAlert(position);

				popupWindow.dismiss();

			}
		});

		// Plays the message and marks it read in the same way as tapping a row's icon.
		readMSg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				try {

					Log.e("Video URL ==========",
							welcomeScreen.MessageUser.get(position).toString());
					Uri uri = Uri.parse(welcomeScreen.MessageUser.get(position)
							.toString());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);

					String msgStatus = welcomeScreen.MessageStatusUser
							.get(position);

					if (msgStatus.trim().compareTo("1") != 0) {

						try {

							TextSmart_DisplayText
									.UpdateMsgesStatus(
											welcomeScreen.intMessageIDUser.get(
													position).toString(), "1");

						} catch (Exception e) {

						}

						welcomeScreen.MessageStatusUser.remove(position);
						welcomeScreen.MessageStatusUser.add(position, "1");

						listAdpter.notifyDataSetChanged();

					}

				} catch (Exception e) {

					Log.e("Media Exception======", e.toString());

				}

				popupWindow.dismiss();

			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				popupWindow.dismiss();

			}
		});

		// Shown centered over the message list.
		popupWindow.showAtLocation((View) findViewById(R.id.voiceMsgList),
				Gravity.CENTER, 0, 0);

	}

	/**
	 * Builds a non-cancelable delete prompt, so only its two buttons close it. Yes asks the server
	 * to delete the row's audio message by sender device and message id.
	 */
	private void createGpsDisabledAlert(final int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to delete this message?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								String respons = TextSmart_DisplayText
										.DeleteMsges(
												TextSmart_RewardLogin.EstdeviceID,
												"Audio",
												welcomeScreen.messageDeviceIdUser
														.get(position)
														.toString(),
												welcomeScreen.intMessageIDUser
														.get(position)
														.toString());

								// The lists are changed only when the server replies "true"; any
								// other reply leaves every row in place.
								if (respons.trim().compareTo("true") == 0) {

									try {

										// Removes the same position from all seven *User lists and messageId
										// together, so later rows shift down as one and stay
										// aligned.
										welcomeScreen.FullNameUser
												.remove(position);
										welcomeScreen.MessageUser
												.remove(position);
										welcomeScreen.MessageSubjectUser
												.remove(position);
										welcomeScreen.SendingDateUser
												.remove(position);
										welcomeScreen.MessageStatusUser
												.remove(position);

										welcomeScreen.messageDeviceIdUser
												.remove(position);
										welcomeScreen.intMessageIDUser
												.remove(position);
										welcomeScreen.messageId.remove(position);

										// The list shrinks by one, so getCount drops and the rows
										// below move up.
										listAdpter.notifyDataSetChanged();

									} catch (Exception e) {

									}

									Toast.makeText(getApplicationContext(),
											"Message has been deleted successfully!", Toast.LENGTH_LONG)
											.show();

								} else {

									Toast.makeText(getApplicationContext(),
											"Server Error! Please try later.",
											Toast.LENGTH_LONG).show();

								}

							}
						});
		builder.setNegativeButton("Do nothing",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
