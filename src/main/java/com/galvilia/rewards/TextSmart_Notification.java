/*
 * Lets an admin pick recipients from a checklist and send them voice, video, text or banner
 * messages. Rows come from TextSmart_AdminLogin.Name and address, and the static vector
 * checkedUser holds one "true" or "false" string per row at the same index. Row checkboxes update
 * that vector. getIndex and GetEstablishmentId join the userId or userLat_long values of the
 * checked rows into comma-separated strings. Each send button first requires at least one checked
 * row, then starts a recording or opens another screen. onActivityResult sends recorded audio
 * through TextSmart_TextReply.SendMesssges and hands recorded video to FileUploadCall.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.kobjects.base64.Base64;

/**
 * Class for selecting users and sending them voice, video, text or banner messages
 */
public class TextSmart_Notification extends Activity implements
		View.OnClickListener {
	private Button back, voice, video, text, banner;
	private ListView mListView;
	public ListAdapter listAdpter;
	/**
	 * Static so the static join methods can read it; its size must equal
	 * TextSmart_AdminLogin.Name.size(), because getView reads it at every row position.
	 */
	private static Vector<String> checkedUser;
	ArrayList<String> EstablishmentName = new ArrayList<String>();
	ArrayList<String> EstablishmentId = new ArrayList<String>();
	ArrayList<String> EstAddress = new ArrayList<String>();
	private SharedPreferences settingsfile;
	/**
	 * Request codes that let onActivityResult tell an audio result from a video result.
	 */
	static final int RQS_RECORDING = 1, RQS_VIDEO_RECORDING = 2;
	public String getData = "";
	public static String NotificationCheck = "1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.est_notification);
		settingsfile = getSharedPreferences("TextQSetting",
				welcomeScreen.MODE_PRIVATE);
		mListView = (ListView) findViewById(R.id.onlineUserList);
		listAdpter = new ListAdapter(this);
		mListView.setAdapter(listAdpter);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		voice = (Button) findViewById(R.id.voiceMsg);
		voice.setOnClickListener(this);
		video = (Button) findViewById(R.id.videoMsg);
		video.setOnClickListener(this);
		text = (Button) findViewById(R.id.textMsg);
		text.setOnClickListener(this);
		banner = (Button) findViewById(R.id.reachme);
		banner.setOnClickListener(this);
		// VECTOR WHICH IS HOLDING THE CHECKED ITEM
		checkedUser = new Vector<String>();
		// Must follow creation of the vector and runs before the list first draws, so each row
		// finds its entry.
		putValue();
	}

	/**
	 * Method for putting the value in the VECTOR CLASS
	 **/
	public void putValue() {
		// Resets the selection to one "false" per name; with three names the vector becomes
		// ["false","false","false"].
		checkedUser.removeAllElements();
		for (int i = 0; i < TextSmart_AdminLogin.Name.size(); i++) {
			checkedUser.addElement("false");
		}
	}

	/**
	 * Handles the back button and the message type buttons.
	 * Every message type needs at least one checked user, otherwise a hint is shown.
	 */
	@Override
	public void onClick(View v) {
		// Each branch compares against a different button, so at most one of these blocks acts on
		// a click.
		if (v == back) {
			finish();
		}
		if (v == voice) {
			// When user clicks on voice mail button then check wether a user has been checked to send recording
			if (getChecked()) {
				Intent recordIntent = new Intent(
						MediaStore.Audio.Media.RECORD_SOUND_ACTION);
				startActivityForResult(recordIntent, RQS_RECORDING);
			} else {
				Toast.makeText(this, "Atlease select one user from the List",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (v == video) {
			//When user clicks on video mail button then check wether a user has been checked to send recording.
			if (getChecked()) {
				// Video, text and banner routes set messageStatus to "0" first; the voice route
				// does not.
				TextSmart_AdminLogin.messageStatus = "0";
				NotificationCheck = "1";
				Intent recordIntent = new Intent(this, CameraActScreen.class);
				startActivityForResult(recordIntent, RQS_VIDEO_RECORDING);
			} else {
				Toast.makeText(this, "Atlease select one user from the List",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (v == text) {
			if (getChecked()) {
				TextSmart_AdminLogin.messageStatus = "0";
				TextSmart_DisplayTextList.hideSendButton = false;
				startActivity(new Intent(this, TextSmart_TextReply.class));
			} else {
				Toast.makeText(this, "Atlease select one user from the List",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (v == banner) {
			if (getChecked()) {
				// When userStoreCheck is set, the establishment id is replaced by the checked
				// rows' userLat_long values before the banner screen opens.
				if (TextSmart_AdminLogin.userStoreCheck) {
					TextSmart_GetEstablish.EstablishMentId = GetEstablishmentId();
				}
				TextSmart_AdminLogin.messageStatus = "0";
				startActivity(new Intent(this, TextSmart_SendBanner.class));
			} else {
				Toast.makeText(this, "Atlease select one user from the List",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Method for getChecked. Holding vector values to check the checked item
	 */
	private boolean getChecked() {
		// Stops at the first "true"; returns false for an empty vector.
		boolean userCheck = false;
		for (int i = 0; i < checkedUser.size(); i++) {
			if (checkedUser.elementAt(i).toString().compareTo("true") == 0) {
				userCheck = true;
				break;
			}
		}
		return userCheck;
	}

	/**
	 * Joins the userId of each checked row with commas. The seed " " trims to empty, so the first
	 * match replaces it without a leading comma. For example, checked rows 0 and 2 with ids "7"
	 * and "9" give "7,9". With nothing checked, " " is returned.
	 */
	public static String getIndex() {
		String index = " ";
		for (int i = 0; i < checkedUser.size(); i++) {
			if (checkedUser.elementAt(i).toString().compareTo("true") == 0) {
				if (index.trim().length() == 0) {
					index = TextSmart_AdminLogin.userId.get(i).toString();
				} else {
					index = index
							+ ","
							+ TextSmart_AdminLogin.userId.get(i).toString();
				}
			}
			// Logged once per row, including unchecked ones.
			Log.e("Devcie ID ====", index);
		}
		return index;
	}

	/**
	 * Same join as getIndex but over userLat_long; with nothing checked it returns " ".
	 */
	public static String GetEstablishmentId() {
		String index = " ";
		for (int i = 0; i < checkedUser.size(); i++) {
			if (checkedUser.elementAt(i).toString().compareTo("true") == 0) {
				if (index.trim().length() == 0) {
					index = TextSmart_AdminLogin.userLat_long.get(i).toString();
				} else {
					index = index
							+ ","
							+ TextSmart_AdminLogin.userLat_long.get(i)
									.toString();
				}
			}
			Log.e("Devcie ID ====", index);
		}
		return index;
	}

	/**
	 * Listener List adapter list items
	 */
	public class ListAdapter extends BaseAdapter implements View.OnClickListener {
		private Activity activity;
		private LayoutInflater inflater = null;

		public ListAdapter(Activity context) {
			this.activity = context;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// Row count follows the name list, which putValue also used to size checkedUser.
			return TextSmart_AdminLogin.Name.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder _holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.notification_item, null);
				_holder = new ViewHolder();
				_holder.Establishment = (TextView) convertView
						.findViewById(R.id.tvMessage);
				_holder.address = (TextView) convertView
						.findViewById(R.id.address);
				_holder.userChecked = (CheckBox) convertView
						.findViewById(R.id.selectUser);
				// The listener is attached once per inflated view. The position tag set on each
				// bind tells it which row a recycled checkbox now shows.
				_holder.userChecked.setOnClickListener(this);
				convertView.setTag(_holder);
			} else {
				_holder = (ViewHolder) convertView.getTag();
			}

			_holder.Establishment.setText(TextSmart_AdminLogin.Name.get(position));
			_holder.address.setText(TextSmart_AdminLogin.address.get(position));
			// Checked for check box
			if (checkedUser.elementAt(position).toString().compareTo("true") == 0) {
				_holder.userChecked.setChecked(true);
			} else {
				_holder.userChecked.setChecked(false);
			}
			_holder.userChecked.setTag(position);

			return convertView;
		}

		class ViewHolder {
			public TextView Establishment, address;
			public RelativeLayout mainRelative;
			public Button getRewards;
			private CheckBox userChecked;
		}

		@Override
		public void onClick(View v) {
			// Removing and reinserting at the same index replaces one entry and keeps the vector's
			// length. For example, checking row 2 of ["false","false","false"] gives
			// ["false","false","true"]. The setChecked calls restate the state the click already
			// set.
			if (v.getId() == R.id.selectUser) {
				CheckBox buttonEdit = (CheckBox) v;
				Integer _pos = (Integer) buttonEdit.getTag();
				if (buttonEdit.isChecked()) {
					buttonEdit.setChecked(true);
					checkedUser.removeElementAt(_pos);
					Log.e("Checked Postion", _pos + "true");
					checkedUser.insertElementAt("true", _pos);
					Log.e("Checked Postion", _pos + "true");
				} else {
					buttonEdit.setChecked(false);
					checkedUser.removeElementAt(_pos);
					checkedUser.insertElementAt("false", _pos);
					Log.e("UnChecked Postion", _pos + "false");
				}
			}
		}

	}

	/**
	 * Resolves the file path behind a media content uri
	 */
	public String getPath(Uri uri) {
		String value = "";
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			value = cursor.getString(column_index);
		} catch (Exception e) {

		}
		return value;
	}

	/**
	 * Sends the recorded audio, or uploads the recorded video, to the checked users
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent throws inside this try and is ignored, so nothing is sent.
		if (requestCode == RQS_RECORDING) {
			try {
				Uri audioUri = data.getData();
				Log.e("Path============",
						audioUri.getPath() + "==" + getPath(audioUri));
				// An empty path makes the FileInputStream constructor throw, which the inner catch
				// logs.
				File file = new File(getPath(audioUri));
				FileInputStream fis;
				try {
					fis = new FileInputStream(file);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[2048];
					try {
						// Copies in 2048-byte chunks until read returns -1; a 5000-byte file reads
						// as 2048, 2048 and 904. A read error ends the copy quietly and the bytes
						// read so far are sent.
						for (int readNum; (readNum = fis.read(buf)) != -1;) {
							bos.write(buf, 0, readNum);
							System.out.println("read " + readNum + " bytes,");
						}
					} catch (Exception e) {

					}
					final byte[] bytes = bos.toByteArray();
					Log.e("Bae64== ", Base64.encode(bytes));
					final ProgressDialog progressDialog = new ProgressDialog(
							this);
					progressDialog.setMessage("Please wait...................");
					progressDialog.show();
					// The send runs 2000 ms later on this thread's looper, after the progress
					// dialog has been shown.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								if (TextSmart_AdminLogin.userStoreCheck) {
									TextSmart_GetEstablish.EstablishMentId = GetEstablishmentId();
								}
								// Sending the recorded audio to the checked users
								String response = TextSmart_TextReply.SendMesssges(
										TextSmart_RewardLogin.EstdeviceID, getIndex(),
										"Audio", new String(com.galvilia.everyonetexts.Base64
												.encodeBytes(bytes)), "alex",
										"0", "0",
										TextSmart_GetEstablish.EstablishMentId);
								Log.e("Response == ", response);
								// Only a reply that trims and lowercases to "true" counts as
								// success.
								if (response.trim().toLowerCase()
										.compareTo("true") == 0) {
									Toast.makeText(
											getApplicationContext(),
											"Offer has sent successfully!",
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(),
											"Server Error! Please try again.",
											Toast.LENGTH_LONG).show();
								}

								Log.e("Response  ==== ", response);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Dismissed after success, a server error or an exception alike.
							progressDialog.dismiss();
						}
					}, 2000);
				} catch (Exception e) {
					Log.e("Exception ===========", e.toString());
				}
			} catch (Exception e) {
			}
		}
		if (requestCode == RQS_VIDEO_RECORDING) {
			try {
				// The video path comes back in the "Name" extra; a null intent throws and is
				// logged below.
				String fileName = data.getStringExtra("Name");
				final File file = new File(fileName);
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("Please wait....................");
				progressDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// The progress dialog is passed to FileUploadCall with the upload and is
						// not dismissed here.
						Upload upload = new Upload();
						upload.setFileAudio(file);
						// Store ids of the checked users are used when userStoreCheck is set
						if (TextSmart_AdminLogin.userStoreCheck) {
							TextSmart_GetEstablish.EstablishMentId = GetEstablishmentId();
						}
						FileUploadCall restClient = new FileUploadCall(upload,
								getIndex(), fileName, progressDialog,
								TextSmart_Notification.this);
						restClient.start();
					}
				}, 500);
			} catch (Exception e) {
				Log.e("Error == ", e.toString());
			}
		}
	}
}
