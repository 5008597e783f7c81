/*
 * Broadcast receiver that answers incoming texts and missed calls with stored auto-reply messages.
 * On a phone-state broadcast it registers a MyPhoneStateListener; when a call that rang goes idle,
 * it waits, checks that the newest call-log entry is a missed call from that number, and texts the
 * stored message if call replies and the app are both on. On an incoming SMS it decodes the PDUs,
 * runs BlockSMS (which may send a refusal and set blockUserCheck), then replies through sendSMS
 * when the app is active. The receiverNumber and loopMessage preferences cap repeat replies to one
 * sender, and static fields carry call state between receiver instances.
 */
package com.galvilia.everyonetexts;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Vector;

public class smsreceiver extends BroadcastReceiver{

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	 /**
	  * Caps replies per run of messages from one sender: a new sender resets the count to 1 and
	  * gets a reply, the next message from them raises it to 2 and gets a reply, and later ones
	  * get none until another sender intervenes. BLOCKINDEX does the same for refusal texts.
	  */
	 static final int INDEX = 2;
	 static final int BLOCKINDEX=2;
	 static int counter;
	private SharedPreferences settingsfile;
	private static long newSMSsend;
	private long SmsSend;
	private static String phoneAction="android.intent.action.PHONE_STATE";
	/**
	 * Static because each broadcast may get a new receiver instance, yet the listener from one
	 * broadcast must see the values set by another.
	 */
	static boolean phoneCallCheck=false;
	static String message="";
	static boolean phoneSMS=false;
	static String ringingNumber;
	public static boolean IsIntrupted=false;
	static String OneClickValue="One Click Auto Safety";
	static String GeneralAutoReply="General Auto-Reply";
	private Vector<String> contactNumber;
	static String BLOCKUSER="Block User";
	private MessageDbAdapter mDbHelper;
	private boolean blockUserCheck;
	TelephonyManager mTelephonyMgr ;
	Context mcontext;
	
	String missedNumber;
	MyPhoneStateListener  phoneListener;
	/**
	 * The delayed call-reply Runnable is posted here, so it runs on the looper of the thread that
	 * created this receiver.
	 */
	Handler handler=new Handler();
	public String incomingTime="", outgoingTime="", missedTime="";
	@Override
	public void onReceive(Context context, Intent intent) {
		mcontext=context;
		blockUserCheck=false;
		settingsfile = context.getSharedPreferences("TextQSetting",Context.MODE_PRIVATE);
		// Re-read on every broadcast, so a listener acts on the latest call-reply setting and
		// message text.
		phoneCallCheck =settingsfile.getBoolean(welcomeScreen.PhoneCall, false);
		message=settingsfile.getString(welcomeScreen.GAutoReplyMessage, "GAutoReplyMessage");
		
		if (intent.getAction().equals(phoneAction)) {
			try
			{
			// A new listener is registered on each phone-state broadcast; the listener removes
			// itself once the call state returns to idle.
			phoneListener = new MyPhoneStateListener();
		     mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		     mTelephonyMgr.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
			}
			catch(Exception e)
			{
				
			}
        
		}
		if (intent.getAction().equals(ACTION)) {

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
		Object[] pdus = (Object[]) bundle.get("pdus");
		
		try{
		// A long text can arrive as several PDUs; all are decoded, but only the first one's sender
		// is used.
		final SmsMessage[] messages = new SmsMessage[pdus.length];
		for (int i = 0; i < messages.length; i++) {
		messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		
		}
		
		SmsManager SMS = SmsManager.getDefault();
		
		String destination = messages[0].getOriginatingAddress();
		
		int MessageIndex = settingsfile.getInt(welcomeScreen.loopMessage, 1);
		
		String number = settingsfile.getString(welcomeScreen.receiverNumber, "000");
		
		// Runs before the reply so blockUserCheck is already set when sendSMS checks it.
		BlockSMS(context,destination);
		
		SharedPreferences.Editor editorsettingsfile=settingsfile.edit();
		
		if (settingsfile.getBoolean(welcomeScreen.activeApp, false)) {

			// A message counts as a repeat only if it comes from the sender stored last time and
			// that stored value is not the "000" default; any other sender restarts the count.
			if (destination.compareTo(number) == 0&& destination.compareTo("000")!=0) {
				
				if (MessageIndex < INDEX) {
					
					MessageIndex++;
					sendSMS(context,destination,SMS);
				}
			}
			else{
				
				MessageIndex=1;
				sendSMS(context,destination,SMS);
			}
			// The count and sender are stored even when no reply was sent, so the cap holds across
			// broadcasts.
			editorsettingsfile.putInt(welcomeScreen.loopMessage, MessageIndex);
			editorsettingsfile.putString(welcomeScreen.receiverNumber,destination);
			editorsettingsfile.commit();
		}
		}catch(Exception e){}
		}
		}
		}

	/**
	 * Sends nothing when BlockSMS flagged the sender; otherwise the saved spinner index picks the
	 * text: index 0 sends the setMessage text and index 1 the general auto-reply message.
	 */
	public void sendSMS(Context context,String destination,SmsManager SMS)
	{
	
		if (!blockUserCheck)
		{
		String text =settingsfile.getString(welcomeScreen.setMessage,"");
		
		int replyModeIndex= settingsfile.getInt(welcomeScreen.dropDownIndex, 0);
		try
		{
		if(OneClickValue.compareTo(setting.value[replyModeIndex])==0)
		{
		
		SMS.sendTextMessage(destination, null,
		text, null, null);
		}
		}
		catch (Exception e) {
		}
		
		
		if(GeneralAutoReply.compareTo(setting.value[replyModeIndex])==0)
		{
			SMS.sendTextMessage(destination, null,settingsfile.getString(welcomeScreen.GAutoReplyMessage, "GAutoReplyMessage"), null, null);
		}
		}
		}
	
