/*
 * Provides a settings screen for proximity alerts. It edits child and parent phone numbers, a
 * reference address (home, or the parent phone's address) with an allowed distance, notification
 * and GDL toggles, and a safety-tracking schedule made of a title, start date and time, duration,
 * interval and speed. onCreate loads saved values from the server through saveRetrieveValues when
 * a network is up. If there is no network, or that load throws, it reads them from TextQDB through
 * getDataFromDataBase, then copies them into the widgets, and _activateVal decides which inputs
 * are enabled. Save runs savaInDataBase on a worker thread, which validates, geocodes, posts to
 * the server and writes the local row, and then reports to _handle on the UI thread. A separate
 * panic button sends SMS alerts from its own thread and reports back through mHandler.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TextQ_SetProximityRadius extends Activity implements
		OnClickListener, TextWatcher, OnCheckedChangeListener, OnFocusChangeListener {
	private RadioButton _optionHomeAddress;
	private RadioButton _optionParentPhone;
	private Button _saveBtn;
	private Button _cancelBtn;
	private Button _backBtn;
	private Button _activate;
	private EditText _childPh;
	private EditText _parentPhOne;
	private EditText trackTitle;
	private EditText timeDuration;
	private EditText _childPh2;
	private EditText _childPh3;
	private EditText _parentPhOne2;
	private EditText _parentPhOne3;
	private EditText parentPhoneAddress;
	private EditText parentPhoneDistanceAllowed;

	private Button startTime;
	private Button startDate;
	/**
	 * Dialog ids passed to showDialog by the time and date buttons and switched on in
	 * onCreateDialog.
	 */
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;
	/**
	 * Selected tracking start time and date. mMonth is zero-based like Calendar.MONTH, so
	 * updateDisplay adds one before showing it.
	 */
	private int mHour;
	private int mMinute;
	private int mDay;
	private int mMonth;
	private int mYear;
	private LocationManager locationManager;
	/**
	 * Only the selected position is saved or sent, as TimIntrvl, never the label text. Position 3
	 * means "15 Sec".
	 */
	public static String[] TimeInt = { "1 Sec", "5 Sec", "10 Sec", "15 Sec",
			"20 Sec", "25 Sec", "30 Sec", "35 Sec", "40 Sec", "45 Sec",
			"50 Sec", "55 Sec", "60 Sec" };
	/**
	 * The selected position is sent as intSetSpeed, and welcomeScreen.speedValue is set to
	 * position plus one. Position 2 ("3 mph") gives a speedValue of 3.
	 */
	public static String[] speedInt = { "1 mph", "2 mph", "3 mph", "4 mph",
		"5 mph", "6 mph", "7 mph", "8 mph", "9 mph", "10 mph" };
	
	private Spinner TimeDropDown;
	private Spinner speedDropDown;
	private Button _viewMap;
	/**
	 * Snapshot of the time taken once in onCreate. Both picker listeners treat this instant as
	 * "now", so it does not advance while the screen stays open.
	 */
	private Calendar c;
	private Geocoder coder;
	private RelativeLayout homeAddressLayout;
	private RelativeLayout parentPhoneLayout;
	private RelativeLayout distanceHomeLayout;
	private RelativeLayout distanceParentLayout;
	private StringBuilder _homeAdd;

	/**
	 * Static, so these two latitude and longitude fields are shared across every instance of this
	 * activity.
	 */
	static EditText _gpsCodeLat;
	static EditText _gpsCodeLon;
	private EditText _homeBaseAdd;
	private EditText _distanceAllow;
	private ArrayList<String> _proximityNumbersAl;
	private Button _notifyParent;
	private Button _notifyChild;
	private Button GDL;
	private Button safetyTrack;

	private ProgressDialog pDialog = null;
	private String value1;
	private String value2;
	private String value3;
	private String value4;
	private String value5;
	private String value6;
	/**
	 * "NoNumber" marks an unset value. onCreate skips filling a field whose stored value contains
	 * it, and savaInDataBase writes it in place of empty input.
	 */
	public String _childPhVal = "NoNumber";
	public String _parentPhOneVal = "NoNumber";
	public String _gpsCodeLatVal;
	public String _gpsCodeLonVal;
	public String _homeBaseAddVal;
	public String _distanceAllowedVal;
	public String _currentChildLatitude;
	public String _currentChildLongitude;
	public String _parentAddressLatitude;
	public String _parentAddressLongitude;
	public String _distanceFromPhoneOrHomeAddress;

	/**
	 * Default loaded values. They stay as they are when neither the server nor the local database
	 * supplies a replacement.
	 */
	private String _proximityStatus;
	private String trackTitleText = "";
	private String TimeDur = "";
	/**
	 * Default interval index 3 selects "15 Sec". Default speed index 0 selects "1 mph".
	 */
	private int dropDownIndex = 3;
	private int speedDropDownIndex = 0;
	public int _notifyParentval = 0;
	public int _notifyChildval = 0;
	public int GDLVal = 0;
	/**
	 * Kept as the text "true" or "false" rather than a boolean, because it is sent and stored as a
	 * string.
	 */
	private String safetyTrackVal = "false";
	/**
	 * The what code of the message the save thread sends to _handle.
	 */
	private final int _savesetting = 1;
	/**
	 * Written by savaInDataBase on the worker thread and read by _handle afterwards. The message
	 * send orders the read after the write.
	 */
	private boolean _saveSuccessFalg = false; 
	/**
	 * "1" means proximity alerts are active and the inputs are enabled. Any other value means
	 * inactive.
	 */
	public String _activateVal = "0";
	/**
	 * Label prefixes. getGeocoderInfo resets them and then appends the reverse-geocoded parts, and
	 * they are sent to the map screen and in the location post.
	 */
	private String mCityName = "\nCity Name:";
	private String mSubAdminArea = "\nSub Admin Area:";
	private String mAdminArea = "\nAdmin Area:";
	private String mCountryCode = "\nCountry Code:";
	private String mCountry = "\nCountry:";
	/**
	 * Message _handle shows on a failed save. It is set by checkProximityPhoneNo or by the geocode
	 * check.
	 */
	private String errorMessage;
	/**
	 * True when checkProximityPhoneNo found a badly sized phone part. A true value blocks the
	 * save.
	 */
	boolean _flag = false;
	Geocoder _coder = null;

	/**
	 * Message codes. _getadress is handled by _handler. _savewebsettings is a case in _handle.
	 */
	private final int _getadress = 1;
	private final int _savewebsettings = 2;
	private ProgressDialog _progressDialog;
	private boolean _receiverFlag = false;
	/**
	 * Coordinates of the geocoded home address. They are sent as strlatparent/strLongparent in
	 * home mode and stored locally.
	 */
	private String _homeAddressLatitude="";
	private String _homeAddressLongitude="";
	/**
	 * Static holder for the most recent reverse-geocode result from getGeocoderInfo.
	 */
	private static List<android.location.Address> addresses=null;
	/**
	 * Server reply of the last save request. "-1" means nothing was sent yet, "-2" means the
	 * request threw, and "1" is what counts as success.
	 */
	String responseBody = "-1";
	/**
	 * Result of geocoding the chosen address. It is forced to true when alerts are inactive, so
	 * the address is not required then.
	 */
	private boolean getLatitudeLongitude=false;
    private static final String POINT_LATITUDE_KEY = "POINT_LATITUDE_KEY";
	private static final String POINT_LONGITUDE_KEY = "POINT_LONGITUDE_KEY";
	private static final String PROX_ALERT_INTENT =  
	   "com.everyonetexts.textqdrivesafe.proximityalert";
	private static final long PROX_ALERT_EXPIRATION = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textq_proximity);
		// A NullPointerException anywhere below shows "Unable to connect with server" and closes
		// the screen. This can come from a value the server or the database left null. Any other
		// exception only shows its text, and the screen stays open.
		try {
			_coder = new Geocoder(this);
			_backBtn = (Button) findViewById(R.id.backProximity);
			_backBtn.setOnClickListener(this);
			_saveBtn = (Button) findViewById(R.id.proximitySave);
			_saveBtn.setOnClickListener(this);

			startTime = (Button) findViewById(R.id.clickTime);
			startTime.setOnClickListener(this);

			startDate = (Button) findViewById(R.id.clickDate);
			startDate.setOnClickListener(this);

			// The picker fields start at the current date and time. The load calls that follow may
			// overwrite them.
			c = Calendar.getInstance();
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			trackTitle = (EditText) findViewById(R.id.TrackTitleText);
			timeDuration = (EditText) findViewById(R.id.TimeDuration);

			TimeDropDown = (Spinner) findViewById(R.id.intervalSpin);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.my_normal_spinner_item_style, TimeInt);
			TimeDropDown.setAdapter(adapter);
			// Loading must happen here, before the widgets are filled and before
			// TimeDropDown.setSelection, because it sets dropDownIndex and the other values those
			// steps read.
			if(checkInternetConnection()){
			saveRetrieveValues();
			}else
			{
				getDataFromDataBase();
			}
			
			TimeDropDown.setSelection(dropDownIndex);
			speedDropDown = (Spinner) findViewById(R.id.speedSpin);
			ArrayAdapter<String> speedAadapter = new ArrayAdapter<String>(this,
					R.layout.my_normal_spinner_item_style, speedInt);
			speedDropDown.setAdapter(speedAadapter);
			speedDropDown.setSelection(speedDropDownIndex);
			coder = new Geocoder(this, Locale.getDefault());
			_viewMap = (Button) findViewById(R.id.clickforMap);
			_viewMap.setOnClickListener(this);
			
			_optionHomeAddress = (RadioButton) findViewById(R.id.proximityHomeAdd);
			_optionParentPhone = (RadioButton) findViewById(R.id.proximityParentPhone);
			homeAddressLayout = (RelativeLayout) findViewById(R.id.homeaddresslayout);
			parentPhoneLayout = (RelativeLayout) findViewById(R.id.parentPhoneRelativeLayout);
			distanceHomeLayout = (RelativeLayout) findViewById(R.id.homeAddressdistanceRelativeLayout);
			distanceParentLayout = (RelativeLayout) findViewById(R.id.distanceParentRelativeLayout);
			

			_optionHomeAddress.setOnClickListener(this);
			_optionParentPhone.setOnClickListener(this);
			parentPhoneAddress = (EditText) findViewById(R.id.proximityParentPhoneAddress);
			parentPhoneDistanceAllowed = (EditText) findViewById(R.id.ParentPhoneproximityDistanceAllowed);
			_cancelBtn = (Button) findViewById(R.id.proximityCancel);
			_cancelBtn.setOnClickListener(this);
			
			_childPh = (EditText) findViewById(R.id.proximityChildPhone);
			_childPh.addTextChangedListener(this);
			_childPh2 = (EditText) findViewById(R.id.proximityChildPhoneTwo);
			_childPh2.addTextChangedListener(this);
			_childPh3 = (EditText) findViewById(R.id.proximityChildPhoneThree);
			_childPh3.addTextChangedListener(this);
			_parentPhOne = (EditText) findViewById(R.id.proximityParentPhoneOne);
			_parentPhOne.addTextChangedListener(this);
			_parentPhOne2 = (EditText) findViewById(R.id.proximityParentPhoneOneTwo);
			_parentPhOne2.addTextChangedListener(this);
			_parentPhOne3 = (EditText) findViewById(R.id.proximityParentPhoneOneThree);
			_parentPhOne3.addTextChangedListener(this);
			_homeBaseAdd = (EditText) findViewById(R.id.proximityHomeBaseAdd);
			_distanceAllow = (EditText) findViewById(R.id.proximityDistanceAllowed);
			_gpsCodeLat = (EditText) findViewById(R.id.proximityHomeLat);
			_gpsCodeLon = (EditText) findViewById(R.id.proximityHomeLon);
			// The latitude and longitude fields start with the child's current position as
			// supplied by the server or the database.
			_gpsCodeLat.setText(_currentChildLatitude);
			_gpsCodeLon.setText(_currentChildLongitude);
			
			// "1" selects home-address mode. Any other value, null included, selects parent-phone
			// mode.
			if (_distanceFromPhoneOrHomeAddress != null && _distanceFromPhoneOrHomeAddress.equals("1")) {
				_optionHomeAddress.setChecked(true);
			} else {
				_optionParentPhone.setChecked(true);
			}
			
			// Only the layouts of the selected mode are visible, and the other pair is GONE.
			if(_optionHomeAddress.isChecked())
			{
				homeAddressLayout.setVisibility(LinearLayout.VISIBLE);
				distanceHomeLayout.setVisibility(LinearLayout.VISIBLE);
				parentPhoneLayout.setVisibility(LinearLayout.GONE);
				distanceParentLayout.setVisibility(LinearLayout.GONE);
				
				if(_homeBaseAddVal!=null && !_homeBaseAddVal.contains("NoNumber")){
				_homeBaseAdd.setText(_homeBaseAddVal);
				}
				if(!_distanceAllowedVal.contains("NoNumber")){
				_distanceAllow.setText(_distanceAllowedVal);
				}
			}
				else if(_optionParentPhone.isChecked()){
					homeAddressLayout.setVisibility(LinearLayout.GONE);
					distanceHomeLayout.setVisibility(LinearLayout.GONE);
					parentPhoneLayout.setVisibility(LinearLayout.VISIBLE);
					distanceParentLayout.setVisibility(LinearLayout.VISIBLE);
				// Parent-phone mode reuses _homeBaseAddVal and _distanceAllowedVal for the parent
				// address and distance, because both modes save into the same two values.
				if(_homeBaseAddVal!=null && !_homeBaseAddVal.contains("NoNumber")){
				parentPhoneAddress.setText(_homeBaseAddVal);
				}
				if(_distanceAllowedVal != null && !_distanceAllowedVal.contains("NoNumber")){
				parentPhoneDistanceAllowed.setText(_distanceAllowedVal);
				}
				}
						
			_notifyParent = (Button) findViewById(R.id.proximityNotifyParent);
			_notifyParent.setOnClickListener(this);
			_notifyChild = (Button) findViewById(R.id.proximityNotifyChild);
			_notifyChild.setOnClickListener(this);
			// The notify-child toggle is hidden, but its value is still loaded, shown and saved.
			_notifyChild.setVisibility(View.GONE);
			GDL = (Button) findViewById(R.id.proximityGDL);
			GDL.setOnClickListener(this);

			safetyTrack = (Button) findViewById(R.id.proximityTracking);
			safetyTrack.setOnClickListener(this);
			
			_activate = (Button) findViewById(R.id.activateProCheck);
			_activate.setOnClickListener(this);
			
			trackTitle.setText(trackTitleText);
			timeDuration.setText(TimeDur);

			// These calls render the loaded mHour/mMinute on the time button and mMonth/mDay/mYear
			// on the date button.
			inUpdateDisplay();
			updateDisplay();
          
			// Stored phones have the form "ddd-ddd-dddd". For example "555-123-4567" splits into
			// "555" from indices 0-3, "123" from 4-7 and "4567" from 8 onward.
			if(_childPhVal!=null && !_childPhVal.contains("NoNumber")){
			_childPh.setText(_childPhVal.substring(0, 3));
			_childPh2.setText(_childPhVal.substring(4, 7));
			_childPh3.setText(_childPhVal.substring(8));
			}
			
			if(_parentPhOneVal !=null && !_parentPhOneVal.contains("NoNumber")){
			_parentPhOne.setText(_parentPhOneVal.substring(0, 3));
			_parentPhOne2.setText(_parentPhOneVal.substring(4, 7));
			_parentPhOne3.setText(_parentPhOneVal.substring(8));
			}

			// A value of 1 shows the "on" drawable, and anything else shows "off".
			if (_notifyParentval == 1)
				_notifyParent.setBackgroundResource(R.drawable.toggle_on);
			else
				_notifyParent.setBackgroundResource(R.drawable.toggle_off);

			if (_notifyChildval == 1)
				_notifyChild.setBackgroundResource(R.drawable.toggle_on);
			else
				_notifyChild.setBackgroundResource(R.drawable.toggle_off);

			if (GDLVal == 1)
				GDL.setBackgroundResource(R.drawable.toggle_on);
			else
				GDL.setBackgroundResource(R.drawable.toggle_off);

			// Here the value is trimmed and lowercased, so "TRUE" also shows as on. onClick and
			// tracksafety compare the trimmed text to exactly "true".
			if (safetyTrackVal.trim().toLowerCase().compareTo("true") == 0) {
				safetyTrack.setBackgroundResource(R.drawable.toggle_on);
			} else {
				safetyTrack.setBackgroundResource(R.drawable.toggle_off);
			}
			if (_activateVal != null && _activateVal.equals("1")) {
				_activate.setBackgroundResource(R.drawable.toggle_on);
			} else {
				_activate.setBackgroundResource(R.drawable.toggle_off);
			}

			
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// With "1" every input is enabled. Any other value disables them. A null value also
			// disables the map button.
			if (_activateVal != null) {
				if (_activateVal.equals("1")) {
					_activate.setBackgroundResource(R.drawable.toggle_on);
					_childPh.setEnabled(true);
					_childPh2.setEnabled(true);
					_childPh3.setEnabled(true);
					_parentPhOne.setEnabled(true);
					_parentPhOne2.setEnabled(true);
					_parentPhOne3.setEnabled(true);
					_optionHomeAddress.setEnabled(true);
					_optionParentPhone.setEnabled(true);
					parentPhoneDistanceAllowed.setEnabled(true);
					_homeBaseAdd.setEnabled(true);
					parentPhoneAddress.setEnabled(true);
					_distanceAllow.setEnabled(true);
					_gpsCodeLat.setEnabled(true);
					_gpsCodeLon.setEnabled(true);
					_notifyParent.setEnabled(true);
					_notifyChild.setEnabled(true);
					GDL.setEnabled(true);
				} else {
					_activate.setBackgroundResource(R.drawable.toggle_off);
					_childPh.setEnabled(false);
					_optionHomeAddress.setEnabled(false);
					_optionParentPhone.setEnabled(false);
					_childPh2.setEnabled(false);
					_childPh3.setEnabled(false);
					parentPhoneAddress.setEnabled(false);
					parentPhoneDistanceAllowed.setEnabled(false);
					_parentPhOne.setEnabled(false);
					_parentPhOne2.setEnabled(false);
					_parentPhOne3.setEnabled(false);
					_homeBaseAdd.setEnabled(false);
					_distanceAllow.setEnabled(false);
					_gpsCodeLat.setEnabled(false);
					_gpsCodeLon.setEnabled(false);
					_notifyParent.setEnabled(false);
					_notifyChild.setEnabled(false);
					GDL.setEnabled(false);
				}

			} else {
				_childPh.setEnabled(false);
				_childPh2.setEnabled(false);
				_childPh3.setEnabled(false);
				_viewMap.setEnabled(false);
				_optionParentPhone.setEnabled(false);
				_optionHomeAddress.setEnabled(false);
				parentPhoneAddress.setEnabled(false);
				parentPhoneDistanceAllowed.setEnabled(false);
				_parentPhOne.setEnabled(false);
				_parentPhOne2.setEnabled(false);
				_parentPhOne3.setEnabled(false);
				_homeBaseAdd.setEnabled(false);
				_distanceAllow.setEnabled(false);
				_gpsCodeLat.setEnabled(false);
				_gpsCodeLon.setEnabled(false);
				_notifyParent.setEnabled(false);
				_notifyChild.setEnabled(false);
				GDL.setEnabled(false);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Unable to connect with server", Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					":" + e.toString(), Toast.LENGTH_SHORT).show();

		}
		// The panic button is wired outside the try, so it works even when loading threw the
		// generic exception.
		Button mAlert = (Button) findViewById(R.id.alert);
		mAlert.setOnClickListener(new OnClickListener() { //Handles panic button.
			public void onClick(View v) {
				// This dialog stays up until mHandler handles message 2, which the worker sends on
				// both success and failure.
				pDialog = ProgressDialog.show(TextQ_SetProximityRadius.this, "Sending messages...",
						"...please wait.");
				// The SMS sends, database read, geocoding and HTTP call run off the UI thread.
				// Results come back only through mHandler.
				new Thread(new Runnable() {
					public void run() {
						TextQDB _textDB = new TextQDB(TextQ_SetProximityRadius.this);
						try
						{
							_textDB.open();
							SmsManager SMS = SmsManager.getDefault();
							ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
							String phoneNumber="";
							String Address = getAddress(AppData._lat, AppData._lon);
							for (int i = 0; i < getEmergencyContactNumbers.size(); i++){
								String num = getEmergencyContactNumbers.get(i);
								// Dashes are stripped, and only numbers of exactly 10 characters
								// are texted. "555-123-4567" becomes "5551234567" and is sent,
								// while "NoNumber" entries are skipped.
								num = num.replace("-", "");
								if(!(num.contains("NoNumber")) && num.trim().length() == 10){
									SMS.sendTextMessage(num, null, "Child has Activated the Emergency Panic Button.", null, null);
									// Each recipient gets two texts: the alert, then the
									// coordinates and address from AppData and getAddress.
									SMS.sendTextMessage(num, null, ""+AppData._lat +"Longitude: "+ AppData._lon+"\nAddress: " +Address, null, null);
									// phoneNumber accumulates the recipients as a comma-separated
									// list, for example "5551234567,5559876543", for
									// SaveTrackingSms.
									if(phoneNumber.length() == 0){
										phoneNumber=num;
									}else{
									phoneNumber += ","+num;
									}
									
								}
							}
							_textDB.close();
							// The server calls happen only when connected. The local notification
							// record is written in either case.
							if (checkInternetConnection()) {
								clickEmergencyButton();
								mainscreen.SaveTrackingSms(phoneNumber, "Child has Activated the Emergency Panic Button \n " +AppData._lat +" Longitude: " + AppData._lon+"\nAddress: " +Address);
							}
							mainscreen.insertNotificationRecords(getApplicationContext(),
									Address, "Child has Activated the Emergency Panic Button.",
									"");
							// Message 2 with the default arg1 of 0 only closes the dialog. The
							// catch sends arg1 = 1, which adds a failure toast.
							mHandler.sendEmptyMessage(2);
						} catch (Exception e)
						{
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
							
						}
					}
				}).start();
			}
		});

		// Sets whether the tracking title, duration, time and date inputs are enabled, according
		// to the loaded safetyTrackVal.
		tracksafety();

	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clickTime) {
			showDialog(TIME_DIALOG_ID);
		}
		if (v.getId() == R.id.clickDate) {
			showDialog(DATE_DIALOG_ID);
		}
		if (v == this._backBtn) {
			finish();
		}
		if (v == this._viewMap)
		{
			final Intent goToViewMap = new Intent(
					getApplicationContext(),
					UserCurrentLocation.class);
			// Refreshes the place-name labels from the current latitude and longitude fields
			// before they go into the extras.
			getGeocoderInfo();
			goToViewMap.putExtra("LATITUDE", _gpsCodeLat.getText()
					.toString());
			goToViewMap.putExtra("LONGITUDE", _gpsCodeLon.getText()
					.toString());
			goToViewMap.putExtra("cityname", mCityName);
			goToViewMap.putExtra("subadminarea", mSubAdminArea);
			goToViewMap.putExtra("adminarea", mAdminArea);
			goToViewMap.putExtra("country", mCountry);
			goToViewMap.putExtra("countrycode", mCountryCode);
			startActivity(goToViewMap);
		}
		if (v == this._optionHomeAddress) {
			homeAddressLayout.setVisibility(LinearLayout.VISIBLE);
			distanceHomeLayout.setVisibility(LinearLayout.VISIBLE);
			parentPhoneLayout.setVisibility(LinearLayout.GONE);
			distanceParentLayout.setVisibility(LinearLayout.GONE);
		}

		if (v == this._optionParentPhone) {
			homeAddressLayout.setVisibility(LinearLayout.GONE);
			distanceHomeLayout.setVisibility(LinearLayout.GONE);
			parentPhoneLayout.setVisibility(LinearLayout.VISIBLE);
			distanceParentLayout.setVisibility(LinearLayout.VISIBLE);   
		}

		if (v == this._saveBtn) {
			getGeocoderInfo();
			String _parentPh=_parentPhOne.getText().toString()+"-"+_parentPhOne2.getText().toString()+"-"+_parentPhOne3.getText().toString();
			String _childPhNumber=_childPh.getText().toString()+"-"+_childPh2.getText().toString()+"-"+_childPh3.getText().toString();
			// While active, saving requires at least one notification toggle on. While inactive,
			// saving goes ahead with no check.
			if(_activateVal.trim().compareTo("1")==0)
			{
			if(_notifyChildval==1 || _notifyParentval==1)
			{
			// The dialog must exist before saveSetting starts, because _handle dismisses it when
			// the worker finishes.
			_progressDialog=ProgressDialog.show(this, "Saving Data", "Please wait......");
			saveSetting();
			}
			else
			{
				Toast.makeText(this, "Please select at least one notification parent or child.", Toast.LENGTH_LONG).show();
			}
			}else
			{
			   _progressDialog=ProgressDialog.show(this, "Saving Data", "Please wait......");
			   saveSetting();
			}
		}

		if (v == this._cancelBtn) {
			finish();
		}
		
		if (v == this._activate) {
			// Flips activation and the enabled state of the inputs right away. The new value is
			// persisted only when Save succeeds.
			if (_activateVal.trim().compareTo("1") == 0) {
				_activate.setBackgroundResource(R.drawable.toggle_off);
				_activateVal="0";
				_childPh.setEnabled(false);
				_childPh2.setEnabled(false);
				_childPh3.setEnabled(false);
				_parentPhOne.setEnabled(false);
				_parentPhOne2.setEnabled(false);
				_parentPhOne3.setEnabled(false);
				_optionHomeAddress.setEnabled(false);
				_optionParentPhone.setEnabled(false);
				parentPhoneDistanceAllowed.setEnabled(false);
				_homeBaseAdd.setEnabled(false);
				parentPhoneAddress.setEnabled(false);
				_distanceAllow.setEnabled(false);
				_gpsCodeLat.setEnabled(false);
				_gpsCodeLon.setEnabled(false);
				_notifyParent.setEnabled(false);
				_notifyChild.setEnabled(false);
				GDL.setEnabled(false);
			} else {
				_activate.setBackgroundResource(R.drawable.toggle_on);
				_activateVal="1";
				_childPh.setEnabled(true);
				_childPh2.setEnabled(true);
				_childPh3.setEnabled(true);
				_parentPhOne.setEnabled(true);
				_parentPhOne2.setEnabled(true);
				_parentPhOne3.setEnabled(true);
				_optionHomeAddress.setEnabled(true);
				_optionParentPhone.setEnabled(true);
				parentPhoneDistanceAllowed.setEnabled(true);
				_homeBaseAdd.setEnabled(true);
				parentPhoneAddress.setEnabled(true);
				_distanceAllow.setEnabled(true);
			    _gpsCodeLat.setEnabled(true);
				_gpsCodeLon.setEnabled(true);
				_notifyParent.setEnabled(true);
				_notifyChild.setEnabled(true);
				GDL.setEnabled(true);
			}
		}
		// Notify Parents Click..
		if (v == this._notifyParent) {
			if (_notifyParentval == 1) {
				_notifyParent.setBackgroundResource(R.drawable.toggle_off);
				_notifyParentval=0;
			} else {
				String _parentPh=_parentPhOne.getText().toString()+"-"+_parentPhOne2.getText().toString()+"-"+_parentPhOne3.getText().toString();
				// The joined text is "ddd-ddd-dddd", which is 12 characters. Blank fields give
				// "--", 2 characters. Fewer than 10 digits in total is refused, so "555-12-4567"
				// (11 characters) shows the toast and the toggle stays off.
				if(_parentPh.trim().length()<12)
				{
					Toast.makeText(this, "Parent Phone is Blank", Toast.LENGTH_LONG).show();
				}
				else
				{
				_notifyParent.setBackgroundResource(R.drawable.toggle_on);
				_notifyParentval=1;
			}
		}
		}
		// Notify Child Click..
		if (v == this._notifyChild) {
			if (_notifyChildval == 1) {
				_notifyChild.setBackgroundResource(R.drawable.toggle_off);
				_notifyChildval=0;
			} else {
				String _childPhNumber=_childPh.getText().toString()+"-"+_childPh2.getText().toString()+"-"+_childPh3.getText().toString();
				// Same length rule as the parent toggle, applied to the three child-phone fields.
				if(_childPhNumber.trim().length()<12)
				{
					Toast.makeText(this, "Parent Phone is Blank", Toast.LENGTH_LONG).show();
				}
				else
				{
				_notifyChild.setBackgroundResource(R.drawable.toggle_on);
				_notifyChildval=1;
				}
			}
		}
		// GDL Click..
		if (v == this.GDL) {
			if (GDLVal == 1) {
				GDL.setBackgroundResource(R.drawable.toggle_off);
				GDLVal=0;
			} else {
			GDL.setBackgroundResource(R.drawable.toggle_on);
				GDLVal=1;
			}
		}
		// Safety tracking click...
        if (v == this.safetyTrack) {
			
		// After flipping the value, tracksafety re-enables or disables the tracking inputs to
		// match.
		if (safetyTrackVal.trim().compareTo("true") == 0) {
			safetyTrack.setBackgroundResource(R.drawable.toggle_off);
			safetyTrackVal="false";
			tracksafety();
		} else {
			safetyTrack.setBackgroundResource(R.drawable.toggle_on);
			safetyTrackVal="true";
			tracksafety();
		}
	  }

	}
	
	/**
	 * Month is shown one-based with a trailing space. mMonth 2 and mDay 7 show as "3/7/" followed
	 * by the year.
	 */
	private void updateDisplay() {
		startDate.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear).append(" "));
	}
	private void inUpdateDisplay() {
		startTime.setText(new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)));

	}

	/**
	 * Zero-pads values below 10. 7 gives "07" and 12 gives "12". Negative values are not padded.
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	/**
	 * A date after the snapshot c, or equal to c's day, is accepted and displayed. An earlier date
	 * leaves mYear/mMonth/mDay unchanged and shows an error.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar today = Calendar.getInstance();
			Calendar selectedDate = Calendar.getInstance();
			// Only the year, month and day are replaced. Both calendars keep their own time of day
			// from getInstance, and the explicit same-day branch below covers today.
			today.set(c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)); // current
																			// date
			selectedDate.set(year, monthOfYear, dayOfMonth);
			today.getTime();
			if (selectedDate.after(today)) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();
			}

			else if (dayOfMonth == c.get(Calendar.DAY_OF_MONTH)
					&& monthOfYear == c.get(Calendar.MONTH)
					&& year == c.get(Calendar.YEAR)) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDisplay();

			} else {
				Toast.makeText(getApplicationContext(),
						"Error! This tracking will not run for it is a prior date.",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Times are compared as hours and minutes only. A time earlier than the snapshot is accepted
	 * only if the chosen date is after today. For example, at 14:30 a pick of 09:15 is refused for
	 * today and accepted for tomorrow.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int currentHour = c.get(Calendar.HOUR_OF_DAY);
			int currentMinute = c.get(Calendar.MINUTE);

			String pattern = "HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			try {
				// Both strings are parsed with the same pattern, so the resulting Dates share one
				// base day and compare by time of day alone.
				Date date1 = sdf.parse("" + hourOfDay + ":" + minute);
				Date date2 = sdf.parse("" + currentHour + ":" + currentMinute);

				// Date.compareTo returns -1 when this date is earlier, so this branch handles a
				// chosen time before the current one.
				if (date1.compareTo(date2) == -1) { // Date 1 is before Date 2
					Calendar selectedDate = Calendar.getInstance();

					selectedDate.set(mYear, mMonth, mDay);
					Calendar today = Calendar.getInstance();
					today.set(c.get(Calendar.YEAR),
							c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

					if (selectedDate.after(today)) {
						mHour = hourOfDay;
						mMinute = minute;
						inUpdateDisplay();
					} else {
						Toast.makeText(
								getApplicationContext(),
								"Error! This tracking will not run for it is a prior time.",
								Toast.LENGTH_SHORT).show();
					}

				} else { // Date 1 is not before Date 2
					mHour = hourOfDay;
					mMinute = minute;
					inUpdateDisplay();
				}
			} catch (Exception e) {
				Log.e("Exxeption timr", "" + e.toString());
			}

		}
	};

	/**
	 * Builds the pickers with the current field values. The time picker uses the 12-hour format.
	 * The framework caches the dialog created for each id after its first showDialog call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, false);
			break;
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}

		return dialog;
	}

	private String _cityName;

	/**
	 * Runs savaInDataBase on a new thread, then posts _savesetting to _handle. The caller must
	 * already have shown _progressDialog, which the handler dismisses.
	 */
	public void saveSetting() {
		Thread _thread = new Thread() {
			public void run() {
				// A new Message is used instead of one obtained from the pool. Only what is set,
				// because the outcome travels in fields, not in the message.
				Message _msg = new Message();
				 _msg.what = _savesetting;
					savaInDataBase();
					_handle.sendMessage(_msg);	
				}
			};
			_thread.start();
	}

	/**
	 * Created as a field of the activity, so it runs on the UI thread. It reads _saveSuccessFalg,
	 * responseBody and errorMessage, which the save thread left behind.
	 */
	Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _savesetting:
				// Success closes the screen. A responseBody of "-2" means the request threw. Any
				// other failure shows errorMessage from validation or geocoding.
				if (_saveSuccessFalg) {
					_progressDialog.dismiss();
					if (_activateVal.equals("1")) {
						_activate.setBackgroundResource(R.drawable.toggle_on);
					}
					Toast.makeText(TextQ_SetProximityRadius.this, "Saved Successfully", Toast.LENGTH_LONG).show();
					finish();
				} else if (responseBody.equals("-2")) {
					Toast.makeText(TextQ_SetProximityRadius.this, "Server Error", Toast.LENGTH_LONG).show();
					_progressDialog.dismiss();
				} else {
					_progressDialog.dismiss();
					Toast.makeText(TextQ_SetProximityRadius.this, errorMessage, Toast.LENGTH_LONG).show();
				}
				break;
			// Same handling as _savesetting, except that a failure other than "-2" reports
			// connectivity instead of errorMessage.
			case _savewebsettings:
				if (_saveSuccessFalg) {
					Toast.makeText(TextQ_SetProximityRadius.this, "Saved Successfully", Toast.LENGTH_LONG).show();
					_progressDialog.dismiss();
					finish();
				} else if (responseBody.equals("-2")) {
					Toast.makeText(TextQ_SetProximityRadius.this, "Server Error", Toast.LENGTH_LONG).show();
					_progressDialog.dismiss();
				} else {
					Toast.makeText(TextQ_SetProximityRadius.this, "No/Less Internet Connectivity", Toast.LENGTH_LONG).show();
					_progressDialog.dismiss();
				}
				break;
			}
		}
	};

	/**
	 * Runs on the save thread. The steps are: validate phones, geocode the address, post the
	 * settings, post the current location, then rewrite the local row. A failed step leaves
	 * _saveSuccessFalg false.
	 */
	public void savaInDataBase() {

		try {
			String noNumber = "NoNumber";
			// Must run before checkProximityPhoneNo, which reads the value1..value6 copies set
			// here.
			phoneNovalidation();
			 _flag = checkProximityPhoneNo();
			
			if(_optionHomeAddress.isChecked()==true)
			{
				// Geocodes whichever address field belongs to the selected mode and fills the
				// matching latitude/longitude fields used in the request below.
				getLatitudeLongitude = getHomeLatLong(_homeBaseAdd.getText().toString());
			}else if(_optionParentPhone.isChecked()==true){
				getLatitudeLongitude = getParentLatLong(parentPhoneAddress.getText().toString());
			}
			// When inactive, phone and address errors are ignored, so the settings can be saved
			// with blank or unresolvable input.
			if (_activateVal.equals("0")) {
				_flag = false;
				getLatitudeLongitude=true;
			}

			if (_flag) {
				_saveSuccessFalg = false;
			} else if (!getLatitudeLongitude) {
				 errorMessage = "Please check your home Address.Unable to find the location.";
				_saveSuccessFalg = false;
			} else {

				// Empty phones become "NoNumber". checkProximityPhoneNo sets the value to "" when
				// all three parts are blank.
				if (_childPhVal.trim().length() < 1) {
					_childPhVal = noNumber;
				}
				if (_parentPhOneVal.trim().length() < 1) {
					_parentPhOneVal = noNumber;
				}
				// Both modes write into the same two values. Only the source widgets differ.
				if (_optionHomeAddress.isChecked()) {
					_homeBaseAddVal = _homeBaseAdd.getText().toString();
					if (_homeBaseAddVal.length() == 0) {
						_homeBaseAddVal = noNumber;
					}
					_distanceAllowedVal = _distanceAllow.getText().toString();
					if (_distanceAllowedVal.length() == 0) {
						_distanceAllowedVal = noNumber;
					}

				} else if (_optionParentPhone.isChecked()) {
					_homeBaseAddVal = parentPhoneAddress.getText().toString();
					if (_homeBaseAddVal.length() == 0) {
						_homeBaseAddVal = noNumber;
					}
					_distanceAllowedVal = parentPhoneDistanceAllowed.getText()
							.toString();
					if (_distanceAllowedVal.length() == 0) {
						_distanceAllowedVal = noNumber;
					}
				}
				if (checkInternetConnection()) {
					ResponseHandler<String> res = new BasicResponseHandler();
					HttpClient client = new DefaultHttpClient();
					String drivingSaveURL = "";

					// The two URLs differ only in the latitude/longitude pair sent and in
					// strDistFrm: "1" for home, "0" for parent phone. The allowed distance goes
					// into both distance parameters.
					if (_optionHomeAddress.isChecked()) {
					drivingSaveURL = welcomeScreen.url
								+ "AddProximityradius.aspx?strChildPhone="
								+ encryption.encryptString(_childPhVal)
								+ "&strParentPhOne="
								+ encryption.encryptString(_parentPhOneVal)
								+ "&strHomeAddress="
										+ encryption.encryptString(_homeBaseAddVal)
										+ "&strDistfromParentMode="
										+ encryption
												.encryptString(_distanceAllowedVal)
								+ "&strDistanceHome="
										+ encryption
												.encryptString(_distanceAllowedVal)
								+ "&strNotifyParent="
										+ encryption.encryptString(""
												+ _notifyParentval)
								+ "&strNotifyChild="
										+ encryption.encryptString(""
												+ _notifyChildval)
								+ "&strProximityMode="
										+ encryption.encryptString(_activateVal)
								+ "&strUDId="
										+ encryption.encryptString(welcomeScreen.LoginUserDeviceID)
								+ "&strlatparent="
										+ encryption.encryptString(_homeAddressLatitude)
								+ "&strLongparent="
										+ encryption.encryptString(_homeAddressLongitude)
										+ "&strDistFrm="
										+ encryption.encryptString("1")
										+ "&strSpeed="
										+ encryption.encryptString(""+GetLocation.mySpeed)
								+ "&strGDL="
										+ encryption.encryptString(""
												+ GDLVal)
								+ "&sftyTrak="
										+ encryption.encryptString(safetyTrackVal)
								+ "&TrackTtl="
										+ encryption.encryptString(trackTitle
												.getText().toString())
								+ "&strtDate="
										+ encryption.encryptString(startDate.getText()
												.toString())
								+ "&strtTim="
										+ encryption.encryptString(startTime.getText()
												.toString())
								+ "&strtTimDur="
										+ encryption.encryptString(timeDuration
												.getText().toString())
								+ "&TimIntrvl="
										+ encryption.encryptString(""
												+ TimeDropDown
														.getSelectedItemPosition())
								+ "&intSetSpeed="
										+ encryption.encryptString( ""
												+ speedDropDown.getSelectedItemPosition());
					} else if (_optionParentPhone.isChecked()) {
						drivingSaveURL = welcomeScreen.url
								+ "AddProximityradius.aspx?strChildPhone="
								+ encryption.encryptString(_childPhVal)
								+ "&strParentPhOne="
								+ encryption.encryptString(_parentPhOneVal)
								+ "&strHomeAddress="
										+ encryption.encryptString(_homeBaseAddVal)
										+ "&strDistfromParentMode="
										+ encryption
												.encryptString(_distanceAllowedVal)
								+ "&strDistanceHome="
										+ encryption
												.encryptString(_distanceAllowedVal)
								+ "&strNotifyParent="
										+ encryption.encryptString(""
												+ _notifyParentval)
								+ "&strNotifyChild="
										+ encryption.encryptString(""
												+ _notifyChildval)
								+ "&strProximityMode="
										+ encryption.encryptString(_activateVal)
								+ "&strUDId="
										+ encryption.encryptString(welcomeScreen.LoginUserDeviceID)
								+ "&strlatparent="
										+ encryption.encryptString(_parentAddressLatitude)
								+ "&strLongparent="
										+ encryption.encryptString(_parentAddressLongitude)
										+ "&strDistFrm="
										+ encryption.encryptString("0")
										+ "&strSpeed="
										+ encryption.encryptString(""+GetLocation.mySpeed)
								+ "&strGDL="
										+ encryption.encryptString(""
												+ GDLVal)
								+ "&sftyTrak="
										+ encryption.encryptString(safetyTrackVal)
								+ "&TrackTtl="
										+ encryption.encryptString(trackTitle
												.getText().toString())
								+ "&strtDate="
										+ encryption.encryptString(startDate.getText()
												.toString())
								+ "&strtTim="
										+ encryption.encryptString(startTime.getText()
												.toString())
								+ "&strtTimDur="
										+ encryption.encryptString(timeDuration
												.getText().toString())
								+ "&TimIntrvl="
										+ encryption.encryptString(""
												+ TimeDropDown
														.getSelectedItemPosition())
								+ "&intSetSpeed="
										+ encryption.encryptString( ""
												+ speedDropDown.getSelectedItemPosition());
					}

					// The string passed to HttpPost is the drivingSaveURL built above.
					drivingSaveURL.replace(" ", "%20");
					HttpPost postMethod = new HttpPost(drivingSaveURL);
					try {
						// BasicResponseHandler returns the body as a string. Any exception, such
						// as a network error or a non-2xx status, is recorded as "-2".
						responseBody = client.execute(postMethod, res);
					} catch (Exception e) {

						responseBody = "-2";
						Log.e("Drving Status:", "::" + e.toString());
						e.printStackTrace();
					}
					// A "1" reply triggers a second post with the current location and
					// Isselected=false. Its reply overwrites responseBody, so the local save below
					// depends on this second request.
					if (responseBody.equals("1")) {
						ResponseHandler<String> res1 = new BasicResponseHandler();
						HttpClient client1 = new DefaultHttpClient();
						Date todaysDate = new Date();
						String strDateFormat = "HH:mm:ss a";
						SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
						
						String postCurrentLocation1 = welcomeScreen.url +
								"AddCurrLatLong.aspx?strUDId="+welcomeScreen.LoginUserDeviceID+"&strCurLoc="+_gpsCodeLat.getText().toString()+","+_gpsCodeLon.getText().toString()
								+"&strCurAdd="+ mCityName+","+mSubAdminArea+","+ mAdminArea+","+ mCountry+","+ mCountryCode+
								"&strCurTime="+ encryption.replaceChar(sdf.format(todaysDate))+"&Isselected="+"false";
						postCurrentLocation1 = encryption.replaceChar(postCurrentLocation1);
						HttpPost sendCurrLocMethod1 = new HttpPost(postCurrentLocation1);
						try {
							 responseBody = client1.execute(sendCurrLocMethod1, res1);
							
						} catch (Exception e) {
							 responseBody = "-2"; 
							e.printStackTrace();
									
									}
						
					}
					
				}
				// The local row is also written when offline. Connectivity is checked again here,
				// so a connection lost during the request counts as offline.
				if (responseBody.equals("1") || !checkInternetConnection()) {
					_saveSuccessFalg = true;
					// The local database is updated only when the logged-in device ID equals this
					// device's ID.
					if (welcomeScreen.LoginUserDeviceID.equals(welcomeScreen.deviceID)) {
						TextQDB _textDB = new TextQDB(this);
						_textDB.open();
						String _Status;
						// "1" records home mode and "0" records parent-phone mode. onCreate reads
						// this back through _distanceFromPhoneOrHomeAddress.
						if (_optionHomeAddress.isChecked()) {
							_Status = "1";
						} else {
							_Status = "0";
						}

						try {
							// Deleting before inserting keeps a single proximity-setting row.
							_textDB.deleteProximitySetting();
							String lat="0.0";
							String lon="0.0";
							// Both coordinates fall back to "0.0" when the latitude field is
							// empty. The longitude field is read only when latitude has text.
							if(_gpsCodeLat.getText().toString().trim().length()>0){
							lat=_gpsCodeLat.getText().toString();
							lon=_gpsCodeLon.getText().toString();
							}
							// The insert result overwrites the success flag. The month is stored
							// zero-based, as held in mMonth.
							_saveSuccessFalg = _textDB
							.insertProximitySetting(
									_Status,
									lat,
									lon,
									_childPhVal,
									_parentPhOneVal,
									_homeBaseAddVal,
									_distanceAllowedVal,
									_Status.equals("1") ? _homeAddressLatitude : _parentAddressLatitude,
									_Status.equals("1") ? _homeAddressLongitude : _parentAddressLongitude,
									_notifyParentval,
									_notifyChildval,
									GDLVal,
									safetyTrackVal,
									trackTitle.getText()
											.toString(),
									""
											+ mDay,
									""
											+ mMonth,
									""
											+ mYear,
									timeDuration
											.getText()
											.toString(),
									""
											+ mHour,
									""
											+ mMinute,
									""
											+ TimeDropDown
													.getSelectedItemPosition(),
									_activateVal,
									""
											+speedDropDown
													.getSelectedItemPosition());
							// Spinner position plus one: position 0 ("1 mph") gives 1, the same
							// mapping saveRetrieveValues uses.
							welcomeScreen.speedValue = speedDropDown.getSelectedItemPosition();
							welcomeScreen.speedValue++;
						} catch (Exception e) {
							e.printStackTrace();
						}

						_textDB.close();
					}

				}

			}
		} catch (Exception e) {
			Log.e("Exception =======", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Copies the six phone parts, trimmed, into value1..value6 for checkProximityPhoneNo.
	 */
	public void phoneNovalidation() {
		value1 = _childPh.getText().toString().trim();
		value2 = _childPh2.getText().toString().trim();
		value3 = _childPh3.getText().toString().trim();
		value4 = _parentPhOne.getText().toString().trim();
		value5 = _parentPhOne2.getText().toString().trim();
		value6 = _parentPhOne3.getText().toString().trim();
	}

	/**
	 * For each number group with any part filled, the parts must be at least 3, 3 and 4
	 * characters. Each short part is replaced by the counter, which then goes up, so a counter
	 * above 2 means an error. For "555","12","4567", value2 becomes "2" and the counter reaches 3,
	 * so the method returns true. Only minimum lengths are checked, and a child error returns
	 * before the parent is checked.
	 */
	public boolean checkProximityPhoneNo() {
		int counter = 2;
		if ((!value1.equals("") || !value2.equals("") || !value3.equals(""))) {
			value1 = (!value1.equals("") && value1.length() >= 3) ? value1
					: String.valueOf(counter++);
			value2 = (!value2.equals("") && value2.length() >= 3) ? value2
					: String.valueOf(counter++);
			value3 = (!value3.equals("") && value3.length() >= 4) ? value3
					: String.valueOf(counter++);
			if (counter > 2) {
				errorMessage = "Error On Sequence Child Phone";
				return true;
			} else
				_childPhVal = "" + value1 + "-" + value2 + "-" + value3;
		} else
			_childPhVal = "";
		// The counter is reset for the parent group. An all-blank group yields "", which
		// savaInDataBase turns into "NoNumber".
		if ((!value4.equals("") || !value5.equals("") || !value6.equals(""))) {
			counter = 2;
			value4 = (!value4.equals("") && value4.length() >= 3) ? value4
					: String.valueOf(counter++);
			value5 = (!value5.equals("") && value5.length() >= 3) ? value5
					: String.valueOf(counter++);
			value6 = (!value6.equals("") && value6.length() >= 4) ? value6
					: String.valueOf(counter++);
			if (counter > 2) {
				errorMessage = "Error On Sequence Parent Phone One";
				return true;
			} else
				_parentPhOneVal = String.valueOf(value4) + "-"
						+ String.valueOf(value5) + "-" + String.valueOf(value6);
		} else
			_parentPhOneVal = "";
		return false;
	}

	/**
	 * Shared by all six phone fields. Focus moves on once the focused field passes 3 characters,
	 * or 4 for the last child part, so a full child number continues into the first parent part.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		if (_childPh.getText().toString().length() > 2 && _childPh.hasFocus()) {
			_childPh2.requestFocus();
		} else if (_childPh2.getText().toString().length() > 2
				&& _childPh2.hasFocus()) {
			_childPh3.requestFocus();
		} else if (_childPh3.getText().toString().length() > 3
				&& _childPh3.hasFocus()) {
			_parentPhOne.requestFocus();
		}

		if (_parentPhOne.getText().toString().length() > 2
				&& _parentPhOne.hasFocus()) {
			_parentPhOne2.requestFocus();
		} else if (_parentPhOne2.getText().toString().length() > 2
				&& _parentPhOne2.hasFocus()) {
			_parentPhOne3.requestFocus();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only the "true" branch enables the safety-track button itself. The else branch leaves that
	 * button enabled so tracking can be turned back on.
	 */
	public void tracksafety() {
		if (safetyTrackVal.trim().compareTo("true") == 0) {
			safetyTrack.setEnabled(true);
			trackTitle.setEnabled(true);
			timeDuration.setEnabled(true);
			startTime.setEnabled(true);
			startDate.setEnabled(true);
		} else {
			trackTitle.setEnabled(false);
			timeDuration.setEnabled(false);
			startTime.setEnabled(false);
			startDate.setEnabled(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
	
	/**
	 * Forward-geocodes the address and keeps the first match in
	 * _homeAddressLatitude/_homeAddressLongitude. It returns false when there is no match or the
	 * lookup throws, and leaves the previous coordinates as they were.
	 */
	public boolean getHomeLatLong(String address)
	{
		boolean getLatlongStatus=false;
		Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
	      try  {
	    	    List<android.location.Address> addresses = geoCoder.getFromLocationName(address.trim().toString(), 1);
	    	   if (addresses.size() > 0) 
	    	   {
	    	  
	    		double latitude=addresses.get(0).getLatitude();
	    		_homeAddressLatitude=String.valueOf(latitude);
	    	    double longitude = addresses.get(0).getLongitude();
	    	   _homeAddressLongitude=String.valueOf(longitude);
	    	   getLatlongStatus=true;

	    	}
	    	   
	    	  }catch (Exception e) {
	    		  e.printStackTrace();
	    		  getLatlongStatus=false;
	    		
	    	  }
            return getLatlongStatus;
          }

	/**
	 * Same lookup as getHomeLatLong, but it fills the parent-address coordinates used in
	 * parent-phone mode.
	 */
	public boolean getParentLatLong(String address)
	{
		boolean getLatlongStatus=false;
		Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
	      try  {
	    	    List<android.location.Address> addresses = geoCoder.getFromLocationName(address.trim().toString(), 1);
	    	   if (addresses.size() > 0) 
	    	   {
	    	  
	    		double latitude=addresses.get(0).getLatitude();
	    		_parentAddressLatitude=String.valueOf(latitude);
	    	    double longitude = addresses.get(0).getLongitude();
	    	   _parentAddressLongitude=String.valueOf(longitude);
	    	   getLatlongStatus=true;

	    	}
	    	   
	    	  }catch (Exception e) {
	    		  e.printStackTrace();
	    		  getLatlongStatus=false;
	    		
	    	  }
            return getLatlongStatus;
          }
	
	 /**
	  * Handles _getadress by filling the home-address field from _homeAdd, or shows an error when
	  * _homeAdd is null.
	  */
	 Handler _handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case _getadress: 
					if(_homeAdd != null)
					_homeBaseAdd.setText(_homeAdd);
						else
						Toast.makeText(TextQ_SetProximityRadius.this,"Error Getting Home Address", Toast.LENGTH_LONG).show();
						break;
				}
			}
		};

	/**
	 * Resets the labels to their prefixes on every call so results do not pile up. It then
	 * reverse-geocodes one result and appends each part, using "Not Available" for a missing part.
	 * An empty coordinate field counts as 0.0.
	 */
	public void getGeocoderInfo() {
	
		this.mCityName = "\nCity Name:";
		this.mSubAdminArea = "\nSub Admin Area:";
		this.mAdminArea = "\nAdmin Area:";
		this.mCountryCode = "\nCountry Code:";
		this.mCountry = "\nCountry:";

		try {

			double mCurrentLatitude = 0.0;
			if (!_gpsCodeLat.getText().toString().equals(""))
				mCurrentLatitude = Double.parseDouble(_gpsCodeLat.getText()
						.toString());

			double mCurrentLongitude = 0.0;
			if (!_gpsCodeLon.getText().toString().equals(""))
				mCurrentLongitude = Double.parseDouble(_gpsCodeLon.getText()
						.toString());

			addresses = coder.getFromLocation(
					mCurrentLatitude, mCurrentLongitude, 1);

			if (addresses != null) {
				for (int index = 0; index < addresses.size(); index++) {
					android.location.Address address = addresses.get(index);

					// Retrieve the City Name if available
					this.mCityName += (address.getLocality() != null) ? address
							.getLocality() : "Not Available";

					// Retrieve the Sub Admin Area Name if available
					this.mSubAdminArea += (address.getSubAdminArea() != null) ? address
							.getSubAdminArea() : "Not Available";

					// Retrieve the Admin Area Name if available
					this.mAdminArea += (address.getAdminArea() != null) ? address
							.getAdminArea() : "Not Available";

					// Retrieve the Country Name if available
					this.mCountry += (address.getCountryName() != null) ? address
							.getCountryName() : "Not Available";

					// Retrieve the Country Code if available
					this.mCountryCode += (address.getCountryCode() != null) ? address
							.getCountryCode() : "Not Available";
				}
			}
		} catch (Exception e) {
			// On a parse or geocoder failure the labels take this fallback text, which has a
			// trailing newline instead of the leading prefix newline.
			this.mCityName = "Name: Not Available\n";
			this.mSubAdminArea = "Sub-Admin Ares:  Not Available\n";
			this.mAdminArea = "Admin Area:  Not Available\n";
			this.mCountry = "Country:  Not Available\n";
			this.mCountryCode = "Country Code:  Not Available\n";
			Toast.makeText(getApplicationContext(),
					"Unable to locate the location.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the settings from the server's XML reply on the calling thread, which is onCreate's UI
	 * thread. Any exception, including a non-numeric field, falls back to the local database, but
	 * the fields already assigned before the failure keep their server values.
	 */
	private void saveRetrieveValues() {
		try {

			Message _msg = new Message();
			_msg.what = 1;
				String notifyRetrive = welcomeScreen.url
						+ "GetProximityradius.aspx?StrUdId="
						+ encryption.encryptString(welcomeScreen.LoginUserDeviceID);
				notifyRetrive.replace(" ", "%20");
				Log.e("Proximity URL ", "" + notifyRetrive);
				URL url1 = new URL(notifyRetrive);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// External entities resolve to empty input.
				xr.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Text_Q_Web mxmlhandler = new Text_Q_Web();
				xr.setContentHandler(mxmlhandler);
				xr.parse(new InputSource(url1.openStream()));

		       _childPhVal=mxmlhandler.getChildPhoneNumber();
		       _parentPhOneVal=mxmlhandler.getParentPhone1();
		       _homeBaseAddVal=mxmlhandler.getHomeAddress();
		       _homeBaseAddVal=encryption.replaceSpecialChar(_homeBaseAddVal);
		       _distanceAllowedVal=mxmlhandler.getDistanceRestricted();
			   _gpsCodeLatVal=mxmlhandler.getHomeLatitude();
			   _gpsCodeLonVal=mxmlhandler.getHomeLongitude();
			   _notifyParentval=Integer.parseInt(mxmlhandler.getNotifyParentStatus());
		       _notifyChildval=Integer.parseInt(mxmlhandler.getNotifyChildStatus());
		       GDLVal=Integer.parseInt(mxmlhandler.getGDLStatus());
		       // The server speed is one-based. A value of 3 becomes index 2 ("3 mph"), and 0
		       // stays at index 0.
		       speedDropDownIndex= Integer.parseInt(mxmlhandler.getSpeedStatus());
		       if(speedDropDownIndex>0){
		    	   speedDropDownIndex--;
		       }
		       Log.e("Drop Down Value === ",""+speedDropDownIndex);
		       welcomeScreen.speedValue = speedDropDownIndex+1;
		       safetyTrackVal=mxmlhandler.getTrackStatus();
		       mHour=Integer.parseInt(mxmlhandler.getHourStatus());
		       // -1 from the server means no saved time, so the current hour or minute from the
		       // snapshot c is used.
		       if(mHour==-1)
		       {
		    	   mHour =  c.get(Calendar.HOUR_OF_DAY);   
		       }
		       mMinute=Integer.parseInt(mxmlhandler.getMintStatus());
		       if(mMinute==-1)
		       {
		    	   mMinute = c.get(Calendar.MINUTE);   
		       }
		       
		       mYear=Integer.parseInt(mxmlhandler.getYearStatus());
		       mMonth=Integer.parseInt(mxmlhandler.getMonStatus());
		       // The server month is one-based. Decrementing gives Calendar's zero-based month.
		       mMonth--;
		       mDay=Integer.parseInt(mxmlhandler.getDateStatus());
		       trackTitleText=mxmlhandler.getTitleStatus();
		       TimeDur=mxmlhandler.getDurStatus();
		       dropDownIndex=Integer.parseInt(mxmlhandler.getTimeInterStatus());
		       _activateVal=mxmlhandler.getProximityActivationStatus();
		       _homeAddressLatitude=mxmlhandler.getHomeLatitude();
		       _homeAddressLongitude=mxmlhandler.getHomeLongitude();
		       this._currentChildLatitude=mxmlhandler.getCurrentLatitude();
		       this._currentChildLongitude=mxmlhandler.getCurrentLongitude();
		       this._distanceFromPhoneOrHomeAddress = mxmlhandler.getDistFromPrtOrPh();
			
		} catch (Exception e) {
			e.printStackTrace();
			getDataFromDataBase();
			return;
		}
		
	}
	
	 /**
	  * Reads the local row as a list with fixed positions 0 to 22, in the order written by
	  * insertProximitySetting. With 15 or fewer entries every field keeps its current value. The
	  * month is stored zero-based and used without adjustment.
	  */
	 public void getDataFromDataBase(){
		 TextQDB _textDB = new TextQDB(this);

			try {
				_textDB.open();
				ArrayList <String> list=_textDB.getProximityNumbers();
				Log.e("Size of ArrayList=========",""+list.size());
				if(list.size() > 15){
					_childPhVal = getString(list.get(0).toString());
					_parentPhOneVal = getString(list.get(1).toString());
					_homeBaseAddVal = getString(list.get(2).toString());
					_distanceAllowedVal = getString(list.get(3).toString());
					_homeAddressLatitude = getString(list.get(4).toString());
					_homeAddressLongitude = getString(list.get(5).toString());
					_notifyParentval = getValue(list.get(6).toString());
					_notifyChildval = getValue(list.get(7).toString());
					GDLVal = getValue(list.get(8).toString());
					safetyTrackVal = getString(list.get(9).toString());
					trackTitleText = getString(list.get(10).toString());
					mDay = getValue(list.get(11).toString());
					mMonth = getValue(list.get(12).toString());
					mYear = getValue(list.get(13).toString());
					TimeDur = getString(list.get(14).toString());
					mHour = getValue(list.get(15).toString());
					mMinute = getValue(list.get(16).toString());
					dropDownIndex = getValue(list.get(17).toString());
					_activateVal = getString(list.get(18).toString());
					_currentChildLatitude = getString(list.get(19).toString());
					_currentChildLongitude = getString(list.get(20).toString());
					_distanceFromPhoneOrHomeAddress = getString(list.get(21).toString());
					speedDropDownIndex = getValue(list.get(22).toString());
				}
				_textDB.close();
				
			} catch (Exception e) {
				_textDB.close();
			}
	 }
	 /**
	  * Non-numeric text parses to 0. A blank or corrupt toggle value therefore reads as off and a
	  * blank index as the first item.
	  */
	 public int getValue(String val){
		 int value=0;
		 try{
			 value = Integer.parseInt(val);
		 }catch(Exception e){
			 
		 }
		 return value;
	 }
	 /**
	  * Returns its argument unchanged.
	  */
	 public String getString(String val){
		 return val;
	 }
	/**
	 * Handles the panic thread's message 2. It dismisses the sending dialog, and arg1 == 1 marks a
	 * failure, which adds a toast.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			case 2:
				pDialog.dismiss();
				if (msg.arg1 == 1)
					Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
				break;
			 }
			return true;
		}
	});

	/**
	 * Switches the visible layouts the same way the radio-button clicks in onClick do.
	 */
	@Override
	public void onFocusChange(View currentView, boolean hasFocus) {
		if (currentView == this._optionHomeAddress) {
			homeAddressLayout.setVisibility(LinearLayout.VISIBLE);
			distanceHomeLayout.setVisibility(LinearLayout.VISIBLE);
			parentPhoneLayout.setVisibility(LinearLayout.GONE);
			distanceParentLayout.setVisibility(LinearLayout.GONE);
		}
		else if (currentView == this._optionParentPhone) {
			homeAddressLayout.setVisibility(LinearLayout.GONE);
			distanceHomeLayout.setVisibility(LinearLayout.GONE);
			parentPhoneLayout.setVisibility(LinearLayout.VISIBLE);
			distanceParentLayout.setVisibility(LinearLayout.VISIBLE);
		}
		
	}
	 
	/**
	 * Posts the AppData position with its reverse-geocoded address and Isselected=true. The
	 * relative URL passes through encryption.replaceChar before the base URL is added. It returns
	 * the body, or "-2" if the request throws, and runs on the calling panic thread.
	 */
	public String clickEmergencyButton() {
				Date todaysDate = new Date();
				String strDateFormat = "HH:mm:ss a";
				SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
				String mURL = "AddCurrLatLong.aspx?strUDId=" + welcomeScreen.LoginUserDeviceID + "&strCurLoc=" + AppData._lat
						+ "," + AppData._lon + "&strCurAdd=" + getAddress(AppData._lat, AppData._lon)
						+ "&strCurTime=" + encryption.replaceChar(sdf.format(todaysDate)) + "&Isselected=" + "true";
				mURL = encryption.replaceChar(mURL);
				String postCurrentLocation = welcomeScreen.url + mURL;

				ResponseHandler<String> res = new BasicResponseHandler();
				HttpClient client = new DefaultHttpClient();
				HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
				String responseBody = "-1"; 
				try {
					responseBody = client.execute(sendCurrLocMethod, res);
				} catch (Exception e) {
					responseBody = "-2"; 
					e.printStackTrace();
				}
		return responseBody;
	}
	/**
	 * Joins the first two address lines of the first reverse-geocode result. A null result, an
	 * empty list (get(0) throws into the catch) or any lookup error yields "ADDRESS NOT FOUND".
	 */
	private String getAddress(double lat, double lng) {
		 String addr;
		try {
			Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
			 List<android.location.Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
			 if (addresses != null) {
				 if(addresses.get(0).getAddressLine(0) != null){
					 addr = addresses.get(0).getAddressLine(0);
				 }else{
					 addr = "LOCALITY NOT FOUND";
				 }
				 addr = addr + (addresses.get(0).getAddressLine(1) != null?", "+addresses.get(0).getAddressLine(1):"LOCALITY NOT FOUND");

			 } else {
				 addr="ADDRESS NOT FOUND"; 
			 }
		} catch (Exception e) {
			addr="ADDRESS NOT FOUND";
			e.printStackTrace();
		}
		return addr;
	}
	/**
	 * Counts as connected only when there is an active network that reports both available and
	 * connected. Each call queries the network state anew.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean status = false;
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {

			status = true;

		} else
			Log.v("dffffffffff", "Internet Connection Not Present");
		return status;
	}
}
