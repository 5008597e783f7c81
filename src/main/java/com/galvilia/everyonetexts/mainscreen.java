/*
 * Runs the app's home screen, where buttons open the other feature screens and an alert button
 * sends an emergency panic notice. On creation it starts or stops the schedulingUpdates service
 * according to the saved subscription flag. The panic path runs on a worker thread. It texts each
 * stored contact, records a notification row in TextQDB and, when online, posts the location to
 * the server. It then reports back to mHandler on the main thread, which dismisses pDialog. The
 * static helpers for geocoding, string replacement, connectivity checks and notification storage
 * can be called without an instance.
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
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.galvilia.rewards.TextSmart_DisplayText;
import com.galvilia.rewards.TextSmart_RewardLogin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class mainscreen extends Activity implements View.OnClickListener
{
	private Button AutoSafety;
	private Button ParentMode;
	private Button backParentMode;
	private Button setting;
	private Button BlockUser;
	private Button registration;
	public static String message = "";
	public static boolean addEditMessage = false;
	public static boolean EditMessage = false;
	private Runnable viewFeeds;
	/**
	 * Static, so it outlives any one instance; onCreate reassigns it on each creation from the
	 * private "TextQSetting" preferences file.
	 */
	private static SharedPreferences settingsfile;
	/**
	 * Set when the alert button is pressed and dismissed only through mHandler, so the worker
	 * thread never touches the dialog directly.
	 */
	private ProgressDialog pDialog=null;
	
	private Button Help;
	private Button GAutoReply;

	private static String imei;
	private String loginStatus;
	private Button rewards_deals;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Must be loaded before the subscription check below reads
		// welcomeScreen.PaymentSubscription from it.
		settingsfile = getSharedPreferences("TextQSetting",Context.MODE_PRIVATE);
		
		  AutoSafety = (Button)findViewById(R.id.Button01);
		  AutoSafety.setOnClickListener(this);
		  GAutoReply=(Button)findViewById(R.id.Button02);
		  GAutoReply.setOnClickListener(this);
		  
		  BlockUser=(Button)findViewById(R.id.Button05);
		  BlockUser.setOnClickListener(this);
		  
		  ParentMode=(Button)findViewById(R.id.Button06);
		  ParentMode.setOnClickListener(this);
			 
		 setting=(Button)findViewById(R.id.Button07);
		 setting.setOnClickListener(this);
		 
		 registration=(Button)findViewById(R.id.Button09);
		 registration.setOnClickListener(this);
		 
		 backParentMode=(Button)findViewById(R.id.backParentMode);
		 backParentMode.setOnClickListener(this);
		 
		 rewards_deals=(Button)findViewById(R.id.rewrds_deal);
		 rewards_deals.setOnClickListener(this);
		 
		 // The rewards button starts hidden.
		 rewards_deals.setVisibility(View.GONE);
		 
		 // A missing preference counts as "true", so the service is started unless the flag is
		 // stored as something else.
		 if(settingsfile.getString(welcomeScreen.PaymentSubscription,"true").trim().compareTo("true")==0)
		 {
			// Checking first keeps a running schedulingUpdates instance from being started or
			// stopped twice.
			if (!isMyServiceRunning())
			{
				startService(new Intent(getApplicationContext(),schedulingUpdates.class));
			}
		 } else
		 {
			if (isMyServiceRunning())
			{
				stopService(new Intent(getApplicationContext(),schedulingUpdates.class));
			}
		 }
		
		 Help=(Button)findViewById(R.id.Button08);
		 Help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the shared welcomeScreen.helpCheck flag before opening the Help screen.
				welcomeScreen.helpCheck=false;
				startActivity(new Intent(mainscreen.this,com.galvilia.everyonetexts.Help.class));
				
			}
		});
		 
		 
		Button mAlert= (Button)findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{				
				// The dialog is shown on the main thread before the worker starts, so the message
				// that dismisses it always finds it set.
				pDialog = ProgressDialog.show(mainscreen.this, "Sending messages...",
						"...please wait.");
				// Database, SMS and network work runs off the main thread; the outcome comes back
				// to mHandler as message 2.
				Thread panicThread = new Thread(new Runnable() 
				{
					public void run() 
					{
						TextQDB _textDB = new TextQDB(mainscreen.this);
						_textDB.open();
						try 
						{
							SmsManager SMS = SmsManager.getDefault();
							String phoneNumber = "";
							String notificationMsg = "Child has Activated the Emergency Panic Button.";
							String Address =getAddress(AppData._lat, AppData._lon,
									getApplicationContext());
							// The numbers stored by getPhoneBlockNumbers serve as the emergency
							// contacts here.
							ArrayList<String> getEmergencyContactNumbers = _textDB
									.getPhoneBlockNumbers();

							for (int i = 0; i < getEmergencyContactNumbers.size(); i++) 
							{
								// Dashes are stripped first, so "555-123-4567" becomes
								// "5551234567" and passes the ten-character test below.
								String num = getEmergencyContactNumbers.get(i)
										.replace("-", "");

								// Slots holding "NoNumber", and numbers that are not exactly ten
								// characters after trimming, get no text and stay out of the
								// joined list.
								if (!num.contains("NoNumber")
										&& num.trim().length() == 10) 
								{
									SMS.sendTextMessage(num, null,
											notificationMsg, null, null);
									// A second text carries the coordinates from AppData and the
									// geocoded address.
									SMS.sendTextMessage(num, null, "Latitude:" + AppData._lat
											+ "Longitude: " + AppData._lon
											+ "\nAddress: " + Address, null, null);
									// Builds the comma-joined list of numbers actually texted,
									// which SaveTrackingSms later sends as its recipient field.
									phoneNumber = phoneNumber(phoneNumber, num, i);
								}
								Log.e("phoneNumber ==== ", phoneNumber);

							}
							Log.e("phoneNumber ==== ", phoneNumber);
							// The connection is closed before insertNotificationRecords, which
							// opens its own.
							_textDB.close();
							// An empty Number sends insertNotificationRecords to its final branch,
							// so the row is filled from the phone block numbers.
							insertNotificationRecords(getApplicationContext(),Address,"Child has Activated the Emergency Panic Button.", "");
							
							// Server reporting is skipped when offline, but the texts and the
							// local record above have already been made.
							if (checkInternetConnection(getApplicationContext()))
							{
								clickEmergencyButton();
								SaveTrackingSms(phoneNumber,
										"Child has Activated the Emergency Panic Button \n "
												+ AppData._lat
												+ " Longitude: " + AppData._lon + "\nAddress: "
												+ Address);
							}
							// sendEmptyMessage leaves arg1 at 0, so the handler dismisses the
							// dialog without the failure toast.
							mHandler.sendEmptyMessage(2);
						}
										
						catch (Exception e) {
							e.printStackTrace();
							// arg1 set to 1 marks failure; the handler then shows the retry toast.
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();								
						}

					}
				});
				panicThread.start();

			}
		});		 
	}
			
	 /**
	  * Created during field setup on the main thread, so its callback runs there and may touch the
	  * dialog and show toasts.
	  */
	 Handler mHandler = new Handler(new Handler.Callback() {
		    @Override
			public boolean handleMessage(Message msg) {
		        switch (msg.what) {
		            case 1:	            	    
		            	pDialog.dismiss();
		                break;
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
	
	protected void onPause() 
	{
		super.onPause();
		Log.e("On Pause Call=========","calling");
		
	}
	
	   /**
	    * The dialog cannot be cancelled, so the user must pick; "Yes" finishes the activity and
	    * "No" only closes the dialog.
	    */
	   public void displayDialog()
	   {		  
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   builder.setMessage("Are you sure you want to exit?")
		        .setCancelable(false)
		        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		               finish();
		               return;
		            }
		        })
		         .setNegativeButton("No", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		               }
		        });
		  		  
		   AlertDialog alert = builder.create();
		   alert.show();
	   }
	
	@Override
	public void onClick(View display) 
	{		
		// Each check is a separate if, so a click runs every branch whose test matches the clicked
		// view.
		if(display.getId() ==R.id.Button01)
		{
				startActivity(new Intent(this, com.galvilia.everyonetexts.autosafty.class));
		}		
		if(display.getId() ==R.id.Button02)
		{
				startActivity(new Intent(this, com.galvilia.everyonetexts.generalAutoReply.class));
		}				
		if(display.getId() ==R.id.Button05)
		{
			startActivity(new Intent(this, com.galvilia.everyonetexts.phonebook.class));
		}				
		if(display.getId() ==R.id.Button07)
		{			
			startActivity(new Intent(this, com.galvilia.everyonetexts.setting.class));
		}
		if(display.getId() ==R.id.Button09)
		{	    
			startActivity(new Intent(this, com.galvilia.everyonetexts.Registration.class));
		}
		if(display.getId() ==R.id.Button06)
		{
			// The parent mode screen opens only when the GPS provider is enabled; otherwise the
			// user is offered the location settings.
			LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
			boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// If GPS is off, offer to open the location settings
			if (!enabled) 
			{
				createGpsDisabledAlert();				
			}
			else
			{
				startActivity(new Intent(this, TextSmart_login.class));
			}
		}
				
		// These last two buttons are matched by reference to the stored fields, not by layout id.
		if(display==backParentMode)
		{
			startActivity(new Intent(this, TextSmart_AdminLogin.class));
			// Finishing removes the home screen from the back stack once admin login opens.
			finish();
		}
		if(display==rewards_deals)
		{
			// A blank welcomeScreen.deviceID blocks the rewards screen; otherwise the id is copied
			// into TextSmart_RewardLogin.EstdeviceID before launch.
			if(welcomeScreen.deviceID.trim().length()>0)
			{
				TextSmart_AdminLogin.bannerCheck=false;
				TextSmart_RewardLogin.EstdeviceID=welcomeScreen.deviceID;
			startActivity(new Intent(this,TextSmart_DisplayText.class));
			}else
			{
				Toast.makeText(getApplicationContext(), "Please do GalviLia login First!", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Scans every running service the ActivityManager lists and matches the fully qualified class
	 * name of schedulingUpdates.
	 */
	private boolean isMyServiceRunning()
	{
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
	    {
	        if ("com.galvilia.everyonetexts.schedulingUpdates".equals(service.service.getClassName()))
	        {
	            return true;
	        }
	    }
	    return false;
	}
    /**
     * Posts the current position, geocoded address and time to AddCurrLatLong.aspx. Returns the
     * response body, or "-2" if the request throws.
     */
    public String clickEmergencyButton()
    {
		Date todaysDate = new Date();
		String strDateFormat = "yyyy-MM-dd HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		// The timestamp is formatted in the "EST" zone and the literal " EST" is appended, so the
		// server receives an explicit zone.
		sdf.setTimeZone(TimeZone.getTimeZone("EST"));

		String mURL = "AddCurrLatLong.aspx?strUDId="
				+ welcomeScreen.LoginUserDeviceID
				+ "&strCurLoc="+AppData._lat+","+AppData._lon+"&strCurAdd=" + getAddress(AppData._lat, AppData._lon,
						getApplicationContext()) + "&strCurTime="
				+ encryption.replaceChar(sdf.format(todaysDate) + " EST") + "&Isselected="
				+ "true";
							
		// The time field has already been passed through encryption.replaceChar, and here the
		// whole query is passed through it again.
		mURL=encryption.replaceChar(mURL);
		
		String postCurrentLocation = welcomeScreen.url + mURL;

		String responseBody;
		Log.e("Response  ====  ", postCurrentLocation);

		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
		try 
		{
			responseBody = client.execute(sendCurrLocMethod, res);
			
		} catch (Exception e1) 
		{
			responseBody = "-2";
			e1.printStackTrace();
		}
		return responseBody;

	}

	/**
	 * Geocodes one result and joins its first two address lines, then swaps commas for spaces. Any
	 * exception yields "ADDRESS NOT FOUND".
	 */
	public static String getAddress(double Latitude, double Longitude, Context con) 
	{
		String Address = "";
		try 
		{
			Geocoder geoCoder = new Geocoder(con, Locale.getDefault());
			List<Address> addresses = geoCoder.getFromLocation(Latitude,Longitude, 1);

			if (addresses != null) 
			{
				Address = (addresses.get(0).getAddressLine(0) != null) ? addresses.get(0).getAddressLine(0) : "LOCALITY NOT FOUND";
				
				Address = Address+ ((addresses.get(0).getAddressLine(1) != null) ? ", "+ addresses.get(0).getAddressLine(1): "LOCALITY NOT FOUND");
				// Removing commas keeps the address from adding separators to the comma-joined
				// lat,lon value in clickEmergencyButton's query.
				Address=replace(Address, ",", " ");
			} 
			else 
			{
				Address = "ADDRESS NOT FOUND";
			}
		} 
		catch (Exception e) 
		{
			Address = "ADDRESS NOT FOUND";
		}

		return Address;
	}
	
	/**
	 * Replaces every non-overlapping match, scanning left to right. Example: "12 Main St,
	 * Springfield" with "," to " " copies "12 Main St", appends " ", resumes after the comma, then
	 * copies " Springfield", giving "12 Main St  Springfield".
	 */
	public static String replace(String aInput, String aOldPattern,String aNewPattern) 
	{
		  StringBuffer result = new StringBuffer();
		  int idxOld = 0;
		  int idxNew = 0;
		  
		  while (idxNew >= 0) {
		        idxNew = aInput.indexOf(aOldPattern, idxOld);
		        if (idxNew < 0) {
		          result.append(aInput.substring(idxOld));
		        } else {
		          result.append(aInput.substring(idxOld, idxNew));
		          result.append(aNewPattern);
		          // Resuming after the whole match keeps matches from overlapping and each scan
		          // moving forward.
		          idxOld = idxNew + aOldPattern.length();
		        }
		      }
		  return result.toString();
		}


			
	 /**
	  * Offers to open the system location settings; "Do nothing" just closes the dialog and parent
	  * mode stays closed.
	  */
	 private void createGpsDisabledAlert() 
	 {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Your GPS is disabled! Would you like to enable it?")
					.setCancelable(false)
					.setPositiveButton("Enable GPS",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									showGpsOptions();
								}
							});
			builder.setNegativeButton("Do nothing",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
	}

	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
	}
		
	/**
	 * Returns the server's reply body, or "Server Error" when the request throws.
	 */
	public static String SaveTrackingSms(String strTo, String strmsg) 
    {
		String responseBody="Server Error";

		ResponseHandler<String> res1 = new BasicResponseHandler();
		HttpClient client1 = new DefaultHttpClient();

		String postCurrentLocation1 = welcomeScreen.url
				+ "SaveTrackingSms.aspx?strFrom="
				+ encryption.encryptString(welcomeScreen.deviceID) + "&strTo="
				+ encryption.encryptString(strTo) + "&strmsg="
				+ encryption.encryptString(strmsg);
		
		// Spaces left after each field is passed through encryption.encryptString become %20, so
		// the URL can go to HttpPost.
		postCurrentLocation1 = postCurrentLocation1.replace(" ", "%20");
		Log.e("URL============", postCurrentLocation1);
		HttpPost sendCurrLocMethod1 = new HttpPost(postCurrentLocation1);

		try {
			responseBody = client1.execute(sendCurrLocMethod1, res1);
			Log.e("Response ===== ", responseBody);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return responseBody;
	}
	
	/**
	 * Joins numbers into a comma-separated list; the first number starts it without a comma.
	 * Example: ("", "1112223333", 1) gives "1112223333", then ("1112223333", "4445556666", 2)
	 * gives "1112223333,4445556666".
	 */
	public static String phoneNumber(String phoneNumber, String number, int index)
	{
		if (phoneNumber.length() == 0)
		{
			return number;
		} 
		else
		{
			return phoneNumber + "," + number;
		}
	}
	
	/**
	 * Counts as connected only when an active network exists and reports both available and
	 * connected; a null active network returns false.
	 */
	public static boolean checkInternetConnection(Context ctx)
	{
		boolean IsConnected = false;
		ConnectivityManager conMgr = (ConnectivityManager) ctx
				.getSystemService(CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected())
		{
			IsConnected = true;
		} 
		else 
		{
			Log.v("dffffffffff", "Internet Connection Not Present");
			IsConnected = false;
		}
		return IsConnected;
	}
	
	/**
	 * Marks location monitoring on, then stores one notification row whose contact fields depend
	 * on Number. All fields are taken from the first seven entries of the chosen list, or the row
	 * holds Number itself.
	 */
	public static void insertNotificationRecords(Context ctx,String Address,
			String message,String Number) 
	{
		TextQDB _textDB = null;
		try 
		{
			_textDB = new TextQDB(ctx);
			_textDB.open();
			_textDB.updateMonitorLocSetting("true");
			Date todaysDate = new Date();

			// A trimmed Number longer than eight characters, such as "5551234567" with ten, goes
			// in the second contact slot, and every other contact slot holds "NoNumber".
			if (Number.trim().length() > 8)
			{
				_textDB.insertNotificationMessage("NoNumber", Number,
						"NoNumber", "NoNumber", "NoNumber", "NoNumber",
						"NoNumber", message, String.valueOf(AppData._lat), String
								.valueOf(AppData._lon), Address, todaysDate
								.toString());
			} else if (Number.trim().compareTo("jordan") == 0) {
				ArrayList<String> getEmergencyContactNumbers = _textDB
						.getNotifyDrivingNumbers();
				// An empty list writes no row, though the monitoring setting above is already
				// updated.
				if (getEmergencyContactNumbers.size() > 0) 
				{

					_textDB.insertNotificationMessage(
							String.valueOf(getEmergencyContactNumbers.get(0)),
							String.valueOf(getEmergencyContactNumbers.get(1)),
							String.valueOf(getEmergencyContactNumbers.get(2)),
							String.valueOf(getEmergencyContactNumbers.get(3)),
							String.valueOf(getEmergencyContactNumbers.get(4)),
							String.valueOf(getEmergencyContactNumbers.get(5)),
							String.valueOf(getEmergencyContactNumbers.get(6)),
							message, String.valueOf(AppData._lat), String
									.valueOf(AppData._lon), Address,
							todaysDate.toString());

				}
			} else {
				ArrayList<String> getEmergencyContactNumbers = _textDB
						.getPhoneBlockNumbers();

				if (getEmergencyContactNumbers.size() > 0) 
				{

					_textDB.insertNotificationMessage(
							String.valueOf(getEmergencyContactNumbers.get(0)),
							String.valueOf(getEmergencyContactNumbers.get(1)),
							String.valueOf(getEmergencyContactNumbers.get(2)),
							String.valueOf(getEmergencyContactNumbers.get(3)),
							String.valueOf(getEmergencyContactNumbers.get(4)),
							String.valueOf(getEmergencyContactNumbers.get(5)),
							String.valueOf(getEmergencyContactNumbers.get(6)),
							message, String.valueOf(AppData._lat), String
									.valueOf(AppData._lon), Address,
							todaysDate.toString());

				}

			}
			_textDB.close();
		} catch (Exception e) 
		{
			// Closes the connection on failure as well, and logs the exception text rather than
			// rethrowing it, so callers such as the panic thread carry on.
			_textDB.close();
			Log.e("Response ====== ", e.toString());
		}
	}
	
}
