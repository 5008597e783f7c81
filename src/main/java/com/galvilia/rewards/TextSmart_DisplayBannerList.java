/*
 * Shows received banner messages as a list with sender, date and image, read from the static
 * per-user lists in welcomeScreen after onCreate calls either the history search or the per-ID
 * list call for "Banner" messages. Tapping a row either opens the image directly in history mode
 * or shows a popup to reply, delete or view. Viewing marks the message read on the server and in
 * MessageStatusUser. Deleting asks the server first and then trims every per-user list. Reply
 * copies the row's ids into static fields and records the row in index, so onResume can later
 * rewrite that row's status to "2" and redraw through the shared adapter.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.util.ArrayList;

/**
 * Handles the four navigation buttons itself through onClick; list rows, popups and dialogs use
 * their own listeners.
 */
public class TextSmart_DisplayBannerList extends Activity implements View.OnClickListener {

   
    /**
     * msgSubject and senderDevcie are filled from the tapped row by the reply handlers just before
     * TextSmart_SendBanner starts.
     */
    public static String msgSubject = "";
    public static String msgText = "";
    public listAdapter listAdpter; // Adapter object of the listview
    public static String senderName = "";
    public static String senderDevcie = "000000000000000";

	private Button textMsg;
    private Button videoMsg;
    private Button voiceMsg;
    private ListView mListView;

    ArrayList<String> arr = new ArrayList<String>();
    private Button home;
	public static String BannerURL;
	public static String ProfilePicURl;
	public static String SetColorcheck="false";
	public static String senderDeviceId;
    /**
     * Row last handed to a reply handler; onResume rewrites the status at this position, so it
     * must still point at the same message when this screen resumes.
     */
    private int index=0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photo_notification);
        try{
		// Both calls ask for "Banner" messages for the sender device held in
		// TextSmart_DsiplayBanner, the history one also with its current time range and user name;
		// any exception is dropped, so the screen opens with whatever the welcomeScreen lists
		// already hold.
		if(TextSmart_GetEstablish.storeMessageHistory){
        	TextSmart_HistorySearch.SearchHistroryByToID(TextSmart_HistorySearch.TimeRange,TextSmart_HistorySearch.SDAUsername,"Banner",TextSmart_DsiplayBanner.senderDevcie);
	   }
	   else{
		  TextSmart_DisplayTextList.GetMessagesListByID("Banner",TextSmart_DsiplayBanner.senderDevcie);
	   }}catch(Exception e){}
		
		videoMsg = (Button) findViewById(R.id.videoMsg);
        videoMsg.setOnClickListener(this);
		
        voiceMsg = (Button) findViewById(R.id.voiceMsg);
        voiceMsg.setOnClickListener(this);
        
        home = (Button) findViewById(R.id.homeBack);
        home.setOnClickListener(this);
        
        textMsg = (Button) findViewById(R.id.textMsg);
        textMsg.setOnClickListener(this);
        
        TextSmart_AdminLogin.messageStatus="2";
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.RLayout_70);
		layout.setVisibility(View.GONE);
		
		// The adapter keeps this list but sizes and fills rows from welcomeScreen.MessageUser and
		// its parallel lists, so this entry is never drawn as a row.
		arr.add("Work in Progress");
		
        // Declaring the ListView
        mListView = (ListView) findViewById(R.id.textMsgList);

        listAdpter = new listAdapter(this,arr);
        	mListView.setAdapter(listAdpter);
        	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// History rows open the image at once, and only if the stored URL is non-blank
    				// after trimming; without history every tap goes through the popup instead.
    				if(TextSmart_GetEstablish.storeMessageHistory){
    					TextSmart_DsiplayBanner.msgURL=welcomeScreen.MessageUser.get(position);
						if(TextSmart_DsiplayBanner.msgURL.trim().length()>0){
							startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_DisplayImage.class));
						}
    				}
    				else{
    				popUpWindow(position);
    				}
    			}
    		});
        	// The default constructor leaves the threshold at 0, so a redraw fires only once the
        	// last row is visible.
        	mListView.setOnScrollListener(new EndlessScrollListener());
	}

	
/**
 * Video, voice and text each start their screen and finish this one, so going back from there does
 * not return here.
 */
