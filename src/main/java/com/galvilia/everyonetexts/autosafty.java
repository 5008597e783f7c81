/*
 * Shows a stored message from the "TextQSetting" preferences and wires navigation buttons plus an
 * alert button. The alert button shows a progress dialog, then a background thread reads numbers
 * from a TextQDB and sends each valid one two texts carrying the AppData coordinates and a
 * geocoded address. It then records a notification and, when mainscreen reports a connection,
 * posts the location to the server and saves a tracking record. The worker reports back through
 * mHandler with code 2, which closes the dialog and shows a toast if arg1 is 1. The ok and back
 * buttons store drop-down index 0 before finishing.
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
import android.util.Log;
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

public class autosafty extends Activity implements View.OnClickListener {
	private SharedPreferences settingsfile;
	TextView text;
	Button ok;
	Button change;
	Button back;
	private ProgressDialog pDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autosafty);
		// SaveIndex writes into this same preferences file, so both must use the same name.
		settingsfile = getSharedPreferences("TextQSetting",Activity.MODE_PRIVATE);
		text=(TextView)findViewById(R.id.setMessage);
		text.setText(settingsfile.getString(welcomeScreen.setMessage,""));
		ok=(Button)findViewById(R.id.ok);
		ok.setOnClickListener(this);
		change=(Button)findViewById(R.id.change);
		change.setOnClickListener(this);
		back=(Button)findViewById(R.id.backAutoReply);
		back.setOnClickListener(this);
		Button mAlert = (Button) findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {

		  public void onClick(View v) {
			// The dialog is assigned before the worker starts, so mHandler has a dialog to dismiss
			// when the worker reports.
			pDialog =ProgressDialog.show(autosafty.this, "Sending messages...","...please wait.");
			  // SMS sending, geocoding and the HTTP post all block, so they run off the UI thread,
			  // and results return through mHandler.
			  new Thread(new Runnable() {
			    @Override
			    public void run() {
			    	   TextQDB _textDB = new TextQDB(autosafty.this);
	                   _textDB.open();
	                   try {
	                	   SmsManager SMS = SmsManager.getDefault();
	                        ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
                    	    String phoneNumber="";
	                        // The address is geocoded once here and reused for every text and for
	                        // the notification record.
	                        String Address = getAddress(AppData._lat,AppData._lon);
	                        for(int i=0;i<getEmergencyContactNumbers.size();i++) 
	                        {
	                        	// Dashes are stripped before the check, so "555-123-4567" becomes
	                        	// "5551234567", which is 10 characters and gets texted; entries
	                        	// containing "NoNumber" or of any other length are skipped.
	                        	String num=getEmergencyContactNumbers.get(i).replace("-", "");
	                        	if(!num.contains("NoNumber") && num.trim().length()==10){
	                        	SMS.sendTextMessage(num, null, "Child has Activated the Emergency Panic Button.", null, null);                                
	                            SMS.sendTextMessage(num, null, "Latitude "+AppData._lat+"Longitude: "+AppData._lon+"\nAddress: "+Address,null, null);
	                            // Builds a comma-joined list of the numbers texted, e.g.
	                            // "5551234567,5559876543" for two contacts, which is passed to
	                            // SaveTrackingSms.
	                            if(phoneNumber.length()==0){
	                            	phoneNumber=num;
	                            }else{
	                            	phoneNumber +=","+num;	
	                            }
	                        	}
		                        Log.e("phoneNumber ==== ",phoneNumber);
	                        }
	                        // The database is closed here on success; the catch block closes it on
	                        // failure.
	                        _textDB.close();
	                        // Save in Database..
	                        mainscreen.insertNotificationRecords(getApplicationContext(),Address, "Child has Activated the Emergency Panic Button.","");
	                        // The server post and tracking save happen only with a connection,
	                        // while the texts and the local notification are attempted regardless.
	                        if(mainscreen.checkInternetConnection(getApplicationContext())){
		                        clickEmergencyButton();
		                        mainscreen.SaveTrackingSms(phoneNumber,"Child has Activated the Emergency Panic Button \n "+
		     		                   AppData._lat+" Longitude: "+AppData._lon+"\nAddress: "+Address);
	                        	
	                        }
	                        // Code 2 with arg1 left at 0 means success: the dialog closes and no
	                        // toast appears.
	                        mHandler.sendEmptyMessage(2);
	                   } 
			    	
	                   catch (Exception e) {
	                	   e.printStackTrace();
	                	   // arg1 = 1 triggers the failure toast; an exception partway through can
	                	   // still leave earlier texts sent.
	                	   mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
	                	   _textDB.close();
			}	 
			}
		  }).start();
		  }});
	}
	public void onClick(View display) {
		if (display.getId() == R.id.ok) {
			SaveIndex();
			 finish();	}
		if (display.getId() == R.id.change){
			// Sets the edit flag for the template list and leaves without calling SaveIndex.
			mainscreen.EditMessage=true;
			startActivity(new Intent(this,com.galvilia.everyonetexts.MessageTemplateList.class));
	   		finish();
		}
		if (display.getId() == R.id.backAutoReply)
		{
			SaveIndex();
			finish();
		}
	}
	/**
	 * Stores index 0 and activeApp true; commit writes synchronously, so the values are saved
	 * before finish() runs.
	 */
	public void SaveIndex()
	{
		SharedPreferences.Editor editorsettingsfile = settingsfile.edit();
		editorsettingsfile.putInt(welcomeScreen.dropDownIndex, 0);		
		editorsettingsfile.putBoolean(welcomeScreen.activeApp, true);
		editorsettingsfile.commit(); 
	}
	
	/**
	 * The activity is constructed on the main thread, so this Handler is bound to its looper and
	 * can safely dismiss the dialog and show toasts.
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
	 * Builds an AddCurrLatLong.aspx query from the device id, "lat,lon", a freshly geocoded
	 * address and the time. It passes the query through encryption.replaceChar, prefixes
	 * welcomeScreen.url, and sends it as a POST with no body. It returns the response body, or
	 * "-2" on any failure, including a status of 300 or above, which makes BasicResponseHandler
	 * throw.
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
	
	 /**
	  * Reverse-geocodes to at most one result and joins its first two address lines with ", ". A
	  * null list gives "ADDRESS NOT FOUND"; an empty list makes get(0) throw, and the catch turns
	  * that into the same text.
	  */
	 private String getAddress(double lat,double lng){
		 String rAddress ="";
		 try{
			 Geocoder geoCoder = new Geocoder(getApplicationContext(),Locale.getDefault());	
			 List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
			if(addresses != null){
				 // A missing address line is replaced by the "LOCALITY NOT FOUND" text.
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
