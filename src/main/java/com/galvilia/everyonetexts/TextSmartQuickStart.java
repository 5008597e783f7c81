/*
 * Shows and edits the quick-start settings: the child's and two parent phone numbers, a home
 * address, the minor and safest-mode choices, speed and time-interval spinners, and the
 * verification and weather toggles. onCreate first fills the string fields, from the server's XML
 * when a network is up and from the local TextQDB quick record otherwise, and only then builds the
 * views and copies those fields into them. Saving posts the values to the server and, when that
 * answers "1" or no network is up, rewrites the local quick record. The panic button texts every
 * stored emergency number from a worker thread and reports back through mHandler.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TextSmartQuickStart extends Activity implements View.OnClickListener,TextWatcher
{
	

	/**
	 * Each phone number is typed in three boxes of 3, 3 and 4 digits, and afterTextChanged moves
	 * focus from box to box.
	 */
	private EditText childPh1,childPh2,childPh3,parentPhOne1,parentPhOne2,parentPhOne3,parentPhTwo1,parentPhTwo2,parentPhTwo3,homeAddress;
	private Button back,cancel,SaveSetting,recordSave,weather,panic;
	private Spinner speedDropDown,timeInterval;
	private RadioButton minor_on,minor_off,safest_on,safest_off;
	private SharedPreferences settingsfile;
	private ProgressDialog      pDialog = null;
	/**
	 * Position i shows i+1 mph, so the selected position plus one is the speed that gets saved.
	 */
	public static String[] speedInt={"1 mph","2 mph","3 mph","4 mph","5 mph","6 mph","7 mph","8 mph","9 mph","10 mph"};
	/**
	 * The selected position is stored, not the seconds it shows; position 2 means "10 Sec".
	 */
	public static String[] TimeInt={"1 Sec","5 Sec","10 Sec","15 Sec","20 Sec","25 Sec","30 Sec","35 Sec","40 Sec","45 Sec","50 Sec","55 Sec","60 Sec"};
	/**
	 * Loaded settings kept as strings before the views exist; booleans are held as the text "true"
	 * or "false", and a number containing "NoNumber" is treated as unset.
	 */
	private String childPhoneNumber="",parentPhoneNumber="",parentPhone2Number="", childPhone,parentPhoneOne,parentPhoneTwo, address="",minor="false",safestMode="false",
	miles="0",Verification="false",TimeInterval="0",isWeather="false";
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quick_start);
		
		// Opened here but not read or written anywhere in this class.
		settingsfile=getSharedPreferences("TextQSetting",Context.MODE_PRIVATE);

		
		// Must run before the findViewById calls below, because the block at the end of onCreate
		// copies these fields into the views.
		if(checkInternetConnection())
		{
			saveRetrieveValues();
		}
		else
		{
			getDataFromDataBase();
		}
		
		
		
		childPh1=(EditText)findViewById(R.id.startChildPhoneOne);
		childPh1.addTextChangedListener(this);
		childPh2=(EditText)findViewById(R.id.startChildPhoneTwo);
		childPh2.addTextChangedListener(this);
		childPh3=(EditText)findViewById(R.id.startChildPhoneThree);
		childPh3.addTextChangedListener(this);
		
		parentPhOne1=(EditText)findViewById(R.id.startParentPhoneOne);
		parentPhOne1.addTextChangedListener(this);
		parentPhOne2=(EditText)findViewById(R.id.startParentPhoneTwo);
		parentPhOne2.addTextChangedListener(this);
		parentPhOne3=(EditText)findViewById(R.id.startParentPhoneThree);	
		parentPhOne3.addTextChangedListener(this);
		
		
		parentPhTwo1=(EditText)findViewById(R.id.startParentPhone2One);
		parentPhTwo1.addTextChangedListener(this);
		parentPhTwo2=(EditText)findViewById(R.id.startParentPhone2Two);
		parentPhTwo2.addTextChangedListener(this);
		parentPhTwo3=(EditText)findViewById(R.id.startParentPhone2Three);
		parentPhTwo3.addTextChangedListener(this);
		
		
		homeAddress=(EditText)findViewById(R.id.homeAddress);
		minor_on=(RadioButton)findViewById(R.id.minor_on);
		minor_off=(RadioButton)findViewById(R.id.minor_off);
		minor_on.setOnClickListener(this);
		minor_off.setOnClickListener(this);
		
		
		safest_on=(RadioButton)findViewById(R.id.safest_on);
		safest_off=(RadioButton)findViewById(R.id.safest_off);
		                    
		safest_on.setOnClickListener(this);
		safest_off.setOnClickListener(this);
		
		
		recordSave=(Button)findViewById(R.id.save_records);
		recordSave.setOnClickListener(this);
		// Sets the toggle's image from the loaded value; onClick flips both the image and the
		// string afterwards.
		if(Verification.trim().toLowerCase().compareTo("true")==0)
		{
			recordSave.setBackgroundResource(R.drawable.toggle_on);
		}
		else // its off
		{
			recordSave.setBackgroundResource(R.drawable.toggle_off);
		}
		
		
		weather=(Button)findViewById(R.id.weather_records);
		weather.setOnClickListener(this);
		if(isWeather.trim().toLowerCase().compareTo("true")==0)
		{
			weather.setBackgroundResource(R.drawable.toggle_on);
		}
		else // its off
		{
			weather.setBackgroundResource(R.drawable.toggle_off);
		}
		
		SaveSetting=(Button)findViewById(R.id.quickSave);
		SaveSetting.setOnClickListener(this);
		
		cancel=(Button)findViewById(R.id.quickCancel);
		cancel.setOnClickListener(this);
		
		
		back=(Button)findViewById(R.id.backQucikStart);
		back.setOnClickListener(this);
		
		panic=(Button)findViewById(R.id.alert);
		panic.setOnClickListener(this);

		speedDropDown=(Spinner)findViewById(R.id.speedSpin);
		ArrayAdapter<String> speedAadapter=new ArrayAdapter<String>(this, R.layout.my_normal_spinner_item_style,speedInt);				
		speedDropDown.setAdapter(speedAadapter);
		
		timeInterval=(Spinner)findViewById(R.id.timeSpin);
		ArrayAdapter<String> timeAadapter=new ArrayAdapter<String>(this, R.layout.my_normal_spinner_item_style,TimeInt);				
		timeInterval.setAdapter(timeAadapter);
		
		// Any failure while filling the views, such as a non-numeric miles or interval, skips the
		// remaining steps and leaves those views at their defaults.
		try
		{
			// Expects the dashed form: "555-123-4567" gives "555", "123" and "4567"; the dashes at
			// positions 3 and 7 are skipped.
			if(!childPhoneNumber.contains("NoNumber") && childPhoneNumber.trim().length()>8)
			{
				childPh1.setText(childPhoneNumber.substring(0,3));
				childPh2.setText(childPhoneNumber.substring(4,7));
				childPh3.setText(childPhoneNumber.substring(8));
			}
			if(!parentPhoneNumber.contains("NoNumber") && parentPhoneNumber.trim().length()>8)
			{
				parentPhOne1.setText(parentPhoneNumber.substring(0,3));
				parentPhOne2.setText(parentPhoneNumber.substring(4,7));
				parentPhOne3.setText(parentPhoneNumber.substring(8));
			}
			
			if(!parentPhone2Number.contains("NoNumber") && parentPhone2Number.trim().length()>8)
			{
				parentPhTwo1.setText(parentPhone2Number.substring(0,3));
				parentPhTwo2.setText(parentPhone2Number.substring(4,7));
				parentPhTwo3.setText(parentPhone2Number.substring(8));
			}
			
			homeAddress.setText(address);
			
			// Any value other than "false" selects the "on" button, which is why the XML parser
			// lower-cases these flags.
			if(minor.trim().compareTo("false")==0)
			{
				minor_on.setChecked(false);
				minor_off.setChecked(true);
			}
			else
			{
				minor_on.setChecked(true);
				minor_off.setChecked(false);
			}
			
			if(safestMode.trim().compareTo("false")==0)
			{
				safest_on.setChecked(false);
				safest_off.setChecked(true);
			}
			else
			{
				safest_on.setChecked(true);
				safest_off.setChecked(false);
			}
			
			// miles is a speed in mph, so "5" selects position 4 ("5 mph"); TimeInterval is
			// already a position.
			speedDropDown.setSelection(Integer.parseInt(miles)-1);
			timeInterval.setSelection(Integer.parseInt(TimeInterval));
		}
		catch(Exception e)
		{
			
		}
		
		
		
		

	}

	/**
	 * One listener serves every button and radio button; each if compares the clicked view against
	 * a stored field by identity.
	 */
	public void onClick(View display) 
	{
		if(display==back)
		{
			finish();
		}
		if(display==cancel)
		{
			finish();
		}
		// The toggles change only the in-memory strings; they reach storage only when the settings
		// are saved.
		if(display==weather)
		{
			if(isWeather.trim().compareTo("true")==0)
			{
				weather.setBackgroundResource(R.drawable.toggle_off);
				isWeather="false";
			}
			else
			{
				weather.setBackgroundResource(R.drawable.toggle_on);
				isWeather="true";
			}
		}
		if(display==recordSave)
		{
			
			if(Verification.trim().compareTo("true")==0)
			{
				recordSave.setBackgroundResource(R.drawable.toggle_off);
				Verification="false";
			}
			else
			{
				recordSave.setBackgroundResource(R.drawable.toggle_on);
				Verification="true";
			}
			
		}
		// The dialog is dismissed when the worker thread posts message 2 to mHandler, on success
		// and on failure alike.
		if(display==panic)
		{
			pDialog = ProgressDialog.show(TextSmartQuickStart.this, "Sending messages..." , "...please wait.");
			
			new Thread(new Runnable() 
			{
				public void run() 
				{
					String phoneNumber="";
					// The database is opened and closed on the worker thread; the catch block
					// closes it too when sending fails.
					TextQDB _textDB=new TextQDB(TextSmartQuickStart.this);
					try
					{
						_textDB.open();
						SmsManager SMS = SmsManager.getDefault();
						ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();

						String num = ""; 
						// The position is turned into an address once and reused in every message
						// and upload.
						String Address=getAddress(AppData._lat,AppData._lon);
						
						for (int i = 0; i <getEmergencyContactNumbers.size(); i++) 
						{
							// Numbers are stored with dashes, so "555-123-4567" becomes
							// "5551234567" and passes the ten-digit test; any other length is
							// skipped.
							num=getEmergencyContactNumbers.get(i).replace("-", "");

							if(!num.contains("NoNumber") && num.trim().length()==10)
							{
								SMS.sendTextMessage(num, null, "Child has Activated the Emergency Panic Button.", null, null);
								SMS.sendTextMessage(num, null, "Latitude "+AppData._lat+"Longitude: "+AppData._lon+"\nAddress: "+Address, null, null);
								
								// Builds a comma-separated list of the numbers actually texted,
								// for SaveTrackingSms.
								if(phoneNumber.length()==0)
								{
									phoneNumber=num;
								}
								else
								{
									phoneNumber=phoneNumber+","+num;
								}
								
							}
							Log.e("phoneNumber ==== ",phoneNumber);
						}
						
						_textDB.close();
						// The server upload and the tracking record happen only with a network;
						// the notification record below is written either way.
						if(checkInternetConnection()==true)
						{
							clickEmergencyButton(Address);
							mainscreen.SaveTrackingSms(phoneNumber, "Child has Activated the Emergency Panic Button \n "+AppData._lat+" Longitude: "+AppData._lon+"\nAddress: "+Address);
							
						}
						
						
						mainscreen.insertNotificationRecords(getApplicationContext(),Address,"Child has Activated the Emergency Panic Button.","");
						mHandler.sendEmptyMessage(2);
					}
					catch (Exception e) 
					{
						e.printStackTrace();	
						// arg1 set to 1 tells the handler to show the failure toast after closing
						// the dialog.
						mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
						_textDB.close();
					}

				}
			}).start();
			
		}
		if(display==SaveSetting)
		{
			
			// The dashed form is used for the length checks, the server and the quick record; the
			// digit-only forms below feed the safest-mode settings.
			childPhone=childPh1.getText().toString()+"-"+childPh2.getText().toString()+"-"+childPh3.getText().toString();
			parentPhoneOne=parentPhOne1.getText().toString()+"-"+parentPhOne2.getText().toString()+"-"+parentPhOne3.getText().toString();
			parentPhoneTwo=parentPhTwo1.getText().toString()+"-"+parentPhTwo2.getText().toString()+"-"+parentPhTwo3.getText().toString();
			
			final String childDigits=childPh1.getText().toString()+childPh2.getText().toString()+childPh3.getText().toString();
			final String parentOneDigits=parentPhOne1.getText().toString()+parentPhOne2.getText().toString()+parentPhOne3.getText().toString();
			final String parentTwoDigits=parentPhTwo1.getText().toString()+parentPhTwo2.getText().toString()+parentPhTwo3.getText().toString();
		
			// A full number is 3+1+3+1+4 = 12 characters. The checks run child, then first parent,
			// then address; the second parent number is not checked.
			if(childPhone.trim().length()==12)
			{
				if(parentPhoneOne.trim().length()==12)
				{
						if(homeAddress.getText().toString().trim().length()>0)
						{
							
							final ProgressDialog progressDialog=new ProgressDialog(this);
							progressDialog.setMessage("Connecting to server.Please wait................");
							progressDialog.show();
							
							// The Handler belongs to the UI thread, so the save runs there two
							// seconds later, after the progress dialog has been shown.
							final Handler handler=new Handler();
							handler.postDelayed(new Runnable() 
							{
								public void run()
								{

									try
									{
										String response="0";
										if(checkInternetConnection())
										{
											response=setRequestToServer(childPhone,parentPhoneOne,parentPhoneTwo,homeAddress.getText().toString().trim(),String.valueOf(minor_on.isChecked()),String.valueOf(safest_on.isChecked()),String.valueOf(speedDropDown.getSelectedItemPosition()+1));
										}
										// Offline, response stays "0" but the second test fails,
										// so the values are still saved locally; online, anything
										// other than "1" is reported as a server error and nothing
										// is stored.
										if(response.trim().compareTo("1")!=0 && checkInternetConnection())
										{
											Toast.makeText(getApplicationContext(), "Server Error! Please try again later",Toast.LENGTH_LONG).show();
										}
										else
										{
											Toast.makeText(getApplicationContext(),"Information saved successfully.", Toast.LENGTH_LONG).show();
											
										   TextQDB _textDB=new TextQDB(TextSmartQuickStart.this);
										   _textDB.open();
										   // Old quick records are deleted first, so the store
										   // holds only the latest settings.
										   _textDB.deleteQuickRecords();
										   _textDB.insertQuickRecord(childPhone,parentPhoneOne,parentPhoneTwo,homeAddress.getText().toString().trim(),String.valueOf(minor_on.isChecked()),String.valueOf(safest_on.isChecked()),Verification,isWeather,String.valueOf(timeInterval.getSelectedItemPosition()),String.valueOf(speedDropDown.getSelectedItemPosition()+1));
										   
										   // Safest mode also writes the general, emergency,
										   // notification, monitor and proximity settings, keyed
										   // by the child's digit-only number.
										   if(safest_on.isChecked())
										   {
											   _textDB.generalSettingParentPhone(childDigits,Verification,isWeather);
											   _textDB.emergencySettingParentPhone(childDigits,parentOneDigits,parentTwoDigits);
											   _textDB.NotificationSettingParentPhone(childDigits,parentOneDigits,parentTwoDigits);
											   _textDB.MonitorSettingParentPhone(childDigits);
											   // The proximity setting gets the raw spinner
											   // position, while the quick record above stores
											   // position plus one.
											   _textDB.ProximitySettingParentPhone(childDigits,parentOneDigits,homeAddress.getText().toString(),String.valueOf(speedDropDown.getSelectedItemPosition()));
										   }
										   
										   _textDB.close();
										   
											finish();
										}
									
									}
									catch (Exception e)
									{

									}
									// Runs after success, server error or exception, so the dialog
									// is always closed; on success finish() has already been
									// called.
									progressDialog.cancel();
								}
							}, 2000);
						}
						else
						{
							Toast.makeText(getApplicationContext(),"Address cannot be left empty", Toast.LENGTH_LONG).show();
						}
				}
				else
				{
					Toast.makeText(getApplicationContext(),"parent Phone number cannot be left empty", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(),"Child Phone number cannot be left empty", Toast.LENGTH_LONG).show();
			}

		}
		
		
	}
	
	/**
	 * Created with the activity on the UI thread, so messages sent from the panic thread are
	 * handled there, where the dialog and toasts can be used.
	 */
	Handler mHandler = new Handler(new Handler.Callback() 
	{

		public boolean handleMessage(Message msg) 
		{
			switch (msg.what)
			{
				case 0:
					break;
				case 2:				
					pDialog.dismiss();
					if(msg.arg1==1)
						Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
					break;				
			}
			return true;
		}
	});
	
	
	/**
	 * All nine phone boxes share this watcher; focus tells which box was edited. A first or second
	 * box jumps on after 3 characters, a third box after 4, and each group ends by moving to the
	 * next group or to the address.
	 */
	public void afterTextChanged(Editable s) 
	{
		if(childPh1.getText().toString().length()>2 && childPh1.hasFocus() )
	    {
		     childPh2.requestFocus();
	    }
		else if(childPh2.getText().toString().length()>2 && childPh2.hasFocus() )
	    {
		     childPh3.requestFocus();
	    }
		else if(childPh3.getText().toString().length()>3 && childPh3.hasFocus() )
	    {
		     parentPhOne1.requestFocus();
	    }
		
		if(parentPhOne1.getText().toString().length()>2 && parentPhOne1.hasFocus() )
	    {
		    parentPhOne2.requestFocus();
	    }
		else if(parentPhOne2.getText().toString().length()>2 && parentPhOne2.hasFocus() )
	    {
		    parentPhOne3.requestFocus();
	    }
		else if(parentPhOne3.getText().toString().length()>3 && parentPhOne3.hasFocus() )
	    {
		    parentPhTwo1.requestFocus();
	    }
		
		
		if(parentPhTwo1.getText().toString().length()>2 && parentPhTwo1.hasFocus() )
	    {
		    parentPhTwo2.requestFocus();
	    }
		else if(parentPhTwo2.getText().toString().length()>2 && parentPhTwo2.hasFocus() )
	    {
		    parentPhTwo3.requestFocus();
	    }
		else if(parentPhTwo3.getText().toString().length()>3 && parentPhTwo3.hasFocus() )
	    {
			homeAddress.requestFocus();
	    }
		
		
	}

	/**
	 * Needed by TextWatcher; nothing happens before a change.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		
	}

	/**
	 * Needed by TextWatcher; all handling is in afterTextChanged.
	 */
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{
		
	}
	
	
	
	/**
	 * Posts the current position, address and time for the logged-in device and returns the
	 * response body, or "-2" when the request throws.
	 */
	public String clickEmergencyButton(String Address) 
	{
		 String responseBody="";
		
		 Date todaysDate = new Date();
		 String strDateFormat = "HH:mm:ss a";
		 // "HH:mm:ss a" gives the time of day on a 24-hour clock plus an AM/PM marker, with no
		 // date.
		 SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

		 String mURL="AddCurrLatLong.aspx?strUDId="+welcomeScreen.LoginUserDeviceID+"&strCurLoc="+AppData._lat+","+AppData._lon+"&strCurAdd="+Address+"&strCurTime="+encryption.replaceChar(sdf.format(todaysDate))+"&Isselected="+true;
		 // The whole query, address included, goes through encryption.replaceChar before
		 // welcomeScreen.url is put in front of it.
		 mURL=encryption.replaceChar(mURL);
		 String postCurrentLocation=welcomeScreen.url+mURL;
		 Log.e("URL ==============",postCurrentLocation);

		 ResponseHandler<String> res = new   BasicResponseHandler();  
         HttpClient client = new DefaultHttpClient();
	 	 HttpPost sendCurrLocMethod = null;
         sendCurrLocMethod = new HttpPost(postCurrentLocation);
   
			try 
			{
				responseBody = client.execute(sendCurrLocMethod, res);
			}
			catch (Exception e1) 
			{
				responseBody = "-2";
				e1.printStackTrace();
			}
		 
		 return responseBody;
	 }


	/**
	 * Asks the Geocoder for one result and joins its first two address lines with ", ".
	 */
	private String getAddress(double latitude, double longitude) 
	{

		String addr = null;
		try 
		{
			Geocoder geoCoder = new Geocoder(getApplicationContext(),Locale.getDefault());           
			List<Address> addresses=geoCoder.getFromLocation(latitude, longitude, 1);
			// A non-null but empty list makes get(0) throw, and the catch then returns "ADDRESS
			// NOT FOUND".
			if(addresses!=null)
			{
				addr = addresses.get(0).getAddressLine(0) != null ? addresses.get(0).getAddressLine(0):"LOCALITY NOT FOUND";
				// A missing second line appends "LOCALITY NOT FOUND" straight after the first line
				// with no separator.
				addr = addr + (addresses.get(0).getAddressLine(1) != null ? ", "+addresses.get(0).getAddressLine(1) :"LOCALITY NOT FOUND" );
			}
			else
			{
       			addr = "ADDRESS NOT FOUND";
			}

		} 

		catch (Exception e) 
		{

		  	addr = "ADDRESS NOT FOUND";
            e.printStackTrace();
		}
		return addr;
	}


	/**
	 * Each value goes into the query through encryption.encryptString, with the device identified
	 * by welcomeScreen.deviceID; returns the server's body, or "Server Error" when the request
	 * throws.
	 */
	public String setRequestToServer(String childNumber,String parentPhoneOne,String parentPhoneTwo,String address,String isMinor,String safestMode,String milePerHour)
	{
		String responseBody="Server Error";
		Log.e("isMinor, String safestMode",isMinor+"=="+milePerHour+"Login Devcie id "+welcomeScreen.LoginUserDeviceID);
	
					ResponseHandler<String> res1 = new   BasicResponseHandler();  
					HttpClient client1 = new DefaultHttpClient();
					String postCurrentLocation1 = welcomeScreen.url+"AddEditQuickStartSetting.aspx?strUdId="+encryption.encryptString(welcomeScreen.deviceID)+"&strChildNumber="+encryption.encryptString(childNumber)+"&strParentNumber1="+encryption.encryptString(parentPhoneOne)+"&strParentNumber2="+encryption.encryptString(parentPhoneTwo)+"&strAddress="+encryption.encryptString(address)+"&isChildAdult="+encryption.encryptString(isMinor)+"&isDefSetRecommend="+encryption.encryptString(safestMode)+"&strMilesperHour="+encryption.encryptString(milePerHour)+"&StrTimeInterval="+encryption.encryptString(String.valueOf(timeInterval.getSelectedItemPosition()))+"&isVerification="+encryption.encryptString(Verification)+"&isWeather="+encryption.encryptString(isWeather);
					
					postCurrentLocation1.replace(" ", "%20");
					Log.e("URL =",postCurrentLocation1);
					HttpPost sendCurrLocMethod1 = null;
					sendCurrLocMethod1 = new HttpPost(postCurrentLocation1);
					    
					try 
					{
						responseBody = client1.execute(sendCurrLocMethod1, res1);
						Log.e("Response  ===== ",responseBody);		   

							
					} 
					catch (Exception e2) 
					{
					e2.printStackTrace();
					}	
					
					
		return responseBody;
	}
	

	/**
	 * Runs on the UI thread inside onCreate, so the activity waits for the response; any failure
	 * leaves the fields at their defaults.
	 */
	private void saveRetrieveValues() 
	{
		    //Get details from the server
		   try
		    {
			    ResponseHandler<String> res1 = new   BasicResponseHandler();  
				HttpClient client1 = new DefaultHttpClient();
				String postCurrentLocation1 = welcomeScreen.url+"GetQuickSetting.aspx?strUDId="+encryption.encryptString(welcomeScreen.LoginUserDeviceID);
				postCurrentLocation1.replace(" ", "%20");
				Log.e("URL === ",postCurrentLocation1);
				HttpPost sendCurrLocMethod1 = null;
				sendCurrLocMethod1 = new HttpPost(postCurrentLocation1);
				    
				try 
				{
					String responseBody = client1.execute(sendCurrLocMethod1, res1);
					ParseUserInfoXML(responseBody);
										
					Log.e("Response  ===== ",responseBody);
				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}	
		
		    }
		    catch(Exception e)
		    {
		     	e.printStackTrace();
		    }
	}
	/**
	 * Each tag takes its first occurrence. A missing tag or empty element gives "" through
	 * parseValue or "false" through parseValueBoolean, and any failure keeps whatever values were
	 * set before it.
	 */
	public void ParseUserInfoXML(String XML)
	{
		    try 
		    {			
			    Log.e("XMLDAta =========", XML);
			    DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			    try
			    {
			    	// refuse DOCTYPE declarations where the parser supports it
			    	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			    }
			    catch(Exception e)
			    {
			    }
			    // Entity references stay as nodes in the tree instead of being replaced with their
			    // text.
			    dbf.setExpandEntityReferences(false);
				DocumentBuilder db=dbf.newDocumentBuilder();
			
				InputStream is;
				is = new ByteArrayInputStream(XML.getBytes("UTF-8"));

				Document doc = db.parse(is);
				// Normalizing merges adjacent text nodes, so getFirstChild in the helpers returns
				// the element's whole text.
				doc.getDocumentElement().normalize();
				
				NodeList childList = doc.getElementsByTagName("ChildNumber");
			    Element childElement = (Element)childList.item(0);
			    childPhoneNumber = parseValue(childElement);
			    System.out.println("ID ================"+ childPhoneNumber);
					
			    
			    NodeList parentOneList = doc.getElementsByTagName("ParentNumber1");
			    Element parentOneElement = (Element)parentOneList.item(0);
			    parentPhoneNumber = parseValue(parentOneElement);
			    System.out.println("Name ================"+ parentPhoneNumber);
							    
			    
			    NodeList parentTwoList = doc.getElementsByTagName("ParentNumber2");
			    Element parentTwoElement = (Element)parentTwoList.item(0);
			    parentPhone2Number = parseValue(parentTwoElement);
			    
			    NodeList addressList = doc.getElementsByTagName("Address");
			    Element addressElement = (Element)addressList.item(0);
			    address = parseValue(addressElement);
			    			    
			    Element minorElement = (Element)doc.getElementsByTagName("ChildAdult").item(0);
			    // Lower-cased so a server value such as "False" matches the "false" test in
			    // onCreate.
			    minor = parseValueBoolean(minorElement).toLowerCase();
			    
			    
			    NodeList safestList = doc.getElementsByTagName("DefaultSettingRecommended");
			    Element safestElement = (Element)safestList.item(0);
			    safestMode = parseValueBoolean(safestElement).toLowerCase();
			    
			   
					    
			    NodeList milesList = doc.getElementsByTagName("MilesperHour");
			    Element milesElement = (Element)milesList.item(0);
			    miles = parseValue(milesElement);
			    
			    
			    NodeList verList = doc.getElementsByTagName("Verification");
			    Element verElement = (Element)verList.item(0);
			    // Not lower-cased; onCreate lower-cases it before comparing, but onClick compares
			    // it as given.
			    Verification = parseValueBoolean(verElement);
			    
			    
			    NodeList weatherList = doc.getElementsByTagName("Weather");
			    Element weatherElement = (Element)weatherList.item(0);
			    isWeather = parseValueBoolean(weatherElement);
			    Log.e("isWeather=======",isWeather);
			    
			    NodeList timeList = doc.getElementsByTagName("TimeInterval");
			    Element timeElement = (Element)timeList.item(0);				   		    
			    // Only a non-empty value replaces the default "0", which selects "1 Sec".
			    if(parseValue(timeElement).trim().length()>0)
			    {
			    	TimeInterval = parseValue(timeElement);
			    }
			    
			   		    			    
		    } 
		    catch (Exception e1)
		    {
				System.out.println("Exception ======"+ e1);
			} 					 
	}
	
	/**
	 * Offline fallback that reads the saved quick record in the column order insertQuickRecord
	 * writes: three numbers, address, minor, safest mode, verification, weather, interval
	 * position, then speed.
	 */
	public void getDataFromDataBase()
	{
		  TextQDB _textDB=new TextQDB(this);

		  try
		  {
			  _textDB.open();
			  ArrayList getQuickRecord=_textDB.fetchQuickRecord();
			  Log.e("Size of ArrayList=========",String.valueOf(getQuickRecord.size()));
			  // With too few entries the fields keep their defaults; the catch closes the database
			  // whenever a read fails.
			  if(getQuickRecord.size()>8)
			  {
					childPhoneNumber = getQuickRecord.get(0).toString();
					parentPhoneNumber=getQuickRecord.get(1).toString();
					parentPhone2Number =getQuickRecord.get(2).toString();
				    address  = getQuickRecord.get(3).toString();
				    minor = getQuickRecord.get(4).toString();
				    safestMode = getQuickRecord.get(5).toString();
				    Verification =getQuickRecord.get(6).toString();
				    isWeather =  getQuickRecord.get(7).toString();
				    TimeInterval = getQuickRecord.get(8).toString();
				    miles  = getQuickRecord.get(9).toString();
			  }
			  _textDB.close();

		  }
		  catch(Exception e)
		  {
			  _textDB.close();
		  }
	 }

	/**
	 * A null element or one without a child throws inside the try and gives "".
	 */
	public static String parseValue(Element element) 
	{
	    	String value ="";
	    	try
	    	{
	    	value = element.getFirstChild().getNodeValue();
	    	}
	    	catch(Exception e)
	    	{
	    		 System.out.println("Parsse Exception ======"+ e);
	    	}
	    	return value;
	}
	
	/**
	 * Same as parseValue, but a missing value gives "false" so the flag reads as off.
	 */
	public static String parseValueBoolean(Element element) 
	{
		String value ="false";
		try
		{
		value = element.getFirstChild().getNodeValue();
		}
		catch(Exception e)
		{
			 System.out.println("Parsse Exception ======"+ e);
		}
		return value;
	}
	
	/**
	 * True only when an active network exists and reports itself both available and connected.
	 */
	private boolean checkInternetConnection()
	 {
	   ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	   if (conMgr.getActiveNetworkInfo() != null
	   && conMgr.getActiveNetworkInfo().isAvailable()
	   && conMgr.getActiveNetworkInfo().isConnected()) {
	   return true;
	   } else {
	   Log.v("dffffffffff","Internet Connection Not Present");
	   return false;
	   }
	 }

}