public void onClick(View display) {
	   
	    if (display == videoMsg) {
	        startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_DisplayVideo.class));
	        finish();
	    }
	    if (display == voiceMsg) {
	        startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_DisplayAudio.class));
	        finish();
	    }
	    if (display == home) {
	    	// Only when the status list is empty, the entry at TextSmart_DisplayText.lastIndex is
	    	// dropped from all seven parallel lists together, and only outside history mode;
	    	// errors such as an out-of-range index are swallowed.
	    	if(welcomeScreen.MessageStatusUser.isEmpty()){
	    	try{
		    if(TextSmart_GetEstablish.storeMessageHistory){
					 
				}
				else{
					welcomeScreen.FullName.remove(TextSmart_DisplayText.lastIndex);
					welcomeScreen.Message.remove(TextSmart_DisplayText.lastIndex);
					welcomeScreen.MessageSubject.remove(TextSmart_DisplayText.lastIndex);
					welcomeScreen.SendingDate.remove(TextSmart_DisplayText.lastIndex);
					welcomeScreen.messageDeviceId.remove(TextSmart_DisplayText.lastIndex);
					welcomeScreen.MessageStatus.remove(TextSmart_DisplayText.lastIndex);
					welcomeScreen.intMessageID.remove(TextSmart_DisplayText.lastIndex);
				}
			}
			catch(Exception e){
				
			}
	    	}
	        finish();
	    }
	    
	    if (display == textMsg) {
	        startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_DisplayText.class));
	        finish();
	    }
	    
	}

@Override
public void onBackPressed() {
	// Same trimming as the home button, but done in history mode too, before finishing.
	if(welcomeScreen.MessageStatusUser.isEmpty()){
	try{
		welcomeScreen.FullName.remove(TextSmart_DisplayText.lastIndex);
		welcomeScreen.Message.remove(TextSmart_DisplayText.lastIndex);
		welcomeScreen.MessageSubject.remove(TextSmart_DisplayText.lastIndex);
		welcomeScreen.SendingDate.remove(TextSmart_DisplayText.lastIndex);
		welcomeScreen.messageDeviceId.remove(TextSmart_DisplayText.lastIndex);
		welcomeScreen.MessageStatus.remove(TextSmart_DisplayText.lastIndex);
		welcomeScreen.intMessageID.remove(TextSmart_DisplayText.lastIndex);
	}
	catch(Exception e){
		
	}
	}
	finish();
}
	
@Override
	protected void onResume() {
		super.onResume();
		// The flag is only reset here, so the status is rewritten once each time it has been set
		// to "true". Removing and adding at the same index replaces in place: with index 3 and
		// five statuses the list stays five long and entry 3 becomes "2", which the next getView
		// turns into a new colour outside history mode.
		if (TextSmart_DisplayBannerList.SetColorcheck.trim().compareTo("true") == 0) {
			welcomeScreen.MessageStatusUser.remove(index);
			welcomeScreen.MessageStatusUser.add(index, "2");
			listAdpter.notifyDataSetChanged();
			TextSmart_DisplayBannerList.SetColorcheck = "false";
		}
	}

/**
 * Every popup action reads the same position from the welcomeScreen per-user lists, so those lists
 * must stay aligned and still hold that row when a button is pressed.
 */
public void popUpWindow(final int position){
	
	 LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	 final View popupView = inflater.inflate(R.layout.msg_popup, null);
	 final PopupWindow popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	 Button msgReply = (Button) popupView.findViewById(R.id.msgReply);
	 Button msgDelete = (Button) popupView.findViewById(R.id.msg_delete);
	 Button readMSg = (Button) popupView.findViewById(R.id.read_msg);
	 Button cancel = (Button) popupView.findViewById(R.id.cancel);
	 
	 msgReply.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 // Copies the row's sender device, subject, message ID and establishment ID into
        	 // static fields and records index for onResume before starting TextSmart_SendBanner.
        	 senderDevcie = welcomeScreen.messageDeviceIdUser.get(position).toString(); 
         	 msgSubject = welcomeScreen.MessageSubjectUser.get(position).toString();
         	 TextSmart_DsiplayBanner.msgID = welcomeScreen.intMessageIDUser.get(position).toString();
    	     TextSmart_GetEstablish.EstablishMentId=welcomeScreen.messageId.get(position).toString();
    	     Log.e("Devcie id  ",senderDevcie);
    	     TextSmart_AdminLogin.messageStatus="2";
    	     index=position;
    	     startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_SendBanner.class));
    	    popupWindow.dismiss();
         }
	 });
	 
	 msgDelete.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	// Deletion waits for the confirmation dialog, while the popup closes right away.
        	createGpsDisabledAlert(position);
        	popupWindow.dismiss();
         }
	 });
	 
	 readMSg.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
	try{
		 // A blank URL skips both the image screen and the read marking.
		 TextSmart_DsiplayBanner.msgURL=welcomeScreen.MessageUser.get(position);
			if(TextSmart_DsiplayBanner.msgURL.trim().length()>0){
				startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_DisplayImage.class));
		
			String msgStatus = welcomeScreen.MessageStatusUser.get(position);

		    // Only unread rows are marked. The server update is tried and its failure ignored, but
		    // the local status still becomes "1", so the row shows as read even if the call threw.
		    if (msgStatus.trim().compareTo("1") != 0) {
			try {
				TextSmart_DisplayText.UpdateMsgesStatus(welcomeScreen.intMessageIDUser.get(position)
						.toString(), "1");
			} catch (Exception ex) {
			}
			welcomeScreen.MessageStatusUser.remove(position);
			welcomeScreen.MessageStatusUser.add(position, "1");
			listAdpter.notifyDataSetChanged();
		   }
		}
		}catch(Exception ex){
			Log.e("Media Exception======",ex.toString());
		}
	 popupWindow.dismiss();
}
	 });
	 
	 cancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 popupWindow.dismiss();
         }
	 });
	 
	 // Shown centred in the window that holds the message list.
	 popupWindow.showAtLocation((View) findViewById(R.id.textMsgList), Gravity.CENTER,0,0);
}

