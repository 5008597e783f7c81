/*
 * Lets a user edit three daily time windows and a child phone number, switch the schedule on or
 * off, and trigger a panic alert. Each window has a start and stop hour, a minute and an am/pm
 * toggle. onCreate loads saved values from a server XML feed when a network is up, or from the
 * local TextQDB table otherwise, and fills the controls. The save button runs savaInDataBase on a
 * worker thread, which validates, posts to the server, writes TextQDB, starts or stops
 * SchedularrService, and reports back to _handle as message 1. The panic button texts stored
 * numbers and reports location on its own thread, then signals mHandler with message 2. Fields
 * such as _flag, errorMessage and the *Val strings are written on the main thread and read by
 * these workers.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TextQ_SchedulePhoneMonitoring extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

	private Button _backBtn;

	/**
	 * _saveBtn starts validation and the background save. _cancelBtn, like _backBtn, only finishes
	 * the activity without saving anything.
	 */
	private Button _saveBtn;
	private Button _cancelBtn;
	private Button _activate;

	/**
	 * Slot one controls. The am/pm buttons keep no state of their own: their pm state lives in
	 * _startParentModeOnePmVal and _stopParentModeOnePmVal. The HH and MM boxes hold 12-hour text
	 * as typed or as filled in by onCreate.
	 */
	private Button _startParentModeOneAm;
	private Button _stopParentModeOneAm;
	private EditText _startParentModeOneHH;
	private EditText _startParentModeOneMM;
	private EditText _stopParentModeOneHH;
	private EditText _stopParentModeOneMM;

	/**
	 * Slot two controls. Their pm state is held in _startParentModeTwoAmVal and
	 * _stopParentModeTwoAmVal, where 1 means pm, despite the field names.
	 */
	private Button _startParentModeTwoAm;
	private Button _stopParentModeTwoAm;
	private EditText _startParentModeTwoHH;
	private EditText _startParentModeTwoMM;
	private EditText _stopParentModeTwoHH;
	private EditText _stopParentModeTwoMM;

	/**
	 * Slot three controls, with pm state held in the ...ThreeAmVal fields (1 means pm), as in slot
	 * two.
	 */
	private Button _startParentModeThreeAm;
	private Button _stopParentModeThreeAm;
	private EditText _startParentModeThreeHH;
	private EditText _startParentModeThreeMM;
	private EditText _stopParentModeThreeHH;
	private EditText _stopParentModeThreeMM;

	/**
	 * The three parts of the child phone number. checkProximityPhoneNo joins them as
	 * value1-value2-value3. onCreate splits a stored number back at fixed offsets, so
	 * "123-456-7890" fills them with "123", "456" and "7890".
	 */
	private EditText _childPh;
	private EditText _childPh2;
	private EditText _childPh3;

	/**
	 * _progressDialog covers a save: onClick shows it and _handle dismisses it. pDialog, further
	 * down, covers the panic flow and is dismissed by mHandler.
	 */
	private ProgressDialog _progressDialog;

	/**
	 * Assigned in savaInDataBase from the "ServiceFlagPref" preferences in private mode.
	 */
	private SharedPreferences _serviceState;

	/**
	 * Slot time strings. They hold the 12-hour text read from the boxes at save time, or the
	 * stored form (hours above 12 for pm) after loading. "NoNumber" marks an empty entry, and
	 * getTime turns it into "".
	 */
	private String _startParentModeOneHHVal;
	private String _startParentModeOneMMVal;
	private String _stopParentModeOneHHVal;
	private String _stopParentModeOneMMVal;

	private String _startParentModeTwoHHVal;
	private String _startParentModeTwoMMVal;
	private String _stopParentModeTwoHHVal;
	private String _stopParentModeTwoMMVal;

	private String _startParentModeThreeHHVal;
	private String _startParentModeThreeMMVal;
	private String _stopParentModeThreeHHVal;
	private String _stopParentModeThreeMMVal;

	/**
	 * Written as the parent-number column when the schedule is saved switched off; the switched-on
	 * branch writes "NoNumber" in that column instead.
	 */
	private String _parentPhOneVal = "NoNumber";
	private String _childPhVal;

	/**
	 * Activation statuses of the phone-block, driving and proximity features, read from TextQDB in
	 * savaInDataBase; a null result becomes "0".
	 */
	private String _drivingSet;
	private String _proximitySet;
	private String _phoneBlockSet;

	/**
	 * Outcome text passed from the validators and the save worker to _handle, which toasts it. The
	 * exact text "Saved Successfully." also makes _handle finish the activity.
	 */
	private String errorMessage;

	/**
	 * Trimmed phone parts captured by phoneNovalidation; checkProximityPhoneNo overwrites a short
	 * part with a counter value while checking.
	 */
	private String value1;
	private String value2;
	private String value3;

	/**
	 * Slot one pm flags, where 1 means pm. getTime and the 24-hour conversion in savaInDataBase
	 * read the PmVal pair for slot one.
	 */
	private int _startParentModeOneAmVal = 0;
	private int _startParentModeOnePmVal = 0;
	private int _stopParentModeOneAmVal = 0;
	private int _stopParentModeOnePmVal = 0;

	/**
	 * For slot two, the AmVal fields are the ones toggled in onClick, set in onCreate and passed
	 * to getTime, with 1 meaning pm.
	 */
	private int _startParentModeTwoAmVal = 0;
	private int _startParentModeTwoPmVal = 0;
	private int _stopParentModeTwoAmVal = 0;
	private int _stopParentModeTwoPmVal = 0;

	/**
	 * For slot three, the AmVal fields likewise carry the pm flag (1 = pm) through onClick,
	 * onCreate and getTime.
	 */
	private int _startParentModeThreeAmVal = 0;
	private int _startParentModeThreePmVal = 0;
	private int _stopParentModeThreeAmVal = 0;
	private int _stopParentModeThreePmVal = 0;

	/**
	 * Result of insertSchedularSetting, or false when validation set _flag. _handle shows
	 * errorMessage whichever value this holds.
	 */
	private boolean _saveSuccessFalg = false;

	/**
	 * "1" means the schedule switch is on. It is kept as a string because it is sent to the server
	 * and stored in TextQDB in that form.
	 */
	private String _activateVal = "0";

	/**
	 * Message code that saveSetting sends to _handle when savaInDataBase returns.
	 */
	private final int _savesetting = 1;

	/**
	 * Set true by the validators when input is rejected. onClick clears it before each save, and
	 * savaInDataBase skips both the server call and the local write while it is true.
	 */
	boolean _flag = false;

	private ProgressDialog pDialog = null;

	/**
	 * Built in a field initializer, so it runs on the thread that creates the activity, the main
	 * thread. A message 2 from the panic worker closes pDialog. When arg1 is 1, which the worker's
	 * catch block sends, it also shows the failure toast.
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
	 * Each step below depends on the previous one: wire the controls, load settings into the *Val
	 * fields, copy those fields into the boxes and toggles, then enable or disable everything by
	 * the switch state. Reordering the load after the copy would show empty or null values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textq_schedule_monitor);

		_backBtn = (Button) findViewById(R.id.backScheduleSetting);
		_backBtn.setOnClickListener(this);

		_saveBtn = (Button) findViewById(R.id.scheduleSave);
		_saveBtn.setOnClickListener(this);

		_cancelBtn = (Button) findViewById(R.id.scheduleCancel);
		_cancelBtn.setOnClickListener(this);

		// The panic button shows a dialog on the main thread. All SMS, geocoding and HTTP work
		// runs on a new thread, and every path ends by sending message 2 to mHandler so the dialog
		// is closed.
		Button mAlert = (Button) findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pDialog = ProgressDialog.show(
						TextQ_SchedulePhoneMonitoring.this,
						"Sending messages...", "...please wait.");
				new Thread(new Runnable() {

					public void run() {
						// Send emergency messages and report the current
						// location.
						TextQDB _textDB = new TextQDB(
								TextQ_SchedulePhoneMonitoring.this);
						// The database is opened here and closed both after the loop and in the
						// catch block.
						try {
							_textDB.open();
							SmsManager SMS = SmsManager.getDefault();
							// The recipients come from getPhoneBlockNumbers. Dashes are stripped
							// from each entry before the checks below.
							ArrayList<String> getEmergencyContactNumbers = _textDB
									.getPhoneBlockNumbers();
							String phoneNumber = "";
							// The address is looked up once and reused in the texts, the server
							// record and the notification record.
							String Address = getAddress(AppData._lat,
									AppData._lon);
							for (int i = 0; i < getEmergencyContactNumbers
									.size(); i++) {
								String num = getEmergencyContactNumbers.get(i)
										.replace("-", "");

								// Only entries without "NoNumber" that are exactly 10 characters
								// long after trimming are texted. For example, "555-123-4567"
								// becomes "5551234567" and is sent, while an 11-digit number with
								// a leading 1 is skipped.
								if (!num.contains("NoNumber")
										&& num.trim().length() == 10) {
									// Each accepted number gets two texts: a fixed alert, then the
									// location.
									SMS.sendTextMessage(
											num,
											null,
											"Child has Activated the Emergency Panic Button.",
											null, null);
									// The location text is the latitude followed directly by
									// "Longitude: " and the longitude, then a newline and the
									// address. For example, lat 40.1 and lon -75.2 give
									// "40.1Longitude: -75.2" on the first line.
									SMS.sendTextMessage(num, null, AppData._lat
											+ ("Longitude: " + AppData._lon)
											+ "\nAddress: " + Address, null,
											null);
									// Numbers are joined with commas into the list passed to
									// SaveTrackingSms. The first number texted starts the list
									// without a comma.
									if (phoneNumber.length() == 0)
										phoneNumber = num;
									else
										phoneNumber += "," + num;
								}
							}
							_textDB.close();
							// Server reporting needs a network. clickEmergencyButton posts the
							// location, then SaveTrackingSms receives the comma-joined list of
							// numbers actually texted, which is empty if none passed the checks.
							if (checkInternetConnection()) {
								clickEmergencyButton();
								mainscreen.SaveTrackingSms(
										phoneNumber,
										"Child has Activated the Emergency Panic Button \n "
												+ AppData._lat + (" Longitude: "
												+ AppData._lon)
												+ "\nAddress: " + Address);
							}
							// The notification record is inserted whether or not a network was
							// present.
							mainscreen
									.insertNotificationRecords(getApplicationContext(),
											Address,
											"Child has Activated the Emergency Panic Button.",
											"");
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							// obtainMessage(2, 1, 0) sets arg1 to 1, which makes mHandler add the
							// failure toast after closing the dialog.
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
						}
					}
				}).start();
			}
		});

		// All three phone parts use this activity as their TextWatcher, and its afterTextChanged
		// moves focus forward as each part fills.
		_childPh = (EditText) findViewById(R.id.scheduleChildPhone);
		_childPh.addTextChangedListener(this);
		_childPh2 = (EditText) findViewById(R.id.scheduleChildPhoneTwo);
		_childPh2.addTextChangedListener(this);
		_childPh3 = (EditText) findViewById(R.id.scheduleChildPhoneThree);
		_childPh3.addTextChangedListener(this);

		// Any hour outside 1..12 is rejected as it is typed: a toast is shown and the box is
		// cleared. Clearing calls this watcher again with "", which the empty check lets through.
		_startParentModeOneHH = (EditText) findViewById(R.id.startParentOneHH);
		_startParentModeOneHH.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if ((Integer.parseInt(s.toString()) > 12)
							|| (Integer.parseInt(s.toString()) < 1)) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_startParentModeOneHH.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Minutes above 59 are rejected as they are typed. For example, typing 6 then 0 gives
		// "60", which is cleared, while "59" stays. The < 0 test runs only for two or more
		// characters.
		_startParentModeOneMM = (EditText) findViewById(R.id.startParentOneMM);
		_startParentModeOneMM.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if (((Integer.parseInt(s.toString()) > 59) || (s.toString()
							.length() > 1 ? Integer.parseInt(s.toString()) < 0
							: false))) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_startParentModeOneMM.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_startParentModeOneAm = (Button) findViewById(R.id.startParentOneAMPM);
		_startParentModeOneAm.setOnClickListener(this);

		// The stop hour uses the same 1..12 check as the start hour.
		_stopParentModeOneHH = (EditText) findViewById(R.id.stopParentOneHH);
		_stopParentModeOneHH.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if ((Integer.parseInt(s.toString()) > 12)
							|| (Integer.parseInt(s.toString()) < 1)) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_stopParentModeOneHH.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// The stop minute uses the same upper bound of 59 as the start minute.
		_stopParentModeOneMM = (EditText) findViewById(R.id.stopParentOneMM);
		_stopParentModeOneMM.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if (((Integer.parseInt(s.toString()) > 59) || (s.toString()
							.length() > 1 ? Integer.parseInt(s.toString()) < 0
							: false))) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_stopParentModeOneMM.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_stopParentModeOneAm = (Button) findViewById(R.id.stopParentOneAMPM);
		_stopParentModeOneAm.setOnClickListener(this);

		// The focus listener is this activity, whose onFocusChange has an empty body, so focus
		// changes on these boxes trigger nothing.
		_startParentModeOneHH.setOnFocusChangeListener(this);
		_startParentModeOneMM.setOnFocusChangeListener(this);
		_stopParentModeOneHH.setOnFocusChangeListener(this);
		_stopParentModeOneMM.setOnFocusChangeListener(this);

		// Slots two and three repeat slot one's watchers: hours must be 1..12 and minutes at most
		// 59, and a failing box is cleared with a toast.
		_startParentModeTwoHH = (EditText) findViewById(R.id.startParentTwoHH);
		_startParentModeTwoHH.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if ((Integer.parseInt(s.toString()) > 12)
							|| (Integer.parseInt(s.toString()) < 1)) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_startParentModeTwoHH.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_startParentModeTwoMM = (EditText) findViewById(R.id.startParentTwoMM);
		_startParentModeTwoMM.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if (((Integer.parseInt(s.toString()) > 59) || (s.toString()
							.length() > 1 ? Integer.parseInt(s.toString()) < 0
							: false))) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_startParentModeTwoMM.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_startParentModeTwoAm = (Button) findViewById(R.id.startParentTwoAMPM);
		_startParentModeTwoAm.setOnClickListener(this);

		_stopParentModeTwoHH = (EditText) findViewById(R.id.stopParentTwoHH);
		_stopParentModeTwoHH.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if ((Integer.parseInt(s.toString()) > 12)
							|| (Integer.parseInt(s.toString()) < 1)) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_stopParentModeTwoHH.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_stopParentModeTwoMM = (EditText) findViewById(R.id.stopParentTwoMM);
		_stopParentModeTwoMM.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if (((Integer.parseInt(s.toString()) > 59) || (s.toString()
							.length() > 1 ? Integer.parseInt(s.toString()) < 0
							: false))) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_stopParentModeTwoMM.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_stopParentModeTwoAm = (Button) findViewById(R.id.stopParentTwoAMPM);
		_stopParentModeTwoAm.setOnClickListener(this);

		_startParentModeTwoHH.setOnFocusChangeListener(this);
		_startParentModeTwoMM.setOnFocusChangeListener(this);
		_stopParentModeTwoHH.setOnFocusChangeListener(this);
		_stopParentModeTwoMM.setOnFocusChangeListener(this);

		_startParentModeThreeHH = (EditText) findViewById(R.id.startParentThreeHH);
		_startParentModeThreeHH.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if ((Integer.parseInt(s.toString()) > 12)
							|| (Integer.parseInt(s.toString()) < 1)) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_startParentModeThreeHH.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_startParentModeThreeMM = (EditText) findViewById(R.id.startParentThreeMM);
		_startParentModeThreeMM.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if (((Integer.parseInt(s.toString()) > 59) || (s.toString()
							.length() > 1 ? Integer.parseInt(s.toString()) < 0
							: false))) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_startParentModeThreeMM.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_startParentModeThreeAm = (Button) findViewById(R.id.startParentThreeAMPM);
		_startParentModeThreeAm.setOnClickListener(this);

		_stopParentModeThreeHH = (EditText) findViewById(R.id.stopParentThreeHH);
		_stopParentModeThreeHH.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if ((Integer.parseInt(s.toString()) > 12)
							|| (Integer.parseInt(s.toString()) < 1)) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_stopParentModeThreeHH.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_stopParentModeThreeMM = (EditText) findViewById(R.id.stopParentThreeMM);
		_stopParentModeThreeMM.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!s.toString().equals("")) {
					if (((Integer.parseInt(s.toString()) > 59) || (s.toString()
							.length() > 1 ? Integer.parseInt(s.toString()) < 0
							: false))) {
						Toast.makeText(getApplicationContext(),
								"invalid data", Toast.LENGTH_LONG).show();
						_stopParentModeThreeMM.setText("");
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		_stopParentModeThreeAm = (Button) findViewById(R.id.stopParentThreeAMPM);
		_stopParentModeThreeAm.setOnClickListener(this);

		_startParentModeThreeHH.setOnFocusChangeListener(this);
		_startParentModeThreeMM.setOnFocusChangeListener(this);
		_stopParentModeThreeHH.setOnFocusChangeListener(this);
		_stopParentModeThreeMM.setOnFocusChangeListener(this);

		_activate = (Button) findViewById(R.id.activateSchedular);
		_activate.setOnClickListener(this);

		// Both sources fill the same *Val fields: the server feed when a network is up, the local
		// TextQDB row otherwise. The blocks below read only those fields.
		if (checkInternetConnection()) {
			saveRetrieveValues();
		} else {
			getDataFromDataBase();
		}

		// Each slot block turns a stored 24-hour hour into 12-hour text and sets the matching
		// am/pm background and flag. For example, "15" shows as 3 with pm and flag 1, "9" shows as
		// 9 with am, and "12" shows as 12 with am. A null field throws NullPointerException, which
		// the catch absorbs so the later slots still load.
		try {

			if (!_startParentModeOneHHVal.contains("NoNumber")) {
				int hour = Integer.parseInt(_startParentModeOneHHVal);
				if (hour > 12) {
					_startParentModeOneHH.setText("" + (hour - 12));
					_startParentModeOneAm
							.setBackgroundResource(R.drawable.pm_selected);
					_startParentModeOnePmVal = 1;
				} else {
					_startParentModeOneHH.setText("" + hour);
					_startParentModeOneAm
							.setBackgroundResource(R.drawable.am_selected);
					_startParentModeOnePmVal = 0;
				}
			}

			// Minutes are copied as stored, without padding, so "5" appears as 5.
			if (!_startParentModeOneMMVal.contains("NoNumber")) {
				_startParentModeOneMM.setText(_startParentModeOneMMVal);
			}

			// Unlike the start hour above, the stop hour parse has its own NumberFormatException
			// catch, which clears the box on non-numeric text.
			if (!_stopParentModeOneHHVal.contains("NoNumber")) {
				try {
					int hour = Integer
							.parseInt(_stopParentModeOneHHVal);
					if (hour > 12) {
						_stopParentModeOneHH.setText("" + (hour - 12));
						_stopParentModeOneAm
								.setBackgroundResource(R.drawable.pm_selected);
						_stopParentModeOnePmVal = 1;
					} else {
						_stopParentModeOneHH.setText("" + hour);
						_stopParentModeOneAm
								.setBackgroundResource(R.drawable.am_selected);
						_stopParentModeOnePmVal = 0;
					}
				} catch (NumberFormatException e) {
					_stopParentModeOneHH.setText("");
					e.printStackTrace();
				}
			}

			if (!_stopParentModeOneMMVal.contains("NoNumber")) {
				_stopParentModeOneMM.setText(_stopParentModeOneMMVal);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		try {

			// Slot two writes its pm state into the ...TwoAmVal fields, which onClick toggles and
			// getTime reads for this slot.
			if (!_startParentModeTwoHHVal.contains("NoNumber")) {
				try {
					int hour = Integer
							.parseInt(_startParentModeTwoHHVal);
					if (hour > 12) {
						_startParentModeTwoHH
								.setText("" + (hour - 12));
						_startParentModeTwoAm
								.setBackgroundResource(R.drawable.pm_selected);
						_startParentModeTwoAmVal = 1;
					} else {
						_startParentModeTwoHH.setText("" + hour);
						_startParentModeTwoAm
								.setBackgroundResource(R.drawable.am_selected);
						_startParentModeTwoAmVal = 0;
					}
				} catch (NumberFormatException e) {
					_startParentModeTwoHH.setText("");
					e.printStackTrace();
				}
			}

			if (!_startParentModeTwoMMVal.contains("NoNumber")) {
				_startParentModeTwoMM.setText(_startParentModeTwoMMVal);
			}

			if (!_stopParentModeTwoHHVal.contains("NoNumber")) {
				try {
					int hour = Integer
							.parseInt(_stopParentModeTwoHHVal);
					if (hour > 12) {
						_stopParentModeTwoHH.setText("" + (hour - 12));
						_stopParentModeTwoAm
								.setBackgroundResource(R.drawable.pm_selected);
						_stopParentModeTwoAmVal = 1;
					} else {
						_stopParentModeTwoHH.setText("" + hour);
						_stopParentModeTwoAm
								.setBackgroundResource(R.drawable.am_selected);
						_stopParentModeTwoAmVal = 0;
					}
				} catch (NumberFormatException e) {
					_stopParentModeTwoHH.setText("");
					e.printStackTrace();
				}
			}

			if (!_stopParentModeTwoMMVal.contains("NoNumber")) {
				_stopParentModeTwoMM.setText(_stopParentModeTwoMMVal);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		try {

			if (!_startParentModeThreeHHVal.contains("NoNumber")) {
				try {
					int hour = Integer
							.parseInt(_startParentModeThreeHHVal);
					if (hour > 12) {
						_startParentModeThreeHH
								.setText("" + (hour - 12));
						_startParentModeThreeAm
								.setBackgroundResource(R.drawable.pm_selected);
						_startParentModeThreeAmVal = 1;
					} else {
						_startParentModeThreeHH.setText("" + hour);
						_startParentModeThreeAm
								.setBackgroundResource(R.drawable.am_selected);
						_startParentModeThreeAmVal = 0;
					}
				} catch (NumberFormatException e) {
					_startParentModeThreeHH.setText("");
					e.printStackTrace();
				}
			} else {
				// In slot three only, a "NoNumber" start hour also clears the box explicitly.
				_startParentModeThreeHH.setText("");
			}

			if (!_startParentModeThreeMMVal.contains("NoNumber")) {
				_startParentModeThreeMM.setText(_startParentModeThreeMMVal);
			}

			if (!_stopParentModeThreeHHVal.contains("NoNumber")) {
				try {
					int hour = Integer
							.parseInt(_stopParentModeThreeHHVal);
					if (hour > 12) {
						_stopParentModeThreeHH
								.setText("" + (hour - 12));
						_stopParentModeThreeAm
								.setBackgroundResource(R.drawable.pm_selected);
						_stopParentModeThreeAmVal = 1;
					} else {
						_stopParentModeThreeHH.setText("" + hour);
						_stopParentModeThreeAm
								.setBackgroundResource(R.drawable.am_selected);
						_stopParentModeThreeAmVal = 0;
					}
				} catch (NumberFormatException e) {
					_stopParentModeThreeHH.setText("");
					e.printStackTrace();
				}
			}

			if (!_stopParentModeThreeMMVal.contains("NoNumber")) {
				_stopParentModeThreeMM.setText(_stopParentModeThreeMMVal);
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// The stored number is split by fixed offsets 0-3, 4-7 and 8 onward, matching the dashed
		// 3-3-4 form that checkProximityPhoneNo builds. For example, "123-456-7890" gives "123",
		// "456" and "7890".
		try {
			if (!_childPhVal.contains("NoNumber")) {
				_childPh.setText(_childPhVal.substring(0, 3));
				_childPh2.setText(_childPhVal.substring(4, 7));
				_childPh3.setText(_childPhVal.substring(8));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// The switch state decides whether all phone and time controls are editable: on enables
		// every one of them, off disables every one.
		if (_activateVal.equals("1")) {
			_activate.setBackgroundResource(R.drawable.toggle_on);

			_childPh.setEnabled(true);
			_childPh2.setEnabled(true);
			_childPh3.setEnabled(true);

			_startParentModeOneHH.setEnabled(true);
			_startParentModeOneMM.setEnabled(true);
			_startParentModeOneAm.setEnabled(true);
			_stopParentModeOneHH.setEnabled(true);
			_stopParentModeOneMM.setEnabled(true);
			_stopParentModeOneAm.setEnabled(true);
			_startParentModeTwoHH.setEnabled(true);
			_startParentModeTwoMM.setEnabled(true);
			_startParentModeTwoAm.setEnabled(true);
			_stopParentModeTwoHH.setEnabled(true);
			_stopParentModeTwoMM.setEnabled(true);
			_stopParentModeTwoAm.setEnabled(true);
			_startParentModeThreeHH.setEnabled(true);
			_startParentModeThreeMM.setEnabled(true);
			_startParentModeThreeAm.setEnabled(true);
			_stopParentModeThreeHH.setEnabled(true);
			_stopParentModeThreeMM.setEnabled(true);
			_stopParentModeThreeAm.setEnabled(true);
		} else {
			_activate.setBackgroundResource(R.drawable.toggle_off);

			_childPh.setEnabled(false);
			_childPh2.setEnabled(false);
			_childPh3.setEnabled(false);

			_startParentModeOneHH.setEnabled(false);
			_startParentModeOneMM.setEnabled(false);
			_startParentModeOneAm.setEnabled(false);
			_stopParentModeOneHH.setEnabled(false);
			_stopParentModeOneMM.setEnabled(false);
			_stopParentModeOneAm.setEnabled(false);
			_startParentModeTwoHH.setEnabled(false);
			_startParentModeTwoMM.setEnabled(false);
			_startParentModeTwoAm.setEnabled(false);
			_stopParentModeTwoHH.setEnabled(false);
			_stopParentModeTwoMM.setEnabled(false);
			_stopParentModeTwoAm.setEnabled(false);
			_startParentModeThreeHH.setEnabled(false);
			_startParentModeThreeMM.setEnabled(false);
			_startParentModeThreeAm.setEnabled(false);
			_stopParentModeThreeHH.setEnabled(false);
			_stopParentModeThreeMM.setEnabled(false);
			_stopParentModeThreeAm.setEnabled(false);
		}

		// Initial focus goes to the first phone part, or to the second if the first already has
		// focus.
		if (_childPh.isFocused()) {
			_childPh2.requestFocus();
		} else {
			_childPh.requestFocus();
		}
	}

	/**
	 * Dispatches every button on the screen by comparing v with the fields. The checks are
	 * separate ifs, but each view matches at most one of them.
	 */
	public void onClick(View v) {

		if (v == _backBtn) {
			finish();
		}
		if (v == _saveBtn) {

			// Clearing _flag first keeps an error from an earlier attempt from blocking this save.
			_flag = false;
			if (!_startParentModeOneHH.hasFocus()) {
				_startParentModeOneHH.requestFocus();
			} else {
				_startParentModeOneMM.requestFocus();
			}

			// When the switch is on, all three phone parts must be non-empty before the save
			// starts. When it is off, the save proceeds without checking them, and savaInDataBase
			// still runs its phone check.
			if (_activateVal.equals("1")) {
				try {
					if ((_childPh.getText().toString().length() >= 1)
							&& (_childPh2.getText().toString().length() >= 1)
							&& (_childPh3.getText().toString().length() >= 1)) {
						// The dialog is shown on the main thread before saveSetting starts the
						// worker; _handle dismisses it when message 1 arrives.
						_progressDialog = ProgressDialog.show(this,
								"Saving Data", "Please wait......");
						saveSetting();
					} else {
						Toast.makeText(getApplicationContext(),
								"Child Phone Number Can not be blank",
								Toast.LENGTH_LONG).show();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"Child Phone Number Can not be blank",
							Toast.LENGTH_LONG).show();
				}
			} else {
				_progressDialog = ProgressDialog.show(this, "Saving Data",
						"Please wait......");
				saveSetting();
			}
		}
		if (v == _cancelBtn) {
			finish();
		}
		// Flips _activateVal and enables or disables the phone and time controls to match. Nothing
		// is persisted until the save button is pressed.
		if (v == _activate) {
			if (_activateVal.trim().compareTo("1") == 0) {
				_childPh.setEnabled(false);
				_childPh2.setEnabled(false);
				_childPh3.setEnabled(false);

				_startParentModeOneHH.setEnabled(false);
				_startParentModeOneMM.setEnabled(false);
				_startParentModeOneAm.setEnabled(false);
				_stopParentModeOneHH.setEnabled(false);
				_stopParentModeOneMM.setEnabled(false);
				_stopParentModeOneAm.setEnabled(false);
				_startParentModeTwoHH.setEnabled(false);
				_startParentModeTwoMM.setEnabled(false);
				_startParentModeTwoAm.setEnabled(false);
				_stopParentModeTwoHH.setEnabled(false);
				_stopParentModeTwoMM.setEnabled(false);
				_stopParentModeTwoAm.setEnabled(false);
				_startParentModeThreeHH.setEnabled(false);
				_startParentModeThreeMM.setEnabled(false);
				_startParentModeThreeAm.setEnabled(false);
				_stopParentModeThreeHH.setEnabled(false);
				_stopParentModeThreeMM.setEnabled(false);
				_stopParentModeThreeAm.setEnabled(false);
				_activateVal = "0";
				_activate.setBackgroundResource(R.drawable.toggle_off);
			} else {
				_childPh.setEnabled(true);
				_childPh2.setEnabled(true);
				_childPh3.setEnabled(true);

				_startParentModeOneHH.setEnabled(true);
				_startParentModeOneMM.setEnabled(true);
				_startParentModeOneAm.setEnabled(true);
				_stopParentModeOneHH.setEnabled(true);
				_stopParentModeOneMM.setEnabled(true);
				_stopParentModeOneAm.setEnabled(true);
				_startParentModeTwoHH.setEnabled(true);
				_startParentModeTwoMM.setEnabled(true);
				_startParentModeTwoAm.setEnabled(true);
				_stopParentModeTwoHH.setEnabled(true);
				_stopParentModeTwoMM.setEnabled(true);
				_stopParentModeTwoAm.setEnabled(true);
				_startParentModeThreeHH.setEnabled(true);
				_startParentModeThreeMM.setEnabled(true);
				_startParentModeThreeAm.setEnabled(true);
				_stopParentModeThreeHH.setEnabled(true);
				_stopParentModeThreeMM.setEnabled(true);
				_stopParentModeThreeAm.setEnabled(true);
				_activateVal = "1";
				_activate.setBackgroundResource(R.drawable.toggle_on);
			}
		}

		// Each am/pm button flips its flag between 0 (am) and 1 (pm) and swaps its background to
		// match. The flag, not the background, is what getTime and the save read.
		if (v == _startParentModeOneAm) {
			if (_startParentModeOnePmVal == 1) {
				_startParentModeOneAm
						.setBackgroundResource(R.drawable.am_selected);
				_startParentModeOnePmVal = 0;
			} else {
				_startParentModeOneAm
						.setBackgroundResource(R.drawable.pm_selected);
				_startParentModeOnePmVal = 1;
			}
		}

		if (v == _stopParentModeOneAm) {
			if (_stopParentModeOnePmVal == 1) {
				_stopParentModeOneAm
						.setBackgroundResource(R.drawable.am_selected);
				_stopParentModeOnePmVal = 0;
			} else {
				_stopParentModeOneAm
						.setBackgroundResource(R.drawable.pm_selected);
				_stopParentModeOnePmVal = 1;
			}
		}

		// Slot two's buttons toggle the ...TwoAmVal fields, and 1 is drawn as pm_selected.
		if (v == _startParentModeTwoAm) {
			if (_startParentModeTwoAmVal == 1) {
				_startParentModeTwoAm
						.setBackgroundResource(R.drawable.am_selected);
				_startParentModeTwoAmVal = 0;
			} else {
				_startParentModeTwoAm
						.setBackgroundResource(R.drawable.pm_selected);
				_startParentModeTwoAmVal = 1;
			}
		}

		if (v == _stopParentModeTwoAm) {
			if (_stopParentModeTwoAmVal == 1) {
				_stopParentModeTwoAm
						.setBackgroundResource(R.drawable.am_selected);
				_stopParentModeTwoAmVal = 0;
			} else {
				_stopParentModeTwoAm
						.setBackgroundResource(R.drawable.pm_selected);
				_stopParentModeTwoAmVal = 1;
			}
		}

		// Slot three's buttons follow the same pattern, using the ...ThreeAmVal fields.
		if (v == _startParentModeThreeAm) {
			if (_startParentModeThreeAmVal == 1) {
				_startParentModeThreeAm
						.setBackgroundResource(R.drawable.am_selected);
				_startParentModeThreeAmVal = 0;
			} else {
				_startParentModeThreeAm
						.setBackgroundResource(R.drawable.pm_selected);
				_startParentModeThreeAmVal = 1;
			}
		}

		if (v == _stopParentModeThreeAm) {
			if (_stopParentModeThreeAmVal == 1) {
				_stopParentModeThreeAm
						.setBackgroundResource(R.drawable.am_selected);
				_stopParentModeThreeAmVal = 0;
			} else {
				_stopParentModeThreeAm
						.setBackgroundResource(R.drawable.pm_selected);
				_stopParentModeThreeAmVal = 1;
			}
		}

	}

	/**
	 * Posts message 2 to _handle from a new thread, which dismisses _progressDialog on the main
	 * thread.
	 */
	private void getData() {
		Thread _thread = new Thread() {

			@Override
			public void run() {
				Message _msg = new Message();
				_msg.what = 2;

				_handle.sendEmptyMessage(_msg.what);
			}
		};
		_thread.start();
	}

	/**
	 * Required by View.OnFocusChangeListener; the empty body means the focus listeners registered
	 * in onCreate cause no action.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Checks one slot's four boxes and zero-pads the box that v names. Errors set _flag and
	 * errorMessage and clear a box, and every path returns true. The am/pm state comes from the
	 * RadioButton arguments' isChecked, not from the int flag fields.
	 */
	private boolean checkStopTime(View v, EditText _start, EditText _startMM,
			EditText _stop, EditText _stopMM, RadioButton _startAm,
			RadioButton _startPm, RadioButton _stopAm, RadioButton _stopPm) {

		int val;
		int startMM;
		int endMM;
		int stophour;

		boolean _amFlag;
		boolean _pmFlag;
		boolean _dayAfterTimeFlag;

		// If any of the four boxes has text, both start boxes must be filled, then both stop
		// boxes. For example, start 9:30 with an empty stop minute gives "Please fill End Time
		// Correctly.".
		if ((_start.getText().toString().length() > 0)
				|| (_startMM.getText().toString().length() > 0)
				|| (_stop.getText().toString().length() > 0)
				|| (_stopMM.getText().toString().length() > 0)) {
			if ((_start.getText().toString().length() >= 1)
					&& (_startMM.getText().toString().length() >= 1)) {
				if ((_stop.getText().toString().length() < 1)
						|| (_stopMM.getText().toString().length() < 1)) {
					_flag = true;
					errorMessage = "Please fill End Time Correctly.";
				}
			} else {
				_flag = true;
				errorMessage = "Please fill Start Time Correctly.";
			}
		}

		// The range and order checks below run only when the stop hour has text.
		if (_stop.getText().toString().length() > 0) {

			// _amFlag means both ends are am and _pmFlag means both are pm. _dayAfterTimeFlag
			// means a pm start with an am stop, so the window would end the next day.
			if (_startAm.isChecked() && _stopAm.isChecked()) {
				_amFlag = true;
			} else {
				_amFlag = false;
			}
			if (_startPm.isChecked() && _stopPm.isChecked()) {
				_pmFlag = true;
			} else {
				_pmFlag = false;
			}
			if (_startPm.isChecked() && _stopAm.isChecked()) {
				_dayAfterTimeFlag = true;
			} else {
				_dayAfterTimeFlag = false;
			}

			try {
				// getText().toString() yields "" for an empty box. An empty start hour, start
				// minute or stop minute therefore reaches parseInt and throws
				// NumberFormatException, which the outer catch absorbs, skipping both padding and
				// checks.
				val = Integer
						.parseInt((_start.getText().toString() != null ? _start
								.getText().toString() : "0"));
				startMM = Integer
						.parseInt((_startMM.getText().toString() != null ? _startMM
								.getText().toString() : "0"));
				endMM = Integer
						.parseInt((_stopMM.getText().toString() != null ? _stopMM
								.getText().toString() : "0"));
				stophour = Integer
						.parseInt((_stop.getText().toString() != null ? _stop
								.getText().toString() : "0"));

				// Single-digit values get a leading zero, but only in the box that v names. For
				// example, when v is the slot-one start hour and val is 7, the box becomes "07".
				if (val >= 0 && val <= 9) {
					if (v == _startParentModeOneHH) {
						_startParentModeOneHH.setText("0" + String.valueOf(val));
					} else if (v == _startParentModeTwoHH) {
						_startParentModeTwoHH
								.setText("0" + String.valueOf(val));
					} else if (v == _startParentModeThreeHH) {
						_startParentModeThreeHH.setText("0"
								+ String.valueOf(val));
					}
				}

				// When v is an am/pm button, the start minute box of that slot is padded. Both
				// branches of the flag test write the same text.
				if (startMM >= 0 && startMM <= 9) {
					if (v == _startParentModeOneMM) {
						_startParentModeOneMM.setText("0"
								+ String.valueOf(startMM));
					} else if (v == _startParentModeOneAm) {
						if (_startParentModeOnePmVal == 1) {
							_startParentModeOneMM.setText("0"
									+ String.valueOf(startMM));
						} else {
							_startParentModeOneMM.setText("0"
									+ String.valueOf(startMM));
						}
					} else if (v == _startParentModeTwoMM) {
						_startParentModeTwoMM.setText("0"
								+ String.valueOf(startMM));
					} else if (v == _startParentModeTwoAm) {
						if (_startParentModeTwoAmVal == 1) {
							_startParentModeTwoMM.setText("0"
									+ String.valueOf(startMM));
						} else {
							_startParentModeTwoMM.setText("0"
									+ String.valueOf(startMM));
						}
					} else if (v == _startParentModeThreeMM) {
						_startParentModeThreeMM.setText("0"
								+ String.valueOf(startMM));
					} else if (v == _startParentModeThreeAm) {
						if (_startParentModeThreeAmVal == 1) {
							_startParentModeThreeMM.setText("0"
									+ String.valueOf(startMM));
						} else {
							_startParentModeThreeMM.setText("0"
									+ String.valueOf(startMM));
						}
					}
				}

				// Stop minutes are padded the same way. The slot order here (one, three, two)
				// makes no difference because each view matches only one branch.
				if (endMM >= 0 && endMM <= 9) {
					if (v == _stopParentModeOneMM) {
						_stopParentModeOneMM.setText("0"
								+ String.valueOf(endMM));
					} else if (v == _stopParentModeOneAm) {
						if (_stopParentModeOnePmVal == 1) {
							_stopParentModeOneMM.setText("0"
									+ String.valueOf(endMM));
						} else {
							_stopParentModeOneMM.setText("0"
									+ String.valueOf(endMM));
						}
					} else if (v == _stopParentModeThreeMM) {
						_stopParentModeThreeMM.setText("0"
								+ String.valueOf(endMM));
					} else if (v == _stopParentModeThreeAm) {
						if (_stopParentModeThreeAmVal == 1) {
							_stopParentModeThreeMM.setText("0"
									+ String.valueOf(endMM));
						} else {
							_stopParentModeThreeMM.setText("0"
									+ String.valueOf(endMM));
						}
					} else if (v == _stopParentModeTwoMM) {
						_stopParentModeTwoMM
								.setText("0" + String.valueOf(endMM));
					} else if (v == _stopParentModeTwoAm) {
						if (_stopParentModeTwoAmVal == 1) {
							_stopParentModeTwoMM.setText("0"
									+ String.valueOf(endMM));
						} else {
							_stopParentModeTwoMM.setText("0"
									+ String.valueOf(endMM));
						}
					}
				}

				if (stophour >= 0 && stophour <= 9) {
					if (v == _stopParentModeOneHH) {
						_stopParentModeOneHH.setText("0"
								+ String.valueOf(stophour));
					} else if (v == _stopParentModeTwoHH) {
						_stopParentModeTwoHH.setText("0"
								+ String.valueOf(stophour));
					} else if (v == _stopParentModeThreeHH) {
						_stopParentModeThreeHH.setText("0"
								+ String.valueOf(stophour));
					}
				}

				// The remaining checks need the start hour at most 12 and both minutes at most 59.
				// Otherwise the box that v names is cleared, _flag is set, and the message is
				// "Wrong Entry..".
				if ((val <= 12 && startMM <= 59 && endMM <= 59)) {
					// A pm start with an am stop would cross midnight. The stop pm button is
					// checked, the box or minute box named by v is cleared, and the user is told
					// only same-day settings are allowed.
					if (_dayAfterTimeFlag) {
						_stopPm.setChecked(true);
						if (v == _startParentModeOneHH) {
							_startParentModeOneHH.setText("");
						} else if (v == _startParentModeOneMM) {
							_startParentModeOneMM.setText("");
						} else if (v == _startParentModeOneAm) {
							_startParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneHH) {
							_stopParentModeOneHH.setText("");
						} else if (v == _stopParentModeOneMM) {
							_stopParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneAm) {
							_stopParentModeOneMM.setText("");
						} else if (v == _startParentModeTwoHH) {
							_startParentModeTwoHH.setText("");
						} else if (v == _startParentModeTwoMM) {
							_startParentModeTwoMM.setText("");
						} else if (v == _startParentModeTwoAm) {
							_startParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoHH) {
							_stopParentModeTwoHH.setText("");
						} else if (v == _stopParentModeTwoMM) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoAm) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _startParentModeThreeHH) {
							_startParentModeThreeHH.setText("");
						} else if (v == _startParentModeThreeMM) {
							_startParentModeThreeMM.setText("");
						} else if (v == _startParentModeThreeAm) {
							_startParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeHH) {
							_stopParentModeThreeHH.setText("");
						} else if (v == _stopParentModeThreeMM) {
							_stopParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeAm) {
							_stopParentModeThreeMM.setText("");
						}
						Toast.makeText(this,
								"You can enter setting for current day only.",
								Toast.LENGTH_LONG).show();
					} else if ((!_amFlag && !_pmFlag)
							|| val != Integer.parseInt(_stop.getText()
									.toString()) || startMM <= endMM) {
						// This branch is reached when the two ends differ in am/pm, the hours
						// differ, or start minute ≤ stop minute. For example, 9:30am to 9:15am has
						// equal hours and a later start minute, so it falls to the final else
						// instead.
						if (_start.getText().toString().length() > 0) {
							if (val < Integer
									.parseInt((_start.getText().toString() != null ? _start
											.getText().toString() : "0"))) {
								if (!_amFlag && !_pmFlag) {
									Log.d("sdfsffffffffffffffffffffffff  ",
											"Correct valueeeeeeeeee ");
								} else {
									_flag = true;
									errorMessage = "Wrong Entry.";
									if (v == _startParentModeOneHH) {
										_startParentModeOneHH.setText("");
									} else if (v == _startParentModeOneMM) {
										_startParentModeOneMM.setText("");
									} else if (v == _stopParentModeOneHH) {
										_stopParentModeOneHH.setText("");
									} else if (v == _stopParentModeOneMM) {
										_stopParentModeOneMM.setText("");
									} else if (v == _startParentModeTwoHH) {
										_startParentModeTwoHH.setText("");
									} else if (v == _startParentModeTwoMM) {
										_startParentModeTwoMM.setText("");
									} else if (v == _stopParentModeTwoHH) {
										_stopParentModeTwoHH.setText("");
									} else if (v == _stopParentModeTwoMM) {
										_stopParentModeTwoMM.setText("");
									} else if (v == _startParentModeThreeHH) {
										_startParentModeThreeHH.setText("");
									} else if (v == _startParentModeThreeMM) {
										_startParentModeThreeMM.setText("");
									} else if (v == _stopParentModeThreeHH) {
										_stopParentModeThreeHH.setText("");
									} else if (v == _stopParentModeThreeMM) {
										_stopParentModeThreeMM.setText("");
									}
								}
							} else {
								Log.d("sdfsffffffffffffffffffffffff  ",
										"Correct valueeeeeeeeee ");
							}
						}
					} else {
						// This is the equal-hour case where the stop minute is before the start
						// minute. The minute box of the slot that v names is cleared, even when v
						// is an hour box, and _flag is set.
						if (v == _startParentModeOneHH) {
							_startParentModeOneMM.setText("");
						} else if (v == _startParentModeOneMM) {
							_startParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneHH) {
							_stopParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneMM) {
							_stopParentModeOneMM.setText("");
						} else if (v == _startParentModeTwoHH) {
							_startParentModeTwoMM.setText("");
						} else if (v == _startParentModeTwoMM) {
							_startParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoHH) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoMM) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _startParentModeThreeHH) {
							_startParentModeThreeMM.setText("");
						} else if (v == _startParentModeThreeMM) {
							_startParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeHH) {
							_stopParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeMM) {
							_stopParentModeThreeMM.setText("");
						}
						_flag = true;
						errorMessage = "Wrong Entry.";
					}

				} else {
					_flag = true;
					if (v == _startParentModeOneHH) {
						_startParentModeOneHH.setText("");
					} else if (v == _startParentModeOneMM) {
						_startParentModeOneMM.setText("");
					} else if (v == _stopParentModeOneHH) {
						_stopParentModeOneHH.setText("");
					} else if (v == _stopParentModeOneMM) {
						_stopParentModeOneMM.setText("");
					} else if (v == _startParentModeTwoHH) {
						_startParentModeTwoHH.setText("");
					} else if (v == _startParentModeTwoMM) {
						_startParentModeTwoMM.setText("");
					} else if (v == _stopParentModeTwoHH) {
						_stopParentModeTwoHH.setText("");
					} else if (v == _stopParentModeTwoMM) {
						_stopParentModeTwoMM.setText("");
					} else if (v == _startParentModeThreeHH) {
						_startParentModeThreeHH.setText("");
					} else if (v == _startParentModeThreeMM) {
						_startParentModeThreeMM.setText("");
					} else if (v == _stopParentModeThreeHH) {
						_stopParentModeThreeHH.setText("");
					} else if (v == _stopParentModeThreeMM) {
						_stopParentModeThreeMM.setText("");
					}
					errorMessage = "Wrong Entry..";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return true;
	}

	/**
	 * Same structure as checkStopTime, seen from the start side, with three differences. Empty
	 * boxes count as 0 instead of throwing, the stop hour is also bounded to 12, and a start hour
	 * after the stop hour is rejected when both ends share am or pm. Every path returns true.
	 */
	private boolean checkSbtartTime(View v, EditText _start, EditText _startMM,
			EditText _stop, EditText _stopMM, RadioButton _startAm,
			RadioButton _startPm, RadioButton _stopAm, RadioButton _stopPm) {

		int val;
		int startMM;
		int endMM;
		int stophour;

		boolean _amFlag;
		boolean _pmFlag;
		boolean _dayAfterTimeFlag;

		if ((_start.getText().toString().length() > 0)
				|| (_startMM.getText().toString().length() > 0)
				|| (_stop.getText().toString().length() > 0)
				|| (_stopMM.getText().toString().length() > 0)) {
			if ((_start.getText().toString().length() >= 1)
					&& (_startMM.getText().toString().length() >= 1)) {
				if ((_stop.getText().toString().length() < 1)
						|| (_stopMM.getText().toString().length() < 1)) {
					_flag = true;
					errorMessage = "Please fill End Time Correctly.";
				}
			} else {
				_flag = true;
				errorMessage = "Please fill Start Time Correctly.";
			}
		}

		// The checks run when either hour box has text, so a start-only or stop-only hour is still
		// range-checked.
		if ((_start.getText().toString().length() > 0)
				|| (_stop.getText().toString().length() > 0)) {

			if (_startAm.isChecked() && _stopAm.isChecked()) {
				_amFlag = true;
			} else {
				_amFlag = false;
			}
			if (_startPm.isChecked() && _stopPm.isChecked()) {
				_pmFlag = true;
			} else {
				_pmFlag = false;
			}
			if (_startPm.isChecked() && _stopAm.isChecked()) {
				_dayAfterTimeFlag = true;
			} else {
				_dayAfterTimeFlag = false;
			}

			try {

				// Each empty box is read as 0 before parsing. For example, start "9" with an empty
				// minute gives startMM 0, so padding and range checks still run without an
				// exception.
				if (_start.getText().toString().equals("")) {
					val = 0;
				} else {
					val = Integer
							.parseInt((_start.getText().toString() != null ? _start
									.getText().toString() : "0"));
				}
				if (_startMM.getText().toString().equals("")) {
					startMM = 0;
				} else {
					startMM = Integer
							.parseInt((_startMM.getText().toString() != null ? _startMM
									.getText().toString() : "0"));
				}
				if (_stop.getText().toString().equals("")) {
					stophour = 0;
				} else {
					stophour = Integer
							.parseInt((_stop.getText().toString() != null ? _stop
									.getText().toString() : "0"));
				}
				if (_stopMM.getText().toString().equals("")) {
					endMM = 0;
				} else {
					endMM = Integer
							.parseInt((_stopMM.getText().toString() != null ? _stopMM
									.getText().toString() : "0"));
				}

				if (val >= 0 && val <= 9) {
					if (v == _startParentModeOneHH) {
						_startParentModeOneHH.setText("0" + String.valueOf(val));
					} else if (v == _startParentModeTwoHH) {
						_startParentModeTwoHH
								.setText("0" + String.valueOf(val));
					} else if (v == _startParentModeThreeHH) {
						_startParentModeThreeHH.setText("0"
								+ String.valueOf(val));
					}
				}

				if (startMM >= 0 && startMM <= 9) {
					if (v == _startParentModeOneMM) {
						_startParentModeOneMM.setText("0"
								+ String.valueOf(startMM));
					} else if (v == _startParentModeOneAm) {
						if (_startParentModeOneAmVal == 1) {
							_startParentModeOneMM.setText("0"
									+ String.valueOf(startMM));
						} else {
							_startParentModeOneMM.setText("0"
									+ String.valueOf(startMM));
						}
					} else if (v == _startParentModeTwoMM) {
						_startParentModeTwoMM.setText("0"
								+ String.valueOf(startMM));
					} else if (v == _startParentModeTwoAm) {
						_startParentModeTwoMM.setText("0"
								+ String.valueOf(startMM));
					} else if (v == _startParentModeThreeMM) {
						_startParentModeThreeMM.setText("0"
								+ String.valueOf(startMM));
					} else if (v == _startParentModeThreeAm) {
						_startParentModeThreeMM.setText("0"
								+ String.valueOf(startMM));
					}
				}

				if (endMM >= 0 && endMM <= 9) {
					if (v == _stopParentModeOneMM) {
						_stopParentModeOneMM
								.setText("0" + String.valueOf(endMM));
					} else if (v == _stopParentModeOneAm) {
						_stopParentModeOneMM
								.setText("0" + String.valueOf(endMM));
					} else if (v == _stopParentModeThreeMM) {
						_stopParentModeThreeMM.setText("0"
								+ String.valueOf(endMM));
					} else if (v == _stopParentModeThreeAm) {
						_stopParentModeThreeMM.setText("0"
								+ String.valueOf(endMM));
					} else if (v == _stopParentModeTwoMM) {
						_stopParentModeTwoMM
								.setText("0" + String.valueOf(endMM));
					} else if (v == _stopParentModeTwoAm) {
						_stopParentModeTwoMM
								.setText("0" + String.valueOf(endMM));
					}
				}

				if (stophour >= 0 && stophour <= 9) {
					if (v == _stopParentModeOneHH) {
						_stopParentModeOneHH.setText("0"
								+ String.valueOf(stophour));
					} else if (v == _stopParentModeTwoHH) {
						_stopParentModeTwoHH.setText("0"
								+ String.valueOf(stophour));
					} else if (v == _stopParentModeThreeHH) {
						_stopParentModeThreeHH.setText("0"
								+ String.valueOf(stophour));
					}
				}

				// All four values must be in range (hours ≤12, minutes ≤59). Otherwise the box
				// that v names is cleared, _flag is set, and "Wrong Entry..." is toasted directly.
				if ((val <= 12 && startMM <= 59 && endMM <= 59 && stophour <= 12)) {
					if (_dayAfterTimeFlag) {
						_stopPm.setChecked(true);
						if (v == _startParentModeOneHH) {
							_startParentModeOneHH.setText("");
						} else if (v == _startParentModeOneMM) {
							_startParentModeOneMM.setText("");
						} else if (v == _startParentModeOneAm) {
							_startParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneHH) {
							_stopParentModeOneHH.setText("");
						} else if (v == _stopParentModeOneMM) {
							_stopParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneAm) {
							_stopParentModeOneMM.setText("");
						} else if (v == _startParentModeTwoHH) {
							_startParentModeTwoHH.setText("");
						} else if (v == _startParentModeTwoMM) {
							_startParentModeTwoMM.setText("");
						} else if (v == _startParentModeTwoAm) {
							_startParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoHH) {
							_stopParentModeTwoHH.setText("");
						} else if (v == _stopParentModeTwoMM) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoAm) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _startParentModeThreeHH) {
							_startParentModeThreeHH.setText("");
						} else if (v == _startParentModeThreeMM) {
							_startParentModeThreeMM.setText("");
						} else if (v == _startParentModeThreeAm) {
							_startParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeHH) {
							_stopParentModeThreeHH.setText("");
						} else if (v == _stopParentModeThreeMM) {
							_stopParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeAm) {
							_stopParentModeThreeMM.setText("");
						}
						Toast.makeText(this,
								"You can enter setting for current day only.",
								Toast.LENGTH_LONG).show();
					} else if ((!_amFlag && !_pmFlag)
							|| val != Integer
									.parseInt((_stop.getText().toString() != null ? _stop
											.getText().toString() : "0"))
							|| startMM <= endMM) {
						// The order check needs a stop hour.
						if (_stop.getText().toString().length() > 0) {
							// With both ends am or both pm, a start hour after the stop hour is
							// rejected: 10am to 8am clears the named box and sets _flag. With
							// mixed ends it is only logged, so 10am to 2pm passes.
							if (val > Integer
									.parseInt((_stop.getText().toString() != null ? _stop
											.getText().toString() : "0"))) {
								if (!_amFlag && !_pmFlag) {
									Log.d("sdfsffffffffffffffffffffffff  ",
											"Correct valueeeeeeeeee ");
								} else {
									errorMessage = "Wrong Entry.";
									if (v == _startParentModeOneHH) {
										_startParentModeOneHH.setText("");
									} else if (v == _startParentModeOneMM) {
										_startParentModeOneMM.setText("");
									} else if (v == _stopParentModeOneHH) {
										_stopParentModeOneHH.setText("");
									} else if (v == _stopParentModeOneMM) {
										_stopParentModeOneMM.setText("");
									} else if (v == _startParentModeTwoHH) {
										_startParentModeTwoHH.setText("");
									} else if (v == _startParentModeTwoMM) {
										_startParentModeTwoMM.setText("");
									} else if (v == _stopParentModeTwoHH) {
										_stopParentModeTwoHH.setText("");
									} else if (v == _stopParentModeTwoMM) {
										_stopParentModeTwoMM.setText("");
									} else if (v == _startParentModeThreeHH) {
										_startParentModeThreeHH.setText("");
									} else if (v == _startParentModeThreeMM) {
										_startParentModeThreeMM.setText("");
									} else if (v == _stopParentModeThreeHH) {
										_stopParentModeThreeHH.setText("");
									} else if (v == _stopParentModeThreeMM) {
										_stopParentModeThreeMM.setText("");
									}
									_flag = true;
								}
							} else {
								Log.d("sdfsffffffffffffffffffffffff  ",
										"Correct valueeeeeeeeee ");
							}

						}
					} else {
						if (v == _startParentModeOneHH) {
							_startParentModeOneHH.setText("");
						} else if (v == _startParentModeOneMM) {
							_startParentModeOneMM.setText("");
						} else if (v == _startParentModeOneAm) {
							_startParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneHH) {
							_stopParentModeOneHH.setText("");
						} else if (v == _stopParentModeOneMM) {
							_stopParentModeOneMM.setText("");
						} else if (v == _stopParentModeOneAm) {
							_stopParentModeOneMM.setText("");
						} else if (v == _startParentModeTwoHH) {
							_startParentModeTwoHH.setText("");
						} else if (v == _startParentModeTwoMM) {
							_startParentModeTwoMM.setText("");
						} else if (v == _startParentModeTwoAm) {
							_startParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoHH) {
							_stopParentModeTwoHH.setText("");
						} else if (v == _stopParentModeTwoMM) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _stopParentModeTwoAm) {
							_stopParentModeTwoMM.setText("");
						} else if (v == _startParentModeThreeHH) {
							_startParentModeThreeHH.setText("");
						} else if (v == _startParentModeThreeMM) {
							_startParentModeThreeMM.setText("");
						} else if (v == _startParentModeThreeAm) {
							_startParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeHH) {
							_stopParentModeThreeHH.setText("");
						} else if (v == _stopParentModeThreeMM) {
							_stopParentModeThreeMM.setText("");
						} else if (v == _stopParentModeThreeAm) {
							_stopParentModeThreeMM.setText("");
						}
						_flag = true;
						errorMessage = "Wrong Entry.";
					}

				} else {
					if (v == _startParentModeOneHH) {
						_startParentModeOneHH.setText("");
					} else if (v == _startParentModeOneMM) {
						_startParentModeOneMM.setText("");
					} else if (v == _startParentModeOneAm) {
						_startParentModeOneMM.setText("");
					} else if (v == _stopParentModeOneHH) {
						_stopParentModeOneHH.setText("");
					} else if (v == _stopParentModeOneMM) {
						_stopParentModeOneMM.setText("");
					} else if (v == _stopParentModeOneAm) {
						_stopParentModeOneMM.setText("");
					} else if (v == _startParentModeTwoHH) {
						_startParentModeTwoHH.setText("");
					} else if (v == _startParentModeTwoMM) {
						_startParentModeTwoMM.setText("");
					} else if (v == _startParentModeTwoAm) {
						_startParentModeTwoMM.setText("");
					} else if (v == _stopParentModeTwoHH) {
						_stopParentModeTwoHH.setText("");
					} else if (v == _stopParentModeTwoMM) {
						_stopParentModeTwoMM.setText("");
					} else if (v == _stopParentModeTwoAm) {
						_stopParentModeTwoMM.setText("");
					} else if (v == _startParentModeThreeHH) {
						_startParentModeThreeHH.setText("");
					} else if (v == _startParentModeThreeMM) {
						_startParentModeThreeMM.setText("");
					} else if (v == _startParentModeThreeAm) {
						_startParentModeThreeMM.setText("");
					} else if (v == _stopParentModeThreeHH) {
						_stopParentModeThreeHH.setText("");
					} else if (v == _stopParentModeThreeMM) {
						_stopParentModeThreeMM.setText("");
					} else if (v == _stopParentModeThreeAm) {
						_stopParentModeThreeMM.setText("");
					}
					_flag = true;
					errorMessage = "Wrong Entry.";
					Toast.makeText(this, "Wrong Entry...", Toast.LENGTH_LONG)
							.show();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return true;
	}

	/**
	 * Main-thread receiver for save results. Message 1 toasts errorMessage, dismisses the save
	 * dialog, and finishes the activity only when the text is exactly "Saved Successfully."; both
	 * _saveSuccessFalg branches do the same. Message 2 only dismisses the dialog.
	 */
	Handler _handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case _savesetting:
				if (_saveSuccessFalg) {
					Toast.makeText(TextQ_SchedulePhoneMonitoring.this,
							errorMessage, Toast.LENGTH_LONG).show();
					_progressDialog.dismiss();

					if (errorMessage.equals("Saved Successfully.")) {
						finish();
					}
				} else {
					Toast.makeText(TextQ_SchedulePhoneMonitoring.this,
							errorMessage, Toast.LENGTH_LONG).show();
					_progressDialog.dismiss();
					if (errorMessage.equals("Saved Successfully.")) {
						finish();
					}
				}
				break;
			case 2:
				_progressDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Runs savaInDataBase on a new thread so HTTP and database work stay off the main thread.
	 * Message 1 is sent only after savaInDataBase returns, so errorMessage is already set when
	 * _handle reads it.
	 */
	private void saveSetting() {
		Thread _thread = new Thread() {

			@Override
			public void run() {
				Message _msg = new Message();
				_msg.what = _savesetting;
				savaInDataBase();
				_handle.sendMessage(_msg);
			}
		};
		_thread.start();
	}

	/**
	 * Validates and stores the form, and the order matters. The phone parts are captured and
	 * checked first, which may set _flag and rebuild _childPhVal. Each box is then read into its
	 * *Val field, with "NoNumber" for blanks. getTime builds the server strings from these 12-hour
	 * values, and only afterwards are hours converted to 24-hour form for TextQDB.
	 */
	private void savaInDataBase() {

		String _saveStartFirstTime;
		String _saveStopFirstTime;
		String _saveStartSecondTime;
		String _saveStopSecondTime;
		String _saveStartThirdTime;
		String _saveStopThirdTime;

		phoneNovalidation();
		// checkProximityPhoneNo runs only while _flag is false, and its result replaces _flag.
		if (!_flag)
			_flag = checkProximityPhoneNo();

		// A blank or never-loaded child number is stored as "NoNumber".
		if (_childPhVal == null || _childPhVal.trim().length() < 1)
			_childPhVal = "NoNumber";

		_startParentModeOneHHVal = _startParentModeOneHH.getText().toString();
		if (_startParentModeOneHHVal.trim().length() < 1)
			_startParentModeOneHHVal = "NoNumber";

		_startParentModeOneMMVal = _startParentModeOneMM.getText().toString();
		if (_startParentModeOneMMVal.trim().length() < 1)
			_startParentModeOneMMVal = "NoNumber";

		_stopParentModeOneHHVal = _stopParentModeOneHH.getText().toString();
		if (_stopParentModeOneHHVal.trim().length() < 1)
			_stopParentModeOneHHVal = "NoNumber";

		_stopParentModeOneMMVal = _stopParentModeOneMM.getText().toString();
		if (_stopParentModeOneMMVal.trim().length() < 1)
			_stopParentModeOneMMVal = "NoNumber";

		_startParentModeTwoHHVal = _startParentModeTwoHH.getText().toString();
		if (_startParentModeTwoHHVal.trim().length() < 1)
			_startParentModeTwoHHVal = "NoNumber";

		_startParentModeTwoMMVal = _startParentModeTwoMM.getText().toString();
		if (_startParentModeTwoMMVal.trim().length() < 1)
			_startParentModeTwoMMVal = "NoNumber";

		_stopParentModeTwoHHVal = _stopParentModeTwoHH.getText().toString();
		if (_stopParentModeTwoHHVal.trim().length() < 1)
			_stopParentModeTwoHHVal = "NoNumber";

		_stopParentModeTwoMMVal = _stopParentModeTwoMM.getText().toString();
		if (_stopParentModeTwoMMVal.trim().length() < 1)
			_stopParentModeTwoMMVal = "NoNumber";

		_startParentModeThreeHHVal = _startParentModeThreeHH.getText()
				.toString();
		if (_startParentModeThreeHHVal.trim().length() < 1)
			_startParentModeThreeHHVal = "NoNumber";

		_startParentModeThreeMMVal = _startParentModeThreeMM.getText()
				.toString();
		if (_startParentModeThreeMMVal.trim().length() < 1)
			_startParentModeThreeMMVal = "NoNumber";

		_stopParentModeThreeHHVal = _stopParentModeThreeHH.getText().toString();
		if (_stopParentModeThreeHHVal.trim().length() < 1)
			_stopParentModeThreeHHVal = "NoNumber";

		_stopParentModeThreeMMVal = _stopParentModeThreeMM.getText().toString();
		if (_stopParentModeThreeMMVal.trim().length() < 1)
			_stopParentModeThreeMMVal = "NoNumber";

		// Slot one passes its PmVal flags to getTime, and slots two and three pass their AmVal
		// flags; in every case 1 produces the ":pm" suffix.
		_saveStartFirstTime = getTime(_startParentModeOneHHVal,
				_startParentModeOneMMVal, _startParentModeOnePmVal);

		_saveStopFirstTime = getTime(_stopParentModeOneHHVal,
				_stopParentModeOneMMVal, _stopParentModeOnePmVal);

		_saveStartSecondTime = getTime(_startParentModeTwoHHVal,
				_startParentModeTwoMMVal, _startParentModeTwoAmVal);

		_saveStopSecondTime = getTime(_stopParentModeTwoHHVal,
				_stopParentModeTwoMMVal, _stopParentModeTwoAmVal);

		_saveStartThirdTime = getTime(_startParentModeThreeHHVal,
				_startParentModeThreeMMVal, _startParentModeThreeAmVal);

		_saveStopThirdTime = getTime(_stopParentModeThreeHHVal,
				_stopParentModeThreeMMVal, _stopParentModeThreeAmVal);

		// When validation failed, nothing is sent or stored. _saveSuccessFalg becomes false and
		// errorMessage keeps the validator's text for _handle.
		if (_flag) {
			_saveSuccessFalg = false;
		} else {
			String responseBody = "";

			// The server is updated only with a network. Every query value goes through
			// encryption.encryptString, and the parent-mode parameter always carries "NoNumber".
			if (checkInternetConnection()) {
				ResponseHandler<String> res = new BasicResponseHandler();
				HttpClient client;

				client = new DefaultHttpClient();

				String drivingSaveURL = welcomeScreen.url
						+ "SchedulePhoneMonitoring.aspx?strChildPhone="
						+ encryption.encryptString(_childPhVal) + "&strParentMode="
						+ encryption.encryptString("NoNumber") + "&strStartParentMode1="
						+ encryption.encryptString(_saveStartFirstTime) + "&strStopParentMode1="
						+ encryption.encryptString(_saveStopFirstTime) + "&strStartParentMode2="
						+ encryption.encryptString(_saveStartSecondTime) + "&strStopParentMode2="
						+ encryption.encryptString(_saveStopSecondTime) + "&strStartParentMode3="
						+ encryption.encryptString(_saveStartThirdTime) + "&strStopParentMode3="
						+ encryption.encryptString(_saveStopThirdTime) + "&strActivateSchedular="
						+ encryption.encryptString(_activateVal) + "&strUDId=" + encryption.encryptString(welcomeScreen.LoginUserDeviceID);
				drivingSaveURL.replace(" ", "%20");
				// The request is a POST with all data in the query string and no body.
				HttpPost postMethod = new HttpPost(drivingSaveURL);

				try {
					// Execute the method.
					responseBody = client.execute(postMethod, res);
					// Only an answer of "1" sets the success text; the handler closes the screen on
					// exactly that text.
					errorMessage = responseBody.equals("1") ? "Saved Successfully." : "Error in saving records";
				} catch (Exception e) {
					// "-2" marks a failed request. Because it is not "1", the local write below is
					// skipped while a network is present.
					responseBody = "-2";
					errorMessage = "Server Error";
					Log.e("Drving Status:", "::" + e.toString());
					e.printStackTrace();
				}
			}

			// The local write happens in two cases. Either the server answered "1" and the
			// logged-in device ID equals this device's ID, or no network is available now.
			// Connectivity is checked again here, so a network lost during the request also leads
			// to a local write.
			if ((responseBody.equals("1") && welcomeScreen.LoginUserDeviceID
					.equals(welcomeScreen.deviceID))
					|| !(checkInternetConnection())) {

				TextQDB _textDB = new TextQDB(this);
				try {
					_textDB.open();
					_serviceState = getSharedPreferences("ServiceFlagPref",
							MODE_PRIVATE);

					// The scheduler table is cleared first so the insert below leaves a single
					// row.
					_textDB.deleteSchedularSetting();

					// Stored hours are 24-hour: a pm hour gains 12, so "3" with flag 1 becomes
					// "15". This is the inverse of onCreate's hour > 12 test. A pm "12" becomes
					// "24", which onCreate shows again as 12 pm.
					if (_startParentModeOnePmVal == 1
							&& _startParentModeOneHHVal.length() > 0
							&& !_startParentModeOneHHVal.equals("NoNumber")) {
						_startParentModeOneHHVal = ""
								+ (Integer.parseInt(_startParentModeOneHHVal) + 12);
					}
					if (_stopParentModeOnePmVal == 1
							&& _stopParentModeOneHHVal.length() > 0
							&& !_stopParentModeOneHHVal.equals("NoNumber")) {
						_stopParentModeOneHHVal = ""
								+ (Integer.parseInt(_stopParentModeOneHHVal) + 12);
					}
					if (_startParentModeTwoAmVal == 1
							&& _startParentModeTwoHHVal.length() > 0
							&& !_startParentModeTwoHHVal.equals("NoNumber")) {
						_startParentModeTwoHHVal = ""
								+ (Integer.parseInt(_startParentModeTwoHHVal) + 12);
					}
					if (_stopParentModeTwoAmVal == 1
							&& _stopParentModeTwoHHVal.length() > 0
							&& !_stopParentModeTwoHHVal.equals("NoNumber")) {
						_stopParentModeTwoHHVal = ""
								+ (Integer.parseInt(_stopParentModeTwoHHVal) + 12);
					}
					if (_startParentModeThreeAmVal == 1
							&& _startParentModeThreeHHVal.length() > 0
							&& !_startParentModeThreeHHVal.equals("NoNumber")) {
						_startParentModeThreeHHVal = ""
								+ (Integer.parseInt(_startParentModeThreeHHVal) + 12);
					}
					if (_stopParentModeThreeAmVal == 1
							&& _stopParentModeThreeHHVal.length() > 0
							&& !_stopParentModeThreeHHVal.equals("NoNumber")) {
						_stopParentModeThreeHHVal = ""
								+ (Integer.parseInt(_stopParentModeThreeHHVal) + 12);
					}

					// The current phone-block, driving and proximity statuses are read before any
					// setting is changed, with null treated as "0".
					_phoneBlockSet = _textDB.getPhoneBlockActivateStatus();
					if (_phoneBlockSet == null) {
						_phoneBlockSet = "0";
					}

					_drivingSet = _textDB.getDrivingActivateStatus();
					if (_drivingSet == null) {
						_drivingSet = "0";
					}

					_proximitySet = _textDB.getProximityActivateStatus();
					if (_proximitySet == null) {
						_proximitySet = "0";
					}

					// With the switch on, the row is stored with "NoNumber" as parent number. The
					// three feature statuses are saved through insertGeneralSetForSchedule, the
					// live feature settings are set to "0", and SchedularrService is started.
					if (_activateVal.trim().compareTo("1") == 0) {
						_activateVal = "1";
						_textDB.deleteSchedularSetting();
						_saveSuccessFalg = _textDB.insertSchedularSetting(
								_childPhVal, 
								"NoNumber", 
								_startParentModeOneHHVal, _startParentModeOneMMVal, 
								_stopParentModeOneHHVal, _stopParentModeOneMMVal, 
								_startParentModeTwoHHVal, _startParentModeTwoMMVal, 
								_stopParentModeTwoHHVal, _stopParentModeTwoMMVal, 
								_startParentModeThreeHHVal, _startParentModeThreeMMVal, 
								_stopParentModeThreeHHVal, _stopParentModeThreeMMVal, 
								_activateVal);
						_textDB.deleteGeneralSetForSchedule();
						_textDB.insertGeneralSetForSchedule(_phoneBlockSet,
								_drivingSet, _proximitySet, _activateVal);
						_textDB.updatePhoneBlockSetting("0");
						_textDB.updateNotifyDrivingSetting("0");
						_textDB.updateProximitySetting("0");
						startService(new Intent(this, SchedularrService.class));
					} else {
						// With the switch off, the general-settings-for-schedule row is deleted
						// and the row is stored with _parentPhOneVal. The statuses are then read
						// again and written back through the three update calls, and
						// SchedularrService is stopped.
						_activateVal = "0";
						_textDB.deleteGeneralSetForSchedule();
						_saveSuccessFalg = _textDB.insertSchedularSetting(
								_childPhVal, 
								_parentPhOneVal,
								_startParentModeOneHHVal, _startParentModeOneMMVal, 
								_stopParentModeOneHHVal, _stopParentModeOneMMVal, 
								_startParentModeTwoHHVal, _startParentModeTwoMMVal, 
								_stopParentModeTwoHHVal, _stopParentModeTwoMMVal, 
								_startParentModeThreeHHVal, _startParentModeThreeMMVal, 
								_stopParentModeThreeHHVal, _stopParentModeThreeMMVal, 
								_activateVal);
						_phoneBlockSet = _textDB.getPhoneBlockActivateStatus();
						if (_phoneBlockSet == null) {
							_phoneBlockSet = "0";
						}

						_drivingSet = _textDB.getDrivingActivateStatus();
						if (_drivingSet == null) {
							_drivingSet = "0";
						}

						_proximitySet = _textDB.getProximityActivateStatus();
						if (_proximitySet == null) {
							_proximitySet = "0";
						}
						_textDB.updatePhoneBlockSetting(_phoneBlockSet);
						_textDB.updateNotifyDrivingSetting(_drivingSet);
						_textDB.updateProximitySetting(_proximitySet);
						stopService(new Intent(this, SchedularrService.class));
					}
					_textDB.close();
				} catch (Exception e) {
					e.printStackTrace();
					_textDB.close();
				}
				// Reaching this line sets the success text whatever insertSchedularSetting
				// returned, including after a caught exception, so _handle then finishes the
				// activity.
				errorMessage = "Saved Successfully.";
			}
		}
	}

	/**
	 * Captures the trimmed phone parts. It must run before checkProximityPhoneNo, which reads
	 * value1 to value3.
	 */
	public void phoneNovalidation() {

		value1 = _childPh.getText().toString().trim();
		value2 = _childPh2.getText().toString().trim();
		value3 = _childPh3.getText().toString().trim();

	}

	/**
	 * Returns true (an error) when some parts are filled but any part is short: the first two need
	 * 3 characters and the last needs 4. All three empty returns false and leaves _childPhVal
	 * unchanged. A full set is joined as "123-456-7890". For example, "12", "345", "6789" raises
	 * counter from 2 to 3, so the method returns true with the sequence error.
	 */
	public boolean checkProximityPhoneNo() {

		int counter = 2;
		if (value1.equals("") && value2.equals("") && value3.equals("")) {
			return false;
		} else {
			if (value1.equals("") || (value1.length() < 3)) {
				value1 = String.valueOf(counter);
				counter += 1;
			}

			if (value2.equals("") || (value2.length() < 3)) {
				value2 = String.valueOf(counter);
				counter += 1;
			}

			if (value3.equals("") || (value3.length() < 4)) {
				value3 = String.valueOf(counter);
				counter += 1;
			}

			// counter starts at 2 and rises by one per short part, so any value above 2 means at
			// least one part failed.
			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Child Phone<<<";
				return true;
			}
		}
		_childPhVal = value1 + "-" + value2 + "-" + value3;
		return false;
	}

	/**
	 * Auto-advance between phone parts: 3 or more characters in the first part moves focus to the
	 * second, and 3 or more in the second moves it to the third. The third part keeps focus
	 * whatever its length.
	 */
	public void afterTextChanged(Editable s) {
		if ((_childPh.getText().toString().length() > 2) && _childPh.hasFocus()) {
			_childPh2.requestFocus();
		} else if ((_childPh2.getText().toString().length() > 2)
				&& _childPh2.hasFocus()) {
			_childPh3.requestFocus();
		} else if ((_childPh3.getText().toString().length() > 3)
				&& _childPh3.hasFocus()) {
		}

	}

	/**
	 * The activity's other TextWatcher hooks do nothing; only afterTextChanged reacts.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Formats a slot time as "hour:minute:pm" when AMPM is 1 (the pm flag) and "hour:minute:am"
	 * otherwise. Both parts pass through Integer.parseInt, so leading zeros are dropped: ("07", "05",
	 * 1) gives "7:5:pm". Either part holding "NoNumber" gives "", and an empty part counts as 0.
	 */
	public String getTime(String Hour, String Minute, int AMPM) {
		String outputTime;
		int hourOutput;
		int minOutput;
		String _hour = "0";
		String _min = "0";

		// "NoNumber" in either part means the slot is unset, so the server receives an empty
		// string for it.
		if (Hour.contains("NoNumber") || Minute.contains("NoNumber")) {
			return outputTime = "";
		}
		if (AMPM == 1) {
			_hour = (Hour.equals("") ? "0" : Hour);
			_min = (Minute.equals("") ? "0" : Minute);
			hourOutput = Integer.parseInt(_hour);
			minOutput = Integer.parseInt(_min);
			outputTime = hourOutput + ":" + minOutput + ":pm";
		} else {
			_hour = (Hour.equals("") ? "0" : Hour);
			_min = (Minute.equals("") ? "0" : Minute);
			hourOutput = Integer.parseInt(_hour);
			minOutput = Integer.parseInt(_min);
			outputTime = hourOutput + ":" + minOutput + ":am";
		}
		return outputTime;
	}

	/**
	 * Fetches the saved schedule from the server as XML and copies it into the *Val fields through
	 * the Text_Q_Web SAX handler. Any failure is printed and leaves the fields as they were, null
	 * on first use, which onCreate's NullPointerException catches then absorb.
	 */
	private void saveRetrieveValues() {
		try {
			Message _msg = new Message();
			_msg.what = 1;

			String notifyRetrive = welcomeScreen.url
					+ "GetPhoneScheduling.aspx?strUDId="
					+ encryption.encryptString(welcomeScreen.LoginUserDeviceID);
			notifyRetrive.replace(" ", "%20");
			URL url = new URL(notifyRetrive);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities in the server response.
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			Text_Q_Web mxmlhandler = new Text_Q_Web();

			xr.setContentHandler(mxmlhandler);
			// url.openStream performs the request on the calling thread, which is the main thread
			// when onCreate calls this method.
			xr.parse(new InputSource(url.openStream()));
			_childPhVal = mxmlhandler.getChildPhoneNumber();

			// Missing hours default to "NoNumber" so onCreate skips them. Missing minutes default
			// to "", which onCreate writes into the box unchanged. A missing activation status
			// defaults to "0", leaving the switch off.
			_startParentModeOneHHVal = (mxmlhandler.getFirstStartHour() != null ? mxmlhandler
					.getFirstStartHour() : "NoNumber");
			_startParentModeOneMMVal = (mxmlhandler.getFirstStartMinute() != null ? mxmlhandler
					.getFirstStartMinute() : "");
			_stopParentModeOneHHVal = (mxmlhandler.getFirstStopHour() != null ? mxmlhandler
					.getFirstStopHour() : "NoNumber");
			_stopParentModeOneMMVal = (mxmlhandler.getFirstStopMinute() != null ? mxmlhandler
					.getFirstStopMinute() : "");

			_startParentModeTwoHHVal = (mxmlhandler.getSecondStartHour() != null ? mxmlhandler
					.getSecondStartHour() : "NoNumber");
			_startParentModeTwoMMVal = (mxmlhandler.getSecondStartMinute() != null ? mxmlhandler
					.getSecondStartMinute() : "");
			_stopParentModeTwoHHVal = (mxmlhandler.getSecondStopHour() != null ? mxmlhandler
					.getSecondStopHour() : "NoNumber");
			_stopParentModeTwoMMVal = (mxmlhandler.getSecondStopMinute() != null ? mxmlhandler
					.getSecondStopMinute() : "");

			_startParentModeThreeHHVal = (mxmlhandler.getThirdStartHour() != null ? mxmlhandler
					.getThirdStartHour() : "NoNumber");
			_startParentModeThreeMMVal = (mxmlhandler.getThirdStartMinute() != null ? mxmlhandler
					.getThirdStartMinute() : "");
			_stopParentModeThreeHHVal = (mxmlhandler.getThirdStopHour() != null ? mxmlhandler
					.getThirdStopHour() : "NoNumber");
			_stopParentModeThreeMMVal = (mxmlhandler.getThirdStopMinute() != null ? mxmlhandler
					.getThirdStopMinute() : "");

			_activateVal = (mxmlhandler.getSchedularActivationStatus() != null ? mxmlhandler
					.getSchedularActivationStatus() : "0");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offline load: reads the scheduler row as a list and maps fixed positions to fields. Position
	 * 0 is the child number, 2 to 13 are the slot hours and minutes in start/stop order, and 14 is
	 * the switch; position 1 is not read.
	 */
	public void getDataFromDataBase() {
		TextQDB _textDB = new TextQDB(this);
		try {
			_textDB.open();
			ArrayList _allSchedulerVal = _textDB.getAllSchedularValues();
			Log.e("Size of ArrayList=========", _allSchedulerVal.size() + "");
			// Fields are filled only when the list has at least 15 entries, so an empty table
			// leaves them null for onCreate's catches.
			if (_allSchedulerVal.size() > 14) {
				_childPhVal = _allSchedulerVal.get(0).toString();
				_startParentModeOneHHVal = _allSchedulerVal.get(2).toString();
				_startParentModeOneMMVal = _allSchedulerVal.get(3).toString();
				_stopParentModeOneHHVal = _allSchedulerVal.get(4).toString();
				_stopParentModeOneMMVal = _allSchedulerVal.get(5).toString();
				_startParentModeTwoHHVal = _allSchedulerVal.get(6).toString();
				_startParentModeTwoMMVal = _allSchedulerVal.get(7).toString();
				_stopParentModeTwoHHVal = _allSchedulerVal.get(8).toString();
				_stopParentModeTwoMMVal = _allSchedulerVal.get(9).toString();
				_startParentModeThreeHHVal = _allSchedulerVal.get(10).toString();
				_startParentModeThreeMMVal = _allSchedulerVal.get(11).toString();
				_stopParentModeThreeHHVal = _allSchedulerVal.get(12).toString();
				_stopParentModeThreeMMVal = _allSchedulerVal.get(13).toString();
				_activateVal = _allSchedulerVal.get(14).toString();
			}
			_textDB.close();
		} catch (Exception e) {
			// On any failure the database is still closed and the fields keep their earlier
			// values.
			_textDB.close();
		}

	}

	/**
	 * Posts the current coordinates, geocoded address and time to the server and returns the
	 * response body, or "-2" on failure. The panic-button caller does not use the returned value.
	 */
	public String clickEmergencyButton() {

		Date todaysDate = new Date();
		String strTime = "";
		// HH is a 24-hour hour followed by the am/pm marker, so 3:04:09 in the afternoon formats
		// as "15:04:09 PM" in an English locale.
		String strDateFormat = "HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		strTime = sdf.format(todaysDate);

		// Unlike the save request, the device ID and coordinates here are not passed through
		// encryptString. The time and then the whole path are passed through
		// encryption.replaceChar instead.
		String mURL = "AddCurrLatLong.aspx?strUDId="
				+ welcomeScreen.LoginUserDeviceID + "&strCurLoc="
				+ AppData._lat + "," + AppData._lon + "&strCurAdd="
				+ getAddress(AppData._lat, AppData._lon) + "&strCurTime="
				+ encryption.replaceChar(strTime) + "&Isselected=true";
		mURL = encryption.replaceChar(mURL);
		String postCurrentLocation = welcomeScreen.url + mURL;

		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();

		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
		String responseBody;
		try {
			// Execute the method.
			responseBody = client.execute(sendCurrLocMethod, res);

		} catch (Exception e) {
			responseBody = "-2";
			e.printStackTrace();
		}
		return responseBody;
	}

	/**
	 * Reverse-geocodes one result and joins its first two address lines with ", ". A missing first
	 * line becomes "LOCALITY NOT FOUND", and a missing second line appends that text with no
	 * comma. A null list, an empty list (get(0) throws) and a geocoder error all give "ADDRESS NOT
	 * FOUND".
	 */
	private String getAddress(double lat, double lng) {
		String addr = null;
		try {
			Geocoder geoCoder = new Geocoder(getApplicationContext(),
					Locale.getDefault());
			List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);

			if (addresses != null) {
				addr = (addresses.get(0).getAddressLine(0) != null ? addresses
						.get(0).getAddressLine(0) : "LOCALITY NOT FOUND");
				addr = addr
						+ (addresses.get(0).getAddressLine(1) != null ? ", "
								+ addresses.get(0).getAddressLine(1)
								: "LOCALITY NOT FOUND");
			} else {
				return "ADDRESS NOT FOUND";
			}

		} catch (Exception e) {
			addr = "ADDRESS NOT FOUND";
			e.printStackTrace();
		}
		return addr;
	}

	/**
	 * True only when an active network exists and reports itself both available and connected. It
	 * is called on the main thread and on both worker threads.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			Log.v("dffffffffff", "Internet Connection Not Present");
			return false;
		}
	}

}
