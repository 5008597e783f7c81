/*
 * Shows the received (or, in history mode, sent) video messages as a list and lets the user play,
 * reply to or delete each one. onCreate asks TextSmart_HistorySearch or TextSmart_DisplayTextList
 * to fill the parallel welcomeScreen *User lists, and listAdapter draws one row per FullNameUser
 * entry. A reply records a video through CameraActScreen, onActivityResult uploads it with
 * FileUploadCall, and the static value callback marks the replied row with status "2". The static
 * senderDevcie, videoCheck, index and listAdpter fields carry state between the reply tap, the
 * upload and that callback.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.welcomeScreen;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity for the video message list; it handles the four navigation buttons itself through
 * onClick.
 */
public class TextSmart_DisplayVideoList extends Activity implements OnClickListener{
	
	private Button home,voiceMsg,textMsg,photoMsg;
	private ListView mListView;	
	ArrayList<String> arr=new ArrayList<String>();
	/**
	 * Static so that the static value callback can call notifyDataSetChanged on the adapter of the
	 * current screen.
	 */
	private static listAdapter listAdpter;
	/**
	 * Device id of the message being replied to, set by either reply path and passed to
	 * FileUploadCall in onActivityResult.
	 */
	private static String senderDevcie="000000000000000";
	/**
	 * Set to true when a reply starts; value only changes a row's status while it is true, then
	 * clears it, so a reply updates its row at most once.
	 */
	public static boolean videoCheck=false;
	/**
	 * Row position of the message being replied to, read by value to mark that row with status
	 * "2".
	 */
	public static int index=0;
	 public static String fileName="";
	 private SharedPreferences settingsfile;
	 public String getData="";
	 /**
	  * Created in onActivityResult and handed to FileUploadCall along with the upload.
	  */
	 public ProgressDialog progressDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_notification);
		settingsfile = getSharedPreferences("TextQSetting", MODE_PRIVATE); 
		// Loads "Video" messages for TextSmart_DisplayVideo.senderDevcie; any exception is
		// swallowed, so a failed load leaves the lists as they were.
		try{
				if(TextSmart_GetEstablish.storeMessageHistory)
					TextSmart_HistorySearch.SearchHistroryByToID(TextSmart_HistorySearch.TimeRange, TextSmart_HistorySearch.SDAUsername, "Video",TextSmart_DisplayVideo.senderDevcie);
				else{
					TextSmart_DisplayTextList.GetMessagesListByID("Video",TextSmart_DisplayVideo.senderDevcie);
				}
		}catch(Exception e){}
		 textMsg=(Button)findViewById(R.id.textMsg);
		 textMsg.setOnClickListener(this);
		 voiceMsg=(Button)findViewById(R.id.voiceMsg);
		 voiceMsg.setOnClickListener(this);
		 home=(Button)findViewById(R.id.homeBack);
		 home.setOnClickListener(this);
		 photoMsg=(Button)findViewById(R.id.reachme);
		 photoMsg.setOnClickListener(this);
		 RelativeLayout RLayout70=(RelativeLayout)findViewById(R.id.RLayout_70);
		 RLayout70.setVisibility(View.GONE);
		 // The adapter takes its row count from welcomeScreen.FullNameUser, so this single entry
		 // in arr does not set how many rows appear.
		 arr.add("Jane Doe device");
		
		mListView = (ListView) findViewById(R.id.videoMsgList);
		listAdpter=new listAdapter(this,arr);
		mListView.setAdapter(listAdpter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				 // In history mode a tap opens the stored video URL directly; otherwise it opens
				 // the reply/delete/read popup.
				 if(TextSmart_GetEstablish.storeMessageHistory){
					 
					 Uri myUri = Uri.parse(welcomeScreen.MessageUser.get(position).toString());
					 Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
			          startActivity(intent);
				 }else{
					popUpWindow(position);
				 }
			}
		});
	}
	
	@Override
	public void onClick(View display)
	{
		if(display==home)
		{
			// While MessageStatusUser holds entries, Home only finishes and removes nothing.
			if(!welcomeScreen.MessageStatusUser.isEmpty()) {
			}else{
				if(!TextSmart_GetEstablish.storeMessageHistory){
					try{
						// With no pending status entries, leaving drops the entry at
						// TextSmart_DisplayText.lastIndex from the parallel welcomeScreen lists,
						// so all seven must stay the same length and order.
						welcomeScreen.FullName.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.Message.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.MessageSubject.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.SendingDate.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.messageDeviceId.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.MessageStatus.remove(TextSmart_DisplayText.lastIndex);
						welcomeScreen.intMessageID.remove(TextSmart_DisplayText.lastIndex);
					}catch(Exception e){}
				}
			}
			finish();
		}
		if(display==textMsg)
		{
			startActivity(new Intent(this, TextSmart_DisplayText.class));
			finish();
		}
		if(display==voiceMsg)
		{
			startActivity(new Intent(this, TextSmart_DisplayAudio.class));
			finish();
		}
		if(display==photoMsg)
		{
			startActivity(new Intent(TextSmart_DisplayVideoList.this, TextSmart_DsiplayBanner.class));
			finish();
		}
	}
	public void onBackPressed() {
		// Unlike Home, Back removes the entries at lastIndex even in history mode; an out-of-range
		// index throws, is caught, and the activity still finishes.
		if(!welcomeScreen.MessageStatusUser.isEmpty()) {
		}else{
			try{
				welcomeScreen.FullName.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.Message.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.MessageSubject.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.SendingDate.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.messageDeviceId.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.MessageStatus.remove(TextSmart_DisplayText.lastIndex);
				welcomeScreen.intMessageID.remove(TextSmart_DisplayText.lastIndex);
			}catch(Exception e){}
		}
		finish();
	}
	 /**
	  * Adapter over the parallel welcomeScreen *User lists; position n reads index n of each list,
	  * so all of them must have at least getCount() entries.
	  */
	 public class listAdapter extends BaseAdapter{

			private Activity activity;
			private ArrayList<String> _items;
			private LayoutInflater inflater=null;
		    
			
			public listAdapter(Activity a,ArrayList<String> items){
				activity = a;
				_items = items;
				inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			
			@Override
			public int getCount() {
				return welcomeScreen.FullNameUser.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself rather than a message object.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				ViewHolder holder;
				
				// Inflates and caches the child views only for a new row; a recycled row reuses
				// its ViewHolder from the tag.
				if(view == null){
					view = inflater.inflate(R.layout.voice_msg_items, null);
					holder = new ViewHolder();
					
					holder._image = (ImageView)view.findViewById(R.id.textIcon);
					holder.userName = (TextView)view.findViewById(R.id.userInfo);
					holder.dateTime = (TextView)view.findViewById(R.id.dateTime);
					holder.reply=(Button)view.findViewById(R.id.replyVoice);
					// The reply button is hidden on every row, so replies go through the popup's
					// Reply button.
					holder.reply.setVisibility(View.GONE);
					view.setTag(holder);
				}else{
					holder = (ViewHolder)view.getTag();
				}
				
				final ViewHolder holder2 = holder;
				// Listeners are set again on each bind, so a recycled view acts on the position it
				// is currently showing.
				holder2._image.setOnClickListener(new OnClickListener() {
					 public void onClick(View v) 
					 {
						 if (v == holder2._image)
				    	 {
							 try{
								 Log.e("Video URL ==========",welcomeScreen.MessageUser.get(position).toString() );
								 Uri myUri = Uri.parse(welcomeScreen.MessageUser.get(position).toString());
								 Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
						          startActivity(intent);
						          String msgStatus=welcomeScreen.MessageStatusUser.get(position); 
									// Only a status other than "1" triggers the server update; the
									// local entry is then replaced with "1" by removing and
									// re-inserting it at the same index, which keeps it aligned
									// with the other lists.
									if(msgStatus.trim().compareTo("1")!=0){
										try{
										 TextSmart_DisplayText.UpdateMsgesStatus(welcomeScreen.intMessageIDUser.get(position).toString(), "1");
										}catch(Exception ie){}
											welcomeScreen.MessageStatusUser.remove(position);
											welcomeScreen.MessageStatusUser.add(position, "1");
											listAdpter.notifyDataSetChanged();
									}
							 }catch(Exception e){Log.e("Media Exception======", e.toString());}
						
				    	 }
					 }
				});
				holder2.reply.setOnClickListener(new OnClickListener() {
					 public void onClick(View v) 
					 {
				if (v ==holder2.reply)
		    	 {
					// Captures the row's device id and message id and flags the reply before the
					// camera opens, because onActivityResult and value read them later.
					senderDevcie =welcomeScreen.messageDeviceIdUser.get(position).toString();
		    		Log.e("Devcie id  ",senderDevcie);
		    		TextSmart_DisplayText.messageId=welcomeScreen.intMessageIDUser.get(position).toString();
		    		videoCheck=true;
		    		index=position;
					TextSmart_Notification.NotificationCheck="2";
		    		Intent recordIntent = new Intent(TextSmart_DisplayVideoList.this,CameraActScreen.class); 
					// Request code 2 is the one onActivityResult handles as a recorded video.
					startActivityForResult(recordIntent,2);
				
		    	 }
					 }
				});
				holder.userName.setText("Sent By:"+welcomeScreen.FullNameUser.get(position).toString());
				holder.dateTime.setText(welcomeScreen.SendingDateUser.get(position).toString());
				holder._image.setImageBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.videomsgicon)).getBitmap());
				// Outside history mode the text colour comes from the row's status through
				// ColorCode; in history mode the label changes to "Sent To:" and the colour is
				// left as it is.
				if(!TextSmart_GetEstablish.storeMessageHistory){
					int getColorcode = TextSmart_DisplayText.ColorCode(welcomeScreen.MessageStatusUser.get(position).toString());
					holder.userName.setTextColor( getColorcode);
					holder.dateTime.setTextColor(getColorcode);
				}else{
					holder.userName.setText("Sent To:"+welcomeScreen.FullNameUser.get(position).toString());
				}
				return view;
			}
			
			class ViewHolder{
		        public ImageView _image;
		        public TextView userName;
		        public TextView dateTime;
		        private Button  reply;
			}
		}
		
		/**
		 * Function : value
		 * @param value
		 * @param context
		 * This function handles the server response to a message reply
		 */
		public static void value(String value, Context context)
		{
			// Success is the text "true" after trimming and lower-casing, so " TRUE " also counts;
			// any other reply is shown to the user as it stands.
			if(value.trim().toLowerCase().compareTo("true")==0){
				Toast.makeText(context,"Video Offer sent successfully.",Toast.LENGTH_LONG).show();
				try{
					 if(videoCheck){
						 // Replaces the replied row's status with "2" at the index saved when the
						 // reply began; an index that no longer exists throws and is ignored.
						 welcomeScreen.MessageStatusUser.remove(index);
						 welcomeScreen.MessageStatusUser.add(index, "2");
						 listAdpter.notifyDataSetChanged();
						videoCheck=false;
					 }
				}catch(Exception e){}
			}else
				{
				Toast.makeText(context,value,Toast.LENGTH_LONG).show();	
				}
			
		}
		
		
		// Get a real path
		public String getPath(Uri uri)
		{
			// Returns "" when the query, the column lookup or the read fails.
			String strPath = "";
			try{
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor;
				// managedQuery ties the cursor to this activity's lifecycle.
				cursor = managedQuery(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				strPath = cursor.getString(column_index);
			}catch(Exception e){}
			return strPath; 
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data)
		{
			// Video recorded by CameraActScreen
			if (requestCode == 2)
			{
				try{
					// The recorder returns the file path in the "Name" extra; with no result
					// intent, getStringExtra throws NullPointerException, which is caught and
					// printed, so no upload starts.
					String strPath = data.getStringExtra("Name");
					final File file = new File(strPath);
					progressDialog = new ProgressDialog(TextSmart_DisplayVideoList.this);
					progressDialog.setMessage("Please wait....................");
					
					progressDialog.show();
					
					// The upload starts 500 ms later on this thread's Handler, after the progress
					// dialog has been shown.
					new Handler().postDelayed(new Runnable() {
					public void run() {
						Upload upload = new Upload();
						upload.setFileAudio(file);
						// FileUploadCall gets the dialog and this activity along with the file,
						// path and senderDevcie.
						FileUploadCall restClient = new FileUploadCall(upload,senderDevcie,strPath,progressDialog,TextSmart_DisplayVideoList.this);
						restClient.start();
					}
					}, 500);
				}
				catch(Exception e){e.printStackTrace();}
			}
			
		}
		
		/**
		 * Builds a centred popup over the list with Reply, Delete, Read and Cancel actions for the
		 * message at position.
		 */
		public void popUpWindow(final int position)
		{
			
			LayoutInflater layoutInflater = (LayoutInflater)this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View popupView = layoutInflater.inflate(R.layout.msg_popup, null);  
			
			final PopupWindow popupWindow = new PopupWindow(
				popupView, 
				LayoutParams.WRAP_CONTENT,  
				LayoutParams.WRAP_CONTENT);
			final Button msgReply = (Button)popupView.findViewById(R.id.msgReply);
			final Button msgDelete = (Button)popupView.findViewById(R.id.msg_delete);
			final Button readMSg = (Button)popupView.findViewById(R.id.read_msg);
			final Button cancel = (Button)popupView.findViewById(R.id.cancel);
			
			msgReply.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Same setup as the row reply button, but it also sets
					// TextSmart_GetEstablish.EstablishMentId from welcomeScreen.messageId instead
					// of setting the notification flag.
					senderDevcie =welcomeScreen.messageDeviceIdUser.get(position).toString();
					Log.e("Devcie id  ",senderDevcie);
					TextSmart_DisplayText.messageId=welcomeScreen.intMessageIDUser.get(position).toString();
					videoCheck=true;
					index=position;
					TextSmart_GetEstablish.EstablishMentId=welcomeScreen.messageId.get(position).toString();
					Intent recordIntent = new Intent(TextSmart_DisplayVideoList.this,CameraActScreen.class); 
					startActivityForResult(recordIntent,2);
					popupWindow.dismiss();
				}
				
			});
			msgDelete.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Deletion goes through a confirmation dialog; the popup closes right away
					// either way.
					createGpsDisabledAlert(position);
					popupWindow.dismiss();
				}
				
			});
			readMSg.setOnClickListener(new Button.OnClickListener(){

				@Override
				public void onClick(View v) {
					 try{
						 Log.e("Video URL ==========",welcomeScreen.MessageUser.get(position).toString() );
						 Uri myUri = Uri.parse(welcomeScreen.MessageUser.get(position).toString());
						 Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
				          startActivity(intent);
				          String msgStatus=welcomeScreen.MessageStatusUser.get(position);
							// Mirrors the row's image tap: plays the video and, if the status is
							// not yet "1", marks it read on the server and in the local list.
							if(msgStatus.trim().compareTo("1")!=0){
								try{
								 TextSmart_DisplayText.UpdateMsgesStatus(welcomeScreen.intMessageIDUser.get(position).toString(), "1");
								}catch(Exception ie){}
									welcomeScreen.MessageStatusUser.remove(position);
									welcomeScreen.MessageStatusUser.add(position, "1");
									listAdpter.notifyDataSetChanged();
							}
				          popupWindow.dismiss();
				          
						 }catch(Exception e){Log.e("Media Exception======", e.toString());}
					popupWindow.dismiss();
				}
				
			});
			cancel.setOnClickListener(new Button.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
				
			});
			// The popup is placed in the centre of the window, using the list view as its anchor.
			popupWindow.showAtLocation((View) findViewById(R.id.videoMsgList),Gravity.CENTER, 0, 0);
		}
		
		/**
		 * Function : createGpsDisabledAlert
		 * This function is used for delete messages */
		
		private void createGpsDisabledAlert(final int position) {
			// Confirmation dialog that cannot be cancelled by tapping outside it; only "Yes"
			// contacts the server.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setMessage("Do you want to delete this message?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									/*=====================================Make delete messages on sever====================================*/
									String respons=TextSmart_DisplayText.DeleteMsges(TextSmart_RewardLogin.EstdeviceID, "Video", welcomeScreen.messageDeviceIdUser.get(position).toString(),welcomeScreen.intMessageIDUser.get(position).toString());
									// Any answer other than "true" after trimming leaves the lists
									// unchanged and shows a server error toast.
									if(respons.trim().compareTo("true")==0){
										try{
											// Only after the server answers "true" is the row
											// removed, and it comes out of all seven *User lists and messageId
											// at the same position so they stay aligned.
											welcomeScreen.FullNameUser.remove(position);
											welcomeScreen.MessageUser.remove(position);
											welcomeScreen.MessageSubjectUser.remove(position);
											welcomeScreen.SendingDateUser.remove(position);
											welcomeScreen.MessageStatusUser.remove(position);
											welcomeScreen.messageDeviceIdUser.remove(position);
											welcomeScreen.intMessageIDUser.remove(position);
											welcomeScreen.messageId.remove(position);
											listAdpter.notifyDataSetChanged();
										}catch(Exception e){}
										Toast.makeText(getApplicationContext(), "Message has been deleted successfully!",Toast.LENGTH_LONG).show();
									}
									else
										Toast.makeText(getApplicationContext(), "Server Error! Please try later.", Toast.LENGTH_LONG).show();
								}
							});
			builder.setNegativeButton("Do nothing",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Only closes the dialog; no list or server state changes.
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
}