/**
 * Rows are recycled through ViewHolder tags; each getView call reattaches listeners and reloads
 * the text, colour and image for its position.
 */
public class listAdapter extends BaseAdapter {

private Activity activity; // Activity object where ListView will be displayed
private ArrayList<String> _items;
private LayoutInflater inflater = null; // Inflater object to inflate resource
// from xml layout
public ImageLoader imageLoader; // ImageLoader object to Lazy load image from
// url to its ImageView

public listAdapter(Activity a, ArrayList<String> b) {
super();
activity = a;
_items = b;
inflater = (LayoutInflater) activity
.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
imageLoader = new ImageLoader(getApplicationContext());

}

@Override
public int getCount() {
	// Row count follows MessageUser, so every other per-user list read in getView must be at least
	// this long, or that row's setup is cut short by the caught exception.
	return welcomeScreen.MessageUser.size();
}

@Override
public Object getItem(int position) {
// Item and ID are both just the position; click handlers look data up by position instead.
return position;
}

@Override
public long getItemId(int position) {
return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
View vi = convertView;

final ViewHolder _holder;

if (convertView == null) {
vi = inflater.inflate(R.layout.voice_msg_items, null);
_holder = new ViewHolder();

_holder._image = (ImageView) vi
.findViewById(R.id.textIcon);
_holder.userName = (TextView) vi
.findViewById(R.id.userInfo);
// The default icon is set only when a view is first inflated, not on reuse.
_holder._image.setImageBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.icon)).getBitmap());
_holder.reply = (Button) vi.findViewById(R.id.replyVoice);
_holder.reply.setVisibility(View.GONE);
_holder.dateTime = (TextView) vi
.findViewById(R.id.dateTime);

vi.setTag(_holder);
} else {
_holder = (ViewHolder) vi.getTag();
}

// Tapping the image shows a progress dialog and, after 100 ms, opens the image screen and marks
// the message read like the popup's read action, but without the blank-URL check.
_holder._image.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	try{
		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setMessage("Connecting to server.Please wait................");
	    progress.show();
	    final Handler handler = new Handler();
	    handler.postDelayed(new Runnable()
	    {
	        public void run()
	        {
	        	TextSmart_DsiplayBanner.msgURL=welcomeScreen.MessageUser.get(position);
				startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_DisplayImage.class));
		
			String msgStatus = welcomeScreen.MessageStatusUser.get(position);

		    if (msgStatus.trim().compareTo("1") != 0) {
			try {
				TextSmart_DisplayText.UpdateMsgesStatus(welcomeScreen.intMessageIDUser.get(position)
						.toString(), "1");
			} catch (Exception ex) {
			}
			welcomeScreen.MessageStatusUser.remove(position);
			welcomeScreen.MessageStatusUser.add(position, "1");
			listAdpter.notifyDataSetChanged();
		   }
			
			progress.dismiss();
	        }
	    }, 100);
		}catch(Exception ex){
			Log.e("Media Exception======",ex.toString());
		}
	}
});

