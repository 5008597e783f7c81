/*
 * Shows the device's general settings as on/off buttons, loads their values from the server's
 * settings XML or, offline or on failure, from the local TextQDB row, and saves them back to both.
 * Each setting lives in a string field holding either "1"/"0" or "true"/"false". onCreate fills
 * the fields first and then paints every button from them, onClick flips them, and the save branch
 * sends them to savedInDatabase or writes the local row directly. Save outcomes reach the screen
 * through _handle, which toasts errorMessage and on success returns to TextQ_Home. A separate
 * panic button texts the stored emergency numbers on a worker thread and reports back through
 * mHandler.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TextQ_GeneralSetting extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,TextWatcher {

	/**
	 * Set from the parent-mode flag when the screen is built and again on save. Being public and
	 * static, it can be read from other classes and outlives this activity instance.
	 */
	public static boolean isParentModeOn = false;
	/**
	 * The spinner position, 0 to 2, is what gets stored as the battery value. isBattery is parsed
	 * back as an index into this array, so "2" selects " 20% ".
	 */
	private String[] batteryChoice = {"None"," 10% "," 20% "};
	private Button _backBtn;
	private Button _cancelButton;
	private Button _saveSettings;
	private Button _parentModeDB;
	private Button _schedularCB;
	private Button _drivingCB;
	private Button _gpsoffCB;
	private Button _autoReplyCB;
	private Button _proximityCB;
	private Button _phoneblockCB;
	private Button passangerMode;
	private Button recordSaveCheck;
	private Button backup_records;
	private Button weather;
	private Button monitorDriving;
	private Button monitorLocation;
	private Button acceptDeals;
	private Button acceptAwards;
	private Button phoneCloud;
	private Button smsContent;
	private EditText _childPh;
	private EditText _childPh2;
	private EditText _childPh3;
	private EditText parentEmail;
	private SharedPreferences settingsfile;
	private Spinner batteryOption;
	/**
	 * Message codes for _handle. Code 1 toasts and goes to TextQ_Home; code 2 only toasts.
	 */
	private final int _savesetting = 1;
	private final int _errorsavesetting = 2;
	/**
	 * Shared text that _handle shows. checkChildPhoneNo and savedInDatabase set it before posting,
	 * and the save branch clears it to "" first.
	 */
	private String errorMessage;
	private boolean isLogServiceStarts = false;
	final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
					+ "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
	private String[] appChoice = { "All Application", "Only selected App" };
	/**
	 * Created by the panic button's click and dismissed by mHandler, so it is null until the first
	 * panic press.
	 */
	private ProgressDialog pDialog = null;
	/**
	 * Built during field initialisation on the UI thread, so its callback runs there even though
	 * the panic thread posts to it. What 2 always dismisses the dialog, and arg1 of 1 adds the
	 * failure toast.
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
			}
			return true;
		}
	});

	/**
	 * Uses matches(), so a valid address followed by any extra text is rejected.
	 */
	private boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	/* Activated Mode Values initializing */

	private String childPhoneNumber = "NoNumber";
	/**
	 * Defaults used when no load supplies a value. Mode flags use "1"/"0"; the flags below that
	 * default to "true"/"false" are compared as text. "NoNumber" in childPhoneNumber marks that no
	 * phone is stored, and it must not be split into digits.
	 */
	private String isParentModeChecked = "1";
	private String isDrivingModeChecked = "0";
	private String isSchedularChecked = "0";
	private String isGpsOff = "0";
	private String isGpsOn = "0";
	private String isAutoReply = "0";
	private String isProximity = "0";
	private String isPhoneBlock = "0";
	private String isPassMode = "false";
	private String isVerification = "true";
	private String isWeather = "true";
	private String isBackup = "true";
	private String backEmail = "";
	private String monDriving = "true";
	private String monLocation = "true";
	private String isBattery = "0";
	private String phoneStorage = "true";
	private String textcontent = "true";
	/**
	 * These two are real booleans. They are stored as String.valueOf ("true"/"false") and read
	 * back with Boolean.parseBoolean, so any stored text other than "true" (case ignored) loads as
	 * false.
	 */
	private boolean acceptAward = false;
	private boolean acceptDeal = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textq_generalsettings);

		settingsfile = getSharedPreferences("TextQSetting",
				MODE_PRIVATE);
		// The settings must be loaded before any button is painted, because painting reads only
		// the fields. saveRetrieveValues falls back to the local row itself on failure. The
		// EditText fields are not looked up yet at this point, so the phone text is applied later
		// from childPhoneNumber.
		if (checkInternetConnection()) {
			saveRetrieveValues();
		} else {
			getDataFromDataBase();
		}

		_backBtn = (Button) findViewById(R.id.backGeneralSetting);
		_backBtn.setOnClickListener(this);

		_cancelButton = (Button) findViewById(R.id.CancelGeneralSetting);
		_cancelButton.setOnClickListener(this);

		_saveSettings = (Button) findViewById(R.id.SaveGeneralSetting);
		_saveSettings.setOnClickListener(this);

		_childPh = (EditText) findViewById(R.id.phoneBlockChildPhone);
		// All three phone boxes share this activity as watcher; afterTextChanged moves focus
		// forward as each box fills.
		_childPh.addTextChangedListener(this);

		_childPh2 = (EditText) findViewById(R.id.phoneBlockChildPhoneTwo);
		_childPh2.addTextChangedListener(this);

		_childPh3 = (EditText) findViewById(R.id.phoneBlockChildPhoneThree);
		_childPh3.addTextChangedListener(this);

		parentEmail = (EditText) findViewById(R.id.email_address);

		_parentModeDB = (Button) findViewById(R.id.check_parent_mode);
		_parentModeDB.setOnClickListener(this);

		passangerMode = (Button) findViewById(R.id.check_pass_mode);
		passangerMode.setOnClickListener(this);

		_phoneblockCB = (Button) findViewById(R.id.check_emergency_mode);
		_phoneblockCB.setOnClickListener(this);

		_drivingCB = (Button) findViewById(R.id.check_carmove_mode);
		_drivingCB.setOnClickListener(this);

		_schedularCB = (Button) findViewById(R.id.check_activate_schedular);
		_schedularCB.setOnClickListener(this);

		_gpsoffCB = (Button) findViewById(R.id.check_gps_off);
		_gpsoffCB.setOnClickListener(this);

		_autoReplyCB = (Button) findViewById(R.id.check_auto_reply);
		_autoReplyCB.setOnClickListener(this);

		_proximityCB = (Button) findViewById(R.id.check_proximity_mode);
		_proximityCB.setOnClickListener(this);

		recordSaveCheck = (Button) findViewById(R.id.save_records);
		recordSaveCheck.setOnClickListener(this);

		weather = (Button) findViewById(R.id.save_weather);
		weather.setOnClickListener(this);

		backup_records = (Button) findViewById(R.id.Records_Email);
		backup_records.setOnClickListener(this);

		monitorDriving = (Button) findViewById(R.id.Monitor_driving);
		monitorDriving.setOnClickListener(this);

		monitorLocation = (Button) findViewById(R.id.Monitor_Location);
		monitorLocation.setOnClickListener(this);

		acceptAwards = (Button) findViewById(R.id.Accept_Awards);
		acceptAwards.setOnClickListener(this);

		acceptDeals = (Button) findViewById(R.id.Accept_deals);
		acceptDeals.setOnClickListener(this);
		
		phoneCloud = (Button) findViewById(R.id.phoneCloud);
		phoneCloud.setOnClickListener(this);
		
		smsContent = (Button) findViewById(R.id.smsContent);
		smsContent.setOnClickListener(this);

		batteryOption = (Spinner) findViewById(R.id.Battery_Monitor);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				TextQ_GeneralSetting.this,
				R.layout.my_normal_spinner_item_style, batteryChoice);

		batteryOption.setAdapter(adapter);

		try {
			// isBattery is parsed as a spinner position. Non-numeric text throws, the exception is
			// ignored, and the spinner keeps position 0 ("None").
			batteryOption.setSelection(Integer.parseInt(isBattery));
		} catch (Exception ignored) {
		}
		/* Assigning Variables */
		parentEmail.setText(backEmail);
		// Each toggle's drawable follows its field. The "true"/"false" fields are compared after
		// trim and lower-case, so " TRUE " paints on. The "1"/"0" fields use exact equals.
		if (acceptAward == true)
			acceptAwards.setBackgroundResource(R.drawable.toggle_on);
		else
			acceptAwards.setBackgroundResource(R.drawable.toggle_off);

		if (acceptDeal == true)
			acceptDeals.setBackgroundResource(R.drawable.toggle_on);
		else
			acceptDeals.setBackgroundResource(R.drawable.toggle_off);

		if (monDriving.trim().toLowerCase().compareTo("true") == 0) {
			monitorDriving.setBackgroundResource(R.drawable.toggle_on);
		} else {
			monitorDriving.setBackgroundResource(R.drawable.toggle_off);
		}

		if (monLocation.trim().toLowerCase().compareTo("true") == 0) {
			monitorLocation.setBackgroundResource(R.drawable.toggle_on);
		} else {
			monitorLocation.setBackgroundResource(R.drawable.toggle_off);
		}

		if (isBackup.trim().toLowerCase().compareTo("true") == 0) {
			backup_records.setBackgroundResource(R.drawable.toggle_on);
		} else {
			backup_records.setBackgroundResource(R.drawable.toggle_off);
		}

		if (isPhoneBlock.equals("1")) {
			_phoneblockCB.setBackgroundResource(R.drawable.toggle_on);
		} else
			_phoneblockCB.setBackgroundResource(R.drawable.toggle_off);

		if (isVerification.trim().toLowerCase().compareTo("true") == 0) {
			recordSaveCheck.setBackgroundResource(R.drawable.toggle_on);
		} else {
			recordSaveCheck.setBackgroundResource(R.drawable.toggle_off);
		}

		if (isWeather.trim().toLowerCase().compareTo("true") == 0) {
			weather.setBackgroundResource(R.drawable.toggle_on);
		} else {
			weather.setBackgroundResource(R.drawable.toggle_off);
		}
		
		if (phoneStorage.trim().toLowerCase().compareTo("true") == 0) {
			phoneCloud.setBackgroundResource(R.drawable.toggle_on);
		} else {
			phoneCloud.setBackgroundResource(R.drawable.toggle_off);
		}
		
		if (textcontent.trim().toLowerCase().compareTo("true") == 0) {
			smsContent.setBackgroundResource(R.drawable.toggle_on);
		} else {
			smsContent.setBackgroundResource(R.drawable.toggle_off);
		}

		if (childPhoneNumber.contains("NoNumber")) {
		} else {
			// Expects the "AAA-BBB-CCCC" form built by checkChildPhoneNo, and the substrings skip
			// the dashes: "555-123-4567" gives "555", "123" and "4567". The value must be at least
			// 8 characters long.
			_childPh.setText(childPhoneNumber.substring(0, 3));
			_childPh2.setText(childPhoneNumber.substring(4, 7));
			_childPh3.setText(childPhoneNumber.substring(8));
		}

		/* Setting Values to show on screen */
		if (isParentModeChecked.equals("1")) {
			// Parent mode "1" enables the phone boxes and the mode toggles. Any other value
			// disables them, along with the three record toggles.
			isParentModeOn = true;
			_parentModeDB
					.setBackgroundResource(R.drawable.toggle_on);
			passangerMode.setBackgroundResource(R.drawable.toggle_off);
			_childPh.setEnabled(true);
			_drivingCB.setEnabled(true);
			_schedularCB.setEnabled(true);
			_gpsoffCB.setEnabled(true);
			_autoReplyCB.setEnabled(true);
			_proximityCB.setEnabled(true);
			_phoneblockCB.setEnabled(true);
			_childPh2.setEnabled(true);
			_childPh3.setEnabled(true);
			recordSaveCheck.setEnabled(true);
			weather.setEnabled(true);
			backup_records.setEnabled(true);
		} else {
			isParentModeOn = false;
			_parentModeDB
					.setBackgroundResource(R.drawable.toggle_off);
			passangerMode.setBackgroundResource(R.drawable.toggle_on);
			_childPh.setEnabled(false);
			_drivingCB.setEnabled(false);
			_schedularCB.setEnabled(false);
			_gpsoffCB.setEnabled(false);
			_autoReplyCB.setEnabled(false);
			_proximityCB.setEnabled(false);
			_phoneblockCB.setEnabled(false);
			_childPh.setEnabled(false);
			_childPh2.setEnabled(false);
			_childPh3.setEnabled(false);
			recordSaveCheck.setEnabled(false);
			weather.setEnabled(false);
			backup_records.setEnabled(false);
		}

		// This runs after the parent-mode block, so the passenger drawable ends up following
		// isPassMode and not the parent flag.
		if (isPassMode.trim().toLowerCase().compareTo("true") == 0) {
			passangerMode.setBackgroundResource(R.drawable.toggle_on);
		} else {
			passangerMode.setBackgroundResource(R.drawable.toggle_off);
		}
		
		// These drawables are painted whatever the enabled state set above, so a disabled button
		// can still show on.
		if (isDrivingModeChecked.equals("1")) {
			_drivingCB.setBackgroundResource(R.drawable.toggle_on);
		} else
			_drivingCB.setBackgroundResource(R.drawable.toggle_off);
		if (isSchedularChecked.equals("1")) {
			_schedularCB.setBackgroundResource(R.drawable.toggle_on);
		} else
			_schedularCB.setBackgroundResource(R.drawable.toggle_off);
		if (isGpsOff.equals("1")) {
			_gpsoffCB.setBackgroundResource(R.drawable.toggle_on);
		} else
			_gpsoffCB.setBackgroundResource(R.drawable.toggle_off);
		if (isAutoReply.equals("1")) {
			_autoReplyCB.setBackgroundResource(R.drawable.toggle_on);
		} else
			_autoReplyCB.setBackgroundResource(R.drawable.toggle_off);
		if (isProximity.equals("1")) {
			_proximityCB.setBackgroundResource(R.drawable.toggle_on);
		} else
			_proximityCB.setBackgroundResource(R.drawable.toggle_off);

		// Panic button. The progress dialog is shown on the UI thread before the worker starts,
		// and mHandler dismisses it when the worker finishes or fails.
		Button mAlert = (Button) findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pDialog = ProgressDialog.show(TextQ_GeneralSetting.this,
						"Sending messages...", "...please wait.");
				new Thread(new Runnable() {
					public void run() {

						// The database is opened on the worker thread and closed on both the
						// success and the exception path.
						TextQDB _textDB = new TextQDB(
								TextQ_GeneralSetting.this);
						try {

							_textDB.open();
							SmsManager SMS = SmsManager.getDefault();
							ArrayList<String> getEmergencyContactNumbers = _textDB
									.getPhoneBlockNumbers();
							String number = "";
							// The address is looked up once for the notification record and the
							// tracking message. The second SMS below does its own separate lookup.
							String Address = getAddress(AppData._lat,
									AppData._lon);

							for (int i = 0; i < getEmergencyContactNumbers
									.size(); i++) {

								// Dashes are stripped before the length check. "555-123-4567"
								// becomes "5551234567" (10 characters) and is texted; "NoNumber"
								// and any other length are skipped.
								String num = getEmergencyContactNumbers.get(i)
										.replace("-", "");
								Log.e("Number ========= ", num);

								if (num.contains("NoNumber") == false
										&& num.trim().length() == 10) {
									// Each accepted number gets two texts: the fixed alert, then
									// the coordinates and the address.
									SMS.sendTextMessage(
											num,
											null,
											"Child has Activated the Emergency Panic Button.",
											null, null);
									SMS.sendTextMessage(
											num,
											null,
											String.valueOf(AppData._lat)
													+ "Longitude: "
													+ AppData._lon
													+ "\nAddress: "
													+ getAddress(AppData._lat,
															AppData._lon),
											null, null);
									// Builds a comma-joined list such as "5551234567,5559876543"
									// for SaveTrackingSms. It stays empty if no number qualified.
									if (number.length() == 0)
										number = num;
									else
										number = number + "," + num;
								}
							}
							_textDB.close();

							// The notification record is written whether or not there is a
							// connection. The tracking SMS save and the location POST happen only
							// when online.
							mainscreen
									.insertNotificationRecords(
											getApplicationContext(),
											Address,
											"Child has Activated the Emergency Panic Button.",
											"");
							if (mainscreen
									.checkInternetConnection(getApplicationContext()) == true) {
								mainscreen
										.SaveTrackingSms(number,
												"Child has Activated the Emergency Panic Button \n "
														+ AppData._lat
														+ " Longitude: "
														+ AppData._lon
														+ "\nAddress: "
														+ Address);
								// Runs the blocking location POST here on the worker thread; its
								// response is not used.
								clickEmergencyButton();
							}
							// Sends a plain what 2 with arg1 of 0, so mHandler only dismisses the
							// dialog.
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							// arg1 of 1 makes mHandler show the failure toast after dismissing.
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
						}
					}

				}).start();
			}
		});
		
		
	}

	/**
	 * Created during field initialisation on the UI thread, so it handles on the main thread. The
	 * save branch posts to it from onClick itself as well as from savedInDatabase.
	 */
	Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _savesetting:
				Toast.makeText(TextQ_GeneralSetting.this, errorMessage,
						Toast.LENGTH_SHORT).show();
				// Success leaves this screen for TextQ_Home and finishes this activity.
				startActivity(new Intent(TextQ_GeneralSetting.this, TextQ_Home.class));
				finish();
				break;
			case _errorsavesetting:
				Toast.makeText(TextQ_GeneralSetting.this, errorMessage,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		// Back and Cancel both return to TextQ_Home without saving, and the field changes are
		// dropped with the activity.
		if (v == _backBtn){
			startActivity(new Intent(TextQ_GeneralSetting.this, TextQ_Home.class));
			finish();
		}

		if (v == _cancelButton){
			startActivity(new Intent(TextQ_GeneralSetting.this, TextQ_Home.class));
			finish();
		}
		
		// Each toggle below flips its field between its two values and swaps the drawable to
		// match. Buttons disabled outside parent mode receive no clicks, so their fields cannot
		// change there.
		if (v == _autoReplyCB) {
			if (isAutoReply.trim().compareTo("1") == 0) {
				_autoReplyCB.setBackgroundResource(R.drawable.toggle_off);
				isAutoReply = "0";
			} else {
				_autoReplyCB.setBackgroundResource(R.drawable.toggle_on);
				isAutoReply = "1";
			}
		}

		if (v == monitorDriving) {
			// The monitor toggles compare after lower-casing. Weather, backup and verification
			// compare only after trimming, so a stored "True" reads as off there and the first
			// click sets "true".
			if (monDriving.trim().toLowerCase().compareTo("true") == 0) {
				monitorDriving.setBackgroundResource(R.drawable.toggle_off);
				monDriving = "false";
			} else {
				monitorDriving.setBackgroundResource(R.drawable.toggle_on);
				monDriving = "true";
			}
		}

		if (v == monitorLocation) {
			if (monLocation.trim().toLowerCase().compareTo("true") == 0) {
				monitorLocation.setBackgroundResource(R.drawable.toggle_off);
				monLocation = "false";
			} else {
				monitorLocation.setBackgroundResource(R.drawable.toggle_on);
				monLocation = "true";
			}
		}

		if (v == _gpsoffCB) {
			if (isGpsOff.trim().compareTo("1") == 0) {
				_gpsoffCB.setBackgroundResource(R.drawable.toggle_off);
				isGpsOff = "0";
			} else {
				_gpsoffCB.setBackgroundResource(R.drawable.toggle_on);
				isGpsOff = "1";
			}
		}
		
		if (v == weather) {
			if (isWeather.trim().compareTo("true") == 0) {
				weather.setBackgroundResource(R.drawable.toggle_off);
				isWeather = "false";
			} else {
				weather.setBackgroundResource(R.drawable.toggle_on);
				isWeather = "true";
			}
		}

		if (v == backup_records) {
			if (isBackup.trim().compareTo("true") == 0) {
				backup_records.setBackgroundResource(R.drawable.toggle_off);
				isBackup = "false";
			} else {
				backup_records.setBackgroundResource(R.drawable.toggle_on);
				isBackup = "true";
			}
		}

		if (v == recordSaveCheck) {
			if (isVerification.trim().compareTo("true") == 0) {
				recordSaveCheck.setBackgroundResource(R.drawable.toggle_off);
				isVerification = "false";
			} else {
				recordSaveCheck.setBackgroundResource(R.drawable.toggle_on);
				isVerification = "true";
			}
		}

		if (v == _phoneblockCB) {
			if (isPhoneBlock.trim().compareTo("1") == 0) {
				_phoneblockCB.setBackgroundResource(R.drawable.toggle_off);
				isPhoneBlock = "0";
			} else {
				_phoneblockCB.setBackgroundResource(R.drawable.toggle_on);
				isPhoneBlock = "1";
			}
		}

		if (v == _proximityCB) {
			if (isProximity.trim().compareTo("1") == 0) {
				_proximityCB.setBackgroundResource(R.drawable.toggle_off);
				isProximity = "0";
			} else {
				_proximityCB.setBackgroundResource(R.drawable.toggle_on);
				isProximity = "1";
			}
		}

		if (v == _drivingCB) {
			if (isDrivingModeChecked.trim().compareTo("1") == 0) {
				_drivingCB.setBackgroundResource(R.drawable.toggle_off);
				isDrivingModeChecked = "0";
			} else {
				_drivingCB.setBackgroundResource(R.drawable.toggle_on);
				isDrivingModeChecked = "1";
			}
		}
		if (v == _schedularCB) {
			if (isSchedularChecked.trim().compareTo("1") == 0) {
				_schedularCB.setBackgroundResource(R.drawable.toggle_off);
				isSchedularChecked = "0";
			} else {
				_schedularCB.setBackgroundResource(R.drawable.toggle_on);
				isSchedularChecked = "1";
			}
		}

		if (v == acceptAwards) {
			if (acceptAward == true) {
				acceptAwards.setBackgroundResource(R.drawable.toggle_off);
				acceptAward = false;
			} else {
				acceptAwards.setBackgroundResource(R.drawable.toggle_on);
				acceptAward = true;
			}
		}
		
		if (v == acceptDeals) {
			if (acceptDeal == true) {
				acceptDeals.setBackgroundResource(R.drawable.toggle_off);
				acceptDeal = false;
			} else {
				acceptDeals.setBackgroundResource(R.drawable.toggle_on);
				acceptDeal = true;
			}
		}
		
		if (v == phoneCloud) {
			if (phoneStorage.trim().toLowerCase().compareTo("true") == 0) {
				phoneCloud.setBackgroundResource(R.drawable.toggle_off);
				phoneStorage = "false";
			} else {
				phoneCloud.setBackgroundResource(R.drawable.toggle_on);
				phoneStorage = "true";
				// Only switching this on opens the app-choice dialog; switching it off does not.
				createGpsDisabledAlert();
			}
		}
		
		if (v == smsContent) {
			if (textcontent.trim().toLowerCase().compareTo("true") == 0) {
				smsContent.setBackgroundResource(R.drawable.toggle_off);
				textcontent = "false";
			} else {
				smsContent.setBackgroundResource(R.drawable.toggle_on);
				textcontent = "true";
			}
		}

		if (v == _parentModeDB) {
			// Switching parent mode off sets the passenger values: every mode flag becomes "0"
			// except proximity, which becomes "1". The drawables are set to match and the inputs
			// are disabled.
			if (isParentModeChecked.trim().compareTo("1") == 0) {
				_parentModeDB
						.setBackgroundResource(R.drawable.toggle_off);
				isPassMode = "true";
				passangerMode.setBackgroundResource(R.drawable.toggle_on);
				isParentModeChecked = "0";
				// Moves focus to the save button, away from the phone boxes that are disabled just
				// below.
				_saveSettings.requestFocus();

				_childPh.setEnabled(false);
				_drivingCB.setEnabled(false);
				_drivingCB.setBackgroundResource(R.drawable.toggle_off);
				_schedularCB.setEnabled(false);
				_schedularCB.setBackgroundResource(R.drawable.toggle_off);
				_gpsoffCB.setEnabled(false);
				_gpsoffCB.setBackgroundResource(R.drawable.toggle_off);
				_autoReplyCB.setEnabled(false);
				_autoReplyCB.setBackgroundResource(R.drawable.toggle_off);
				_proximityCB.setEnabled(false);
				_proximityCB.setBackgroundResource(R.drawable.toggle_on);
				_phoneblockCB.setEnabled(false);
				_phoneblockCB.setBackgroundResource(R.drawable.toggle_off);
				_childPh2.setEnabled(false);
				_childPh3.setEnabled(false);
				isPhoneBlock = "0";
				isDrivingModeChecked = "0";
				isAutoReply = "0";
				isProximity = "1";
				isGpsOff = "0";
				isSchedularChecked = "0";
			} else {
				_parentModeDB
						.setBackgroundResource(R.drawable.toggle_on);
				// Switching parent mode on presets phone block, driving, auto reply, proximity and
				// GPS off to "1" and the scheduler to "0". It also paints the three record toggles
				// on without changing their fields.
				isParentModeChecked = "1";
				isPassMode = "false";

				_childPh2.setEnabled(true);
				_childPh3.setEnabled(true);
				_childPh.setEnabled(true);
				_drivingCB.setEnabled(true);
				_schedularCB.setEnabled(true);
				_gpsoffCB.setEnabled(true);
				passangerMode.setBackgroundResource(R.drawable.toggle_off);
				_autoReplyCB.setEnabled(true);
				_proximityCB.setEnabled(true);
				_phoneblockCB.setEnabled(true);
				isPhoneBlock = "1";
				isDrivingModeChecked = "1";
				isAutoReply = "1";
				isProximity = "1";
				isGpsOff = "1";
				isSchedularChecked = "0";
				_drivingCB.setBackgroundResource(R.drawable.toggle_on);
				_gpsoffCB.setBackgroundResource(R.drawable.toggle_on);
				_schedularCB.setBackgroundResource(R.drawable.toggle_off);
				_autoReplyCB.setBackgroundResource(R.drawable.toggle_on);
				_proximityCB.setBackgroundResource(R.drawable.toggle_on);
				_phoneblockCB.setBackgroundResource(R.drawable.toggle_on);
				backup_records.setBackgroundResource(R.drawable.toggle_on);
				weather.setBackgroundResource(R.drawable.toggle_on);
				recordSaveCheck.setBackgroundResource(R.drawable.toggle_on);

			}
		}

		// Mirrors the parent toggle with the same flag values in each direction. It does not
		// change the enabled state of the phone boxes or the proximity button.
		if (v == passangerMode) {
			if (isPassMode.trim().toLowerCase().compareTo("true") == 0) {
				isPassMode = "false";
				isParentModeChecked = "1";
				_parentModeDB
						.setBackgroundResource(R.drawable.toggle_on);
				passangerMode.setBackgroundResource(R.drawable.toggle_off);
				_drivingCB.setEnabled(true);
				_schedularCB.setEnabled(true);
				_gpsoffCB.setEnabled(true);
				_autoReplyCB.setEnabled(true);
				_phoneblockCB.setEnabled(true);
				isPhoneBlock = "1";
				isDrivingModeChecked = "1";
				isAutoReply = "1";
				isProximity = "1";
				isGpsOff = "1";
				isSchedularChecked = "0";
				_drivingCB.setBackgroundResource(R.drawable.toggle_on);
				_gpsoffCB.setBackgroundResource(R.drawable.toggle_on);
				_schedularCB.setBackgroundResource(R.drawable.toggle_off);
				_autoReplyCB.setBackgroundResource(R.drawable.toggle_on);
				_proximityCB.setBackgroundResource(R.drawable.toggle_on);
				_phoneblockCB.setBackgroundResource(R.drawable.toggle_on);
			} else {
				isPassMode = "true";
				isParentModeChecked = "0";
				_parentModeDB
						.setBackgroundResource(R.drawable.toggle_off);
				passangerMode.setBackgroundResource(R.drawable.toggle_on);
				_drivingCB.setEnabled(false);
				_drivingCB.setBackgroundResource(R.drawable.toggle_off);
				_schedularCB.setEnabled(false);
				_schedularCB.setBackgroundResource(R.drawable.toggle_off);
				_gpsoffCB.setEnabled(false);
				_gpsoffCB.setBackgroundResource(R.drawable.toggle_off);
				_autoReplyCB.setEnabled(false);
				_autoReplyCB.setBackgroundResource(R.drawable.toggle_off);
				_proximityCB.setBackgroundResource(R.drawable.toggle_on);
				_phoneblockCB.setEnabled(false);
				_phoneblockCB.setBackgroundResource(R.drawable.toggle_off);
				isPhoneBlock = "0";
				isDrivingModeChecked = "0";
				isAutoReply = "0";
				isProximity = "1";
				isGpsOff = "0";
				isSchedularChecked = "0";
			}
		}

		if (v == _saveSettings) {
			// The phone is validated before the email, so childPhoneNumber is rebuilt even when
			// the email is then rejected. A bad email toasts directly, and a bad phone posts
			// _errorsavesetting with the message checkChildPhoneNo set.
			errorMessage = "";

			boolean isChildPhoneNo = checkChildPhoneNo();
			if (checkEmail((parentEmail.getText().toString().trim()))) {
				if (isChildPhoneNo == true) {
					TextQDB _textqDb = new TextQDB(
							TextQ_GeneralSetting.this);
					{
						try {
							_textqDb.open();
							// This local variable shadows the field but opens the same preference
							// file.
							SharedPreferences settingsfile = 
									getSharedPreferences("TextQSetting",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = settingsfile.edit();
							// In parent mode only the preference flag is written. Otherwise the
							// flag is cleared and the database flags are first forced to the
							// passenger set. The unconditional updates after this block then write
							// the current field values over them, so the final stored state
							// follows the fields; proximity, for example, ends at isProximity.
							if (isParentModeChecked.compareTo("1") == 0) {

								isParentModeChecked = "1";
								isParentModeOn = true;
								editor.putBoolean(
										welcomeScreen.parentRadioOn, true);
								editor.commit();
							} else {
								editor.putBoolean(
										welcomeScreen.parentRadioOn, false);
								editor.commit();
								isParentModeChecked = "0";
								isParentModeOn = false;
								_textqDb.updateSchedularSetting("0");
								_textqDb.updateScheduleGenSetSchedule("0");
								_textqDb.updateNotifyDrivingSetting("0");
								_textqDb.updatePhoneBlockSetting("0");
								_textqDb.updateProximitySetting("1");

								_textqDb.updateSchedularSetting("0");

								_textqDb.updateScheduleGenSetDriving("0");
								_textqDb.updateScheduleGenSetPhoneBlocked("0");
								_textqDb.updateScheduleGenSetProximity("0");
								_textqDb.updateScheduleGenSetSchedule("0");
							}

							Log.e("monDriving === "+monDriving, "monLocation === "+monLocation);
							_textqDb.updateNotifyDrivingSetting(isDrivingModeChecked);
							_textqDb.updateScheduleGenSetDriving(isDrivingModeChecked);
							_textqDb.updateSchedularSetting(isSchedularChecked);
							_textqDb.updateScheduleGenSetSchedule(isSchedularChecked);
							_textqDb.updateProximitySetting(isProximity);
							_textqDb.updateScheduleGenSetProximity(isProximity);
							_textqDb.updatePhoneBlockSetting(isPhoneBlock);
							_textqDb.updateScheduleGenSetPhoneBlocked(isPhoneBlock);
							// Online, the server is updated first and the local row is written
							// only after the server accepts. Offline, the local row is replaced
							// only when the logged-in device ID equals this device's ID; otherwise
							// nothing is written and no message is posted.
							if (checkInternetConnection())
								savedInDatabase(
										childPhoneNumber,
										isParentModeChecked,

										isDrivingModeChecked,
										isSchedularChecked, isGpsOff, isGpsOn,
										isAutoReply, isProximity,
										isPhoneBlock,
										parentEmail.getText().toString()
												.trim(), isBackup);

							else {

								if (welcomeScreen.LoginUserDeviceID
										.equals(welcomeScreen.deviceID)) {
									try {
										_textqDb.deleteGeneralSetting();
										// Deleting before inserting keeps a single settings row.
										// The insert's boolean result picks the success or the
										// error message.
										if (_textqDb
												.insertGeneralSetting(
														childPhoneNumber,
														isParentModeChecked,
														isDrivingModeChecked,
														isSchedularChecked,
														isGpsOff,
														isGpsOn,
														isAutoReply,
														isProximity,
														isPhoneBlock,
														isPassMode,
														parentEmail.getText().toString().trim(),
														isBackup, isVerification, isWeather, String.valueOf(batteryOption.getSelectedItemPosition()),
														monDriving, monLocation, String.valueOf(acceptAward), String.valueOf(acceptDeal), phoneStorage, textcontent))
											_handle.sendMessage(_handle
													.obtainMessage(_savesetting));
										else
											_handle.sendMessage(_handle
													.obtainMessage(_errorsavesetting));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							_textqDb.close();
						} catch (Exception e) {
							e.printStackTrace();
							_textqDb.close();
						}
					}

				} else
					_handle.sendMessage(_handle
							.obtainMessage(_errorsavesetting));
			} else {
				Toast.makeText(TextQ_GeneralSetting.this,
						"Please enter correct email address", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always returns to TextQ_Home rather than the previous screen. The event is
			// still passed to the superclass afterwards.
			startActivity(new Intent(TextQ_GeneralSetting.this, TextQ_Home.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// For each of the three buttons, the status is looked up. When a row exists it is updated
		// to "1" or "0" to match isChecked; when none exists the placeholder values are inserted
		// instead.
		if (buttonView == _drivingCB) {
			TextQDB _textqDb = new TextQDB(TextQ_GeneralSetting.this);
			{
				try {
					_textqDb.open();
					String _drivingStatusFalg = _textqDb
							.getDrivingActivateStatus();

					if (isChecked) {
						if (_drivingStatusFalg != null) {
							_textqDb.updateNotifyDrivingSetting("1");
						} else {
							_textqDb.insertNotifyDrivingSetting("", "", "", "",
									"ABC", "ABC", "ABC", "ABC");
						}
					} else {
						if (_drivingStatusFalg != null) {
							_textqDb.updateNotifyDrivingSetting("0");
						} else {
							_textqDb.insertNotifyDrivingSetting("ABC", "ABC",
									"ABC", "ABC", "ABC", "ABC", "ABC", "ABC");
						}
					}

					_textqDb.close();
				} catch (Exception e) {
					e.printStackTrace();
					_textqDb.close();
				}
			}
		}

		if (buttonView == _proximityCB) {
			TextQDB _textqDb = new TextQDB(TextQ_GeneralSetting.this);
			{
				try {
					_textqDb.open();
					String _proximityStatusFalg = _textqDb
							.getProximityActivateStatus();

					// The proximity branch only updates an existing row and inserts nothing when
					// the status is null.
					if (isChecked) {
						if (_proximityStatusFalg != null)
							_textqDb.updateProximitySetting("1");
					} else {
						if (_proximityStatusFalg != null)
							_textqDb.updateProximitySetting("0");
						_textqDb.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					_textqDb.close();
				}
			}
		}

		if (buttonView == _phoneblockCB) {
			TextQDB _textqDb = new TextQDB(TextQ_GeneralSetting.this);
			{
				try {
					_textqDb.open();
					String _phoneBlockStatusFalg = _textqDb
							.getPhoneBlockActivateStatus();

					if (isChecked == true) {
						if (_phoneBlockStatusFalg != null) {
							_textqDb.updatePhoneBlockSetting("1");
						} else {
							_textqDb.insertPhoneBlockSetting("ABC", "ABC",
									"ABC", "ABC", "ABC", "ABC", "ABC", "ABC");
						}
					} else {
						if (_phoneBlockStatusFalg != null) {
							_textqDb.updatePhoneBlockSetting("0");
						} else {
							_textqDb.insertPhoneBlockSetting("ABC", "ABC",
									"ABC", "ABC", "ABC", "ABC", "ABC", "ABC");
						}
					}

					_textqDb.close();
				} catch (Exception e) {
					e.printStackTrace();
					_textqDb.close();
				}
			}
		}
	}

	/**
	 * Puts every setting into the query string, each value passed through
	 * encryption.encryptString, and POSTs it with no body. Several values come from fields rather
	 * than parameters (passenger mode, verification, weather, monitors, battery position, awards,
	 * deals, SMS content, phone cloud). GPSOn is not sent; it goes only into the local row.
	 */
	public void savedInDatabase(String childPhoneNumber, String parentMode,
			String drivingMode, String schedularMode, String GPSOFF,
			String GPSOn, String autoReply, String proximity,
			String phoneBlock, String backEmail, String isBack) {

		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();

		String drivingSaveURL = (welcomeScreen.url
				+ "AddGenSettingD_XML.aspx?strParentMode="
				+ encryption.encryptString(parentMode)
				+ "&strChildPhone="
				+ encryption.encryptString(childPhoneNumber)
				+ "&strActivateSchedular="
				+ encryption.encryptString(schedularMode) + "&strGPSOff="
				+ encryption.encryptString(GPSOFF) + "&strAutoReply="
				+ encryption.encryptString(autoReply) + "&strProximityMode="
				+ encryption.encryptString(proximity) + "&strEmergencyContact="
				+ encryption.encryptString(phoneBlock) + "&strUDId="
				+ encryption.encryptString(welcomeScreen.deviceID)
				+ "&strActContact=" + encryption.encryptString(drivingMode)
				+ "&isPsnRMode=" + encryption.encryptString(isPassMode) + "&isVerification=" + encryption.encryptString(isVerification) + "&isWeather=" + encryption.encryptString(isWeather) + "&strEmail=" + encryption.encryptString(backEmail) + "&isRecordEmail=" + encryption.encryptString(isBack) + "&isMonitorDrive=" + encryption.encryptString(monDriving) + "&isMonitorLoc=" + encryption.encryptString(monLocation) + "&intBattery=" + encryption.encryptString(String.valueOf(batteryOption.getSelectedItemPosition())) + "&isAwards=" + encryption.encryptString(String.valueOf(acceptAward))+"&isDeals="+encryption.encryptString(String.valueOf(acceptDeal))+"&isSMSContent="+encryption.encryptString(textcontent)+"&isPhoneUsageCloud="+encryption.encryptString(phoneStorage));

		drivingSaveURL.replace(" ", "%20");
		Log.e("Drving URL:", "::" + drivingSaveURL);

		HttpPost postMethod = new HttpPost(drivingSaveURL);

		String responseBody;
		try {
			// Only an answer of "1" is a save: _savesetting is posted here for another device, or by
			// the local write below; any other answer posts _errorsavesetting.
			responseBody = client.execute(postMethod, res);
			errorMessage = responseBody.equals("1") ? "Saved Successfully" : "Unable to save settings on server. Try Again!";
			if (!responseBody.equals("1"))
				_handle.sendMessage(_handle.obtainMessage(_errorsavesetting));
			else if (!welcomeScreen.LoginUserDeviceID.equals(welcomeScreen.deviceID))
				_handle.sendMessage(_handle.obtainMessage(_savesetting));
		} catch (Exception e) {
			// "-2" fails the later "1" check, so no local row is written after a connection
			// failure.
			responseBody = "-2";
			e.printStackTrace();
			errorMessage = "Unable to connect with server. Try Again!";
			_handle.sendMessage(_handle.obtainMessage(_errorsavesetting));
		}

		if (responseBody.equals("1")) {
			// The local row is replaced only after the server answered "1" and only on the
			// logged-in device. The result of that write then decides which of the two messages
			// _handle gets.
			if (welcomeScreen.LoginUserDeviceID.equals(welcomeScreen.deviceID)) {
				TextQDB _textqDb = new TextQDB(TextQ_GeneralSetting.this);
				{
					try {
						_textqDb.open();
						_textqDb.deleteGeneralSetting();
						if (_textqDb.insertGeneralSetting(childPhoneNumber,
								parentMode, drivingMode, schedularMode, GPSOFF,
								GPSOn, autoReply, proximity, phoneBlock,
								isPassMode, backEmail, isBack, isVerification, isWeather, String.valueOf(batteryOption.getSelectedItemPosition()), monDriving, monLocation, String.valueOf(acceptAward), String.valueOf(acceptDeal), phoneStorage, textcontent))
							_handle.sendMessage(_handle
									.obtainMessage(_savesetting));
						else
							_handle.sendMessage(_handle
									.obtainMessage(_errorsavesetting));
						_textqDb.close();
					} catch (Exception e) {
						e.printStackTrace();
						_textqDb.close();
					}
				}

			}

		}
	}

	/**
	 * Reads the settings XML for this device, with strPrtMode set to the encrypted "2". When the
	 * fetch or parse fails, the local row is read instead, as offline.
	 */
	private void saveRetrieveValues() {
		try {
			Message msg2 = new Message();
			msg2.what = 1;
			String notifyRetrive = welcomeScreen.url
					+ "GeneralSettingXml.aspx?strUdId="
					+ encryption.encryptString(welcomeScreen.deviceID)
					+ "&strPrtMode="
					+ encryption.encryptString("2");

			notifyRetrive.replace(" ", "%20");
			Log.e("URL -===== ", notifyRetrive);

			URL url1 = new URL(notifyRetrive);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Don't resolve external entities in the server response
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			Text_Q_Web mxmlhandler = new Text_Q_Web();
			xr.setContentHandler(mxmlhandler);
			xr.parse(new InputSource(url1.openStream()));

			// Every field is overwritten from the parsed document, with no check for missing
			// values. isPassMode is lower-cased here, so a null from that getter throws and sends
			// control to the local fallback.
			isParentModeChecked = mxmlhandler.getGeneralSettingParentMode();
			isDrivingModeChecked = mxmlhandler.getActivateContact();
			isSchedularChecked = mxmlhandler.getGeneralSettingSceduling();
			isPassMode = mxmlhandler.getGeneralSettingPassangerMode().toLowerCase();
			isGpsOff = mxmlhandler.getGeneralSettingGPSOff();
			isAutoReply = mxmlhandler.getGeneralSettingAutoReply();
			isProximity = mxmlhandler.getGeneralSettingProximity();
			isPhoneBlock = mxmlhandler.getGeneralSettingEmergencyContact();
			childPhoneNumber = mxmlhandler.getGeneralSettingChildPhoneNumber();
			isVerification = mxmlhandler.getGeneralSettingVerification();
			isWeather = mxmlhandler.getGeneralSettingWeather();
			backEmail = mxmlhandler.getGeneralSettingEmail();
			Log.e("Email ========== ", backEmail);
			isBackup = mxmlhandler.getGeneralSettingisRecordEmail();
			monDriving = mxmlhandler.getGeneralSettingMonitorDriving();
			monLocation = mxmlhandler.getGeneralSettingMonitorLoc();
			isBattery = mxmlhandler.getGeneralSettingBatteryMode();
			acceptAward = Boolean.parseBoolean(mxmlhandler.getGeneralSettingAwards());
			acceptDeal = Boolean.parseBoolean(mxmlhandler.getGeneralSettingDeals());
			phoneStorage = mxmlhandler.getGeneralSettingPhoneCloud();
			textcontent = mxmlhandler.getGeneralSettingSMSContent();
			
			if (childPhoneNumber.contains("NoNumber")) {
			} else {
				try {
					// Splits the stored "AAA-BBB-CCCC" on dashes. A value with fewer than three
					// parts throws, the exception is ignored, and the boxes are left as they were.
					_childPh.setText(childPhoneNumber.split("-")[0]);
					_childPh2.setText(childPhoneNumber.split("-")[1]);
					_childPh3.setText(childPhoneNumber.split("-")[2]);
				} catch (Exception ignored) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, from the URL to the last getter, lands here. Fields already set from
			// the server keep those values unless the local row overwrites them.
			getDataFromDataBase();
		}
	}

	public void getDataFromDataBase() {
		TextQDB _textqDb = new TextQDB(TextQ_GeneralSetting.this);
		{
			try {
				_textqDb.open();
				// Positions read: 0 parent mode, 1 phone, 2 driving, 3 scheduler, 4 GPS off;
				// position 5 is not read. The rest run from 6 (auto reply) through 20 (SMS
				// content).
				ArrayList list = _textqDb.fetchGeneralSetting();
				Log.e("Size of ArrayList=========", String.valueOf(list.size()));
				// The guard needs more than 9 entries, but reads continue to position 20. A
				// shorter list throws at the first missing position, and the fields read before it
				// keep their new values.
				if (list.size() > 9) {
					isParentModeChecked = list.get(0).toString();
					childPhoneNumber = list.get(1).toString();
					isDrivingModeChecked = list.get(2).toString();
					isSchedularChecked = list.get(3).toString();
					isGpsOff = list.get(4).toString();
					isAutoReply = list.get(6).toString();
					isProximity = list.get(7).toString();
					isPhoneBlock = list.get(8).toString();
					isPassMode = list.get(9).toString();
					backEmail = list.get(10).toString();
					isBackup = list.get(11).toString();
					isVerification = list.get(12).toString();
					isWeather = list.get(13).toString();
					isBattery = list.get(14).toString();
					monDriving = list.get(15).toString();
					monLocation = list.get(16).toString();
					acceptAward = Boolean.parseBoolean(list.get(17).toString());
					acceptDeal = Boolean.parseBoolean(list.get(18).toString());
					phoneStorage = list.get(19).toString();
					textcontent = list.get(20).toString();
				}
				_textqDb.close();

			} catch (Exception e) {
				// Errors are swallowed here, leaving the field defaults or earlier values in
				// place.
				_textqDb.close();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// All three boxes report here, so focus decides which box just changed. Typing the third
		// digit in the first box (length 3) jumps to the second, and the third digit there jumps
		// to the last box.
		if (_childPh.getText().toString().length() > 2 && _childPh.hasFocus()) {
			_childPh2.requestFocus();
		} else if (_childPh2.getText().toString().length() > 2
				&& _childPh2.hasFocus()) {
			_childPh3.requestFocus();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public boolean checkChildPhoneNo() {
		boolean value = false;
		// counter starts at 2 and rises by one for each part that is blank or too short, so any
		// value above 2 means at least one bad part. "555", "12", "4567" gives 3 and an error,
		// while "555", "123", "4567" becomes "555-123-4567". Longer parts and non-digits are
		// accepted.
		int counter = 2;
		String value1 = _childPh.getText().toString().trim();
		String value2 = _childPh2.getText().toString().trim();
		String value3 = _childPh3.getText().toString().trim();
		if (value1.equals("") && value2.equals("") && value3.equals("")) {
			// All three boxes empty is reported separately and returns false without touching
			// childPhoneNumber.
			errorMessage = "Parent phone number cannot be blank.";
		} else {
			if (value1.equals("") || value1.length() < 3) {
				counter++;
				value1 = String.valueOf(counter);
			}
			if (value2.equals("") || value2.length() < 3) {
				counter++;
				value2 = String.valueOf(counter);
			}
			if (value3.equals("") || value3.length() < 4) {
				counter++;
				value3 = String.valueOf(counter);
			}
			if (counter > 2) {
				errorMessage = "Error on parent phone number.";
			} else {
				childPhoneNumber = value1 + "-" + value2 + "-" + value3;
				value = true;
			}
		}
		return value;
	}

	public String clickEmergencyButton() {
		Date todaysDate = new Date();
		// "HH" gives the 24-hour hour while "a" adds the marker, so 2:05:09 in the afternoon
		// formats as "14:05:09 PM". The formatter uses the default locale.
		String strDateFormat = "HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

		String mURL = "AddCurrLatLong.aspx?strUDId="
				+ welcomeScreen.LoginUserDeviceID + "&strCurLoc="
				+ AppData._lat + "," + AppData._lon + "&strCurAdd="
				+ getAddress(AppData._lat, AppData._lon) + "&strCurTime="
				+ encryption.replaceChar(sdf.format(todaysDate))
				+ "&Isselected=true";
		// The time passes through replaceChar once on its own and again as part of the whole URL.
		// The address is only covered by the second pass.
		mURL = encryption.replaceChar(mURL);
		String postCurrentLocation = welcomeScreen.url + mURL;
		String responseBody;
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
		try {
			responseBody = client.execute(sendCurrLocMethod, res);

		} catch (Exception e) {
			responseBody = "-2";
			e.printStackTrace();
		}
		// Returns the server's body, or "-2" when the request throws.
		return responseBody;
	}

	private String getAddress(double lat, double lng) {
		String addr = "";
		try {
			Geocoder geoCoder = new Geocoder(getApplicationContext(),
					Locale.getDefault());
			// Asks the Geocoder for at most one result. An empty list throws on get(0), which the
			// catch turns into "ADDRESS NOT FOUND".
			List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
			if (addresses != null) {
				String city = "";
				String knownName = "";

				// A missing first line becomes "LOCALITY NOT FOUND". A missing second line appends
				// "LOCALITY NOT FOUND" with no comma, so "12 Main St" alone gives "12 Main
				// StLOCALITY NOT FOUND".
				if (addresses.get(0).getAddressLine(0) != null)
					city = addresses.get(0).getAddressLine(0);
				else
					city = "LOCALITY NOT FOUND";
				if (addresses.get(0).getAddressLine(1) != null)
					knownName = ", " + addresses.get(0).getAddressLine(1);
				else
					knownName = "LOCALITY NOT FOUND";

				addr = city + knownName;
			} else {
				addr = "ADDRESS NOT FOUND";
			}
		} catch (Exception e) {
			addr = "ADDRESS NOT FOUND";

			e.printStackTrace();
		}
		return addr;
	}

	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(TextQ_GeneralSetting.CONNECTIVITY_SERVICE);
		// True only when there is an active network that is both available and connected; no
		// network at all counts as offline.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			Log.v("dffffffffff", "Internet Connection Not Present");
			return false;
		}
	}
	
	private void createGpsDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be dismissed by Back or by touching outside, so one of the two buttons
		// must be chosen.
		builder.setMessage(
				"Do you want to chek bandwidth of All app or selected?")
				.setCancelable(false)
				.setPositiveButton("All App",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								TextQDB _textqDb = new TextQDB(getApplicationContext());
								// "All App" clears the stored app UIDs and byte counts. open()
								// sits outside the try, so an error there is not caught here.
								_textqDb.open();
								try {
									_textqDb.deleteAppUID();
									_textqDb.deleteBytes();
									_textqDb.close();
								} catch (Exception e) {
								}

								dialog.cancel();
							}
						});
		builder.setNegativeButton("Selected App",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// "Selected App" prepares the installed-app list through
						// TextSmart_AdminLogin before opening the selection screen.
						TextSmart_AdminLogin.setInstalledApp(TextQ_GeneralSetting.this);
						Intent installedAppIntent = new Intent(
								TextQ_GeneralSetting.this,
								TextSmart_InstalledApp.class);
						startActivity(installedAppIntent);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
