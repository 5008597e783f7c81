/*
 * Shows the text messages tied to one sender and lets the user reply to them, read them or delete
 * them. The messages live in eight parallel static lists on welcomeScreen. GetMessagesListByID
 * fills these lists from a SOAP service, and listAdapter reads them by position. onCreate loads
 * the data in one of two ways: the history search when TextSmart_GetEstablish.storeMessageHistory
 * is set, or the SOAP call otherwise. Row taps then either open TextSmart_TextReply directly in
 * history mode or show a popup with reply, delete, read and cancel actions. Static fields on this
 * class and on TextSmart_DisplayText carry the chosen message to the next screen, and onResume
 * recolours the replied row afterwards.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.welcomeScreen;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TextSmart_DisplayTextList extends Activity implements  
View.OnClickListener  { 

	
	/**
	 * msgSubject, msgText and hideSendButton are set just before TextSmart_TextReply is started,
	 * so they describe the message being opened.
	 */
	public static  String msgSubject="";
	public static String msgText="";
	public static String senderDevcie="000000000000000";
	public static String senderName;
	public static String senderDeviceId;
	/**
	 * Kept as a string and read only by onResume, which acts only when the trimmed value equals
	 * "true" and then sets it back to "false".
	 */
	public static String SetColorcheck="false";
	public static boolean hideSendButton=false;
	/**
	 * Kept as a field so the popup handlers, the delete dialog and onResume can call
	 * notifyDataSetChanged after they change the shared lists.
	 */
	public listAdapter listAdpter;

	private TextView Title;
	private Button home;
	private Button videoMsg;
	private Button voiceMsg;
	private Button photoMsg;
	private ListView mListView;
	ArrayList<String> arr=new ArrayList<String>();
	/**
	 * Position of the row last chosen for reply; onResume uses it to update that row's status.
	 */
	private int index=0;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// The window flags are set before setContentView so the layout is shown full screen from
		// the start.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.text_notification); 
		
		Title=(TextView)findViewById(R.id.title);
		
		// The data loads synchronously, before the adapter is attached, so the first draw already
		// sees the filled lists; any exception here is swallowed and the screen opens with
		// whatever the lists hold.
		try {
			Title.setText(TextSmart_DisplayText.senderName);
			if(TextSmart_GetEstablish.storeMessageHistory){
				TextSmart_HistorySearch.SearchHistroryByToID(TextSmart_HistorySearch.TimeRange, TextSmart_HistorySearch.SDAUsername, "Text", TextSmart_DisplayText.senderDevcie);
			}
			else
				GetMessagesListByID("Text",TextSmart_DisplayText.senderDevcie);
		} catch (Exception e) {
		}
		videoMsg=(Button)findViewById(R.id.videoMsg);
		videoMsg.setOnClickListener(this);
		// The video, voice and photo buttons get listeners but are hidden, so onClick can reach
		// those branches only if they are made visible again.
		videoMsg.setVisibility(View.GONE);
		voiceMsg=(Button)findViewById(R.id.voiceMsg);
		voiceMsg.setOnClickListener(this);
		voiceMsg.setVisibility(View.GONE);
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.RLayout_70);
		rel.setVisibility(View.GONE);
		home =(Button) findViewById(R.id.Back); 
		home.setOnClickListener(this);
		photoMsg =(Button) findViewById(R.id.reachme); 
		photoMsg.setOnClickListener(this);
		photoMsg.setVisibility(View.GONE);
		arr.add("Jordan Ellis blackberry");	  

		mListView=(ListView)findViewById(R.id.textMsgList);
		// The adapter receives arr, but its row count and row contents come from the welcomeScreen
		// lists.
		listAdpter=new listAdapter(TextSmart_DisplayTextList.this,arr);
		mListView.setAdapter(listAdpter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
						//start code for history search
						if(TextSmart_GetEstablish.storeMessageHistory)
						{
							// In history mode a tap opens the message read-only, with the send
							// button hidden and no popup.
							msgSubject=welcomeScreen.MessageSubjectUser.get(position).toString();
							msgText=welcomeScreen.MessageUser.get(position).toString();
							hideSendButton=true;
							startActivity(new Intent(TextSmart_DisplayTextList.this,TextSmart_TextReply.class));
							String msgStatus=welcomeScreen.MessageStatusUser.get(position);
						
						}
						//end code for history search
						else
						popUpWindow(position);
			} 
			
		});
} 


	/**
	 * The buttons are matched by reference, and each branch is an independent if. The media
	 * buttons start their screen and close this one.
	 */
	public void onClick(View display)
	{
		if (display == videoMsg) 
			{  
			startActivity(new Intent(this, TextSmart_DisplayVideo.class));
			finish();
			}
	  if (display == voiceMsg) 
	  	{   
		  	startActivity(new Intent(this, TextSmart_DisplayAudio.class)); 
		  	finish();
	  	} 
	  if (display == photoMsg) 
	  	{   
		  	startActivity(new Intent(this, TextSmart_DsiplayBanner.class));
		  	finish();
	  	}	
	  if (display == home) 
	  	{   
		  	// An empty MessageStatusUser means no messages remain for this sender, so outside
		  	// history mode the sender's entry at TextSmart_DisplayText.lastIndex is removed from
		  	// the welcomeScreen summary lists (the ones without the User suffix). Any exception,
		  	// such as an index out of range, is swallowed, and finish still runs.
		  	if(welcomeScreen.MessageStatusUser.isEmpty()){
		    	try{
		    	if(!TextSmart_GetEstablish.storeMessageHistory)
		    	{
		    	welcomeScreen.FullName.remove(TextSmart_DisplayText.lastIndex);
		    	welcomeScreen.Message.remove(TextSmart_DisplayText.lastIndex);
		    	welcomeScreen.MessageSubject.remove(TextSmart_DisplayText.lastIndex);
		    	welcomeScreen.SendingDate.remove(TextSmart_DisplayText.lastIndex);
		    	welcomeScreen.messageDeviceId.remove(TextSmart_DisplayText.lastIndex);
		    	welcomeScreen.MessageStatus.remove(TextSmart_DisplayText.lastIndex);
		    	welcomeScreen.intMessageID.remove(TextSmart_DisplayText.lastIndex);
		    	}
		  	}catch(Exception exce){}
		    }		  
		    finish();
	  	} 
	}
	@Override
	public void onBackPressed()
	{
	    	// Does the same summary-list removal as the Back button, but without checking
	    	// storeMessageHistory.
	    	if(welcomeScreen.MessageStatusUser.isEmpty()){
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
	@Override
	protected void onResume()
	{
		 super.onResume();
		// A remove followed by an add at the same index replaces the entry and keeps
		// MessageStatusUser aligned with the other lists. For example, if row 3 was replied to,
		// index is 3 and its status becomes "2", so the adapter recolours that row. Resetting the
		// flag makes this run once per reply.
		if(SetColorcheck.trim().compareTo("true")==0)
		{
				welcomeScreen.MessageStatusUser.remove(index);
				welcomeScreen.MessageStatusUser.add(index, "2");
				listAdpter.notifyDataSetChanged();
			SetColorcheck="false";
		}
	}
	/**
	 * Builds a SOAP 1.1 request whose three parameters are each passed through
	 * encryption.encryptString, then calls the service. Each child of GetMessagesListByIDResult is
	 * read as one message and appended to the welcomeScreen User lists. It returns the response
	 * text, or "" if any step throws. If the call fails before clearList runs, the lists keep
	 * their earlier contents; a failure inside the loop leaves them partly filled.
	 */
	public static String GetMessagesListByID(String msgType,String toDevcieId)
	{
		String METHOD_NAME="GetMessagesListByID";
		String SOAP_ACTION="http://messages.example/GetMessagesListByID";   

		SoapObject request = new SoapObject("http://messages.example/", METHOD_NAME); 
		request.addProperty("DeviceId", encryption.encryptString(TextSmart_RewardLogin.EstdeviceID));  
		request.addProperty("msgType", encryption.encryptString(msgType));  
		request.addProperty("ofDeviceId", encryption.encryptString(toDevcieId));  
		Log.e( "DevcieID and MessageType === ", encryption.encryptString(toDevcieId)+"==== "+encryption.encryptString(msgType));

		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11) ;
		// Setting dotNet makes ksoap2 encode the request in the form .NET web services expect.
		envelope.dotNet = true; 
		envelope.setOutputSoapObject(request); 
		 
		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.messages.example/Android/BlackBerryServices.asmx?wsdl");
		androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		String response=""; 
		try {
			 androidHttpTransport.call(SOAP_ACTION, envelope);
			// Get the response     
            SoapObject  result;   
            result = (SoapObject) envelope.bodyIn;              
            Log.e("response: ", result+"");       
            // This string is only returned; the lists are filled from bodyIn.
            response = envelope.getResponse().toString();    
            SoapObject messageList =(SoapObject)result.getProperty("GetMessagesListByIDResult");
            int elementCount=messageList.getPropertyCount();
           
           	Object curProperty;
            // Cleared only after the call has succeeded, so the lists then hold exactly this
            // response's messages.
            clearList();
           
            if(elementCount>0)
            {
            	for (int i = 0; i < elementCount; i++) {  
            		
                    SoapObject event_list =  (SoapObject) messageList.getProperty(i);
                    // These defaults stay in place for any property the server omits, so every
                    // list still gets one entry per message.
                    String Name="";
        			String message="";
        			String msgSubject="";
        			String dateValue="";
        			String senderId="000000000000000";
        			String establsihId="0";
        			String msgStatus="0";
        			String intMessageID="0";
                    if(event_list.getProperty("FullName")!=null)
                    {
                    	curProperty = event_list.getProperty("FullName");		
                    	Name=curProperty.toString();
                    };
                    if(event_list.getProperty("Message")!=null)
					{ 
					 curProperty = event_list.getProperty("Message");
					 message=curProperty.toString();
					};
					if(event_list.getProperty("MessageSubject")!=null)
					{ 
					 curProperty = event_list.getProperty("MessageSubject");
					 msgSubject=curProperty.toString();
					};
					if(event_list.getProperty("SendingDate")!=null)
					{ 
					 curProperty = event_list.getProperty("SendingDate");		
					 dateValue=curProperty.toString();
					};
					if(event_list.getProperty("EstablishmentId")!=null)
					{
						curProperty = event_list.getProperty("EstablishmentId");
						establsihId=curProperty.toString();
					}
					if(event_list.getProperty("FromDeviceID")!=null)
					{
						curProperty = event_list.getProperty("FromDeviceID");
						senderId=curProperty.toString();
					}					
					if(event_list.getProperty("intCurstatus")!=null)
					{
						curProperty = event_list.getProperty("intCurstatus");
						msgStatus=curProperty.toString();
					}
					if(event_list.getProperty("intMessageID")!=null)
					{
						curProperty = event_list.getProperty("intMessageID");
						intMessageID=curProperty.toString();
					}
					// All eight lists are appended in the same pass, so index i names the same
					// message in each. For example, the third child lands at position 2 in every
					// list, and the adapter, popup and delete code rely on this.
					welcomeScreen.FullNameUser.add(Name);
					welcomeScreen.MessageUser.add(message);
					welcomeScreen.MessageSubjectUser.add(msgSubject);
					welcomeScreen.SendingDateUser.add(dateValue);
					welcomeScreen.messageId.add(establsihId);
					welcomeScreen.MessageStatusUser.add(msgStatus);
					welcomeScreen.messageDeviceIdUser.add(senderId);
					welcomeScreen.intMessageIDUser.add(intMessageID);
            	}
            }
                 
		}catch (Exception e) {
			Log.e("Exception ==========",e.toString());
		 }        
		return response; 
 
	}
	/**
	 * Empties all eight User lists that GetMessagesListByID fills; any exception is swallowed.
	 */
	public static void clearList(){
		try {
			welcomeScreen.FullNameUser.clear();
			welcomeScreen.MessageUser.clear();
			welcomeScreen.MessageSubjectUser.clear();
			welcomeScreen.SendingDateUser.clear();
			welcomeScreen.messageId.clear();
			welcomeScreen.messageDeviceIdUser.clear();
			welcomeScreen.MessageStatusUser.clear();
			welcomeScreen.intMessageIDUser.clear();
		} catch (Exception e) {
		}
	}
	
	/**
	 * getCount follows welcomeScreen.FullNameUser, so the other seven lists must be at least as
	 * long, or getView's lookups throw and are swallowed.
	 */
	public class listAdapter extends BaseAdapter
	{
		private Activity activity;
		private ArrayList<String> _items;
		private LayoutInflater inflater = null;
		public listAdapter(Activity activity,ArrayList<String> _items)
		{
			this.activity=activity;
			this._items=_items;
			inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		@Override
		public int getCount()
		{
			
			return welcomeScreen.FullNameUser.size();
		}

		@Override
		public Object getItem(int position)
		{
			
			 // Returns the position itself; callers index the shared lists directly rather than
			 // using this value.
			 return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
		        View vi = convertView;
		        ViewHolder _holder;
		        // A new row is inflated only when there is no view to recycle; a recycled row
		        // reuses the ViewHolder stored in its tag, which saves repeating the findViewById
		        // lookups.
		        if (convertView == null) 
		        {
		        	vi = inflater.inflate(R.layout.text_msg_items, null);
		            _holder = new ViewHolder();
		            _holder.userName = (TextView) vi.findViewById(R.id.userInfo);
		            _holder.textMsgSubject = (TextView) vi.findViewById(R.id.textMsgSubject);
		            _holder.textMsg = (TextView) vi.findViewById(R.id.textMsg);
		            _holder.dateTime = (TextView) vi.findViewById(R.id.dateTime);
		            _holder.reply = (Button) vi.findViewById(R.id.replyVoice);
		            _holder.reply.setVisibility(View.GONE);
		            vi.setTag(_holder);
		        }
		        else 
		            _holder=(ViewHolder)vi.getTag();
		        try{
		        	_holder.textMsgSubject.setText(welcomeScreen.MessageSubjectUser.get(position).toString());
		        	// The label depends on the mode: "Sent To:" for history results, "Sent By:"
		        	// for received messages.
		        	if(TextSmart_GetEstablish.storeMessageHistory)
		        		_holder.userName.setText("Sent To: "+welcomeScreen.FullNameUser.get(position).toString());
		        	else
		        		_holder.userName.setText("Sent By: "+welcomeScreen.FullNameUser.get(position).toString());
		        	_holder.textMsg.setText(welcomeScreen.MessageUser.get(position).toString());
		        	_holder.dateTime.setText(welcomeScreen.SendingDateUser.get(position).toString());


		        	// Only received messages are coloured by status, using
		        	// TextSmart_DisplayText.ColorCode on the status string, so read and replied
		        	// rows look different. History rows keep the layout's colours.
		        	if(!TextSmart_GetEstablish.storeMessageHistory)
		        	{
		       	 int getColorcode=TextSmart_DisplayText.ColorCode(welcomeScreen.MessageStatusUser.get(position).toString());
		        	_holder.textMsgSubject.setTextColor(getColorcode);
		   		 	_holder.userName.setTextColor(getColorcode);
		   		 	_holder.textMsg.setTextColor(getColorcode);
		   		 	_holder.dateTime.setTextColor(getColorcode);
		        	}
		        }catch(Exception e){}
		        return vi;
		}
		class ViewHolder{
    		
        	public TextView textMsgSubject;
        	public TextView userName;
        	public TextView textMsg;
        	public TextView dateTime;
            private Button reply;
        }
	  }
	/**
	 * The popup is created fresh on each tap; position is captured final so the four handlers act
	 * on the tapped row. Every action handler dismisses the popup.
	 */
	public void popUpWindow(final int position)
	{
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.msg_popup, null);
	            final PopupWindow popupWindow = new PopupWindow(
	                    popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	            
	   		Button msgReply = (Button)popupView.findViewById(R.id.msgReply);
	   		msgReply.setOnClickListener(new View.OnClickListener() 
	   		{

				@Override
				public void onClick(View v)
				{
					// Copies the tapped message's sender device, message id and establishment id
					// into shared statics for the reply screen. The subject gets a "RE: " prefix,
					// so "Hello" becomes "RE: Hello", and the body is left empty for typing.
					TextSmart_DisplayText.senderDevcie=welcomeScreen.messageDeviceIdUser.get(position).toString();
					msgSubject="RE: "+welcomeScreen.MessageSubjectUser.get(position).toString(); 
					msgText="";
					TextSmart_DisplayText.messageId=welcomeScreen.intMessageIDUser.get(position).toString();
					Log.e("Devcie id  ",senderDevcie);
					TextSmart_AdminLogin.textReplyCheck=false;
					hideSendButton=false;
					TextSmart_AdminLogin.messageStatus="2";
					// Recorded so onResume can mark this row's status as "2" once the reply screen
					// returns with SetColorcheck set.
					index=position;
					TextSmart_GetEstablish.EstablishMentId=welcomeScreen.messageId.get(position).toString();
		   
					startActivity(new Intent(TextSmart_DisplayTextList.this,TextSmart_TextReply.class));
					popupWindow.dismiss();
				}
	   			
	   		});
	   	  	 	
	   		Button msgDelete = (Button)popupView.findViewById(R.id.msg_delete);
	   		msgDelete.setOnClickListener(new View.OnClickListener() 
	   		{

				@Override
				public void onClick(View v)
				{
					createGpsDisabledAlert(position);
					popupWindow.dismiss();
				}
	   			
	   		});
	   		
	   		Button readMSg = (Button)popupView.findViewById(R.id.read_msg);
	   		readMSg.setOnClickListener(new View.OnClickListener() {
					@Override
				public void onClick(View v)
					{
								// Opens the message read-only. If its status is not already "1",
								// the server is asked to mark it "1", and the local status is set
								// to "1" even when that call throws, so the row redraws as read.
								msgSubject=welcomeScreen.MessageSubjectUser.get(position).toString();
								msgText=welcomeScreen.MessageUser.get(position).toString();
								hideSendButton=true;
								startActivity(new Intent(TextSmart_DisplayTextList.this,TextSmart_TextReply.class));
								String msgStatus=welcomeScreen.MessageStatusUser.get(position);
						 // mark the message as read on the server and in the list
						 if(msgStatus.trim().compareTo("1")!=0)
						  {
							try {
								TextSmart_DisplayText.UpdateMsgesStatus(welcomeScreen.intMessageIDUser.get(position).toString(), "1");
							} catch (Exception e) {
							}
							welcomeScreen.MessageStatusUser.remove(position);
							welcomeScreen.MessageStatusUser.add(position, "1");
							listAdpter.notifyDataSetChanged();
						  }
							popupWindow.dismiss();
						}
					});
	   		
	   		Button cancel = (Button)popupView.findViewById(R.id.cancel);
	   		cancel.setOnClickListener(new View.OnClickListener() 
	   		{

				@Override
				public void onClick(View v)
				{
					popupWindow.dismiss();
				}
	   			
	   		});
	         
	             // Anchored to the list view and centred with no offset.
	             popupWindow.showAtLocation((View) findViewById(R.id.textMsgList), Gravity.CENTER, 0, 0);
	}
	/**
	 * Confirmation dialog for deleting one message. It is not cancelable, so only the two buttons
	 * close it.
	 */
	private void createGpsDisabledAlert(final int position)
	    {
	        AlertDialog.Builder builder = new AlertDialog.Builder(TextSmart_DisplayTextList.this);
	        builder.setMessage("Do you want to delete this message?")
	        .setCancelable(false)
	        .setPositiveButton("Yes",
	                new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int id){
	            	String respons="";
	            	  // DeleteMsges returns a string, and only a trimmed "true" counts as success.
	            	  // The message is then removed at the same position from all eight lists,
	            	  // keeping them aligned before the adapter refreshes. Any other reply leaves
	            	  // the lists untouched and shows an error toast.
	            	  respons=TextSmart_DisplayText.DeleteMsges(TextSmart_RewardLogin.EstdeviceID,"Text",welcomeScreen.messageDeviceIdUser.get(position).toString(),welcomeScreen.intMessageIDUser.get(position).toString());  
					if(respons.trim().compareTo("true")==0)
					{
						try{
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
					Toast.makeText(getApplicationContext(), "Message has been deleted successfully!", Toast.LENGTH_LONG).show();
						}
					else
					{
						Toast.makeText(getApplicationContext(), "Server Error! Please try later.", Toast.LENGTH_LONG).show();
					}
	            }
	        });
	        builder.setNegativeButton("Do nothing",
	                new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int id){
	                // Closes the dialog without deleting anything.
	                dialog.cancel();
	            }
	        });
	        AlertDialog alert = builder.create();
	        alert.show();
	    }
	}