try {
	_holder.reply.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
				if (v == _holder.reply) {
					senderDevcie = welcomeScreen.messageDeviceIdUser.get(position).toString(); 
					msgSubject = welcomeScreen.MessageSubjectUser.get(position).toString();
					Log.e("Devcie id  ",senderDevcie);
					TextSmart_AdminLogin.messageStatus="2";
					index=position;
					startActivity(new Intent(TextSmart_DisplayBannerList.this, TextSmart_SendBanner.class));
				
				}
			}
		});
	_holder.userName.setText("Sent By: "+welcomeScreen.FullNameUser.get(position));
	
	_holder.dateTime.setText(welcomeScreen.SendingDateUser.get(position).toString());
	
	// Status colours apply only outside history mode; ColorCode turns the row's status string into
	// the colour used for both name and date.
	if (!TextSmart_GetEstablish.storeMessageHistory) {
		int getColorcode = TextSmart_DisplayText
				.ColorCode(welcomeScreen.MessageStatusUser.get(position).toString());
		
		_holder.userName.setTextColor(getColorcode);
		_holder.dateTime.setTextColor(getColorcode);
		
	}
	_holder._image.setTag(welcomeScreen.MessageUser.get(position).toString());
	imageLoader.DisplayImage( welcomeScreen.MessageUser.get(position).toString(), activity, _holder._image);
	

} catch (Exception ex) {
	// A missing entry in any per-user list ends setup here, and the view is still returned with
	// whatever was already set, possibly values left from a recycled row.
	Log.e("Image Exception === ", ex.toString());
}

return vi;

}

/**
 * Caches the child views so recycled rows skip findViewById; getView fills only _image, userName,
 * reply and dateTime.
 */
class ViewHolder {
	public ImageView _image;
	public TextView userName;
	public TextView textMsg;
	private Button reply;
	private Button del;
	private Button block;
	public TextView dateTime;
	public TextView textMsgSubject;
}

} // End of class listAdapter


/**
 * Asks to confirm deleting the message at position; setCancelable(false) means only the two
 * buttons close the dialog.
 */
private void createGpsDisabledAlert(final int position) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setMessage("Do you want to delete this message?")
			.setCancelable(false)
			.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							// DeleteMsges runs synchronously inside the button callback with
							// TextSmart_RewardLogin.EstdeviceID, the type, the sender device and
							// the message ID; only a reply of exactly "true" after trimming
							// removes the row locally.
							String respons = TextSmart_DisplayText.DeleteMsges(TextSmart_RewardLogin.EstdeviceID, "Banner",
									welcomeScreen.messageDeviceIdUser.get(position)
											.toString(),
									welcomeScreen.intMessageIDUser.get(position)
											.toString());
							if (respons.trim().compareTo("true") == 0) {
								try{
					                // The seven per-user lists and messageId drop the same position so their
					                // indices stay aligned; refreshing then lowers getCount by
					                // one.
					                welcomeScreen. FullNameUser.remove(position);
					                welcomeScreen. MessageUser.remove(position);
					                welcomeScreen. MessageSubjectUser.remove(position);
					                welcomeScreen. SendingDateUser.remove(position);
					                welcomeScreen. MessageStatusUser.remove(position);
					                welcomeScreen. messageDeviceIdUser.remove(position);
					                welcomeScreen. intMessageIDUser.remove(position);
					                welcomeScreen. messageId.remove(position);
					                listAdpter.notifyDataSetChanged();
								}catch(Exception e){}
								Toast.makeText(
										getApplicationContext(),
										"Message has been deleted successfully!",
										Toast.LENGTH_LONG).show();
							} else {
								// Any other reply, including an empty one, leaves the lists
								// untouched.
								Toast.makeText(
										getApplicationContext(),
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

/**
 * Tracks growth of the item total to decide when a scroll near the end may trigger another redraw.
 */
public class EndlessScrollListener implements AbsListView.OnScrollListener {
private int visibleThreshold = 0;
private int currentPage = 0;
private int previousTotal = 0;
private boolean loading = true;

public EndlessScrollListener() {
}
public EndlessScrollListener(int visibleThreshold) {
    this.visibleThreshold = visibleThreshold;
}

@Override
public void onScroll(AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount) {
   
	
    // loading starts true and stays true until the total exceeds the last recorded one; the first
    // scroll with any rows clears it, since previousTotal starts at 0.
    if (loading) {
        if (totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }
    }
    // With threshold 0, 10 items, 6 visible and first visible 4 give 10 - 6 = 4 <= 4, so the
    // redraw runs. Setting loading back to true then blocks further redraws until the total grows
    // past 10.
    if (!loading
            && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
       
      
  
  		final ProgressDialog progress = new ProgressDialog(TextSmart_DisplayBannerList.this);
  		progress.setMessage("Please wait................");
  	    progress.show();
        final Handler handler = new Handler();
	    // After 500 ms the adapter only redraws from the current welcomeScreen lists and the
	    // dialog closes; nothing is loaded here.
	    handler.postDelayed(new Runnable()
	    {
	        public void run()
	        {
	        listAdpter.notifyDataSetChanged();
	        progress.cancel();
	        }
	    }, 500);
      
       
        loading = true;
    }
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
}
}
}