/**
 * Reads the newest call-log row (sorted by date, newest first) and returns its number only when
 * that call is a missed call; otherwise, or on any error, the fixed fallback is returned.
 */
public String getcallLog()
{
	
	String callerPhoneNumber="+15550100000";
	try
	{
Cursor c =mcontext.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
		
		   c.moveToFirst();

		   final int callType = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
		   final String callNumber = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));

		   if (callType == CallLog.Calls.MISSED_TYPE)
		   {
			   callerPhoneNumber =callNumber;
		   }
		
	}
	catch(Exception e)
	{}
  return callerPhoneNumber;
	
}
	/**
	 * Dashes are stripped from the call-log number before an exact string comparison, e.g. ringing
	 * "5550101234" matches log entry "555-010-1234"; the text is sent only if the call was missed,
	 * call replies are on and the app is active.
	 */
	public void sendSMS(String number)
	{
			try
			{	
				missedNumber= getcallLog();
				missedNumber =missedNumber.replaceAll("-", "");
			    if (number.compareTo(missedNumber)==0&& phoneCallCheck&&settingsfile.getBoolean(welcomeScreen.activeApp, false))
			    {
			    	 SmsManager SMS = SmsManager.getDefault();
					 SMS.sendTextMessage(number, null,message, null, null);
			    }

			}
			catch (Exception ignore) {
				
	}
		
	}
	/**
	 * Appends every phone number of every contact to contactNumber, which the caller must create
	 * first. Numbers keep their contact formatting; PhoneNumberUtils.compare matches them with the
	 * sender's number.
	 */
	public void getContactNumber(Context context)
	{
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr
				.query(ContactsContract.Contacts.CONTENT_URI,
						null, null, null, null);

		// HAS_PHONE_NUMBER is stored as text; a value above 0 means the contact has at least one
		// phone row, which is then read by a second query.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));

				if (Integer
						.parseInt(cur
								.getString(cur
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					Cursor pCur = cr.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { id }, null);
					while (pCur.moveToNext()) {
						String phone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						contactNumber.addElement(phone);
						
					}
					
				}
			}
			
		}

	}

	/**
	 * Runs three independent checks in order: not in contacts (BlockAllNonUser), in contacts
	 * (selectBlockUser), and in the MessageDbAdapter user table (diSelectBlockUser, on by
	 * default). Each hit sets blockUserCheck and calls blockUserMessage, so a number matching more
	 * than one check can get several refusal calls; any exception skips the remaining checks.
	 */
	public void BlockSMS(Context context,String Number)
	{
		settingsfile.getInt(welcomeScreen.dropDownIndex, 0);

		try
		{
		
		mDbHelper=new MessageDbAdapter(context);
		mDbHelper.open();
		Cursor cur=mDbHelper.FetchAllUser();
		if(settingsfile.getBoolean(welcomeScreen.BlockAllNonUser, false))
		{
		contactNumber=new Vector<String>();
		getContactNumber(context);
		boolean nonBlockUser=true;
		
		for (int i = 0; i < contactNumber.size(); i++)
		{
		
			// PhoneNumberUtils.compare tolerates formatting differences such as dashes or spaces
			// between the sender's number and the stored contact number.
			if(PhoneNumberUtils.compare(Number, contactNumber.elementAt(i)))
			{
				nonBlockUser=false;
				break;
			}
			
	    }
		if(nonBlockUser)
		{
			blockUserCheck=true;
			blockUserMessage(Number);
		
		}
		
		}
		if(settingsfile.getBoolean(welcomeScreen.selectBlockUser, false))
		{
		contactNumber=new Vector<String>();
		getContactNumber(context);
		
		for (int i = 0; i < contactNumber.size(); i++)
		{
			if(PhoneNumberUtils.compare(Number, contactNumber.elementAt(i)))
			{
				blockUserCheck=true;
			   blockUserMessage(Number);
				break;
			}
			
			
	    }
		}
		if(settingsfile.getBoolean(welcomeScreen.diSelectBlockUser, true))
		{
			for (int i = 0; i < cur.getCount(); i++)
			{
				cur.moveToPosition(i);
				// The user table is matched on its "number" column.
				String ContactNumber=cur.getString(cur.getColumnIndex("number"));
				if(PhoneNumberUtils.compare(Number, ContactNumber))
				{
					
				  blockUserCheck=true;
				  blockUserMessage(Number);
				  break;
				}
			}
		}
		
		mDbHelper.close();	
		} 
		catch (Exception e) {
			
		}
		
	
	}

	 private void deleteMessage(Context context) {
	        try {
	            Thread.sleep(5000);

	        } catch (Exception ignore) {}

	        Uri deleteUri = Uri.parse("content://sms");
	        Cursor c = context.getContentResolver().query(deleteUri, null, null,
	                null, null);

	        c.moveToNext();
	        String pid = c.getString(0);
	        String uri = "content://sms/" + pid;
	      
	        context.getContentResolver().delete(Uri.parse(uri),
	                null, null);


	    }
	/**
	 * Applies the same two-per-run cap as the reply path, but tracks the count and sender under
	 * the separate blockNumber and BlockMessageIndex keys.
	 */
	public void blockUserMessage(String number)
	{
		
		SharedPreferences.Editor editorsettingsfile=settingsfile.edit();
		String destination = settingsfile.getString(welcomeScreen.blockNumber, "12345");
		int messageInd = settingsfile.getInt(welcomeScreen.BlockMessageIndex, 1);
		if (destination.compareTo(number) == 0) {
			if (messageInd < BLOCKINDEX) {
				messageInd++;
				SmsManager SMS = SmsManager.getDefault();
				SMS.sendTextMessage(number, null,"I do not accept Texts from those not in my Contact List.", null, null);
			
			}
		}
		else{
			messageInd=1;
	
			SmsManager SMS = SmsManager.getDefault();
			SMS.sendTextMessage(number, null,"I do not accept Texts from those not in my Contact List.", null, null);
		}
		
		editorsettingsfile.putInt(welcomeScreen.BlockMessageIndex, messageInd);
		editorsettingsfile.putString(welcomeScreen.blockNumber,number);
		editorsettingsfile.commit();
		
	}
	/**
	 * The static phoneSMS flag links RINGING to the following IDLE, and only that IDLE calls
	 * sendSMS, with the number that rang (IDLE itself carries no number). Each listener stops
	 * listening at IDLE.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Off-hook only logs, so an answered call still reaches idle with phoneSMS set; the
			// later call-log check on the missed-call type is what keeps answered calls from
			// getting a text.
			case TelephonyManager.CALL_STATE_IDLE:
				if (phoneSMS)
				{
					// Runs 5 seconds later so the ended call is in the call log before the newest
					// entry is read.
					final String number=ringingNumber;
					handler.postDelayed(new Runnable() { public void run() { sendSMS(number); } }, 5000);
				}
				Log.e("CALL_STATE_IDLE", incomingNumber);
				phoneSMS=false;
				// The call is over: the next phone-state broadcast registers a new listener.
				mTelephonyMgr.listen(this, PhoneStateListener.LISTEN_NONE);
			
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e("CALL_STATE_OFFHOOK", incomingNumber);
			
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			
				// Stored statically because the number arrives only with the ringing state and is
				// needed when the call goes idle.
				phoneSMS=true;
				ringingNumber=incomingNumber;
				Log.e("CALL_STATE_RINGING", incomingNumber);
				break;
	
			default:
				break;
			}
		}
	}


	
}
