/*
 * Shows the device's text messages as a list and routes taps to the detail, reply and other media
 * screens. On creation the activity either runs a history search or calls GetMessages, which
 * empties eight parallel static lists held by welcomeScreen through clearList and refills them
 * with one entry per message from a SOAP response. The adapter reads each row straight from those
 * lists by position, so they must keep the same length and order. A selection is handed on through
 * public static fields that are set just before the next activity starts.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.welcomeScreen;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TextSmart_DisplayText extends Activity implements OnClickListener
{
	/**
	 * These static fields carry the chosen message's details to the next screen; they outlive any
	 * one instance and are overwritten on each row tap or reply tap.
	 */
	public static String msgSubject = "";
	public static String msgText = "";
	public static String senderName = "";
	public static String senderDeviceId = "";
	public static String messageId = "0";
	private Button videoMsg;
	private Button voiceMsg;
	private Button home;
	private Button photoMsg;
	/**
	 * The default of fifteen zeros matches the sender value GetMessages stores when a record has
	 * no FromDeviceID.
	 */
	public static String senderDevcie = "000000000000000";
	private ListView mListView;
	public listAdapter listAdpter;
	/**
	 * Holds one placeholder entry; the row count comes from welcomeScreen.FullName, not from this
	 * list.
	 */
	ArrayList<String> arr = new ArrayList<String>();
	/**
	 * Position of the row most recently opened from the list.
	 */
	public static int lastIndex = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.text_notification);
	
			// In history mode the history search fills the lists, but only while messageWebCheck
			// is true; otherwise GetMessages loads received text messages synchronously before the
			// list is built.
			if (TextSmart_GetEstablish.storeMessageHistory) 
				{
				if (TextSmart_HistorySearch.messageWebCheck){
					TextSmart_HistorySearch.SearchHistrory(TextSmart_HistorySearch.TimeRange,TextSmart_HistorySearch.SDAUsername,"Text");}
				}
				else
				{
					GetMessages("Text");
				}
			
		// Set back to true after the check, so a later creation in history mode searches again
		// whatever the value was on entry.
		TextSmart_HistorySearch.messageWebCheck=true;
		videoMsg = (Button) findViewById(R.id.videoMsg);
		videoMsg.setOnClickListener(this);

		voiceMsg = (Button) findViewById(R.id.voiceMsg);
		voiceMsg.setOnClickListener(this);

		home = (Button) findViewById(R.id.Back);
		home.setOnClickListener(this);

		photoMsg = (Button) findViewById(R.id.reachme);
		photoMsg.setOnClickListener(this);
		
		arr.add("Sample User blackberry");
		mListView = (ListView) findViewById(R.id.textMsgList);
		
		listAdpter = new listAdapter(TextSmart_DisplayText.this, arr);
		
		mListView.setAdapter(listAdpter);
		
		mListView.setOnItemClickListener(new OnItemClickListener() 
		{
			// position is final so that the delayed Runnable reads the row that was tapped.
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id)
			{
				try 
				{
					 final ProgressDialog progressDialog = new ProgressDialog(TextSmart_DisplayText.this);
						
					 progressDialog.setMessage("Connecting to server.Please wait................");
					 progressDialog.show();
				  
				   
				   // Runs on this thread's looper 2000 ms later; the dialog stays up for that time
				   // and is dismissed only after the next activity has been started.
				   new Handler().postDelayed(new Runnable() {

							@Override
							public void run() 
							{
								// All three values come from the same index of the parallel lists,
								// so the next screen gets one consistent message.
								senderDevcie = welcomeScreen.messageDeviceId.get(position).toString();
								senderName = welcomeScreen.FullName.get(position).toString();
								messageId =welcomeScreen.intMessageID.get(position).toString();
								lastIndex = position;
								
								startActivity(new Intent(TextSmart_DisplayText.this,TextSmart_DisplayTextList.class));
								progressDialog.dismiss();
							}
						}, 2000);

				
		}catch(Exception e){Log.e("Media Exception======", e.toString());}
		}
		});
					
		// Called after the list is set up, with the application context rather than this activity.
		TextSmart_AdminLogin.setMessageCheck(getApplicationContext());
	}

	/**
	 * Buttons are matched by reference. Each media button opens its screen and finishes this one
	 * so it does not stay on the back stack, while Back only finishes.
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

		if (display == home)
		{
			finish();
		}
		if(display == photoMsg)
		{
			startActivity(new Intent(this, TextSmart_DsiplayBanner.class));
			finish();
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
			// The refresh is skipped when no statuses are loaded, so after an empty load the
			// adapter is not notified.
			if(welcomeScreen.MessageStatus.size()>0)
			listAdpter.notifyDataSetChanged();
	}

	/**
	 * Binds rows by index into welcomeScreen's lists; the _items list given to the constructor is
	 * stored, but getCount, getItem and getView do not read it.
	 */
	public class listAdapter extends BaseAdapter 
	{
		private ArrayList<String> _items;
		private Activity activity;
		private LayoutInflater inflater = null;

		public listAdapter(Activity context,ArrayList<String> _items) 
		{
			this.activity = context;
			this._items = _items;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() 
		{
			return welcomeScreen.FullName.size();
		}

		/**
		 * Returns the boxed position itself, not a message object.
		 */
		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(final int position, View convertView,ViewGroup parent)
		{
			ViewHolder _holder;
			// A row is inflated only when the ListView offers no recycled view; recycled rows take
			// their ViewHolder from the tag, so the view lookups run once per row view.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.text_msg_items, null);
				_holder = new ViewHolder();
				_holder.userName = (TextView) convertView.findViewById(R.id.userInfo);
				_holder.textMsgSubject = (TextView)convertView.findViewById(R.id.textMsgSubject);
				_holder.textMsg = (TextView) convertView.findViewById(R.id.textMsg);
				_holder.dateTime = (TextView) convertView.findViewById(R.id.dateTime);
				_holder.reply = (Button) convertView.findViewById(R.id.replyVoice);
				// The reply button is hidden once, at inflation, and nothing in this method shows
				// it again.
				_holder.reply.setVisibility(View.GONE);
				convertView.setTag(_holder);
			} 
			else 
			{
				_holder = (ViewHolder) convertView.getTag();
			}
		    // Any exception while binding, such as an index past the end of a shorter list, is
		    // caught, and the row is returned as far as it was filled.
		    try
		     {
			     final ViewHolder holder = _holder;
			    // A new listener is attached on every bind, so the captured position matches the
			    // row a recycled view currently shows.
			    _holder.reply.setOnClickListener(new OnClickListener()
			    {
                 @Override
                 public void onClick(View v) 
                 {
					if (v == holder.reply) 
					{
						// A reply needs this row's sender, subject and body; textReplyCheck is
						// cleared before TextSmart_TextReply starts.
						senderDevcie = welcomeScreen.messageDeviceId.get(position).toString();
						msgSubject = welcomeScreen.MessageSubject.get(position).toString();
						msgText = welcomeScreen.Message.get(position).toString();
						
						Log.e("Devcie id  ", senderDevcie);
						TextSmart_AdminLogin.textReplyCheck = false;
						startActivity(new Intent(TextSmart_DisplayText.this, TextSmart_TextReply.class));
					}
                }
               });
			  
					_holder.textMsgSubject.setText(welcomeScreen.MessageSubject.get(position).toString());
					// In history mode the stored name is a recipient and otherwise a sender, so
					// the label prefix switches.
					if(TextSmart_GetEstablish.storeMessageHistory)
						_holder.userName.setText("Sent To: " + welcomeScreen.FullName.get(position).toString());
					else
						_holder.userName.setText("Sent By: " + welcomeScreen.FullName.get(position).toString());
					
					_holder.textMsg.setText(welcomeScreen.Message.get(position).toString());
					_holder.dateTime.setText(welcomeScreen.SendingDate.get(position).toString());
					// Status colours apply only to received messages; history rows are not
					// recoloured.
					if(!TextSmart_GetEstablish.storeMessageHistory)
					{
					int getColorcode = ColorCode(welcomeScreen.MessageStatus.get(position).toString());
	
					_holder.textMsgSubject.setTextColor(getColorcode);
					_holder.userName.setTextColor(getColorcode);
					_holder.textMsg.setTextColor(getColorcode);
					_holder.dateTime.setTextColor(getColorcode);
				}
	    }catch (Exception e) {
	    }
			return convertView;
		}

		class ViewHolder 
		{
			public TextView userName;
			public TextView dateTime;
			public TextView textMsg;
			public TextView textMsgSubject;
			private Button reply;
		}
	}

	/**
	 * Maps a status code to a text colour after trimming: " 1 " gives red, "2" gives yellow, and
	 * anything else, such as "0" or "3", gives green. A null status throws inside the try, so the
	 * initial green is returned.
	 */
	public static int ColorCode(String Status) 
	{
		int colorCode = Color.GREEN;
		try 
		{
			if (Status.trim().compareTo("1") == 0)
			{
				colorCode = Color.RED;
			}
			else if (Status.trim().compareTo("2") == 0)
			{
				colorCode = Color.YELLOW;
			}
			else
			{
				colorCode = Color.GREEN;
			}
		} catch (Exception e) 
		{

		}
		return colorCode;
	}

	public static String GetMessages(String msgType) 
	{
		String SOAP_ACTION = "http://textservice.example/GetMessages";
		String METHOD_NAME = "GetMessages";
		String response = "";

		// Both parameters are encrypted with encryption.encryptString before sending, and dotNet
		// is set so ksoap2 formats the request for an ASP.NET web service.
		SoapObject request = new SoapObject("http://textservice.example/",METHOD_NAME);
		request.addProperty("DeviceId",encryption.encryptString(TextSmart_RewardLogin.EstdeviceID));
		request.addProperty("msgType", encryption.encryptString(msgType));
		Log.e("", "msg === "+encryption.encryptString(TextSmart_RewardLogin.EstdeviceID) + " = = "+encryption.encryptString(msgType));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);


		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.textservice.example/Android/BlackBerryServices.asmx?wsdl");
		androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		try
		{
			androidHttpTransport.call(SOAP_ACTION,envelope);


			SoapObject result = (SoapObject) envelope.bodyIn;
			
			Log.e("response: ", result+"");
	
			// response holds the text form of the call's result; it stays empty if the call or
			// this read throws.
			response = envelope.getResponse().toString();
			
			SoapObject messageList = null;
			
				// Each child of GetMessagesResult is one message record.
				messageList = (SoapObject) result.getProperty("GetMessagesResult");
			int cnt = messageList.getPropertyCount();


				// The lists are cleared only once the response has been parsed this far, so a
				// failed call keeps the previous messages; a result with zero records clears them
				// and adds nothing.
				clearList();
					if (cnt > 0) 
					{
							for (int i = 0; i < cnt; i++) 
							{
								SoapObject event_list = (SoapObject) messageList.getProperty(i);
								// Defaults cover any field a record lacks: empty text, fifteen
								// zeros for the sender, and "0" for the establishment, status and
								// message id.
								String Name = "", message = "",msgSubject="", dateValue = "", senderId = "000000000000000",establsihId="0",msgStatus="0",intMessageID="0";
						
								if (event_list.getProperty("FullName") != null) 
								{
									Name = event_list.getProperty("FullName").toString();
								}
								if (event_list.getProperty("Message") != null)
								{
									message = event_list.getProperty("Message").toString();
								}
								if (event_list.getProperty("MessageSubject") != null) 
								{
									msgSubject = event_list.getProperty("MessageSubject").toString();
								}
								
								if (event_list.getProperty("SendingDate") != null) 
								{
									dateValue = event_list.getProperty("SendingDate").toString();
								}
								if (event_list.getProperty("EstablishmentId") != null) 
								{
									establsihId = event_list.getProperty("EstablishmentId").toString();
								}
						        if (event_list.getProperty("FromDeviceID") != null) 
								{
									senderId = event_list.getProperty("FromDeviceID").toString();
								}
								if (event_list.getProperty("intCurstatus") != null) 
								{
									msgStatus = event_list.getProperty("intCurstatus").toString();
								}
								if (event_list.getProperty("intMessageID") != null) 
								{
									intMessageID = event_list.getProperty("intMessageID").toString();
								}
								  
								
								// One value is appended to each of the eight lists per record,
								// which keeps them aligned by index; for 3 records every list ends
								// with 3 entries. The messageId list receives EstablishmentId,
								// while intMessageID gets the message's own id.
								welcomeScreen.FullName.add(Name);
								welcomeScreen.Message.add(message);
								welcomeScreen.MessageSubject.add(msgSubject);
								welcomeScreen.SendingDate.add(dateValue);
								welcomeScreen.messageId.add(establsihId);
								welcomeScreen.messageDeviceId.add(senderId);
								welcomeScreen.MessageStatus.add(msgStatus);
								welcomeScreen.intMessageID.add(intMessageID);
							}
							

				   }
						
		} catch (Exception e) 
		{
			Log.e("Exception ==========", e.toString());
		}

		return response;
	}
	
	/**
	 * Sends the message id and the new status, both encrypted, and returns the first property of
	 * the response body, or "" when no body came back.
	 */
	public static String UpdateMsgesStatus(String msgID,String MsgStatus)
	{
		
		String SOAP_ACTION = "http://textservice.example/UpdateMsgesStatus";
		String METHOD_NAME = "UpdateMsgesStatus";
		String response = "";

		SoapObject request = new SoapObject("http://textservice.example/",METHOD_NAME);
		request.addProperty("intMsgID",encryption.encryptString(msgID));
		request.addProperty("intMsgStatus", encryption.encryptString(MsgStatus));
		
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.textservice.example/Android/BlackBerryServices.asmx?wsdl");
	
    	try
			{
				// A failed call is only printed; the method still logs the outgoing body and reads
				// bodyIn, which decides the return value.
				androidHttpTransport.call(SOAP_ACTION,envelope);		
	        }
	    	catch (Exception e) 
	    	{
				e.printStackTrace();
			}    	    	
	    	Log.e("Request === ", envelope.bodyOut.toString());
				
	    	// get the response
		    SoapObject result = (SoapObject) envelope.bodyIn;
		    if (result != null)
			{ 				                        
			     Log.e("Response =========", result.getProperty(0).toString());
			     response = result.getProperty(0).toString();
			}	    	
    	return response;		
	}
	
	/**
	 * Deletes messages with the same request pattern as UpdateMsgesStatus, sending four encrypted
	 * identifiers and returning the first response property or "".
	 */
	public static String DeleteMsges(String DeviceId,String msgType,String ofDeviceId,String intMsgID)
	{
		
		String SOAP_ACTION = "http://textservice.example/DeleteMsges";
		String METHOD_NAME = "DeleteMsges";
		String response = "";

		SoapObject request = new SoapObject("http://textservice.example/",METHOD_NAME);
		request.addProperty("DeviceId",encryption.encryptString(DeviceId));
		request.addProperty("msgType", encryption.encryptString(msgType));
		request.addProperty("ofDeviceId", encryption.encryptString(ofDeviceId));
		request.addProperty("intMsgID", encryption.encryptString(intMsgID));
		
		Log.e("Devie ="+encryption.encryptString(DeviceId), "== "+encryption.encryptString(msgType)+" === "+encryption.encryptString(ofDeviceId)+" == "+encryption.encryptString(intMsgID));
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
	
		HttpTransportSE androidHttpTransport = new HttpTransportSE("http://www.textservice.example/Android/BlackBerryServices.asmx?wsdl");
	
    	try
			{
				androidHttpTransport.call(SOAP_ACTION,envelope);		
	        }
	    	catch (Exception e) 
	    	{
				e.printStackTrace();
			}    	    	
	    	Log.e("Request === ", envelope.bodyOut.toString());
				
	    	// get the response
		    SoapObject result = (SoapObject) envelope.bodyIn;
		    if (result != null)
			{ 				                        
			     Log.e("Response =========", result.getProperty(0).toString());
			     response = result.getProperty(0).toString();
			}	    	
    	return response;
		
	}
	/**
	 * Empties all eight lists together so the adapter does not see them at different lengths; any
	 * exception from clearing is ignored.
	 */
	public static void clearList()
	{
		try
		{
		welcomeScreen.FullName.clear();
		welcomeScreen.Message.clear();
		welcomeScreen.MessageSubject.clear();
		welcomeScreen.SendingDate.clear();
		welcomeScreen.messageId.clear();
		welcomeScreen.messageDeviceId.clear();
		welcomeScreen.MessageStatus.clear();
		welcomeScreen.intMessageID.clear();
		}catch(Exception e){}
	}

}
