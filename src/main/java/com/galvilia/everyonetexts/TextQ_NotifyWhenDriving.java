/*
 * Lets the user edit seven contact phone numbers, each typed into three fields, turn notification
 * on or off, and send an emergency alert. On creation the saved numbers and on/off state come from
 * the server, or from the local database when offline or when fetching fails, and are split into
 * the fields. Saving runs on a worker thread that reads the fields into value1..value21, validates
 * them and joins them into "xxx-xxx-xxxx" strings. It then posts them to the server and, when
 * allowed, writes them locally, and _handle reports the outcome on the UI thread. The emergency
 * button sends SMS messages on another worker thread and reports back through mHandler.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * One instance is both the click listener for every button and the TextWatcher for all 21 phone
 * fields, so each callback must work out for itself which view is involved.
 */
public class TextQ_NotifyWhenDriving extends Activity implements View.OnClickListener, TextWatcher {

	private Button _backBtn, _saveBtn, _cancelBtn, _activate;
	/**
	 * Three fields per contact, in order: a 3-digit first part, a 3-digit middle part and a
	 * 4-digit last part, matching the lengths used by afterTextChanged and
	 * checkNotifyDrivingPhoneNo.
	 */
	private EditText _childPh, _childPh1, _childPh2, _parentPhOne, _parentPhOne1, _parentPhOne2, _parentPhTwo, _parentPhTwo2, _parentPhTwo3, _relPhOne, _relPhOne2, _relPhOne3, _relPhTwo, _relPhTwo2, _relPhTwo3, _monitor, _monitor2, _monitor3, _miscell, _miscell2, _miscell3;
	/**
	 * Text shown by _handle when a save does not succeed. checkNotifyDrivingPhoneNo sets it for a
	 * bad contact, and savaInDataBase sets it from the server reply.
	 */
	private String errorMessage;
	/**
	 * Progress dialog for the emergency send; mHandler dismisses it on both success and failure.
	 */
	private ProgressDialog pDialog = null;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may dismiss the dialog and show toasts. The emergency worker posts what 2 with arg1 0 on
	 * success (sendEmptyMessage) and arg1 1 on failure.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				pDialog.dismiss();
				if (msg.arg1 == 1)
					Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
				break;
			}

			return true;
		};
	});
	/**
	 * Each contact value holds "xxx-xxx-xxxx", the "NoNumber" placeholder for a contact saved
	 * empty, or "" before loading.
	 */
	private String _childPhVal = "";
	private String _parentPhOneVal = "";
	private String _parentPhTwoVal = "";
	private String _relPhOneVal = "";
	private String _relPhTwoVal = "";
	private String _monitorVal = "";
	private String _miscellVal = "";
	private ProgressDialog _progressDialog = null;
	/**
	 * Set only by the local database insert in savaInDataBase; _handle reads it to decide whether
	 * the save succeeded and the screen closes.
	 */
	private boolean _saveSuccessFalg = false;
	boolean _flag = false;
	/**
	 * "1" while notification is switched on, "0" otherwise. The activate button toggles it, it is
	 * saved with the numbers, and it decides whether the notification service runs.
	 */
	private String _activateVal = "0";
	/**
	 * Message codes for _handle; saveSetting posts _savesetting.
	 */
	private final int _savesetting = 1;
	private final int _savewebsettings = 2;
	/**
	 * Last server reply to a save: "1" when the server accepted it, "-2" after the request threw,
	 * "-1" before any request. It keeps its value between saves.
	 */
	String responseBody = "-1";

	InputMethodManager imm;

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textq_notify_driving);

		_backBtn = (Button) findViewById(R.id.backNotifyDriving);
		_backBtn.setOnClickListener(this);
		_saveBtn = (Button) findViewById(R.id.drivingSave);
		_saveBtn.setOnClickListener(this);
		_cancelBtn = (Button) findViewById(R.id.drivingCancel);
		_cancelBtn.setOnClickListener(this);

		_childPh = (EditText) findViewById(R.id.notifyDrivingChildPhoneOne);
		_childPh.addTextChangedListener(this);

		_childPh1 = (EditText) findViewById(R.id.notifyDrivingChildPhonetwo);
		_childPh1.addTextChangedListener(this);

		_childPh2 = (EditText) findViewById(R.id.notifyDrivingChildPhonethree);
		_childPh2.addTextChangedListener(this);

		_parentPhOne = (EditText) findViewById(R.id.notifyDrivingParentPhoneOne);
		_parentPhOne.addTextChangedListener(this);

		_parentPhOne1 = (EditText) findViewById(R.id.notifyDrivingParentPhoneOneTwo);
		_parentPhOne1.addTextChangedListener(this);

		_parentPhOne2 = (EditText) findViewById(R.id.notifyDrivingParentPhoneOneThree);
		_parentPhOne2.addTextChangedListener(this);

		_parentPhTwo = (EditText) findViewById(R.id.notifyDrivingParentPhoneTwo);
		_parentPhTwo.addTextChangedListener(this);

		_parentPhTwo2 = (EditText) findViewById(R.id.notifyDrivingParentPhoneTwoTwo);
		_parentPhTwo2.addTextChangedListener(this);

		_parentPhTwo3 = (EditText) findViewById(R.id.notifyDrivingParentPhoneTwoThree);
		_parentPhTwo3.addTextChangedListener(this);

		_relPhOne = (EditText) findViewById(R.id.notifyDrivingRelPhoneOne);
		_relPhOne.addTextChangedListener(this);

		_relPhOne2 = (EditText) findViewById(R.id.notifyDrivingRelPhoneOneTwo);
		_relPhOne2.addTextChangedListener(this);

		_relPhOne3 = (EditText) findViewById(R.id.notifyDrivingRelPhoneOneThree);
		_relPhOne3.addTextChangedListener(this);

		_relPhTwo = (EditText) findViewById(R.id.notifyDrivingRelPhoneTwo);
		_relPhTwo.addTextChangedListener(this);

		_relPhTwo2 = (EditText) findViewById(R.id.notifyDrivingRelPhoneTwoTwo);
		_relPhTwo2.addTextChangedListener(this);

		_relPhTwo3 = (EditText) findViewById(R.id.notifyDrivingRelPhoneTwoThree);
		_relPhTwo3.addTextChangedListener(this);

		_monitor = (EditText) findViewById(R.id.notifyDrivingMonitorOne);
		_monitor.addTextChangedListener(this);

		_monitor2 = (EditText) findViewById(R.id.notifyDrivingMonitorOneTwo);
		_monitor2.addTextChangedListener(this);

		_monitor3 = (EditText) findViewById(R.id.notifyDrivingMonitorOneThree);
		_monitor3.addTextChangedListener(this);

		_miscell = (EditText) findViewById(R.id.notifyDrivingMiscellaneous);
		_miscell.addTextChangedListener(this);

		_miscell2 = (EditText) findViewById(R.id.notifyDrivingMiscellaneousTwo);
		_miscell2.addTextChangedListener(this);

		_miscell3 = (EditText) findViewById(R.id.notifyDrivingMiscellaneousThree);
		_miscell3.addTextChangedListener(this);

		_activate = (Button) findViewById(R.id.notifyDrivingActivate);
		_activate.setOnClickListener(this);

		// Online loading comes first. saveRetrieveValues itself falls back to getDataFromDataBase
		// on any exception, so either branch can end with local values.
		if (checkInternetConnection()) {
			saveRetrieveValues();
		} else {
			getDataFromDataBase();// values/number will be retrieved from
			// database..
		}

		// Splits a stored "xxx-xxx-xxxx" around the hyphens at indexes 3 and 7; "555-123-4567"
		// gives "555", "123" and "4567". The length test skips "" and short values, and the
		// contains test skips the "NoNumber" placeholder. The same split is repeated for every
		// contact below.
		if (!(_childPhVal.contains("NoNumber")) && _childPhVal.trim().length() > 8) {
			_childPh.setText(_childPhVal.substring(0, 3));

			_childPh1.setText(_childPhVal.substring(4, 7));

			_childPh2.setText(_childPhVal.substring(8));
		}

		if (!(_parentPhOneVal.contains("NoNumber")) && _parentPhOneVal.trim().length() > 8) { // For
			// ParentPh_One

			_parentPhOne.setText(_parentPhOneVal.substring(0, 3));

			_parentPhOne1.setText(_parentPhOneVal.substring(4, 7));

			_parentPhOne2.setText(_parentPhOneVal.substring(8));
		}

		if (!(_parentPhTwoVal.contains("NoNumber")) && _parentPhTwoVal.trim().length() > 8) {

			_parentPhTwo.setText(_parentPhTwoVal.substring(0, 3));

			_parentPhTwo2.setText(_parentPhTwoVal.substring(4, 7));

			_parentPhTwo3.setText(_parentPhTwoVal.substring(8));
		}

		if (!(_relPhOneVal.contains("NoNumber")) && _relPhOneVal.trim().length() > 8) {

			_relPhOne.setText(_relPhOneVal.substring(0, 3));

			_relPhOne2.setText(_relPhOneVal.substring(4, 7));

			_relPhOne3.setText(_relPhOneVal.substring(8));
		}

		if (!(_relPhTwoVal.contains("NoNumber")) && _relPhTwoVal.trim().length() > 8) {

			_relPhTwo.setText(_relPhTwoVal.substring(0, 3));

			_relPhTwo2.setText(_relPhTwoVal.substring(4, 7));

			_relPhTwo3.setText(_relPhTwoVal.substring(8));
		}

		if (!(_monitorVal.contains("NoNumber")) && _monitorVal.trim().length() > 8) {

			_monitor.setText(_monitorVal.substring(0, 3));

			_monitor2.setText(_monitorVal.substring(4, 7));

			_monitor3.setText(_monitorVal.substring(8));
		}

		if (!(_miscellVal.contains("NoNumber")) && _miscellVal.trim().length() > 8) {

			_miscell.setText(_miscellVal.substring(0, 3));

			_miscell2.setText(_miscellVal.substring(4, 7));

			_miscell3.setText(_miscellVal.substring(8));
		}

		// Fields are editable only while notification is on; onClick applies the same rule when
		// the switch is toggled.
		if (_activateVal.equals("1")) {
			_activate.setBackgroundResource(R.drawable.toggle_on);

			_childPh.setEnabled(true);
			_childPh1.setEnabled(true);
			_childPh2.setEnabled(true);

			_parentPhOne.setEnabled(true);
			_parentPhOne1.setEnabled(true);
			_parentPhOne2.setEnabled(true);

			_parentPhTwo.setEnabled(true);
			_parentPhTwo2.setEnabled(true);
			_parentPhTwo3.setEnabled(true);

			_relPhOne.setEnabled(true);
			_relPhOne2.setEnabled(true);
			_relPhOne3.setEnabled(true);

			_relPhTwo.setEnabled(true);
			_relPhTwo2.setEnabled(true);
			_relPhTwo3.setEnabled(true);

			_monitor.setEnabled(true);
			_monitor2.setEnabled(true);
			_monitor3.setEnabled(true);

			_miscell.setEnabled(true);
			_miscell2.setEnabled(true);
			_miscell3.setEnabled(true);

		} else {
			_activate.setBackgroundResource(R.drawable.toggle_off);

			_childPh.setEnabled(false);
			_childPh1.setEnabled(false);
			_childPh2.setEnabled(false);

			_parentPhOne.setEnabled(false);
			_parentPhOne1.setEnabled(false);
			_parentPhOne2.setEnabled(false);

			_parentPhTwo.setEnabled(false);
			_parentPhTwo2.setEnabled(false);
			_parentPhTwo3.setEnabled(false);

			_relPhOne.setEnabled(false);
			_relPhOne2.setEnabled(false);
			_relPhOne3.setEnabled(false);

			_relPhTwo.setEnabled(false);
			_relPhTwo2.setEnabled(false);
			_relPhTwo3.setEnabled(false);

			_monitor.setEnabled(false);
			_monitor2.setEnabled(false);
			_monitor3.setEnabled(false);

			_miscell.setEnabled(false);
			_miscell2.setEnabled(false);
			_miscell3.setEnabled(false);

		}
		// Emergency button: texts the blocked-phone contacts and reports the location
		Button mAlert = (Button) findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown on the UI thread before the worker starts, because only mHandler on the
				// main thread dismisses it.
				pDialog = ProgressDialog.show(TextQ_NotifyWhenDriving.this, "Sending messages...", "...please wait.");

				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						String Address = "";
						String phoneNumber = "";
						// Each press opens its own database helper, which the worker closes on
						// both the success and the failure path.
						TextQDB _textDB = new TextQDB(TextQ_NotifyWhenDriving.this);
						try {

							_textDB.open();
							SmsManager SMS = SmsManager.getDefault();
							ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();

							// The address is looked up once and reused for every recipient, the
							// server report and the notification record.
							Address = getAddress(AppData._lat, AppData._lon);

							for (int i = 0; i < getEmergencyContactNumbers.size(); i++) {
								// Stored numbers carry hyphens, so stripping them turns
								// "555-123-4567" into "5551234567". Only exactly 10 characters
								// pass, which skips "NoNumber" and partial entries.
								String num = getEmergencyContactNumbers.get(i).replace("-", "");
								if (!(num.contains("NoNumber")) && num.trim().length() == 10) {

									// Each recipient gets two texts: a fixed alert, then the
									// coordinates and address.
									SMS.sendTextMessage(num, null, "Child has Activated the Emergency Panic Button.", null, null);
									SMS.sendTextMessage(num, null, AppData._lat + "Longitude: " + AppData._lon + "\nAddress: " + Address, null, null);
									// Builds a comma-separated list of the numbers actually
									// texted, e.g. "5551234567,5559876543", which is later passed
									// to SaveTrackingSms.
									if (phoneNumber.length() == 0) {
										phoneNumber = num;
									} else {
										phoneNumber = phoneNumber + "," + num;
									}

								}
							}
							_textDB.close();

							// The location post and tracking record happen only when a network is
							// connected. The notification record below is inserted either way.
							if (checkInternetConnection()) {
								clickEmergencyButton();
								mainscreen.SaveTrackingSms(phoneNumber, "Child has Activated the Emergency Panic Button \n " + AppData._lat + " Longitude: " + AppData._lon + "\nAddress: " + Address);
							}
							mainscreen.insertNotificationRecords(TextQ_NotifyWhenDriving.this.getApplicationContext(), Address, "Child has Activated the Emergency Panic Button.", "");

							 // arg1 stays 0, so mHandler only dismisses the dialog.
							 mHandler.sendEmptyMessage(2);

						} catch (Exception e) {
							 e.printStackTrace();
							 // Any exception from the database, the address lookup, SMS sending or
							 // the server calls lands here, so some texts may already have gone
							 // out. arg1 1 makes mHandler show the failure toast.
							 mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
						}
					}

				});
				t.start();

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both close the screen without saving.
		if (v == _backBtn) {
			finish();
		} else if (v == _saveBtn) {
		// _handle dismisses this dialog once the save worker posts its result.
		_progressDialog = ProgressDialog.show(TextQ_NotifyWhenDriving.this, "Saving Data", "Please wait......");
		saveSetting();
		} else if (v == _cancelBtn) {
		finish();
		}

		// Toggling only changes _activateVal and which fields are enabled; nothing is stored until
		// Save is pressed.
		if (v == _activate) {
			if (_activateVal.trim().compareTo("1") == 0) {
				_childPh.setEnabled(false);
				_childPh1.setEnabled(false);
				_childPh2.setEnabled(false);

				_parentPhOne.setEnabled(false);
				_parentPhOne1.setEnabled(false);
				_parentPhOne2.setEnabled(false);

				_parentPhTwo.setEnabled(false);
				_parentPhTwo2.setEnabled(false);
				_parentPhTwo3.setEnabled(false);

				_relPhOne.setEnabled(false);
				_relPhOne2.setEnabled(false);
				_relPhOne3.setEnabled(false);

				_relPhTwo.setEnabled(false);
				_relPhTwo2.setEnabled(false);
				_relPhTwo3.setEnabled(false);

				_monitor.setEnabled(false);
				_monitor2.setEnabled(false);
				_monitor3.setEnabled(false);

				_miscell.setEnabled(false);
				_miscell2.setEnabled(false);
				_miscell3.setEnabled(false);

				_activateVal = "0";
				_activate.setBackgroundResource(R.drawable.toggle_off);

			} else {

				_childPh.setEnabled(true);
				_childPh1.setEnabled(true);
				_childPh2.setEnabled(true);

				_parentPhOne.setEnabled(true);
				_parentPhOne1.setEnabled(true);
				_parentPhOne2.setEnabled(true);

				_parentPhTwo.setEnabled(true);
				_parentPhTwo2.setEnabled(true);
				_parentPhTwo3.setEnabled(true);

				_relPhOne.setEnabled(true);
				_relPhOne2.setEnabled(true);
				_relPhOne3.setEnabled(true);

				_relPhTwo.setEnabled(true);
				_relPhTwo2.setEnabled(true);
				_relPhTwo3.setEnabled(true);

				_monitor.setEnabled(true);
				_monitor2.setEnabled(true);
				_monitor3.setEnabled(true);

				_miscell.setEnabled(true);
				_miscell2.setEnabled(true);
				_miscell3.setEnabled(true);

				_activateVal = "1";
				_activate.setBackgroundResource(R.drawable.toggle_on);

			}
		}

	}

	/* Shows the result of saving the settings. */
	Handler _handle = new Handler() {
		// Runs on the main thread because the no-argument Handler binds to the looper of the
		// thread that creates it, which is the main thread during activity construction.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case _savesetting:
					// This flag is true only when the local insert succeeded, so a server-only
					// success falls through to the branches below.
					if (_saveSuccessFalg) {
						_progressDialog.dismiss();
						Toast.makeText(TextQ_NotifyWhenDriving.this, "Saved Successfully", Toast.LENGTH_LONG).show();
						finish();
					} else if (responseBody.equals("-2")) {
						Toast.makeText(TextQ_NotifyWhenDriving.this, "Server Error", Toast.LENGTH_LONG).show();
						_progressDialog.dismiss();
					} else {
						// Shows the sequence error from validation, the server's "Error in saving
						// records", or "Saved Successfully" when the server accepted the save but
						// the local write was skipped because the device IDs differ. In that last
						// case the screen still closes.
						Toast.makeText(TextQ_NotifyWhenDriving.this, errorMessage, Toast.LENGTH_LONG).show();
						_progressDialog.dismiss();
						if (errorMessage.equals("Saved Successfully")) {
							finish();
						}
					}

					break;

				case _savewebsettings:

					if (_saveSuccessFalg) {
						Toast.makeText(TextQ_NotifyWhenDriving.this, "Saved Successfully", Toast.LENGTH_LONG).show();
						_progressDialog.dismiss();
						finish();
					} else if (responseBody.equals("-2")) {
						Toast.makeText(TextQ_NotifyWhenDriving.this, "Server Error", Toast.LENGTH_LONG).show();
						_progressDialog.dismiss();
					} else {
						Toast.makeText(TextQ_NotifyWhenDriving.this, "No/Less Internet Connectivity", Toast.LENGTH_LONG).show();
						_progressDialog.dismiss();
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/* It will save the values received from user */
	private void saveSetting() {// saving in DB

		// The worker keeps network and database work off the UI thread, and the result reaches the
		// UI only through _handle.
		Thread _thread = new Thread() {
			@Override
			public void run() {
				Message _msg = new Message();
				_msg.what = _savesetting;
				savaInDataBase();
				// Sent after savaInDataBase returns, so _handle sees the final _saveSuccessFalg,
				// responseBody and errorMessage.
				_handle.sendMessage(_msg);

			}
		};
		_thread.start();
	}

	/* Validates the values received from user and saves them online and in the local database */
	private void savaInDataBase() {
		// Must run first, because checkNotifyDrivingPhoneNo reads value1..value21, which are
		// filled here.
		phoneNovalidation();
		// Returns true at the first bad contact. Contacts checked before it have already been
		// rewritten into their values, and later contacts keep what was loaded.
		_flag = checkNotifyDrivingPhoneNo();
		// When notification is switched off, the entered numbers are not validated; the save
		// succeeds only as below.
		if (_activateVal.equals("0")) {
			_flag = false;

		}
		if (_flag) // invalid sequence of phone number
		{
			// The message chosen by validation reaches the user through _handle, which shows
			// errorMessage in this case.
			_saveSuccessFalg = false;

		} else {
			// Empty contacts become the "NoNumber" placeholder before sending and storing, and
			// both onCreate and the emergency sender skip it.
			if (_childPhVal.trim().length() < 1)
				_childPhVal = "NoNumber";

			if (_parentPhOneVal.trim().length() < 1)
				_parentPhOneVal = "NoNumber";

			if (_parentPhTwoVal.trim().length() < 1)
				_parentPhTwoVal = "NoNumber";

			if (_relPhOneVal.trim().length() < 1)
				_relPhOneVal = "NoNumber";

			if (_relPhTwoVal.trim().length() < 1)
				_relPhTwoVal = "NoNumber";

			if (_monitorVal.trim().length() < 1)
				_monitorVal = "NoNumber";

			if (_miscellVal.trim().length() < 1)
				_miscellVal = "NoNumber";

			String notifyDrivingActivatedStatus;
			if (_activateVal.compareTo("1") == 0)
				notifyDrivingActivatedStatus = "1";
			else
				notifyDrivingActivatedStatus = "0";

			if (checkInternetConnection())// save data at online system
			{
				final ResponseHandler<String> res = new BasicResponseHandler();
				final HttpClient client = new DefaultHttpClient();

				// Each query value, including the device ID under strUDId, goes through
				// encryption.encryptString before being placed in the URL.
				String drivingSaveURL = welcomeScreen.url + "AddNumberNotify.aspx?strChildPhone=" + encryption.encryptString(_childPhVal) + "&strParentPhOne=" + encryption.encryptString(_parentPhOneVal) + "&strParentPhTwo=" + encryption.encryptString(_parentPhTwoVal) + "&strRelativePhOne=" + encryption.encryptString(_relPhOneVal) + "&strRelativePhTwo=" + encryption.encryptString(_relPhTwoVal) + "&strMonitorOne=" + encryption.encryptString(_monitorVal) + "&strMislaneous=" + encryption.encryptString(_miscellVal) + "&strActivateContact=" + encryption.encryptString(notifyDrivingActivatedStatus) + "&strUDId=" + encryption.encryptString(welcomeScreen.LoginUserDeviceID);
				drivingSaveURL.replace(" ", "%20");
				HttpPost postMethod = new HttpPost(drivingSaveURL);
				try {
					// BasicResponseHandler returns the body as a string and throws for error
					// statuses, so any failed request ends in the "-2" branch.
					responseBody = client.execute(postMethod, res);
					errorMessage = responseBody.equals("1") ? "Saved Successfully" : "Error in saving records";
				} catch (Exception e) {
					responseBody = "-2";
					e.printStackTrace();
				}
			}
			// The local copy is written only when the server accepted the save or no network is
			// connected, and only when the logged-in device ID equals this device's ID. Otherwise
			// _saveSuccessFalg keeps its previous value.
			if ((responseBody.equals("1") || (checkInternetConnection() == false)) && welcomeScreen.LoginUserDeviceID.equals(welcomeScreen.deviceID)) {
				// Save it in Local DB
					TextQDB _textDB = new TextQDB(this);
					try {
						_textDB.open();
						try {
							// The old setting is deleted before the insert. An exception in either
							// step is only logged and leaves _saveSuccessFalg at its previous
							// value.
							_textDB.deleteNotifyDrivingSetting();
							_saveSuccessFalg = _textDB.insertNotifyDrivingSetting(_childPhVal, _parentPhOneVal, _parentPhTwoVal, _relPhOneVal, _relPhTwoVal, _monitorVal, _miscellVal, _activateVal);

						}// END OF TRY
						catch (Exception e) {
							e.printStackTrace();
						}
						_textDB.close();

						// The notification service is started or stopped to match the saved
						// switch, but only on this local-save path.
						if (_activateVal.compareTo("1") == 0) {
							startService(new Intent(this, ServcieController.class));
						} else {
							stopService(new Intent(this, ServcieController.class));
						}
						_textDB.close();
					} catch (Exception e) {
						e.printStackTrace();
						_textDB.close();
					}
			}

		}

	}

	/* It will focus next text box if user Text Box size all ready been full. */
	public void afterTextChanged(Editable s) {// text box move

		// Auto-advance: the first and second parts hand focus on after 3 characters, and the third
		// part after 4 to the next contact's first field. Typing "555" into _childPh moves focus
		// to _childPh1. The hasFocus tests are needed because this shared watcher gets no
		// reference to the field that changed.
		if (_childPh.getText().toString().length() > 2 && _childPh.hasFocus()) {
			_childPh1.requestFocus();
		} else if (_childPh1.getText().toString().length() > 2 && _childPh1.hasFocus()) {
			_childPh2.requestFocus();

		} else if (_childPh2.getText().toString().length() > 3 && _childPh2.hasFocus()) {
			_parentPhOne.requestFocus();
		}

		if (_parentPhOne.getText().toString().length() > 2 && _parentPhOne.hasFocus()) {
			_parentPhOne1.requestFocus();
		} else if (_parentPhOne1.getText().toString().length() > 2 && _parentPhOne1.hasFocus()) {
			_parentPhOne2.requestFocus();

		} else if (_parentPhOne2.getText().toString().length() > 3 && _parentPhOne2.hasFocus()) {
			_parentPhTwo.requestFocus();
		}

		if (_parentPhTwo.getText().toString().length() > 2 && _parentPhTwo.hasFocus()) {
			_parentPhTwo2.requestFocus();
		} else if (_parentPhTwo2.getText().toString().length() > 2 && _parentPhTwo2.hasFocus()) {
			_parentPhTwo3.requestFocus();

		} else if (_parentPhTwo3.getText().toString().length() > 3 && _parentPhTwo3.hasFocus()) {
			_relPhOne.requestFocus();
		}

		if (_relPhOne.getText().toString().length() > 2 && _relPhOne.hasFocus()) {
			_relPhOne2.requestFocus();
		} else if (_relPhOne2.getText().toString().length() > 2 && _relPhOne2.hasFocus()) {
			_relPhOne3.requestFocus();

		} else if (_relPhOne3.getText().toString().length() > 3 && _relPhOne3.hasFocus()) {
			_relPhTwo.requestFocus();
		}

		if (_relPhTwo.getText().toString().length() > 2 && _relPhTwo.hasFocus()) {
			_relPhTwo2.requestFocus();
		} else if (_relPhTwo2.getText().toString().length() > 2 && _relPhTwo2.hasFocus()) {
			_relPhTwo3.requestFocus();

		} else if (_relPhTwo3.getText().toString().length() > 3 && _relPhTwo3.hasFocus()) {
			_monitor.requestFocus();
		}

		if (_monitor.getText().toString().length() > 2 && _monitor.hasFocus()) {
			_monitor2.requestFocus();
		} else if (_monitor2.getText().toString().length() > 2 && _monitor2.hasFocus()) {
			_monitor3.requestFocus();

		} else if (_monitor3.getText().toString().length() > 3 && _monitor3.hasFocus()) {
			_miscell.requestFocus();
		}

		// The last contact stops at _miscell3; its fourth part has no next field to move to.
		if (_miscell.getText().toString().length() > 2 && _miscell.hasFocus()) {
			_miscell2.requestFocus();
		} else if (_miscell2.getText().toString().length() > 2 && _miscell2.hasFocus()) {
			_miscell3.requestFocus(); // moves to last field
		}

	}

	/**
	 * Required by TextWatcher; only afterTextChanged is used.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Dismisses the save dialog so it is not left showing after the activity is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		try {
			if (_progressDialog != null)
				_progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trimmed field texts in field order: 1-3 child, 4-6 parent one, 7-9 parent two, 10-12
	 * relative one, 13-15 relative two, 16-18 monitor, 19-21 miscellaneous.
	 * checkNotifyDrivingPhoneNo overwrites the short ones while checking.
	 */
	private String value1, value2, value3, value4, value5, value6, value7, value8, value9, value10, value11, value12, value13, value14, value15, value16, value17, value18, value19, value20, value21;

	/**
	 * Takes a snapshot of the 21 widgets so validation works on fixed strings; it is called from
	 * the save worker thread.
	 */
	public void phoneNovalidation()// called in savaInDataBase()
	{
		value1 = _childPh.getText().toString().trim();
		value2 = _childPh1.getText().toString().trim();
		value3 = _childPh2.getText().toString().trim();

		value4 = _parentPhOne.getText().toString().trim();
		value5 = _parentPhOne1.getText().toString().trim();
		value6 = _parentPhOne2.getText().toString().trim();

		value7 = _parentPhTwo.getText().toString().trim();
		value8 = _parentPhTwo2.getText().toString().trim();
		value9 = _parentPhTwo3.getText().toString().trim();

		value10 = _relPhOne.getText().toString().trim();
		value11 = _relPhOne2.getText().toString().trim();
		value12 = _relPhOne3.getText().toString().trim();

		value13 = _relPhTwo.getText().toString().trim();
		value14 = _relPhTwo2.getText().toString().trim();
		value15 = _relPhTwo3.getText().toString().trim();

		value16 = _monitor.getText().toString().trim();
		value17 = _monitor2.getText().toString().trim();
		value18 = _monitor3.getText().toString().trim();

		value19 = _miscell.getText().toString().trim();
		value20 = _miscell2.getText().toString().trim();
		value21 = _miscell3.getText().toString().trim();

	}

	/**
	 * Checks each contact in order. If all three parts are empty the value is cleared. Otherwise
	 * each part shorter than 3, 3 or 4 characters is replaced by the counter, which then
	 * increments, so a counter above 2 means some part was short. For "555", "12", "4567", value2
	 * becomes "2", the counter reaches 3, and the method sets the child error and returns true. It
	 * returns false only when every contact is empty or has full-length parts.
	 */
	public boolean checkNotifyDrivingPhoneNo() // called in savaInDataBase()
	{
		boolean flag = false;
		int counter;

		// An empty contact becomes "", which savaInDataBase later turns into "NoNumber".
		if (value1.equals("") && value2.equals("") && value3.equals("")) {
			_childPhVal = "";
		} else {
			counter = 2;
			if (value1.equals("") || value1.length() < 3) {
				value1 = String.valueOf(counter);
				counter++;
			}
			if (value2.equals("") || value2.length() < 3) {
				value2 = String.valueOf(counter);
				counter++;
			}
			if (value3.equals("") || value3.length() < 4) {
				value3 = String.valueOf(counter);
				counter++;
			}

			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Child Phone<<<";
				return true;
			}

			// Produces e.g. "555-123-4567", the format onCreate splits again.
			_childPhVal = value1 + "-" + value2 + "-" + value3;

		}

		if (value4.equals("") && value5.equals("") && value6.equals("")) {
			_parentPhOneVal = "";
		} else {
			counter = 2;

			if (value4.equals("") || value4.length() < 3) {
				value4 = String.valueOf(counter);
				counter++;
			}
			if (value5.equals("") || value5.length() < 3) {
				value5 = String.valueOf(counter);
				counter++;
			}
			if (value6.equals("") || value6.length() < 4) {
				value6 = String.valueOf(counter);
				counter++;

			}
			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Parent Phone One<<<";
				return true;
			}

			_parentPhOneVal = value4 + "-" + value5 + "-" + value6;

		}

		if (value7.equals("") && value8.equals("") && value9.equals("")) {
			_parentPhTwoVal = "";
		} else {
			counter = 2;

			if (value7.equals("") || value7.length() < 3) {
				value7 = String.valueOf(counter);
				counter++;
			}
			if (value8.equals("") || value8.length() < 3) {
				value8 = String.valueOf(counter);
				counter++;
			}
			if (value9.equals("") || value9.length() < 4) {
				value9 = String.valueOf(counter);
				counter++;

			}
			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Parent Phone Two<<<";
				return true;
			}

			_parentPhTwoVal = value7 + "-" + value8 + "-" + value9;

		}

		if (value10.equals("") && value11.equals("") && value12.equals("")) {
			_relPhOneVal = "";
		} else {
			counter = 2;

			if (value10.equals("") || value10.length() < 3) {
				value10 = String.valueOf(counter);
				counter++;
			}
			if (value11.equals("") || value11.length() < 3) {
				value11 = String.valueOf(counter);
				counter++;
			}
			if (value12.equals("") || value12.length() < 4) {
				value12 = String.valueOf(counter);
				counter++;

			}
			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Relative Phone One<<<";
				return true;
			}

			_relPhOneVal = value10 + "-" + value11 + "-" + value12;

		}

		if (value13.equals("") && value14.equals("") && value15.equals("")) {
			_relPhTwoVal = "";
		} else {
			counter = 2;

			if (value13.equals("") || value13.length() < 3) {
				value13 = String.valueOf(counter);
				counter++;
			}
			if (value14.equals("") || value14.length() < 3) {
				value14 = String.valueOf(counter);
				counter++;
			}
			if (value15.equals("") || value15.length() < 4) {
				value15 = String.valueOf(counter);
				counter++;

			}
			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Relative Phone Two<<<";
				return true;
			}

			_relPhTwoVal = value13 + "-" + value14 + "-" + value15;

		}

		if (value16.equals("") && value17.equals("") && value18.equals("")) {
			_monitorVal = "";
		} else {
			counter = 2;

			if (value16.equals("") || value16.length() < 3) {
				value16 = String.valueOf(counter);
				counter++;
			}
			if (value17.equals("") || value17.length() < 3) {
				value17 = String.valueOf(counter);
				counter++;
			}
			if (value18.equals("") || value18.length() < 4) {
				value18 = String.valueOf(counter);
				counter++;

			}
			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Monitor Phone<<<";
				return true;
			}

			_monitorVal = value16 + "-" + value17 + "-" + value18;

		}

		if (value19.equals("") && value20.equals("") && value21.equals("")) {
			_miscellVal = "";
		} else {
			counter = 2;

			if (value19.equals("") || value19.length() < 3) {
				value19 = String.valueOf(counter);
				counter++;
			}
			if (value20.equals("") || value20.length() < 3) {
				value20 = String.valueOf(counter);
				counter++;
			}
			if (value21.equals("") || value21.length() < 4) {
				value21 = String.valueOf(counter);
				counter++;

			}
			if (counter > 2) {
				errorMessage = ">>>Error On Sequence Miscellaneous Phone<<<";
				return true;
			}

			_miscellVal = value19 + "-" + value20 + "-" + value21;

		}

		// flag is never changed from false, so reaching here means every contact passed.
		return flag;
	}

	/* Retrieves the saved values from the website when the device has an Internet Connection. The values are received as xml and parsed. */
	private void saveRetrieveValues() { // retrieving values from website, xml parser
		// If fetching or parsing fails, the values are read from the local database, as offline.
		try {
			Message msg = new Message();
			msg.what = _savesetting;

			// Queries by the logged-in device ID with strPrtMode "2", both encrypted like the save
			// parameters.
			String notifyRetrive = welcomeScreen.url + "getNumberNotify.aspx?strUdId=" + encryption.encryptString(welcomeScreen.LoginUserDeviceID) + "&strPrtMode=" + encryption.encryptString("2");
			notifyRetrive.replace(" ", "%20");
			URL url1 = new URL(notifyRetrive);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities from the server response
			try {
				// A failure to set these features is only logged, so parsing still goes ahead on
				// readers that do not support them.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Text_Q_Web mxmlhandler = new Text_Q_Web();
			xr.setContentHandler(mxmlhandler);

			// Blocks until the whole response is read and parsed. Text_Q_Web's getters are read
			// only afterwards, so a parse exception changes none of the fields before the fallback
			// runs.
			xr.parse(new InputSource(url1.openStream()));

			_childPhVal = mxmlhandler.getChildPhoneNumber();
			_parentPhOneVal = mxmlhandler.getParentPhone1();
			_parentPhTwoVal = mxmlhandler.getParentPhone2();
			_relPhOneVal = mxmlhandler.getRelativePhone1();
			_relPhTwoVal = mxmlhandler.getRelativePhone2();
			_monitorVal = mxmlhandler.getMonitorOne();
			_miscellVal = mxmlhandler.getMiscellaneous();
			_activateVal = mxmlhandler.getActivateContact();
		}

		catch (Exception e) {
			e.printStackTrace();
			getDataFromDataBase();
		}

	}

	// For getting Values when No Internet Connection is present
	public void getDataFromDataBase() {

		TextQDB _textDB = new TextQDB(this);
		_textDB.open();

		ArrayList<String> list = _textDB.getNotifyDrivingNumbers();
		Log.e("Size of ArrayList=========", "" + list.size());

		// Entries are read by position: child, parent one, parent two, relative one, relative two,
		// monitor, miscellaneous, then the switch state. With too few entries the fields keep
		// their defaults: "" numbers and "0".
		if (list.size() > 6) {
			_childPhVal = list.get(0).toString();
			_parentPhOneVal = list.get(1).toString();
			_parentPhTwoVal = list.get(2).toString();
			_relPhOneVal = list.get(3).toString();
			_relPhTwoVal = list.get(4).toString();
			_monitorVal = list.get(5).toString();
			_miscellVal = list.get(6).toString();
			_activateVal = list.get(7).toString();

		}
	}

	/* Sends the current coordinates, address and time to the server when the Emergency Button is pressed. */
	public String clickEmergencyButton() {

		Date todaysDate = new Date();

		// "HH" is the 24-hour field combined with an AM/PM marker, so 2:05:09 in the afternoon
		// formats as "14:05:09 PM" in an English locale.
		String strDateFormat = "HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		// Sends the location as "lat,lon" plus the getAddress text. The whole path goes through
		// encryption.replaceChar before the base URL is prepended.
		String mURL = "AddCurrLatLong.aspx?strUDId=" + welcomeScreen.LoginUserDeviceID + "&strCurLoc=" + AppData._lat + "," + AppData._lon + "&strCurAdd=" + getAddress(AppData._lat, AppData._lon) + "&strCurTime=" + encryption.replaceChar(sdf.format(todaysDate)) + "&Isselected=true";
		mURL = encryption.replaceChar(mURL);
		String postCurrentLocation = welcomeScreen.url + mURL;
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();

		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);
		// This local shadows the responseBody field, so the emergency post never changes what
		// _handle reads after a save.
		String responseBody;
		try {
			// Returns the body, or "-2" when the request throws, the same convention as the save
			// path.
			responseBody = client.execute(sendCurrLocMethod, res);
		} catch (Exception e) {
			responseBody = "-2";
			e.printStackTrace();
		}
		return responseBody;
	}

	/* Method will return address from its longitude and latitude */
	private String getAddress(double lat, double lng) {
		// Also the result when the geocoder throws.
		String addr = "ADDRESS NOT FOUND";

		try {
			Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
			// Asks for at most one result.
			List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
			if (addresses != null) {
				Address a;
				// Uses the first result and joins its first two address lines with ", ", e.g. "12
				// Main St, Springfield". A missing line is replaced by "LOCALITY NOT FOUND".
				a = addresses.get(0);
				if (a.getAddressLine(0) != null) {
					addr = a.getAddressLine(0);
				} else
					addr = "LOCALITY NOT FOUND";
				if (a.getAddressLine(1) != null) {
					addr = addr + ", " + a.getAddressLine(1);
				} else
					addr = addr + "LOCALITY NOT FOUND";
			}
		} catch (Exception e) {
			addr = "ADDRESS NOT FOUND";
			e.printStackTrace();
		}
		return addr;
	}
 
	/* Checking user if Device has an Internet Connection. */
	private boolean checkInternetConnection() {
		boolean flag = true;
		// True only when an active network exists, is available and is connected. It is called
		// from both the UI thread and the worker threads.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
			flag = true;
		} else {
			Log.v("dffffffffff", "Internet Connection Not Present");
			flag = false;
		}
		return flag;
	}

}
