/*
 * Lists video messages whose data lives in parallel static lists on welcomeScreen (FullName,
 * SendingDate, Message, MessageStatus, intMessageID, messageDeviceId), all read at the same row
 * position. onCreate first requests "Video" messages, through a history search or through
 * TextSmart_DisplayText.GetMessages, then binds a listAdapter that sizes and fills its rows from
 * those lists. Tapping a row copies that row's device id, message id and index into static fields
 * after a two-second delay, then opens TextSmart_DisplayVideoList. Tapping a row's icon plays the
 * stored video URL and marks the message status "1". A reply button starts video capture with
 * request code 2, and onActivityResult uploads the result to senderDevcie.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.io.File;
import java.util.ArrayList;

public class TextSmart_DisplayVideo extends Activity implements View.OnClickListener {

	/**
	 * The adapter is handed this list, but its row count and row text come from the welcomeScreen
	 * lists.
	 */
	ArrayList<String> arr = new ArrayList<String>();
	private ListView mListView;
	private listAdapter listAdpter;

	private Button textMsg, voiceMsg, photoMsg, home;
	/**
	 * Static, so a device id set by a row tap or a reply tap is still here when onActivityResult
	 * builds the upload.
	 */
	public static String senderDevcie = "000000000000000";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_notification);

		// In history mode the search runs only while messageWebCheck is true; otherwise current
		// messages are fetched. Both paths ask for the "Video" type.
		if (TextSmart_GetEstablish.storeMessageHistory) {

			if (TextSmart_HistorySearch.messageWebCheck) {

				TextSmart_HistorySearch.SearchHistrory(
						TextSmart_HistorySearch.TimeRange,
						TextSmart_HistorySearch.SDAUsername, "Video");

			}
		} else {

			TextSmart_DisplayText.GetMessages("Video");

		}
		// Set back to true after the branch, so the next history-mode onCreate searches again
		// unless other code clears the flag first.
		TextSmart_HistorySearch.messageWebCheck = true;

		textMsg = (Button) findViewById(R.id.textMsg);
		textMsg.setOnClickListener(this);

		voiceMsg = (Button) findViewById(R.id.voiceMsg);
		voiceMsg.setOnClickListener(this);

		home = (Button) findViewById(R.id.homeBack);
		home.setOnClickListener(this);

		photoMsg = (Button) findViewById(R.id.reachme);
		photoMsg.setOnClickListener(this);

		arr.add("Alex Morgan handset");
		mListView = (ListView) findViewById(R.id.videoMsgList);
		listAdpter = new listAdapter(this, arr);
		mListView.setAdapter(listAdpter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				try {

					final ProgressDialog progressDialog = new ProgressDialog(
							TextSmart_DisplayVideo.this);
					progressDialog
							.setMessage("Connecting with server.Please wait................");
					progressDialog.show();
					// The runnable runs on the main thread after 2000 ms; position is final so the
					// delayed code reads the row that was tapped.
					new Handler().postDelayed(new Runnable() {
						// This method will be executed once the timer is over
						public void run() {

							TextSmart_AdminLogin.messageStatus = "2";
							senderDevcie = welcomeScreen.messageDeviceId.get(
									position).toString();
							TextSmart_DisplayText.messageId = welcomeScreen.intMessageID
									.get(position).toString();
							TextSmart_DisplayText.lastIndex = position;
							startActivity(new Intent(
									TextSmart_DisplayVideo.this,
									TextSmart_DisplayVideoList.class));
							progressDialog.dismiss();

						}
					}, 2000);

				} catch (Exception e) {
					Log.e("Media Exception======", e.toString());
				}
			}
		});

		// Given the application context rather than this activity.
		TextSmart_AdminLogin.setMessageCheck(getApplicationContext());
	}

	@Override
	public void onClick(View display) {
		// Home only finishes. Each other button starts its sibling screen and then finishes, so
		// this screen leaves the back stack.
		if (display == home) {

			finish();
		}
		if (display == textMsg) {

			startActivity(new Intent(this, TextSmart_DisplayText.class));
			finish();
		}
		if (display == voiceMsg) {

			startActivity(new Intent(this, TextSmart_DisplayAudio.class));
			finish();
		}
		if (display == photoMsg) {

			startActivity(new Intent(this, TextSmart_DsiplayBanner.class));
			finish();
		}
	}

	public class listAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private Activity activity;
		private ArrayList<String> items;

		public listAdapter(Activity activity, ArrayList<String> items) {
			this.activity = activity;
			this.items = items;
			inflater = (LayoutInflater) this.activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {

			// Rows are counted from FullName, so every other welcomeScreen list read in getView
			// must hold at least as many entries, or get(position) throws.
			return welcomeScreen.FullName.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final ViewHolder holder;

			// A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
			// reuses the tag, and the reply button is hidden only when the row is first built.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.voice_msg_items, null);

				holder = new ViewHolder();

				holder.image = (ImageView) convertView
						.findViewById(R.id.textIcon);

				holder.userName = (TextView) convertView
						.findViewById(R.id.userInfo);
				holder.dateTime = (TextView) convertView
						.findViewById(R.id.dateTime);
				holder.reply = (Button) convertView
						.findViewById(R.id.replyVoice);
				holder.reply.setVisibility(View.GONE);

				convertView.setTag(holder);

			}

			else {

				holder = (ViewHolder) convertView.getTag();

			}

			// Listeners are set again on every bind so each captures the position currently shown,
			// not the one the recycled view first held.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v == holder.image) {

						try {
							Log.e("Video URL ==========", welcomeScreen.Message
									.get(position).toString());
							Uri uri = Uri.parse(welcomeScreen.Message.get(
									position).toString());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);

							String msgStatus = welcomeScreen.MessageStatus
									.get(position);
							// When the status is not "1", the server is told to set it to "1", and
							// failures there are ignored. The local entry is then replaced in
							// place: for example, status "0" at position 3 gives remove(3) then
							// add(3, "1"), keeping the index order before the list redraws.
							if (msgStatus.trim().compareTo("1") != 0) {

								try {
									TextSmart_DisplayText.UpdateMsgesStatus(
											welcomeScreen.intMessageID.get(
													position).toString(), "1");
								} catch (Exception e) {
								}

								welcomeScreen.MessageStatus.remove(position);
								welcomeScreen.MessageStatus.add(position, "1");
								listAdpter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							Log.e("Media Exception======", e.toString());
						}

					}
				}
			});
			holder.reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v == holder.reply) {

						// Records the row's device id before capture so the upload in
						// onActivityResult goes to that device. Request code 2 matches the case
						// handled there.
						senderDevcie = welcomeScreen.messageDeviceId.get(
								position).toString();
						Log.e("Devcie id  ", senderDevcie);
						Intent recordIntent = new Intent(
								MediaStore.ACTION_VIDEO_CAPTURE);
						startActivityForResult(recordIntent, 2);

					}
				}
			});
			holder.userName.setText("Sent By:"
					+ welcomeScreen.FullName.get(position).toString());
			holder.dateTime.setText(welcomeScreen.SendingDate.get(position)
					.toString());

			holder.image.setImageBitmap(((BitmapDrawable) getResources()
					.getDrawable(R.drawable.videomsgicon)).getBitmap());

			// Outside history mode, both text colors come from ColorCode of the row's status. In
			// history mode the label is rewritten as "Sent To:" and the colors are left unchanged.
			if (!TextSmart_GetEstablish.storeMessageHistory) {
				int getColorcode = TextSmart_DisplayText
						.ColorCode(welcomeScreen.MessageStatus.get(
								position).toString());
				holder.userName.setTextColor(getColorcode);
				holder.dateTime.setTextColor(getColorcode);
			} else {

				holder.userName.setText("Sent To:"
						+ welcomeScreen.FullName.get(position).toString());

			}

			return convertView;
		}

		class ViewHolder {

			public ImageView image;
			public TextView userName;
			public TextView dateTime;
			private Button reply;

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Redraws on return, for example after the video list screen, so status changes made
		// elsewhere show up.
		if (welcomeScreen.MessageStatus.size() > 0) {
			listAdpter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads the MediaStore DATA column of the first row for the uri. managedQuery ties the cursor
	 * to this activity's lifecycle. If the cursor is empty, moveToFirst returns false and
	 * getString throws.
	 */
	public String getPath(Uri uri) {

		String[] projection = { MediaColumns.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only request code 2 is handled, and resultCode is not checked. If capture returns no
		// data, data.getData() throws and the catch ends this case without an upload.
		switch (requestCode) {

		case 2:

			try {

				Uri selectedImageUri = data.getData();

				Log.e("Path============", selectedImageUri.getPath() + "=="
						+ getPath(selectedImageUri));
				final File file = new File(getPath(data.getData()));
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog
						.setMessage("Please wait....................");
				progressDialog.show();
				// After 500 ms the captured file is wrapped in an Upload through setFileAudio. It
				// is passed to FileUploadCall together with the target device, the path, the
				// dialog and this activity, and start() begins the upload.
				new Handler().postDelayed(new Runnable() {
					// This method will be executed once the timer is over
					public void run() {

						Upload upload = new Upload();
						upload.setFileAudio(file);

						FileUploadCall restClient = new FileUploadCall(upload,
								senderDevcie, getPath(data.getData()),
								progressDialog, TextSmart_DisplayVideo.this);
						restClient.start();
					}
				}, 500);

			} catch (Exception e) {
			}

			break;

		}
	}

}
