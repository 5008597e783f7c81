/*
 * Runs a login screen and a panic button. Login checks that both fields are filled, then after a
 * three-second delay calls a remote service whose XML reply sets the static subscription flag and
 * device name; it then saves settings and opens the home screen through makeLogin. The panic
 * button works on a worker thread: it reads stored numbers from the local database, texts
 * coordinates and a geocoded address to each ten-digit number, and records the event. If the
 * device is online it also posts the location, and it then signals mHandler to close the progress
 * dialog. loginX must finish before makeLogin, because makeLogin reads the deviceName that loginX
 * sets.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class TextSmart_login extends Activity implements View.OnClickListener{
	private Button login,signUp,panic,forgotPssword;
	private EditText userName,password;
	private TextView addMargin;
	private SharedPreferences settingsfile;
	private ProgressDialog pDialog = null;
	private ProgressDialog progressDialog;

    /**
     * Starts as "true" and is overwritten by whatever the XML handler reports in login or loginX;
     * if parsing throws before that assignment, the previous value stays.
     */
    public static String PaymentSubscription = "true" ;
    /**
     * Filled from the login reply in loginX; makeLogin compares it with the device id already
     * stored in the database.
     */
    public static String deviceName="";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		// The editor created in the delayed login task writes the subscription flag and user name
		// into this same preference file.
		settingsfile = getSharedPreferences("TextQSetting", Context.MODE_PRIVATE);
		login = (Button) findViewById(R.id.loginSave);
		login.setOnClickListener(this);
		signUp = (Button) findViewById(R.id.signUp);
		signUp.setOnClickListener(this);
		addMargin = (TextView) findViewById(R.id.addMargin);

		addMargin.setVisibility(View.GONE);
		forgotPssword = (Button) findViewById(R.id.forgotPass);
		forgotPssword.setOnClickListener(this);
		
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		panic = (Button) findViewById(R.id.alert);
		panic.setOnClickListener(this);


	}

	@Override
	public void onClick(View display) {
		if(display==login)
		{
			// Both fields are trimmed first, so a field holding only spaces counts as empty.
			if(userName.getText().toString().trim().length()>0 && password.getText().toString().trim().length()>0)
			{
				// Closes a dialog left from an earlier tap before a new one may be created, so at
				// most one is visible.
				if(progressDialog!=null)
				{
					progressDialog.dismiss();
				}
				if(checkInternetConnection())
				{
					 progressDialog=new ProgressDialog(this);
					 progressDialog.setMessage("Please wait...................");
					 progressDialog.show();
					 // The Handler is built on the main thread, so this task runs there after 3000
					 // ms while the progress dialog stays on screen.
					 new Handler().postDelayed(new Runnable() {
						
				    		@Override
				    		public void run() 
				    		{
				    			String loginStatus = "";
								SharedPreferences.Editor editorsettingsfile = settingsfile.edit ();						
								try
								{
									loginStatus = loginX(userName.getText().toString().trim(),password.getText().toString().trim());
									Log.e("Response ==== ",loginStatus);
									// The flag is stored trimmed and lowercased before any branch,
									// so it is saved whatever the login outcome.
									editorsettingsfile.putString(welcomeScreen.PaymentSubscription, PaymentSubscription.trim().toLowerCase());

										// Only a flag equal to "true" after trimming and
										// lowercasing (for example " TRUE ") leads to the reply
										// text being checked; any other flag shows the expired
										// message but still logs in.
										if(TextSmart_login.PaymentSubscription.trim().toLowerCase().compareTo("true")==0)
                                        {
                                            if(loginStatus.trim().equalsIgnoreCase("Login Successful"))
                                            {
                                                makeLogin(editorsettingsfile);
                                            }
                                            else if(loginStatus.trim().compareTo("Usename and Device Id did not match")==0)
                                            {
                                                Toast.makeText(getApplicationContext(),"Usename and Device Id did not match", Toast.LENGTH_LONG).show();
                                            }
                                            else
                                            {
                                                // An expired payment still calls makeLogin after the
                                                // toast, so the user reaches the home screen.
                                                if(loginStatus.trim().compareTo("Payment Expired")==0)
                                                {
                                                    Toast.makeText(getApplicationContext(),"Your subscription has been expired to upgrade go to www.portal.example and login", Toast.LENGTH_LONG).show();
                                                    makeLogin(editorsettingsfile);
                                                }
                                                else
                                                {
                                                    // Any other reply lands here, including the empty
                                                    // string loginX returns when the request or parse
                                                    // fails.
                                                    Toast.makeText(getApplicationContext(),"Invalid Username or Password. "+loginStatus, Toast.LENGTH_LONG).show();
                                                }

                                            }

                                        }
                                        else
                                        {
                                            Toast.makeText(getApplicationContext(),"Your subscription has been expired to upgrade go to www.portal.example and login", Toast.LENGTH_LONG).show();
                                            makeLogin(editorsettingsfile);
                                        }

									// Committing after the branches also saves the user name that
									// makeLogin put into the same editor.
									editorsettingsfile.commit();
								}
								catch(Exception e)
								{
									// The editor is committed on failure too, so whatever was put
									// before the exception is kept.
									editorsettingsfile.commit();
									e.printStackTrace();
								}					
								
								Log.e("Response  =====+++++ ",loginStatus);
								 // Reached on both the success and the exception path, so the
								 // dialog always closes.
								 progressDialog.dismiss();
				    		} 
				    	}, 3000L);
				}
				else
				{
					Toast.makeText(this,"Please Check Internet Connection",Toast.LENGTH_LONG).show();
				}

				
			}
			else
			{
				Toast.makeText(this,"Fields cannot left empty..........",Toast.LENGTH_LONG).show();
			}		
		
		}
		if(display==signUp)
		{
			startActivity(new Intent (this,Registration.class));
		}
		if(display==panic)
		{
			pDialog = ProgressDialog.show(TextSmart_login.this, "Sending messages...", "...please wait.");
			// SMS sending, geocoding and database work run off the main thread; the result reaches
			// the UI only through mHandler.
			new Thread(new Runnable() {
				public void run() {
					TextQDB _textDB = new TextQDB(TextSmart_login.this);
					try
					{						
						_textDB.open ();	
						SmsManager SMS = SmsManager.getDefault ();
						ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
						String phoneNumber = "";
						// The address is looked up once and reused in every message and in the
						// records below.
						String Address = getAddress(AppData._lat, AppData._lon);
						for(int i =0; i<getEmergencyContactNumbers.size(); i++)
						{
							String num = getEmergencyContactNumbers.get(i);
							// Dashes are removed before the length check, so "123-456-7890"
							// becomes "1234567890" (ten digits) and is accepted.
							num = num.replace("-", "");
							// Entries marked "NoNumber" and numbers that are not ten characters
							// long are skipped; appending "" leaves the list unchanged.
							if(num.contains("NoNumber"))
							{								
								phoneNumber=phoneNumber + "";
							}
							else if(num.trim().length()!=10)
							{							
								phoneNumber=phoneNumber + "";
							}
							else
							{
								SMS.sendTextMessage (num, null,"Child has Activated the Emergency Panic Button.", null, null);
								SMS.sendTextMessage (num, null,"Latitude "+AppData._lat+"Longitude: "+AppData._lon+"\nAddress: "+Address, null, null);
								// Builds a comma-separated list of only the numbers that were
								// texted, for example "1234567890,0987654321".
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

						_textDB.close ();		
						// The notification is recorded even when the device is offline; the
						// location post below needs a connection.
						mainscreen.insertNotificationRecords(getApplicationContext(), Address, "Child has Activated the Emergency Panic Button.","");
						
						if(mainscreen.checkInternetConnection(getApplicationContext()))
						{
							clickEmergencyButton(Address);
					    	mainscreen.SaveTrackingSms(phoneNumber, "Child has Activated the Emergency Panic Button \n "+AppData._lat+" Longitude: "+AppData._lon+"\nAddress: "+Address);
						}
						// what 2 with arg1 0 means success, so the handler only closes the dialog.
						mHandler.sendEmptyMessage(2);	
						}
					
					catch(Exception e)
					{
						e.printStackTrace();
						// arg1 set to 1 makes the handler show the failure toast after closing the
						// dialog.
						mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
						_textDB.close ();
					}
				}  
			}).start();			
		}
		if(display==forgotPssword)
		{
			forGotPasswordAlert();

		}
	}
	
	/**
	 * Created with the activity on the main thread, so callbacks run there; only what 2 is
	 * handled.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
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


	/**
	 * Swaps the stored device id and then opens the home screen. The id stays as deviceName when
	 * it matches the old stored value, otherwise it becomes md5 of user name plus deviceName; for
	 * example, stored "abc" and deviceName "abc" keep "abc". The new id is published to
	 * welcomeScreen. Database errors are swallowed and login continues, and the caller must commit
	 * the editor.
	 */
	public void makeLogin(SharedPreferences.Editor editorsettingsfile) {
		try
		{
			TextQDB _textDB = new TextQDB(TextSmart_login.this);
			_textDB.open();
			String deviceID = _textDB.DeviceId();
			// The old id is read into deviceID before deletion so it can still be compared below.
			_textDB.deleteDeviceID();

			// Using user name and device name for md5
			String device= TextSmart_AdminLogin.md5(userName.getText().toString().trim()+deviceName.trim());

			TelephonyManager mTelephonyMgr1 = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			mTelephonyMgr1.getDeviceId();
			if(deviceID.trim().compareTo(deviceName.trim())==0)
			{
                _textDB.insertDeviceValue(deviceName);
			}
			else
			{
				_textDB.insertDeviceValue(device);
			}

			// Read back from the database rather than reused from the local variable, so
			// welcomeScreen holds exactly what was stored.
			welcomeScreen.deviceID=_textDB.DeviceId();
			welcomeScreen.LoginUserDeviceID=welcomeScreen.deviceID;
			_textDB.close();
		}
		catch(Exception ex)
		{

		}

		editorsettingsfile.putString(welcomeScreen.userName, userName.getText().toString().trim());
		startActivity (new Intent (this,TextQ_Home.class));
		
		// The background service is started only when it is not already listed as running.
		if (!isMyServiceRunning()) {
			startService(new Intent(getApplicationContext(), schedulingUpdates.class));
		}
			
		// Finishing removes the login screen, so pressing back from the home screen does not
		// return to it.
		finish();
	}
	/**
	 * Returns false when there is no active network or it is unavailable or unconnected, and shows
	 * its own toast in that case, so the caller's toast appears as well.
	 */
	private boolean checkInternetConnection()
	{
		boolean status = true;
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);	
		if(conMgr.getActiveNetworkInfo()==null || !conMgr.getActiveNetworkInfo().isAvailable() || !conMgr.getActiveNetworkInfo().isConnected()) 
		{
			// No internet connection
			Toast.makeText(getApplicationContext(), "Internet Connection is not present!", Toast.LENGTH_LONG).show();
			 Log.v("dffffffffff","Internet Connection Not Present");
			status = false;
		}
		return status ;
	}

	/**
	 * Sends the encrypted user name, password and stored device id to the server path under
	 * welcomeScreen.url and parses the XML reply. It sets PaymentSubscription and returns the
	 * status text, or "" when any step throws.
	 */
	public String login(String UesrName,String Password)
	{
		String loginStatus="";
		try {
			String loginurl=welcomeScreen.url+"LoginXml.aspx?strUserName="+encryption.encryptString(UesrName)+"&strPassword="+encryption.encryptString(Password)+"&strUDId="+encryption.encryptString(welcomeScreen.deviceID);
			// Spaces are the only characters escaped; the encrypted values are used as they are.
			loginurl=loginurl.replace(" ","%20");
			URL url = new URL(loginurl);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Turning off external entities stops the parser from fetching external resources
			// named inside the reply.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Text_Q_Web mxmlhandler=new Text_Q_Web();
			xr.setContentHandler(mxmlhandler);
			xr.parse(new InputSource(url.openStream()));

				PaymentSubscription = mxmlhandler.getPaymentSubscriptionStatus();
				loginStatus = mxmlhandler.getStatus();
		}catch(Exception e){}
		return loginStatus;
	}


	/**
	 * Like login, but it targets a fixed address, sends the device type "Android" in place of the
	 * device id, and also sets deviceName. Errors are logged and the result is "".
	 */
	public String loginX(String UesrName,String Password)
	{
		String loginStatus="";

		try {

			String loginurl = "http://www.portal.example/Iphone/LoginByVersion.aspx?strUserName=" + encryption.encryptString(UesrName) + "&strPassword=" + encryption.encryptString(Password) + "&strDeviceType=" + encryption.encryptString("Android");

			loginurl=loginurl.replace(" ","%20");
			URL url = new URL(loginurl);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Text_Q_Web mxmlhandler=new Text_Q_Web();
			xr.setContentHandler(mxmlhandler);
			xr.parse(new InputSource(url.openStream()));

			PaymentSubscription = mxmlhandler.getPaymentSubscriptionStatus();
			loginStatus = mxmlhandler.getStatus();
       deviceName=mxmlhandler.getDeviceName();
		}catch(Exception e){
			Log.e("Exception e === ",e.toString());
		}
		return loginStatus;
	}
	/**
	 * Asks for up to Integer.MAX_VALUE running services so the whole list is scanned for the
	 * schedulingUpdates class name.
	 */
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.galvilia.everyonetexts.schedulingUpdates".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Joins the first two address lines of the first geocoder match with ", ". A missing first
	 * line becomes "LOCALITY NOT FOUND", and a missing second line appends that text without a
	 * comma. A null result gives "ADDRESS NOT FOUND"; an empty list makes get(0) throw, so the
	 * catch returns the same text.
	 */
	private String getAddress(double lat, double lng) {
		String addr = "";
		try {
	      Geocoder geoCoder = new Geocoder(
	    		  getApplicationContext(), Locale.getDefault());
	      List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
	      
	      if (addresses != null) 
	      {	    	  
		      	 addr = addresses.get(0).getAddressLine(0)!=null?addresses.get(0).getAddressLine(0):"LOCALITY NOT FOUND";
		         addr = addr +  (addresses.get(0).getAddressLine(1)!=null?", "+addresses.get(0).getAddressLine(1):"LOCALITY NOT FOUND");
	      }
	      else
	      {
	    	  addr = "ADDRESS NOT FOUND";
	      }
	    }
		catch(Exception e)
	    {
			addr = "ADDRESS NOT FOUND";
	      e.printStackTrace();
	    }
		return addr;
	}
	/**
	 * Posts the device id, coordinates, address and current time to the server and returns the
	 * response body, or "-2" if the request throws; the panic caller ignores the return value.
	 */
	public String clickEmergencyButton(String address) 
	{
		Date todaysDate = new Date();
		// The 24-hour hour is paired with an AM/PM marker, so 2:05:09 in the afternoon formats as
		// "14:05:09 PM".
		String strDateFormat = "HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		String mURL="AddCurrLatLong.aspx?strUDId="+welcomeScreen.LoginUserDeviceID+"&strCurLoc="+AppData._lat+","+AppData._lon+"&strCurAdd="+address+"&strCurTime="+encryption.replaceChar(sdf.format(todaysDate))+"&Isselected=true";

		// The whole relative URL, address included, goes through encryption.replaceChar before the
		// base URL is prepended.
		mURL=encryption.replaceChar(mURL);
		String postCurrentLocation = welcomeScreen.url+mURL;
		 ResponseHandler<String> res = new BasicResponseHandler();							
		 HttpClient client = new DefaultHttpClient();						
		 HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
		 
		 String responseBody = "";
		 try {
				responseBody = client.execute(sendCurrLocMethod, res);										
		 }catch (Exception e) {				  
				responseBody = "-2";
				e.printStackTrace();
		}
		 return responseBody;
	}

	//// Forgot Password
	public static String ForgotPasswordXml(String deviceId)
	{
		// Kept as "-2" when execute throws, which the dialog below treats as a server error.
		String responseBody = "-2";
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		String forgotPasswordUrl = welcomeScreen.Iphoneurl + "ForgotPasswordXml.aspx?strUDId=" + encryption.encryptString(deviceId);
		forgotPasswordUrl.replace(" ", "%20");
		Log.e("URL=============", forgotPasswordUrl);
		HttpPost forgotPasswordMethod = new HttpPost(forgotPasswordUrl);

		try {
			responseBody = client.execute(forgotPasswordMethod, res);
			Log.e("Response ===== ", responseBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBody;

	}

	/**
	 * The dialog cannot be dismissed by tapping outside or pressing back; the user must choose a
	 * button.
	 */
	private void forGotPasswordAlert()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("Your User Name and Password will be sent to your registered Email ID, Please confirm to continue!")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {

					   // Runs the request inside the click callback and treats any reply other
					   // than "-1" or "-2" as the address the credentials were sent to, showing it
					   // in the toast.
					   String response = ForgotPasswordXml(welcomeScreen.deviceID);

					   if(response.trim().compareTo("-1")==0 || response.trim().compareTo("-2")==0)
					   {
						   Toast.makeText(getApplicationContext(),"Server Error! Please try later",Toast.LENGTH_LONG).show();
					   }
					   else
					   {
						   Toast.makeText(getApplicationContext(),"Your User Name and Password has sent to "+response,Toast.LENGTH_LONG).show();
					   }


		           }
		       });

		 builder.setNegativeButton("Do nothing", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) {
				 dialog.cancel();
			 }
	        });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
