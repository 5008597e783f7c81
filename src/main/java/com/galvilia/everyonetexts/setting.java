/*
 * Settings screen that reads parent-mode values from a server XML feed, lets the user flip
 * toggles, and saves them to the "TextQSetting" preferences and back to the server. onCreate calls
 * updateParentMode to fill the server-side fields first, then binds the buttons and restores the
 * spinner and toggle images through setvalue. Toggle clicks change only in-memory flags and button
 * images, and nothing is stored until the save button runs getSave. A separate alert button starts
 * a background thread that texts each stored ten-digit number with a panic message and location,
 * records a notification, posts the location when online, and reports to mHandler so the progress
 * dialog closes.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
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

public class setting extends Activity implements View.OnClickListener{
	/**
	 * Spinner labels; the chosen position is saved under dropDownIndex, and smsreceiver compares
	 * setting.value[index] with its own label strings, so index 0 means one-click reply and 1
	 * means general auto-reply, and the order must stay in step with smsreceiver.
	 */
	public static String[] value ={"One Click Auto Safety" ,"General Auto-Reply"};
   private CheckBox autoSafety;
	private Button  back,save ,active,parent,phoneCall;
	private SharedPreferences settingsfile;
	/**
	 * Filled by updateParentMode and stays false if that read fails; setvalue shows it on the
	 * parent toggle.
	 */
	boolean isParentModeEnabled=false;
	/**
	 * No toggle on this screen sets this; it is read from the server and sent back as "1" or "0".
	 */
	boolean isAutoReplyEnabled=false;
	/**
	 * isActivate and isPhoneCall start from preferences in setvalue, are flipped in onClick and
	 * are written in getSave.
	 */
	private boolean isActivate = false;
	private boolean isPhoneCall = false;
	
	/**
	 * Only isPassangerMode starts with a value; the others stay null until updateParentMode
	 * succeeds, and saveParentMode sends them as they are, only after a read that succeeded.
	 */
	String isProximity, isGpsOff, childPhoneNumber, isDrivingModeChecked, isSchedularChecked, isPhoneBlock,isPassangerMode="false";
	
	private Spinner dropDown;
	private  ProgressDialog pDialog=null;
	/**
	 * Built when the activity is constructed, so messages are handled on the main thread, where
	 * dismissing the dialog and showing a Toast are allowed. what 2 means the alert thread
	 * finished; obtainMessage(2, 1, 0) dismisses and shows the failure toast, while
	 * sendEmptyMessage(2) has arg1 0 and only dismisses.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
		
			switch (msg.what) {
			case 2:
				// pDialog is assigned before the alert thread starts, so it is set by the time
				// message 2 arrives.
				pDialog.dismiss();
				if (msg.arg1 == 1)
					Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
				break;
			}

			return true;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting); 
		// Runs before the views are looked up so that setvalue, called at the end of onCreate, can
		// show the parent-mode value just read; the network read happens here on the calling
		// thread.
		updateParentMode();
		settingsfile = getSharedPreferences("TextQSetting", MODE_PRIVATE);
		back=(Button)findViewById(R.id.backSetting);
		back.setOnClickListener(this);
	
		save=(Button)findViewById(R.id.saveSetting);
		save.setOnClickListener(this);
		
		active=(Button)findViewById(R.id.activateProCheck);
		active.setOnClickListener(this);
		
		parent=(Button)findViewById(R.id.parent);
		parent.setOnClickListener(this);
		
		phoneCall=(Button)findViewById(R.id.phonecall);
		phoneCall.setOnClickListener(this);
		// The parent toggle only shows the server value; it cannot be pressed here.
		parent.setEnabled(false);
		
		dropDown = (Spinner) findViewById(R.id.mySpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.my_normal_spinner_item_style, value);
	
		dropDown.setAdapter(adapter);
		// A missing key gives 0, the "One Click Auto Safety" entry.
		dropDown.setSelection(settingsfile.getInt(welcomeScreen.dropDownIndex, 0));
		Button mAlert=(Button)findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Closed only by message 2 to mHandler, which both the success and the exception
				  // path send.
				  pDialog=ProgressDialog.show(setting.this, "Sending messages...", "...please wait.");
					new Thread(new Runnable() {
						public void run() {
							TextQDB _textDB=new TextQDB(setting.this);
							

							try {
								_textDB.open();

						
								SmsManager SMS = SmsManager.getDefault();

						
								// The numbers returned here are the recipients of the panic texts.
								ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();

								 String phoneNumber = "";

								 // Looked up once and reused in every text, the notification
								 // record and the tracking message.
								 String Address= getAddress(AppData._lat, AppData._lon);
							
												
												for (int i = 0; i < getEmergencyContactNumbers.size(); i++) {

													// Dashes are removed before the length check, so
													// "555-010-1234" becomes "5550101234" (10
													// characters) and is accepted, while a number with a
													// country prefix such as "+15550101234" (12
													// characters) is skipped.
													String num = getEmergencyContactNumbers.get(i).replace("-", "");
													
													if (!num.contains("NoNumber")&&num.trim().length()==10) {

					
														SMS.sendTextMessage(num, null,"Child has Activated the Emergency Panic Button.", null, null);
														
                                                        // Second text to the same number carries the
                                                        // coordinates and the geocoded address.
                                                        SMS.sendTextMessage(num, null,AppData._lat + "Longitude: "+ AppData._lon + "\nAddress: "+ Address, null, null);

														// Collects the numbers that were texted as a
														// comma-separated list, e.g. "a" and then "a,b", for
														// SaveTrackingSms.
														if (phoneNumber.length() == 0)
															phoneNumber = num;
														else phoneNumber = phoneNumber + "," + num;


                                                   }
												}

												// The database is closed before the network work;
												// the catch block closes it on the failure path.
												_textDB.close();

					

                                                mainscreen.insertNotificationRecords(getApplicationContext(), Address,"Child has Activated the Emergency Panic Button.", "");
												
												// Without a connection only the local notification
												// record is written; the tracking message and the
												// location post are skipped.
												if (mainscreen.checkInternetConnection(getApplicationContext())) {

													mainscreen.SaveTrackingSms(phoneNumber, "Child has Activated the Emergency Panic Button \n "+AppData._lat + " Longitude: "+ AppData._lon + "\nAddress: "+ Address);
													clickEmergencyButton();

												}
												mHandler.sendEmptyMessage(2);
											} catch (Exception e) {
												e.printStackTrace();
												// arg1 = 1 makes the handler show the failure toast.
												mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
												_textDB.close();
											}
											 
						}
					}).start();
			
			}
		});
		// Must follow the findViewById calls, since setvalue sets the buttons' backgrounds.
		setvalue();
	}

	/**
	 * Copies the stored activeApp and PhoneCall booleans (false when missing) into the flags and
	 * sets each toggle image to match; the parent image follows the value read from the server.
	 */
	public void setvalue()
	{
		if (settingsfile.getBoolean(welcomeScreen.activeApp, false))
		{
			active.setBackgroundResource(R.drawable.toggle_on);
			isActivate=true;
		}
		else{
			active.setBackgroundResource(R.drawable.toggle_off);
			isActivate=false;
		}

		if (settingsfile.getBoolean(welcomeScreen.PhoneCall, false))
		{
			phoneCall.setBackgroundResource(R.drawable.toggle_on);
			isPhoneCall=true;
		}
		else{
			phoneCall.setBackgroundResource(R.drawable.toggle_off);
			isPhoneCall=false;
		}
	
		if(isParentModeEnabled)
		{
			parent.setBackgroundResource(R.drawable.toggle_on);
		}
		else 
			parent.setBackgroundResource(R.drawable.toggle_off);
	}
	@Override
	public void onClick(View display) {
		if (display.getId()==R.id.backSetting)
		{
			finish();
		}
		if (display.getId()==R.id.activateProCheck)
		{
			if(isActivate)
			{
				active.setBackgroundResource(R.drawable.toggle_off);
				isActivate=false;
			}
			else {
				active.setBackgroundResource(R.drawable.toggle_on);
				isActivate=true;
			}
		
		}
		if (display.getId()==R.id.parent)
		{
			if(isParentModeEnabled)
			{
				parent.setBackgroundResource(R.drawable.toggle_off);
				isParentModeEnabled=false;
			}
			else {
				parent.setBackgroundResource(R.drawable.toggle_on);
				isParentModeEnabled=true;
			}
		
		}
		if (display.getId()==R.id.phonecall)
		{
			if(isPhoneCall)
			{
				phoneCall.setBackgroundResource(R.drawable.toggle_off);
				isPhoneCall=false;
			}
			else {
				phoneCall.setBackgroundResource(R.drawable.toggle_on);
				isPhoneCall=true;
			}
			
		}
	
		if (display.getId()==R.id.saveSetting)
		{
			getSave();
		}
	}
	/**
	 * Commits local preferences synchronously, then posts the parent-mode settings to the server
	 * on the calling thread if they were read, then closes the screen.
	 */
	public void getSave()
	{
		SharedPreferences.Editor editorsettingsfile = settingsfile.edit();
		// smsreceiver reads this key to choose which reply text to send.
		editorsettingsfile.putInt(welcomeScreen.dropDownIndex,dropDown.getSelectedItemPosition());
		if(isActivate)
		editorsettingsfile.putBoolean(welcomeScreen.activeApp, true);
		else 
			editorsettingsfile.putBoolean(welcomeScreen.activeApp, false);
		if(isPhoneCall)
			editorsettingsfile.putBoolean(welcomeScreen.PhoneCall, true);
		else 
			editorsettingsfile.putBoolean(welcomeScreen.PhoneCall, false);
		// commit writes synchronously, so the values are stored before the screen closes.
		editorsettingsfile.commit();
		// childPhoneNumber, set last, stays null only when the read failed; then nothing is sent.
		if (childPhoneNumber != null)
			saveParentMode();
		finish();
	}
	/**
	 * Sends the two booleans as "1"/"0", passes every value through encryption.encryptString into
	 * a query string, and posts it; the response is not read and any failure is printed and
	 * swallowed.
	 */
	private void saveParentMode() {
	
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpClient client = new DefaultHttpClient();
			String parentMode,isAutoReply;
			if(isParentModeEnabled)
				parentMode="1";
			else 
				parentMode="0";
			if(isAutoReplyEnabled)
				isAutoReply="1";
			else 
				isAutoReply="0";
			
				// Apart from parentMode and isAutoReply, every value is the string
				// updateParentMode read, sent back unchanged.
				String drivingSaveURL = welcomeScreen.url+ "AddGenSettingD_XML.aspx?strParentMode="+ encryption.encryptString(parentMode) +
						"&strChildPhone="+encryption.encryptString(childPhoneNumber)+
						"&strActivateSchedular="+encryption.encryptString(isSchedularChecked)+
						"&strGPSOff="+encryption.encryptString(isGpsOff)+
						"&strAutoReply="+encryption.encryptString(isAutoReply)+
						"&strProximityMode="+encryption.encryptString(isProximity)+
						"&strEmergencyContact="+encryption.encryptString(isPhoneBlock)+	
						"&strUDId="+encryption.encryptString(welcomeScreen.LoginUserDeviceID)+
						"&strActContact="+encryption.encryptString(isDrivingModeChecked)+
						"&isPsnRMode="+encryption.encryptString(isPassangerMode);
				
				drivingSaveURL.replace(" ", "%20");
			HttpPost postMethod = new HttpPost(drivingSaveURL);
	
			try {
				// The response body from the BasicResponseHandler is discarded.
				client.execute(postMethod, res);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
	}
	/**
	 * Fetches the general-settings XML for welcomeScreen.deviceID with mode "2", parses it with
	 * Text_Q_Web and copies its values into the fields; any exception stops the copying, so fields
	 * not yet assigned keep their defaults.
	 */
	private void updateParentMode() {
		try {
			String notifyRetrive = welcomeScreen.url+ "GeneralSettingXml.aspx?strUdId="+encryption.encryptString(welcomeScreen.deviceID)
					+"&strPrtMode="+encryption.encryptString("2");
			notifyRetrive.replace(" ", "%20");
	
			URL feedUrl = new URL(notifyRetrive);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Keep the parser from resolving external entities where supported
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignore) {
			}
			Text_Q_Web mxmlhandler=new Text_Q_Web();
			xr.setContentHandler(mxmlhandler);
			// Parsing blocks until the stream has been read, so the handler's getters below see
			// the complete document.
			xr.parse(new InputSource(feedUrl.openStream()));
			
			// Only the string "1" (any case) turns the flag on; "0" or anything else leaves it
			// false.
			isParentModeEnabled = mxmlhandler.getGeneralSettingParentMode().equalsIgnoreCase("1");

			isAutoReplyEnabled = mxmlhandler.getGeneralSettingAutoReply().equalsIgnoreCase("1");

			isPassangerMode = mxmlhandler.getGeneralSettingPassangerMode();
			
			isDrivingModeChecked = mxmlhandler.getActivateContact();
		
			isSchedularChecked = mxmlhandler.getGeneralSettingSceduling();

		
			isGpsOff = mxmlhandler.getGeneralSettingGPSOff();
		
			isProximity = mxmlhandler.getGeneralSettingProximity();
	
			isPhoneBlock = mxmlhandler.getGeneralSettingEmergencyContact();
			
			childPhoneNumber = mxmlhandler.getGeneralSettingChildPhoneNumber();
	

			} catch (Exception e) {
			
			e.printStackTrace();
		} 

	}
	/**
	 * Builds the location URL with plain latitude, longitude and address, runs it through
	 * encryption.replaceChar and posts it; returns the server's response body, or "-2" if the
	 * request throws.
	 */
	public String clickEmergencyButton()
	{
		Date todaysDate = new Date();
		// HH is the 24-hour hour and a adds the AM/PM marker, so 2:05:09 in the afternoon formats
		// as "14:05:09 PM".
		String strDateFormat = "HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

		String mURL = "AddCurrLatLong.aspx?strUDId=" + welcomeScreen.LoginUserDeviceID + "&strCurLoc=" + AppData._lat + "," + AppData._lon
				+ "&strCurAdd=" + getAddress(AppData._lat,AppData._lon) + "&strCurTime=" + encryption.replaceChar(sdf.format(todaysDate))+"&Isselected=true";

		mURL = encryption.replaceChar(mURL);
		String postCurrentLocation = welcomeScreen.url + mURL;

		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);

		String responseBody;
		try {
			responseBody = client.execute(sendCurrLocMethod, res);
		} catch (Exception e) {
			responseBody = "-2";
			e.printStackTrace();
		}
		return responseBody;

	}
	/**
	 * Asks the Geocoder for at most one result and joins its first two address lines with ", ";
	 * when the Geocoder throws, the fixed "ADDRESS NOT FOUND" text is returned.
	 */
	private String getAddress(double lat, double lng) {
		String addr = "ADDRESS NOT FOUND";
		try {
			Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());

			List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
			if (addresses != null) {

				addr = (addresses.get(0).getAddressLine(0) != null ? addresses.get(0)
						.getAddressLine(0) : "LOCALITY NOT FOUND");
				addr += (addresses.get(0).getAddressLine(1) != null ? ", "
						+ addresses.get(0).getAddressLine(1) : "LOCALITY NOT FOUND");

			}
		} catch (Exception e) {
			addr = "ADDRESS NOT FOUND";
			e.printStackTrace();
		}
		return addr;
	}
}
