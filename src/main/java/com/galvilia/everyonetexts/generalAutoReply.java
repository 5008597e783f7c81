/*
 * Shows the stored general auto-reply message and offers buttons to create a new message, open the
 * message list, or go back. The back button stores drop-down index 1 before finishing. The alert
 * button runs the same emergency flow on a worker thread as the other alert screen: filter the
 * TextQDB numbers, send two texts to each, record a notification, and post location and tracking
 * data when connected. The worker always ends by sending code 2 to mHandler, which dismisses the
 * progress dialog and shows a toast when arg1 is 1.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

public class generalAutoReply extends Activity implements View.OnClickListener {

	Button reply;
	Button message;
	Button back;
	TextView text;
	private SharedPreferences settingsfile;
    private ProgressDialog pDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getautoreply);
		settingsfile = getSharedPreferences("TextQSetting",Activity.MODE_PRIVATE);
		reply = (Button) findViewById(R.id.CGAR);
		reply.setOnClickListener(this);
		message = (Button) findViewById(R.id.GMessage);
		message.setOnClickListener(this);
		back=(Button)findViewById(R.id.backGAutoReply);
		back.setOnClickListener(this);
		text=(TextView)findViewById(R.id.GsetMessage);
		// Shows an empty string when no general auto-reply message has been saved yet.
		text.setText(settingsfile.getString(welcomeScreen.GAutoReplyMessage,""));
          // Set Alert Notification...
          Button mAlert = (Button) findViewById(R.id.alert);
          mAlert.setOnClickListener(new View.OnClickListener() {

    		  public void onClick(View v) {
    			  // The dialog must exist before the worker starts, because mHandler dismisses it
    			  // without a null check.
    			  pDialog =ProgressDialog.show(generalAutoReply.this, "Sending messages...","...please wait.");
	    			 // Texting, geocoding and HTTP calls block, so they stay off the UI thread,
	    			 // and only mHandler touches views.
	    			 new Thread(new Runnable() {
	 				    @Override
	 				    public void run() {
	 				    	   TextQDB _textDB = new TextQDB(generalAutoReply.this);
			                   _textDB.open();
			                   try {
			                	   SmsManager SMS = SmsManager.getDefault();
			                        ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
	                        	    String phoneNumber="";
			                        // The address is looked up once and shared by every text, the
			                        // notification record and the tracking text.
			                        String Address = getAddress(AppData._lat,AppData._lon);
			                        for(int i=0;i<getEmergencyContactNumbers.size();i++) 
			                        {
			                        	// Dashes are removed first, so "555-123-4567" passes the
			                        	// 10-character check, while "5551234" or any entry
			                        	// containing "NoNumber" is skipped.
			                        	String num=getEmergencyContactNumbers.get(i).replace("-", "");
			                        	if(!num.contains("NoNumber") && num.trim().length()==10){
			                        	SMS.sendTextMessage(num, null, "Child has Activated the Emergency Panic Button.", null, null);                                
			                            // This second text begins with the bare latitude value,
			                            // followed by the longitude and address.
			                            SMS.sendTextMessage(num, null, AppData._lat+"Longitude: "+AppData._lon+"\nAddress: "+Address,null, null);
			                            // Accumulates the numbers actually texted as a
			                            // comma-separated string for SaveTrackingSms.
			                            if(phoneNumber.length()==0){
			                            	phoneNumber=num;
			                            }else{
			                            	phoneNumber +=","+num;	
			                            }
			                        	}
			                        }
			                        // Closed here on success and in the catch block on failure.
			                        _textDB.close();
			                        // Save in Database..
			                        mainscreen.insertNotificationRecords(getApplicationContext(),Address, "Child has Activated the Emergency Panic Button.","");
			                        // Without a connection only the server steps are skipped;
			                        // texts and the local record were already attempted.
			                        if(mainscreen.checkInternetConnection(getApplicationContext())){
				    		        	clickEmergencyButton();
				    		        	mainscreen.SaveTrackingSms(phoneNumber, "Child has Activated the Emergency Panic Button \n "+AppData._lat+" Longitude: "+AppData._lon+"\nAddress: "+Address);
			                        }
			                        // Success path: arg1 defaults to 0, so the dialog closes
			                        // without a toast.
			                        mHandler.sendEmptyMessage(2);
			                   } 
			                   catch (Exception e) {
			                	   e.printStackTrace();
			                	   // arg1 = 1 reports failure; texts sent before the exception are
			                	   // not undone.
			                	   mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
			                	   _textDB.close();
					}	 
					}
				  }).start();
    		  	}
          });

	}

	public void onClick(View display) {
		if (display.getId() == R.id.CGAR) {
			// Both flags are cleared or set before each launch so the next screen sees the mode
			// for this button: NewMessage gets addEditMessage true, the list gets false.
			mainscreen.EditMessage=false;
			mainscreen.addEditMessage=true;
			startActivity(new Intent(this,com.galvilia.everyonetexts.NewMessage.class));
	   		finish();
		}
			   
		if (display.getId() == R.id.GMessage){
			mainscreen.EditMessage=false;
			mainscreen.addEditMessage=false;
			startActivity(new Intent(this,com.galvilia.everyonetexts.GAutoReplyMessageList.class));
	   		finish();
			
		}
		if (display.getId() == R.id.backGAutoReply)
		{
			// Only the back button saves the index; the other two buttons finish without it.
			SaveIndex();
			finish();
		}
	}
	/**
	 * Writes index 1 and activeApp true, with a synchronous commit before the caller's finish().
	 */
	public void SaveIndex()
	{
		SharedPreferences.Editor editorsettingsfile = settingsfile.edit();
		editorsettingsfile.putInt(welcomeScreen.dropDownIndex, 1);		
		editorsettingsfile.putBoolean(welcomeScreen.activeApp, true);
		editorsettingsfile.commit(); 
	}
	
		/**
		 * Bound to the main looper because the activity is created on the main thread, so UI work
		 * in the callback is allowed.
		 */
		Handler mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					pDialog.dismiss();
					if (msg.arg1 == 1)
						Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
				return true;
			}
		});
		
		/**
		 * Builds the AddCurrLatLong.aspx query (device id, "lat,lon", a second geocoded address,
		 * and the time), passes it through encryption.replaceChar, appends it to
		 * welcomeScreen.url, and POSTs it. It returns the body, or "-2" on any exception,
		 * including non-success statuses rejected by BasicResponseHandler. The alert flow ignores
		 * this result.
		 */
		public String clickEmergencyButton() {
			Date todaysDate = new Date();
			String strDateFormat = "HH:mm:ss a";
			SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
			String mURL = "AddCurrLatLong.aspx?strUDId="+ welcomeScreen.LoginUserDeviceID
					+ "&strCurLoc="+ AppData._lat
					+ ","+ AppData._lon
					+ "&strCurAdd="+ getAddress(AppData._lat, AppData._lon)
					+ "&strCurTime="+ encryption.replaceChar(sdf.format(todaysDate))
					+ "&Isselected=true";
			mURL = encryption.replaceChar(mURL);
			String postCurrentLocation = welcomeScreen.url + mURL;
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpClient client = new DefaultHttpClient();
			HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
			// Response
			String responseBody;
			try {
				responseBody = client.execute(sendCurrLocMethod, res);
			} catch(Exception e) {
				responseBody = "-2";
				e.printStackTrace();
			}
			return responseBody;
		}
		
		 private String getAddress(double lat,double lng){
			 String rAddress ="";
			 try{
				 Geocoder geoCoder = new Geocoder(getApplicationContext(),Locale.getDefault());	
				 List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
				if(addresses != null){
					 // Each absent line falls back to the "LOCALITY NOT FOUND" text instead of
					 // null.
					 rAddress = (addresses.get(0).getAddressLine(0) != null) ? addresses.get(0).getAddressLine(0):"LOCALITY NOT FOUND";	
					 rAddress += (addresses.get(0).getAddressLine(1) != null) ? ", "+addresses.get(0).getAddressLine(1):"LOCALITY NOT FOUND";	 
				}else{
					rAddress ="ADDRESS NOT FOUND";
				}
			 }catch(Exception e){
				 rAddress ="ADDRESS NOT FOUND";
				 e.printStackTrace();
			 }
			return rAddress; 
		 }

}
