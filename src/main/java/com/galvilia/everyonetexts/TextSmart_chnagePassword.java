/*
 * Handles a password-change form and an emergency panic button. Save checks that all three fields
 * are filled and that the new and confirm values match, checks connectivity, then after a 3-second
 * delay calls changePassword, which reads a server URL built from encrypted values; a "1" reply
 * closes the screen. Panic starts a background thread that reads numbers from TextQDB, sends two
 * SMS messages to each 10-digit number, records a notification and, when online, posts the
 * location to the server and saves a tracking record. The thread reports back through mHandler
 * message 2, which dismisses pDialog, with arg1 set to 1 meaning failure. Back and cancel simply
 * finish.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class TextSmart_chnagePassword extends Activity implements View.OnClickListener
{
	private Button save,back,cancel,panic;
	private EditText oldPassword,newPassword,confirmPassword;
	private ProgressDialog progressDialog;
	private ProgressDialog pDialog= null;
	/**
	 * This handler is created during field setup on the main thread, so the panic thread can
	 * dismiss the dialog and show toasts through it.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			case 2:
				pDialog.dismiss();
				if(msg.arg1==1)
					Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
				break;
			}
			return true;
		}
	});
	
	
	
	 public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 setContentView(R.layout.change_password);
		 save = (Button) findViewById(R.id.SavePassword);
		 save.setOnClickListener(this);
		 
		 cancel = (Button) findViewById(R.id.CancelPassword);
		 cancel.setOnClickListener(this);
		 
		 back = (Button) findViewById(R.id.backChnagePass);
		 back.setOnClickListener(this);
		 
		 panic = (Button) findViewById(R.id.alert);
		 panic.setOnClickListener(this);
		 

		 oldPassword = (EditText) findViewById(R.id.oldPassword);
		 newPassword = (EditText) findViewById(R.id.newPassword);
		 confirmPassword = (EditText) findViewById(R.id.conNewPassword);
	}

	public void onClick(View view)
	{
		if(view == save)
		{
			 if((oldPassword.getText().toString().trim().length() > 0) && (newPassword.getText().toString().trim().length() > 0) && (confirmPassword.getText().toString().trim().length() > 0))
			 {
				 if((newPassword.getText().toString().trim().compareTo(confirmPassword.getText().toString().trim())==0))
				 {
					 // An earlier dialog is dismissed so that repeated taps on save do not stack
					 // dialogs.
					 if(progressDialog != null)
						 progressDialog.dismiss();
					 
					 if(checkInternetConnection())
					 {
						 progressDialog = new ProgressDialog(TextSmart_chnagePassword.this);
				         progressDialog.setMessage("Please wait...................");
				         progressDialog.show();
				         // The runnable runs on the main thread that owns this new Handler, which
				         // is also why changePassword can show toasts directly.
				         new Handler().postDelayed(new Runnable() 
			         	 {
			         		 public void run() 
			         		 {
			        
							// Connectivity is checked again because it may have dropped during the
							// delay; if it did, checkInternetConnection shows its own toast and
							// only the dialog is dismissed.
							if(checkInternetConnection())
			         		{
			        	 
			         		 String response = changePassword(oldPassword.getText().toString().trim(),newPassword.getText().toString().trim());
			         		 // Only a "1" reply closes the screen; "0", any other text, or the
			         		 // empty string returned on an exception leave the form open.
			         		 if(response.trim().compareTo("1")==0)
			         		 {
			         			finish();
			         		 }
			         		} 
			         		progressDialog.dismiss();
			         		 } 
			        	 }, 3000);
					 }
					 else
					 {
						 Toast.makeText(TextSmart_chnagePassword.this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
					 }
				 }
				 else
				 {
					 Toast.makeText(TextSmart_chnagePassword.this, "New Password and Confirm Password did not match.", Toast.LENGTH_LONG).show();
				 }
				 
			 }
			 else
			 {
				 Toast.makeText(TextSmart_chnagePassword.this, "Fields cannot be left empty..........", Toast.LENGTH_LONG).show();  		
			 }
		}
		
		 if(view == back)
		 {
			 finish();
		 }
		 
		 if(view == cancel)
		 {
			 finish();
		 }
		 
		 if(view == panic)
		 {
			 // pDialog is assigned before the thread starts, because each exit path of the thread
			 // sends message 2 to dismiss it.
			 pDialog = ProgressDialog.show(this,"Sending messages...", "...please wait.");
				// Sends the panic alert by SMS to the stored contacts and reports it to the server
				Thread mThread =new Thread() {
				@Override
				public void run() {
				TextQDB _textDB = new TextQDB(TextSmart_chnagePassword.this);
				try {
				_textDB.open();
				String Address;
				SmsManager SMS = SmsManager.getDefault();
				int counter =0 ;
				ArrayList<String>getEmergencyContactNumbers = new ArrayList<String>();
				getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
				String phoneNumber ="";
				Address = getAddress(AppData._lat,AppData._lon);
				for (counter = 0; counter < getEmergencyContactNumbers.size(); counter++)
				{
				// Dashes are stripped, entries containing "NoNumber" are skipped, and only numbers
				// that are 10 characters after trimming get messages; e.g. a 12-character number
				// with two dashes becomes 10 digits and qualifies.
				String num=getEmergencyContactNumbers.get(counter).replace("-", "");
				if(!num.contains("NoNumber"))
				{
				if(num.trim().length()==10)
				{
				SMS.sendTextMessage(num, null,"Child has Activated the Emergency Panic Button.", null,null);
				SMS.sendTextMessage(num, null,"Latitude "+AppData._lat+"Longitude: "+AppData._lon+"\nAddress: "+Address, null,null);
				// phoneNumber collects each messaged number, comma-separated, for the tracking
				// record saved later.
				if(phoneNumber.length()==0)
				{
				phoneNumber=num;
				}
				else
				{
				phoneNumber +=","+num;
				}
				}
				}
				Log.e("phoneNumber ==== ",phoneNumber);
				}
				// The database is closed before the notification and network steps.
				_textDB.close();
				mainscreen.insertNotificationRecords(getApplicationContext(),Address,"Child has Activated the Emergency Panic Button.","");
				// The server report and tracking record happen only when online, while the SMS
				// messages above have already been sent either way.
				if(mainscreen.checkInternetConnection(getApplicationContext()))
				{
					clickEmergencyButton(Address);
					mainscreen.SaveTrackingSms(phoneNumber,"Child has Activated the Emergency Panic Button \n "+AppData._lat+" Longitude: "+AppData._lon+"\nAddress: "+Address);
				}
				mHandler.sendEmptyMessage(2);				
				}
				catch (Exception e) {
				e.printStackTrace();
				// obtainMessage(2, 1, 0) sets arg1 to 1, which makes the handler add the failure
				// toast after dismissing the dialog.
				mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
				_textDB.close();
				}
				}
				};
				mThread.start();
		 }
	}
	
	/**
	 * Returns false when there is no active network or it is not available or not connected, and
	 * shows its own toast in that case.
	 */
	private boolean checkInternetConnection() 
	{
		boolean flag = true;
		ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected())
		{
			Toast.makeText(getApplicationContext(), "Internet Connection is not present!", Toast.LENGTH_LONG).show();
			Log.v("dffffffffff", "Internet Connection Not Present");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Integer.MAX_VALUE asks for all running services, and the loop stops at the first one whose
	 * class name matches.
	 */
	private boolean isMyServiceRunning() 
	{
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    boolean flag = false;
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	    {
	        if ("com.galvilia.everyonetexts.schedulingUpdates".equals(service.service.getClassName())) 
	        {
	        	flag = true;
	            break;
	        }
	    }
	    return flag;
	   
	}
	/**
	 * Asks for at most one result; an empty list makes get(0) throw, and the catch then returns
	 * "ADDRESS NOT FOUND". When the first line is present and the second is null, the placeholder
	 * is added with no separator, giving "<line0>LOCALITY NOT FOUND".
	 */
	private String getAddress(double current_lat, double current_lang) 
	 {
		 String currentAddress = "";
		 try
		 {
			 Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
			 List<Address> addresses = geoCoder.getFromLocation(current_lat, current_lang, 1);
			 if (addresses != null) 
			 {
				 currentAddress = addresses.get(0).getAddressLine(0) != null ? addresses.get(0).getAddressLine(0): "LOCALITY NOT FOUND";
				 currentAddress +=  addresses.get(0).getAddressLine(1) != null? ", "+addresses.get(0).getAddressLine(1) : "LOCALITY NOT FOUND"; 
		        } 
			 else 
		    { 
		    	currentAddress = "ADDRESS NOT FOUND";
		    }
		 }
		 catch (Exception ioException) 
		 {
		    	currentAddress = "ADDRESS NOT FOUND";
		    	ioException.printStackTrace();
		 }
		 return currentAddress;
	}
	
	public String clickEmergencyButton(String mAddress) {
		Date todaysDate = new Date();
		 // HH gives the 24-hour value alongside the am/pm marker, e.g. "14:05:09 PM".
		 String strDateFormat = "HH:mm:ss a";
		 SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		String mURL = ("AddCurrLatLong.aspx?strUDId=" +welcomeScreen.LoginUserDeviceID +
				"&strCurLoc="+AppData._lat+","+AppData._lon+
				"&strCurAdd="+mAddress+
				"&strCurTime="+encryption.replaceChar(sdf.format(todaysDate))+
				"&Isselected=true");
		// The assembled query, whose time value has already been through encryption.replaceChar,
		// goes through replaceChar again before it is appended to welcomeScreen.url.
		mURL =encryption.replaceChar(mURL);
		String postCurrentLocation =welcomeScreen.url +mURL;
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
		String responseBody ="";
		try
		{
			responseBody = client.execute(sendCurrLocMethod,res);
		} 
		catch (Exception e) 
		{
			// "-2" stands for any failure of the post, so it is set apart from every body the
			// server returns.
			responseBody = "-2";
	        e.printStackTrace();
		}
		return responseBody;
	}
	
	public String changePassword(String oldPass,String newPass)
	{
		String response= "";
		try
		{
			URL url;
			// Each value goes through encryption.encryptString, spaces are then turned into %20,
			// and url.openStream makes the request.
			String changePasswordUrl = welcomeScreen.url+ "ChangePassword.aspx?StrOldPassword="+encryption.encryptString(oldPass)+"&StrNewPassword="+encryption.encryptString(newPass)+
					"&strUdUD="+encryption.encryptString(welcomeScreen.LoginUserDeviceID);
			changePasswordUrl = changePasswordUrl.replace(" ", "%20");
			url = new URL(changePasswordUrl);
			InputStreamReader isr = new InputStreamReader(url.openStream());
			BufferedReader reader = new BufferedReader(isr, 8192);
			StringBuffer mBuffer = new StringBuffer();
			// A read error keeps whatever lines were read before it; closing isr in finally also
			// releases the stream under the reader.
			try 
			{
				String line;
				while ((line = reader.readLine()) != null)
					mBuffer.append(line);

			} catch (IOException e) 
			{
				e.printStackTrace();
			} 
			finally 
			{
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The reply is trimmed; "1" and "0" each show a toast and any other body shows none.
			// The outer catch leaves response empty, which callers treat as failure.
			response = mBuffer.toString().trim();
			if(mBuffer.toString().trim().equals("1"))
			{
				Toast.makeText(getApplicationContext(), "Password successfully changed", Toast.LENGTH_LONG).show();
			}
			else if(mBuffer.toString().trim().equals("0"))
			{
				Toast.makeText(getApplicationContext(), "Invalid password", Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			Toast.makeText(getApplicationContext(), "Unable to connect to server...please try again", Toast.LENGTH_LONG).show();
		}
		return response;
	}
}
