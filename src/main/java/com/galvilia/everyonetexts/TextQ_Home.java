/*
 * Runs a home screen that switches between parent and passenger mode, opens the setting screens,
 * and sends an emergency alert by SMS. On creation it reads the parent-mode value from a web
 * service when a network is present, or from the local TextQDB when it is not. It stores the
 * result in the shared static TextQ_GeneralSetting.isParentModeOn, which gates several buttons and
 * picks the mode button backgrounds. A mode switch asks for confirmation, loads the stored child
 * settings, posts the full setting set to the server and, on a "true" result, texts the contacts.
 * SMS work runs on worker threads that report to mHandler, which dismisses the shared pDialog.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TextQ_Home extends Activity implements View.OnClickListener{

	private Button parentButton,passenger,quickStart,generalSetting,addNumberWhenPhoneBlocked,numberNotifiedWhenTextAndDrivingOccurs,schedulePhoneMonitoring,setProximityRadius;
	//declared for back button
	private Button _backBtn;
	private Button changePassword;
	/**
	 * Progress dialog shared by the panic button and sendSMSAppOn; it is shown on the UI thread
	 * and dismissed only by mHandler once a worker thread posts message 2.
	 */
	private ProgressDialog pDialog = null;

	//declared for parent mode
	private String parentMode = "1",ChildPhone="NoNumber",drivingMode="1",schedularMode="0", GPSOFF="1", GPSOn="1",autoReply="1",proximity="1",phoneBlock = "1";
	/**
	 * Defaults used until childPhoneNumber loads the stored values; savedInDatabase sends every
	 * one of these fields with each save and writes them into the local row.
	 */
	private String ParentEmail= "",getChildPhone = "NoNumber",backupRecords="false",confrimApp="false",tematic= "false",BatteryStatsu= "0"
			,monitorDriving= "false",monitorLoc= "false",rewards= "false",deals= "false",phoneStorage= "false",textcontent= "false";
	private SharedPreferences settingsfile;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textq_home);
		
		settingsfile=getSharedPreferences("TextQSetting",MODE_PRIVATE);
		
		// When online the server value decides: "0" means passenger mode, and any other reply,
		// including the empty string saveRetrieveValues returns on failure, turns parent mode on.
		if(checkInternetConnection())
		{	
			String status = saveRetrieveValues();
			if (status.trim().compareTo("0") == 0){
				TextQ_GeneralSetting.isParentModeOn = false;
			}
			else{
				TextQ_GeneralSetting.isParentModeOn = true;
			}
		}
		else{
			// Offline, the flag is set as a side effect inside parentModeStatus; its returned
			// string is not needed here.
			parentModeStatus();
		}
		
		//for define back button
		_backBtn=(Button)findViewById(R.id.backParentMode);
		_backBtn.setOnClickListener(this);
		parentButton=(Button)findViewById(R.id.textq_parent_mode);
		parentButton.setOnClickListener(this);
		passenger=(Button)findViewById(R.id.textq_passenger_mode);
		passenger.setOnClickListener(this);
		quickStart=(Button)findViewById(R.id.textq_QuickStart);
		quickStart.setOnClickListener(this);
		generalSetting = (Button)findViewById(R.id.textq_general_setting);
		generalSetting.setOnClickListener(this);
		addNumberWhenPhoneBlocked = (Button)findViewById(R.id.textq_addnumber_phoneblocked);
		addNumberWhenPhoneBlocked.setOnClickListener(this);
		numberNotifiedWhenTextAndDrivingOccurs = (Button)findViewById(R.id.textq_notify_driving_occurs);
		numberNotifiedWhenTextAndDrivingOccurs.setOnClickListener(this);
		schedulePhoneMonitoring = (Button)findViewById(R.id.textq_schedule_phone_monitoring);
		schedulePhoneMonitoring.setOnClickListener(this);
		setProximityRadius = (Button)findViewById(R.id.textq_set_proximity_radius);
		changePassword = (Button)findViewById(R.id.change_password);
		changePassword.setOnClickListener(this);
		
		setProximityRadius.setOnClickListener(this);
		
		Button mAlert = (Button)findViewById(R.id.alert);
		// Panic button shows the dialog on the UI thread, then does geocoding, SMS and HTTP on a
		// new thread so the screen is not blocked.
		mAlert.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							 pDialog = ProgressDialog.show(TextQ_Home.this, "Sending messages...","...please wait.");
							 new Thread(new Runnable() {
						            public void run() {
										TextQDB _textDB = new TextQDB(
												TextQ_Home.this);
										String phoneNumber = "";
										try {
											_textDB.open();
											SmsManager SMS = SmsManager
													.getDefault();
											ArrayList<String> getEmergencyContactNumbers = _textDB
													.getPhoneBlockNumbers();
											String num = "";
											String num1 = "";
											// The address is looked up once and reused in every
											// contact's text and in the stored records.
											String Address = getAddress(
													AppData._lat,
													AppData._lon);
											int i;
											for (i = 0; i < getEmergencyContactNumbers
													.size(); i++) {
												num1 = getEmergencyContactNumbers
														.get(i);
												// Dashes are removed before the length test, so
												// "123-456-7890" becomes "1234567890" (10 digits)
												// and is texted; "NoNumber" placeholders and numbers
												// of any other length are skipped.
												num = num1.replace("-", "");
												if (!num.contains("NoNumber")
														&& num.trim().length() == 10) {
													// Each accepted contact gets two texts: the alert
													// itself, then the coordinates and address.
													SMS.sendTextMessage(
															num,
															null,
															"Child has Activated the Emergency Panic Button.",
															null, null);
													SMS.sendTextMessage(
															num,
															null,
															"Latitude: "
																	+ AppData._lat
																	+ "Longitude: "
																	+ AppData._lon
																	+ "\nAddress: "
																	+ Address,
															null, null);
													// Builds a comma-separated list of the numbers
													// actually texted, e.g. "1234567890,0987654321",
													// which is what gets uploaded.
													if (phoneNumber.length() == 0)
														phoneNumber = num;
													else
														phoneNumber += "," + num;
												}
											}
											_textDB.close();
											// The notification record is written even when no
											// contact qualified for a text.
											mainscreen
													.insertNotificationRecords(
															getApplicationContext(),
															Address,
															"Child has Activated the Emergency Panic Button.",
															"");
											// The tracking upload and the location post only
											// happen when a network is present; the SMS texts
											// above do not depend on it.
											if (mainscreen
													.checkInternetConnection(getApplicationContext())) {
												mainscreen
														.SaveTrackingSms(
																phoneNumber,
																"Child has Activated the Emergency Panic Button \n "
																		+ AppData._lat
																		+ " Longitude: "
																		+ AppData._lon
																		+ "\nAddress: "
																		+ Address);
												clickEmergencyButton();
											}

											// what=2 with arg1 left at 0 makes mHandler just
											// dismiss the dialog.
											mHandler.sendEmptyMessage(2);
										} catch (Exception e) {
											e.printStackTrace();
											// arg1=1 marks failure, so mHandler also shows the
											// retry toast.
											mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
											_textDB.close();
										}

									}
						        }).start();
							
						}
					});
		
		if(TextQ_GeneralSetting.isParentModeOn == false){
			passenger.setBackgroundResource(R.drawable.passenger_mode_hover);
			parentButton.setBackgroundResource(R.drawable.parent_modeb);
		}
		else{
			parentButton.setBackgroundResource(R.drawable.parent_mode_hoverb);
			passenger.setBackgroundResource(R.drawable.passenger_mode);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME){

			Log.e("Home Button", ":Pressed");

		}

		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * One listener serves every button by comparing the clicked view; at most one branch matches
	 * each view.
	 */
	public void onClick(View v){
		// The passenger and parent buttons act alike: each toggles away from the stored mode
		// instead of selecting the tapped mode.
		if(v == passenger){
			// Must run before the alert so getChildPhone, ParentEmail and the extra flag fields
			// hold stored values when savedInDatabase reads them.
			childPhoneNumber();
			if(parentModeStatus().trim().compareTo("1") == 0){
				// Passenger values in parameter order: parentMode, drivingMode, schedularMode,
				// GPSOFF, GPSOn and autoReply all "0", proximity "1", phoneBlock "0",
				// PassengerMode "true".
				createGpsDisabledAlert("Would you like to change Parent mode to Passenger Mode?",getChildPhone, "0", "0", "0", "0", "0", "0" ,"1","0","true","Passenger",ParentEmail,"false");
			}
			else{
				// Parent values: parentMode, drivingMode "1", schedularMode "0", GPSOFF, GPSOn,
				// autoReply, proximity and phoneBlock "1", PassengerMode "false".
				createGpsDisabledAlert("Would you like to change Passenger mode to Parent Mode?",getChildPhone, "1", "1", "0", "1", "1", "1" ,"1","1","false","Parent",ParentEmail,"true");
			}
		}
		if(v==parentButton){
			
			childPhoneNumber();
			if(parentModeStatus().trim().compareTo("1") == 0){
				createGpsDisabledAlert("Would you like to change Parent mode to Passenger Mode?",getChildPhone, "0", "0", "0", "0", "0", "0" ,"1","0","true","Passenger",ParentEmail,"false");
			}
			else{
				createGpsDisabledAlert("Would you like to change Passenger mode to Parent Mode?",getChildPhone, "1", "1", "0", "1", "1", "1" ,"1","1","false","Parent",ParentEmail,"true");
			}
		}
		if(v==quickStart){
			startActivity(new Intent(this, TextSmartQuickStart.class));
		}
		if(v.equals(generalSetting)){
			// General settings open only when the login's PaymentSubscription reads "true" after
			// trimming, in any letter case; this screen is then finished.
			if(TextSmart_login.PaymentSubscription.trim().toLowerCase().compareTo("true") == 0){
				startActivity(new Intent(this,TextQ_GeneralSetting.class));
				finish();
			}
			else{
				Toast.makeText(getApplicationContext(), "For Accessing General Setting feature! Please make payment on our website.", Toast.LENGTH_LONG).show();
			}
		}
		if(v.equals(addNumberWhenPhoneBlocked)){
			// These four setting screens require parent mode to be on, per the static flag.
			if(TextQ_GeneralSetting.isParentModeOn){
				startActivity(new Intent(this,TextQ_WhenPhoneBlocked.class));
			}
			else{
				Toast.makeText(getApplicationContext(), "Please Activate Parent Mode in General Setting first.", Toast.LENGTH_SHORT).show();
			}
		}
		if(v.equals(numberNotifiedWhenTextAndDrivingOccurs)){
			if(TextQ_GeneralSetting.isParentModeOn){
				startActivity(new Intent(this,TextQ_NotifyWhenDriving.class));
			}
			else{
				Toast.makeText(getApplicationContext(), "Please Activate Parent Mode in General Setting first.", Toast.LENGTH_SHORT).show();
			}
		}
		if(v.equals(schedulePhoneMonitoring)){
			if(TextQ_GeneralSetting.isParentModeOn){
				startActivity(new Intent(this,TextQ_SchedulePhoneMonitoring.class));
			}
			else{
				Toast.makeText(getApplicationContext(), "Please Activate Parent Mode in General Setting first.", Toast.LENGTH_SHORT).show();
			}
		}
		if(v.equals(setProximityRadius)){
			if(TextQ_GeneralSetting.isParentModeOn){
				startActivity(new Intent(this,TextQ_SetProximityRadius.class));
			}
			else{
				Toast.makeText(getApplicationContext(), "Please Activate Parent Mode in General Setting first.", Toast.LENGTH_SHORT).show();
			}
		}
		
		if(v==_backBtn){
			finish();
		}
		if(v==changePassword){
			startActivity(new Intent(this, TextSmart_chnagePassword.class));
		}
	
	}
	
	/**
	 * Fetches the parent-mode value synchronously by parsing the server's XML with a Text_Q_Web
	 * SAX handler; any network or parse exception leaves the result as the empty string.
	 */
	private String saveRetrieveValues()
	{
		String notifyRetrive;
		String isParentModeChecked="";
		URL url1;
		try {
			// Device id and the mode code "2" are both passed through encryption.encryptString
			// before being put in the query.
			notifyRetrive = ""+
			welcomeScreen.url+
			"GeneralSettingXml.aspx?"+
			"strUdId="+encryption.encryptString(welcomeScreen.LoginUserDeviceID)+
			"&strPrtMode="+encryption.encryptString("2");
			
			notifyRetrive.replace(" ", "%20");
			url1 = new URL(notifyRetrive);
			Log.e("URL ==== ", url1.toString());
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			/* Create a new ContentHandler and apply it to the XML-Reader */
			Text_Q_Web mxmlhandler =new Text_Q_Web();
			xr.setContentHandler(mxmlhandler);
			// The response stream is opened and parsed in one step; the handler collects the value
			// read on the next line.
			xr.parse(new InputSource(url1.openStream()));
			isParentModeChecked = mxmlhandler.getGeneralSettingParentMode();
			   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isParentModeChecked;
	}
	
	/**
	 * Posts the current coordinates, address and time, and returns the server's body, or "-2" when
	 * the request throws; it runs on the panic button's worker thread.
	 */
	public String clickEmergencyButton() {
		Date todaysDate = new Date();
		// Pattern pairs 24-hour hours with an AM/PM marker, e.g. "14:05:09 PM".
		String strDateFormat = "HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		String mURL = "AddCurrLatLong.aspx?" + "strUDId="
						+welcomeScreen. LoginUserDeviceID
				+ "&" + "strCurLoc="+AppData._lat+","
				+ AppData._lon + "&" + "strCurAdd="
				+ getAddress(AppData._lat,AppData._lon)
				+ "&" + "strCurTime="
				+ encryption.replaceChar(sdf.format(todaysDate))+ "&" + "Isselected=true" ;
		mURL = encryption.replaceChar(mURL);
		
		String	postCurrentLocation = welcomeScreen.url + mURL;
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		
		
		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
		String responseBody ="";
		try {
			responseBody = client.execute(sendCurrLocMethod, res);
		} catch (Exception e) {
			responseBody = "-2";
			e.printStackTrace();

		}
		return responseBody;
	}
	
	/**
	 * Joins the first geocoder result's first two address lines; a null list, an empty list
	 * (get(0) throws) or a geocoder error all yield "ADDRESS NOT FOUND".
	 */
	private String getAddress(double lat, double lng) {
		String addr;
		try{
			Geocoder geoCoder = new Geocoder(getApplicationContext(),
					Locale.getDefault());
			List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
			if (addresses != null) {
				// A missing first line becomes "LOCALITY NOT FOUND"; a missing second line appends
				// that text with no comma, while a present one is appended after ", ".
				addr = addresses.get(0).getAddressLine(0) != null ? addresses
						.get(0).getAddressLine(0) : "LOCALITY NOT FOUND";
				addr += addresses.get(0).getAddressLine(1) != null ? ", "
						+ addresses.get(0).getAddressLine(1)
						: "LOCALITY NOT FOUND";
			} else {
				addr = "ADDRESS NOT FOUND";
			}
		}catch(Exception e){
		addr = "ADDRESS NOT FOUND";
	   e.printStackTrace();
		}
		return addr;
	}
	
	/**
	 * Sends all settings, each encrypted, to the server and returns the raw body, or "-2" on a
	 * failed request; GPSOn is not part of the URL but is stored locally.
	 */
	public String savedInDatabase(String childPhoneNumber, String parentMode, String drivingMode,
			String schedularMode, String GPSOFF, String GPSOn, String autoReply, String proximity , String phoneBlock , String PassengerMode ,String parent_email,String backup_records)
	{
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		String 	responseBody;
		
		// Logs a plain-text subset of the parameters; the request itself uses the encrypted forms
		// below.
		Log.e("URL : ","strParentMode="+parentMode+
				"&"+"strChildPhone="+
					childPhoneNumber+"&"+"strActivateSchedular="+schedularMode+"&"+"strGPSOff="+
					GPSOFF+	"&strAutoReply="+autoReply+
					"&strProximityMode="+proximity+
					"&strEmergencyContact="+phoneBlock+
					"&strUDId="+welcomeScreen.LoginUserDeviceID+
					"&strActContact="+drivingMode+
					"&isPsnRMode="+PassengerMode
					);
		
		String drivingSaveURL = welcomeScreen.url+ 
						 "AddGenSettingD_XML.aspx?"+
		 				"strParentMode="+encryption.encryptString(parentMode)+
		 				"&"+"strChildPhone="+
		 				encryption.encryptString(childPhoneNumber)+
		 				"&"+"strActivateSchedular="+encryption.encryptString(schedularMode)+
		 				"&"+"strGPSOff="+
		 				encryption.encryptString(GPSOFF)+
		 				"&strAutoReply="+encryption.encryptString(autoReply)+
		 				"&strProximityMode="+encryption.encryptString(proximity)+
		 				"&strEmergencyContact="+encryption.encryptString(phoneBlock)+
		 				"&strUDId="+encryption.encryptString(welcomeScreen.LoginUserDeviceID)+
		 				"&strActContact="+encryption.encryptString(drivingMode)+
		 				"&isPsnRMode="+encryption.encryptString(PassengerMode)+
		 				"&isVerification="+encryption.encryptString(confrimApp)+
		 				"&isWeather="+encryption.encryptString(tematic)+
		 				"&strEmail="+encryption.encryptString(parent_email)+
		 				"&isRecordEmail="+encryption.encryptString(backupRecords)+
		 				"&isMonitorDrive="+encryption.encryptString(monitorDriving)+
		 				"&isMonitorLoc="+encryption.encryptString(monitorLoc)+
		 				"&intBattery="+encryption.encryptString(BatteryStatsu)+
		 				"&isAwards="+encryption.encryptString(rewards)+
		 				"&isDeals="+encryption.encryptString(deals)+
		 				"&isSMSContent="+encryption.encryptString(textcontent)+
		 				"&isPhoneUsageCloud="+encryption.encryptString(phoneStorage)
		 				;
		
		drivingSaveURL.replace(" ", "%20");
	
		Log.e("Drving URL:", "::"+drivingSaveURL);
		
		HttpPost postMethod = new HttpPost(drivingSaveURL);
		try {
			responseBody = client.execute(postMethod, res);
		} catch (Exception e) {
			responseBody = "-2";
			e.printStackTrace();
		} 
		
		// server accepted the settings: store them locally as well
		if(responseBody.equals("1")) {

			TextQDB _textqDb = new TextQDB(this);
			try {
				_textqDb.open();
				// Clears the stored general setting first so the insert replaces it rather than
				// adding to it.
				_textqDb.deleteGeneralSetting();
				responseBody = String.valueOf(_textqDb.insertGeneralSetting(childPhoneNumber, parentMode, drivingMode,
						schedularMode, GPSOFF, GPSOn, autoReply, proximity , phoneBlock ,PassengerMode,parent_email,backupRecords
				,confrimApp,tematic,BatteryStatsu,monitorDriving,monitorLoc,rewards,deals,phoneStorage,textcontent));
				_textqDb.close();
			} catch (Exception e) {
				e.printStackTrace();
				// On a database error the result stays "1" and only the connection is closed.
				_textqDb.close();
			}	
		}
		
		return responseBody;
	}
	
	
	/**
	 * Shows a non-cancelable confirmation; on Yes the save runs 500 ms later on the UI thread so
	 * the progress dialog can draw first.
	 */
	private void createGpsDisabledAlert(String message, final String childPhoneNumber, final String parentMode,
			final String drivingMode, final String schedularMode, final String GPSOFF, final String GPSOn, final String autoReply, final String proximity , final String phoneBlock , final String PassengerMode ,final String mode,final String parent_email,final String backup_records){
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage(message)
	     .setCancelable(false)
	     .setPositiveButton("Yes",new DialogInterface.OnClickListener(){
	     public void onClick(DialogInterface dialog, int id){
	    	 final ProgressDialog progressDialog = new ProgressDialog(TextQ_Home.this);
		       progressDialog.setMessage("Sending Request! Please wait........");
		       progressDialog.show();
		       // Created on the UI thread, so the posted runnable also runs there and may touch
		       // views and show toasts directly.
		       final Handler handler = new Handler();
		         handler.postDelayed(new Runnable() {
		         public void run() {
	    	 
			// Offline, nothing is saved; checkInternetConnection has already shown its own toast
			// and the dialog just closes.
			if(checkInternetConnection()){
				String result = savedInDatabase(childPhoneNumber, parentMode, drivingMode, schedularMode, GPSOFF, GPSOn, autoReply, proximity,phoneBlock,PassengerMode,parent_email,backup_records); 
				// Only a result of "true" (trimmed, any case) counts as success; "-2" or any other
				// value shows the server error toast.
				if(result.trim().toLowerCase().compareTo("true") == 0){
					Date date = new Date();
					 Toast.makeText(getApplicationContext(), mode+" mode has set successfully", Toast.LENGTH_LONG).show();
					 // The exact "Passenger" label picks the branch; any other label is treated as
					 // parent mode.
					 if(mode.trim().compareTo("Passenger") == 0){
						 passenger.setBackgroundResource(R.drawable.passenger_mode_hover);
						parentButton.setBackgroundResource(R.drawable.parent_modeb);
						 TextQ_GeneralSetting.isParentModeOn = false;
						 sendSMSAppOn("User has stopped App and is in Passenger Mode! "+date.toString());
					 }
					 else{
						 parentButton.setBackgroundResource(R.drawable.parent_mode_hoverb);
						passenger.setBackgroundResource(R.drawable.passenger_mode);
						TextQ_GeneralSetting.isParentModeOn = true;
							sendSMSAppOn("user has started App and is in Parent Mode! "+date.toString());
					 }
				}	
				else{
					Toast.makeText(getApplicationContext(), "Unable to connect with server. Try Again!", Toast.LENGTH_LONG).show();
				}
			}
			// Runs on every path, so the progress dialog never stays open.
			progressDialog.cancel();
			
		         }
		         }, 500);
	     }
	     });
	     // Declining only closes the dialog; no setting changes.
	     builder.setNegativeButton("Do nothing", new DialogInterface.OnClickListener(){
	     public void onClick(DialogInterface dialog, int id){
	     dialog.cancel();
	     }
	     });
	     AlertDialog alert = builder.create();
	     alert.show();
	}
	
	
	/**
	 * Copies the 12 stored values, by index 0 to 11, into the fields savedInDatabase sends; if
	 * reading fails midway, fields set before the failing index keep their new values and later
	 * ones keep their old ones.
	 */
	public void childPhoneNumber()
	{
		TextQDB _textqDb = new TextQDB(this);
		try {
			_textqDb.open();
			ArrayList<String> childNumber = _textqDb.getChildNumber_Email();
			getChildPhone = childNumber.get(0);
			ParentEmail= childNumber.get(1);
			backupRecords = childNumber.get(2);
			confrimApp = childNumber.get(3);
			tematic = childNumber.get(4);
			BatteryStatsu = childNumber.get(5);
			monitorDriving = childNumber.get(6);
			monitorLoc = childNumber.get(7);
			rewards = childNumber.get(8);
			deals = childNumber.get(9);
			phoneStorage = childNumber.get(10);
			textcontent = childNumber.get(11);
			_textqDb.close();
		} catch (Exception e) {
			_textqDb.close();
		}	
	}
	
	/**
	 * Returns the stored parent-mode string and sets the static flag to match ("1" means on); if
	 * the database cannot be opened, it returns "1" and leaves the flag unchanged.
	 */
	public String parentModeStatus()
	{
		String storedMode = "1";
		TextQDB _textqDb = new TextQDB(this);
		try {
			_textqDb.open();
			storedMode = _textqDb.fetchParentMode();
			if(storedMode.trim().compareTo("1") == 0){
				TextQ_GeneralSetting.isParentModeOn = true;
			}
			else{
				TextQ_GeneralSetting.isParentModeOn = false;
			}
			
			_textqDb.close();
		} catch (Exception e) {
			_textqDb.close();
		}	
		
		return storedMode;
	}
	
	/**
	 * Counts as online only when an active network exists, is available and is connected;
	 * otherwise it shows a toast as a side effect and returns false.
	 */
	private boolean checkInternetConnection() {

		// get Connectivity Manager object to check connection
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Check for network connections
		if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable()
				|| !conMgr.getActiveNetworkInfo().isConnected()) {
			
			// if no network is available networkInfo will be null, otherwise
			// check if we are connected
			Toast.makeText(getApplicationContext(),
					"Internet Connection is not present!", Toast.LENGTH_LONG)
					.show();
			Log.v("dffffffffff", "Internet Connection Not Present");
			
			return false;
		}
		return true;
	}
	
	/**
	 * Same worker-thread SMS flow as the panic button but with the given message, and without the
	 * notification record or location post.
	 */
	public void sendSMSAppOn(final String message)
	{
		// Replaces the pDialog reference, so mHandler dismisses whichever dialog was shown last.
		pDialog = new ProgressDialog(TextQ_Home.this);
		pDialog.setMessage("Sending Request! Please wait........");
		pDialog.show();
		new Thread(new Runnable() {
            public void run() {
            
		TextQDB _textDB = new TextQDB(TextQ_Home.this);
		String phoneNumber="";
		try {
			_textDB.open();
			SmsManager SMS = SmsManager.getDefault();
			ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
	        String num = "";
	        String num1 = "";
	        String Address = getAddress(AppData._lat,AppData._lon);
	        int i;
	        for (i = 0; i < getEmergencyContactNumbers.size(); i++) {
	        	num1 = getEmergencyContactNumbers.get(i);
	        	num = num1.replace("-", "");
	        	if (!num.contains("NoNumber") && num.trim().length() == 10) {
					SMS.sendTextMessage(num, null, message,
							null, null);
					SMS.sendTextMessage(num, null,
							"Latitude " + AppData._lat + "Longitude: "
									+ AppData._lon + "\nAddress: "
									+ Address, null, null);
					if(phoneNumber.length() == 0)
						phoneNumber = num;
					else
						phoneNumber += "," + num;
				}
			}
	        _textDB.close();
			if (checkInternetConnection()) {
				mainscreen.SaveTrackingSms(phoneNumber, message + " \n "
						+ AppData._lat + " Longitude: " + AppData._lon
						+ "\nAddress: " + Address);
			}
			
			// Success sends message 2 with arg1 0, so the dialog closes with no toast.
			mHandler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			// Errors send the same message as success, so no failure toast appears for this flow.
			mHandler.sendEmptyMessage(2);
			_textDB.close();
		}
        
		}
        }).start();
	}
	
	/**
	 * Built when the activity is constructed, so messages from worker threads are handled on the
	 * main thread, where the dialog and toast may be used.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Only what=2 is acted on; every message is still reported handled by returning true.
			switch (msg.what) {
			case 2:
				pDialog.dismiss();
				if (msg.arg1 == 1)
					Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
				break;
			};
			return true;
		}
	});
}
