/*
 * Lets the user keep seven emergency phone numbers and an on/off switch, and send a panic alert to
 * those numbers. The seven numbers are child, two parents, two relatives, medical and
 * miscellaneous. On start the values come from the server's XML reply when a network is up,
 * otherwise from the local TextQDB tables, and each number is split across three fields. Save runs
 * on a worker thread: the field text is copied into value1..value21, checked, joined as
 * ddd-ddd-dddd or "NoNumber", posted to the server and then written locally, and the thread
 * reports to _handle. The alert button starts another thread that texts each stored ten-digit
 * number, records a notification and, when online, posts the location, reporting to mHandler.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.CompoundButton;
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
 * One instance is the click listener for the four buttons and the text watcher for all 21 number
 * fields. The callbacks tell the source apart by comparing view references or by checking which
 * field has focus.
 */
public class TextQ_WhenPhoneBlocked extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,TextWatcher  {

	/**
	 * Each number is entered across three fields: the bare name holds the first three digits, the
	 * ...2 field the next three and the ...3 field the last four.
	 */
	private EditText _childPh,_childPh2, _childPh3,_parentPhOne,_parentPhOne2,_parentPhOne3,_parentPhTwo2,_parentPhTwo3;
	private EditText _miscell,_miscell2,_miscell3,_medical2,_medical3, _parentPhTwo,_relPhOne,_relPhOne2,_relPhOne3,_medical,_relPhTwo,_relPhTwo2,_relPhTwo3;
	/**
	 * The message code the save thread sends to _handle.
	 */
	private final int _savesetting=1;
	/**
	 * Working copies of the seven numbers, each either joined as ddd-ddd-dddd or the marker
	 * "NoNumber". onCreate splits them back by position, so a shorter value throws inside its try
	 * and stops the filling of the later fields.
	 */
	private String _childPhVal,_parentPhOneVal,_parentPhTwoVal,_relPhOneVal,_relPhTwoVal,_medicalVal,_miscellVal;
	private boolean _saveSuccessFalg=false;
	private Button _activate,_saveBtn,_cancelBtn,_backBtn;
	private ProgressDialog _progressDialog;
	/**
	 * "1" means the feature is on and the fields are editable, "0" means off. It is sent to the
	 * server and stored locally together with the numbers.
	 */
	private String _activateVal="0";
	/**
	 * Trimmed field text captured by phoneNovalidation, three parts per number in the order child,
	 * parent one, parent two, relative one, relative two, medical, miscellaneous.
	 * checkPhoneBlockPhoneNo may overwrite a short part with a counter digit.
	 */
	private String value1, value2, value3, value4, value5, value6, value7,value8,value9,value10,value11,value12,value13,value14,value15,value16,value17,value18,value19,value20,value21;
	private String errorMessage;
	/**
	 * Result of checkPhoneBlockPhoneNo, true when a number failed the check. It is written on the
	 * save thread and read by _handle after the message arrives.
	 */
	boolean _flag=false;
	private ArrayList<String> _phoneBlockDriveNumbersAl;
	private String _phoneBlockStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.textq_phoneblock);
		try{
			_backBtn=(Button)findViewById(R.id.backGeneralSetting);
			_backBtn.setOnClickListener(this);


			_saveBtn=(Button)findViewById(R.id.phoneBlkSave);
			_saveBtn.setOnClickListener(this);

			_cancelBtn=(Button)findViewById(R.id.phoneBlkCancel);
			_cancelBtn.setOnClickListener(this);

			// The stored values must be loaded before the fields are set up, because the toggle
			// state and the text below read _activateVal and the seven number strings. With a
			// network the server copy is tried first, and saveRetrieveValues itself falls back to
			// the database when that fails.
			if(checkInternetConnection()){
				saveRetrieveValues();
			}else{
				getDataFromDataBase();
			}

			_childPh=(EditText) findViewById(R.id.phoneBlockChildPhone);
			_childPh.addTextChangedListener(this);
			_childPh2=(EditText)findViewById(R.id.phoneBlockChildPhoneTwo);
			_childPh2.addTextChangedListener(this);    
			_childPh3=(EditText)findViewById(R.id.phoneBlockChildPhoneThree);
			_childPh3.addTextChangedListener(this);
			_parentPhOne=(EditText) findViewById(R.id.phoneBlockParentPhoneOne);
			_parentPhOne.addTextChangedListener(this);
			_parentPhOne2=(EditText)findViewById(R.id.phoneBlockParentPhoneOneTwo);
			_parentPhOne2.addTextChangedListener(this);
			_parentPhOne3=(EditText)findViewById(R.id.phoneBlockParentPhoneOneThree);
			_parentPhOne3.addTextChangedListener(this);

			_parentPhTwo=(EditText) findViewById(R.id.phoneBlockParentPhoneTwo);
			_parentPhTwo.addTextChangedListener(this);
			_parentPhTwo2=(EditText)findViewById(R.id.phoneBlockParentPhoneTwoTwo);
			_parentPhTwo2.addTextChangedListener(this);
			_parentPhTwo3=(EditText)findViewById(R.id.phoneBlockParentPhoneTwoThree);
			_parentPhTwo3.addTextChangedListener(this);

			_relPhOne=(EditText) findViewById(R.id.phoneBlockRelPhoneOne);
			_relPhOne.addTextChangedListener(this);
			_relPhOne2=(EditText)findViewById(R.id.phoneBlockRelPhoneOneTwo);
			_relPhOne2.addTextChangedListener(this);
			_relPhOne3=(EditText)findViewById(R.id.phoneBlockRelPhoneOneThree);
			_relPhOne3.addTextChangedListener(this);

			_relPhTwo=(EditText) findViewById(R.id.phoneBlockRelPhoneTwo);
			_relPhTwo.addTextChangedListener(this);
			_relPhTwo2=(EditText)findViewById(R.id.phoneBlockRelPhoneTwoTwo);
			_relPhTwo2.addTextChangedListener(this);
			_relPhTwo3=(EditText)findViewById(R.id.phoneBlockRelPhoneTwoThree);
			_relPhTwo3.addTextChangedListener(this);

			_medical=(EditText) findViewById(R.id.phoneBlockMedicalEmerEdit);
			_medical.addTextChangedListener(this);
			_medical2=(EditText)findViewById(R.id.phoneBlockMedicalEmerEditTwo);
			_medical2.addTextChangedListener(this);
			_medical3=(EditText)findViewById(R.id.phoneBlockMedicalEmerEditThree);
			_medical3.addTextChangedListener(this);

			_miscell=(EditText) findViewById(R.id.phoneBlockMiscellaneousEdit);
			_miscell.addTextChangedListener(this);
			_miscell2=(EditText)findViewById(R.id.phoneBlockMiscellaneousEditTwo);
			_miscell2.addTextChangedListener(this);
			_miscell3=(EditText)findViewById(R.id.phoneBlockMiscellaneousEditThree);
			_miscell3.addTextChangedListener(this);

			_activate=(Button) findViewById(R.id.phoneBlockActivate);
			_activate.setOnClickListener(this);
			// Matches onClick's toggle: only "1" enables all 21 fields, and any other value leaves
			// them disabled.
			if(_activateVal.equals("1")){
				_activate.setBackgroundResource(R.drawable.toggle_on);
				_childPh.setEnabled(true);_childPh2.setEnabled(true); _childPh3.setEnabled(true);_parentPhOne.setEnabled(true);_parentPhOne2.setEnabled(true);_parentPhOne3.setEnabled(true);
				_parentPhTwo.setEnabled(true);_parentPhTwo2.setEnabled(true);_parentPhTwo3.setEnabled(true);_relPhOne.setEnabled(true);_relPhOne2.setEnabled(true);_relPhOne3.setEnabled(true);
				_relPhTwo.setEnabled(true);_relPhTwo2.setEnabled(true);_relPhTwo3.setEnabled(true);_medical.setEnabled(true);_medical2.setEnabled(true);_medical3.setEnabled(true);
				_miscell.setEnabled(true);_miscell2.setEnabled(true);_miscell3.setEnabled(true);
			}else{
				_activate.setBackgroundResource(R.drawable.toggle_off);
				_childPh.setEnabled(false);_childPh2.setEnabled(false); _childPh3.setEnabled(false);_parentPhOne.setEnabled(false);_parentPhOne2.setEnabled(false);_parentPhOne3.setEnabled(false);
				_parentPhTwo.setEnabled(false);_parentPhTwo2.setEnabled(false);_parentPhTwo3.setEnabled(false);_relPhOne.setEnabled(false);_relPhOne2.setEnabled(false);_relPhOne3.setEnabled(false);
				_relPhTwo.setEnabled(false);_relPhTwo2.setEnabled(false);_relPhTwo3.setEnabled(false);_medical.setEnabled(false);_medical2.setEnabled(false);_medical3.setEnabled(false);
				_miscell.setEnabled(false);_miscell2.setEnabled(false);_miscell3.setEnabled(false);
			}

			// Splits a stored ddd-ddd-dddd string by position: for "555-123-4567", substring(0,3)
			// gives "555", (4,7) gives "123" and (8) gives "4567". A null value throws here and
			// the catch skips the remaining numbers, but the alert button below is still wired
			// because it sits outside the try.
			if(!_childPhVal.contains("NoNumber")){
				_childPh.setText(_childPhVal.substring(0, 3));
				_childPh2.setText(_childPhVal.substring(4, 7));
				_childPh3.setText(_childPhVal.substring(8));
			}

			if(!_parentPhOneVal.contains("NoNumber")){
				_parentPhOne.setText(_parentPhOneVal.substring(0, 3));
				_parentPhOne2.setText(_parentPhOneVal.substring(4, 7));
				_parentPhOne3.setText(_parentPhOneVal.substring(8));
			}
			if(!_parentPhTwoVal.contains("NoNumber")){
				_parentPhTwo.setText(_parentPhTwoVal.substring(0, 3));
				_parentPhTwo2.setText(_parentPhTwoVal.substring(4, 7));
				_parentPhTwo3.setText(_parentPhTwoVal.substring(8));
			}

			if(!_relPhOneVal.contains("NoNumber")){
				_relPhOne.setText(_relPhOneVal.substring(0, 3));
				_relPhOne2.setText(_relPhOneVal.substring(4, 7));
				_relPhOne3.setText(_relPhOneVal.substring(8));
			}
			if(!_relPhTwoVal.contains("NoNumber")){
				_relPhTwo.setText(_relPhTwoVal.substring(0, 3));
				_relPhTwo2.setText(_relPhTwoVal.substring(4, 7));
				_relPhTwo3.setText(_relPhTwoVal.substring(8));
			}

			if(!_medicalVal.contains("NoNumber")){
				_medical.setText(_medicalVal.substring(0, 3));
				_medical2.setText(_medicalVal.substring(4, 7));
				_medical3.setText(_medicalVal.substring(8));
			}

			if(!_miscellVal.contains("NoNumber")){
				_miscell.setText(_miscellVal.substring(0, 3));
				_miscell2.setText(_miscellVal.substring(4, 7));
				_miscell3.setText(_miscellVal.substring(8));
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// The panic button is set up outside the try, so it works even when loading or filling the
		// fields failed.
		Button mAlert=(Button)findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View arg0) {
				// The dialog is kept in pDialog so that mHandler can dismiss it when the worker
				// thread reports message 2.
				TextQ_WhenPhoneBlocked.this.pDialog =
						ProgressDialog.show(TextQ_WhenPhoneBlocked.this, "Sending messages...", "...please wait.");

				// Database access, geocoding, SMS and HTTP all run on this thread. It does not
				// touch views and reports through mHandler instead.
				Thread emergencyThread = new Thread(new Runnable() {

					public void run() {
						TextQDB _textDB = new TextQDB(TextQ_WhenPhoneBlocked.this);
						try {
							_textDB.open();
							SmsManager SMS = SmsManager.getDefault();
							ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
							String phoneNumber = "";

							// The address is looked up once and reused for every text, the
							// notification and the tracking record.
							String Address = getAddress(AppData._lat, AppData._lon);
							for (int i = 0; i < getEmergencyContactNumbers.size(); i++) {
								// Hyphens are removed, so a stored "555-123-4567" becomes
								// "5551234567" and passes the ten-character check. "NoNumber"
								// entries and any other length are skipped.
								String num =  getEmergencyContactNumbers.get(i).replace("-", "");
								if(!num.contains("NoNumber") && num.trim().length()==10)
								{
									// Each valid number gets two texts: the alert line first, then
									// the coordinates and address.
									SMS.sendTextMessage(num, null, "Child has Activated the Emergency Panic Button.", null, null);
									SMS.sendTextMessage(num, null, AppData._lat + "Longitude: "+ AppData._lon + "\nAddress: " + Address, null, null);

									// Builds a comma-separated list of the numbers texted, e.g.
									// "5551234567,5559876543", for the tracking record.
									if (phoneNumber.length() == 0){
										phoneNumber = num;
									}
									else{
										phoneNumber += "," + num;
									}
								}
							}

							_textDB.close();
							// The notification is recorded whether or not any text was sent.
							mainscreen.insertNotificationRecords(getApplicationContext(), Address, "Child has Activated the Emergency Panic Button.", "");

							// Location posting and tracking need the server, so they are skipped
							// offline while the texts already sent stand.
							if(checkInternetConnection()){
								clickEmergencyButton();
								mainscreen.SaveTrackingSms(phoneNumber,"Child has Activated the Emergency Panic Button \n " + AppData._lat + " Longitude: "+ AppData._lon + "\nAddress: " + Address);
							}

							// what 2 with arg1 0 means success; the catch below sends arg1 1 so
							// that the handler shows the failure toast.
							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
						}
					}
				});
				emergencyThread.start();
			}
		});
	}

	/**
	 * Created during field initialisation on the main thread, so its callback runs there and may
	 * dismiss the dialog and show toasts.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// pDialog is assigned in the alert click before the thread starts, so it is set by
				// the time message 2 arrives.
				pDialog.dismiss();
				if (msg.arg1 == 1)
					Toast.makeText(getApplicationContext(), "Emergency messages could not be sent. Please try again.", Toast.LENGTH_LONG).show();
				break;
			}
			return true;
		}
	});


	private ProgressDialog pDialog = null;


	/**
	 * Handles save, cancel, back and the on/off toggle. The branches compare view references, so
	 * each click matches at most one of them.
	 */
	public void onClick(View v) 
	{
		if(v==_saveBtn)
		{
			// The dialog stays up until _handle receives the save message from the worker thread.
			_progressDialog = ProgressDialog.show(TextQ_WhenPhoneBlocked.this, "Saving Data", "Please wait......");
			this.saveSetting();
		}
		if(v==_cancelBtn)
		{
			// Cancel and back both close the screen without saving, so any toggle change or field
			// edit is dropped.
			this.finish();
		}
		
		if(v==_backBtn)
		{
			this.finish();
		}
		
		if(v==_activate){
			// The toggle only changes memory and the fields. The new state reaches the server and
			// the database only on the next save, which sends _activateVal.
			if(_activateVal.trim().compareTo("1")==0)
			{
				_childPh.setEnabled(false);_childPh2.setEnabled(false); _childPh3.setEnabled(false);_parentPhOne.setEnabled(false);_parentPhOne2.setEnabled(false);_parentPhOne3.setEnabled(false);
				_parentPhTwo.setEnabled(false);_parentPhTwo2.setEnabled(false);_parentPhTwo3.setEnabled(false);_relPhOne.setEnabled(false);_relPhOne2.setEnabled(false);_relPhOne3.setEnabled(false);
				_relPhTwo.setEnabled(false);_relPhTwo2.setEnabled(false);_relPhTwo3.setEnabled(false);_medical.setEnabled(false);_medical2.setEnabled(false);_medical3.setEnabled(false);
				_miscell.setEnabled(false);_miscell2.setEnabled(false);_miscell3.setEnabled(false);
				_activate.setBackgroundResource(R.drawable.toggle_off);
				_activateVal="0";
			}
			else
			{
				_childPh.setEnabled(true);_childPh2.setEnabled(true); _childPh3.setEnabled(true);_parentPhOne.setEnabled(true);_parentPhOne2.setEnabled(true);_parentPhOne3.setEnabled(true);
				_parentPhTwo.setEnabled(true);_parentPhTwo2.setEnabled(true);_parentPhTwo3.setEnabled(true);_relPhOne.setEnabled(true);_relPhOne2.setEnabled(true);_relPhOne3.setEnabled(true);
				_relPhTwo.setEnabled(true);_relPhTwo2.setEnabled(true);_relPhTwo3.setEnabled(true);_medical.setEnabled(true);_medical2.setEnabled(true);_medical3.setEnabled(true);
				_miscell.setEnabled(true);_miscell2.setEnabled(true);_miscell3.setEnabled(true);
				_activate.setBackgroundResource(R.drawable.toggle_on);
				_activateVal="1";
			}
		}

	}





	public void onCheckedChanged(CompoundButton button, boolean checked) {
	}





	/**
	 * Runs the save off the main thread. It then posts _savesetting to _handle once savaInDataBase
	 * returns, which it also does after the exceptions it catches, so the progress dialog gets
	 * dismissed.
	 */
	private void saveSetting()
	{
		Thread _thread=new Thread()
		{
			public void run()
			{
				Message _msg=new Message();
				_msg.what=_savesetting;
				savaInDataBase();
				_handle.sendMessage(_msg);
			}
		};
		_thread.start();
	}

	/**
	 * Reply to the last save request: "-1" before any request, "-2" when the request threw,
	 * otherwise the server's text. Only "1" lets an online save reach the local database. Because
	 * it is a field, it keeps its value between saves.
	 */
	String responseBody="-1";
	/**
	 * The field text is captured, checked and joined first, and nothing is saved when the check
	 * reports an error. The server is asked next, and the local row is replaced only if the server
	 * answered "1" or no network is available at that moment.
	 */
	private void savaInDataBase()
	{
		try {
			// phoneNovalidation must run first, because checkPhoneBlockPhoneNo reads
			// value1..value21 and, on success, rewrites all seven number strings.
			phoneNovalidation();
			_flag=checkPhoneBlockPhoneNo();
			if(!_flag)
			{
				TextQDB _textDB=new TextQDB(this);
				_textDB.open();

				// Keeps null out of the request and the insert; empty number groups already became
				// "NoNumber" in the check.
				if(_childPhVal==null)
					_childPhVal="NoNumber";
				if(_parentPhOneVal==null)
					_parentPhOneVal="NoNumber";
				if(_parentPhTwoVal==null)
					_parentPhTwoVal="NoNumber";

				if(_relPhOneVal==null)
					_relPhOneVal="NoNumber";
				if(_relPhTwoVal==null)
					_relPhTwoVal="NoNumber";
				if(_medicalVal==null)
					_medicalVal="NoNumber";
				if(_miscellVal==null)
				{
					_miscellVal="NoNumber";
				}

				if(checkInternetConnection())
				{
					ResponseHandler<String> res = new BasicResponseHandler();  
					HttpClient client = new DefaultHttpClient();  
					// Every parameter, including the on/off value and the device id, goes through
					// encryption.encryptString before it is added to the query string.
					String emergencySaveUrl = welcomeScreen.url + "AddNumberWhenPhoneBlocked.aspx?strChildPhone="+ encryption.encryptString(_childPhVal) +"&strParentPhone1="+ encryption.encryptString(_parentPhOneVal)+"&strParentPhone2="+ encryption.encryptString(_parentPhTwoVal)+"&strRelativePhone1="+ encryption.encryptString(_relPhOneVal)+"&strRelativePhone2="+encryption.encryptString(_relPhTwoVal)+"&strMedicalEmergency="+encryption.encryptString(_medicalVal)+"&strMiscellaneous="+ encryption.encryptString(_miscellVal)+"&strEmergencyContact="+encryption.encryptString(_activateVal)+"&strUDId="+ encryption.encryptString(welcomeScreen.LoginUserDeviceID);
					emergencySaveUrl.replace(" ", "%20");
					HttpPost postMethod = new HttpPost(emergencySaveUrl);    
					try{
						responseBody = client.execute(postMethod,res);
						errorMessage="Error in saving records"; // until the answer "1" is kept below
					}
					catch(Exception e){
						responseBody="-2";
						errorMessage="Error in saving records";
						e.printStackTrace();
					}
				}
				// Connectivity is read again here, so a save made offline goes straight to the
				// local table with no server copy.
				if(responseBody.equals("1")|| !checkInternetConnection())
				{
					try
					{
						boolean isEmergencyContactTableUpdated;
						// The table is cleared right before the insert, so a single row of
						// settings remains.
						_textDB.deletePoneBlockSetting();
						isEmergencyContactTableUpdated = _textDB.insertPhoneBlockSetting(_childPhVal,_parentPhOneVal,_parentPhTwoVal, _relPhOneVal, _relPhTwoVal,_medicalVal,_miscellVal, _activateVal);
						if(isEmergencyContactTableUpdated){
							Log.e("Emergency", "Saved");
						}
						else{
							Log.e("Emergency", "Not Saved");
						}

						// Set even when insertPhoneBlockSetting returns false, since only a thrown
						// exception skips this line. _handle closes the screen on this exact text.
						errorMessage="Saved Successfully";

					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				_textDB.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread. When _flag is true the check failed and errorMessage names the
	 * number. Otherwise the toast shows the errorMessage left by savaInDataBase, and the screen
	 * closes only on "Saved Successfully"; the _saveSuccessFalg branch shows a fixed success text
	 * and closes.
	 */
	Handler _handle=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
			case _savesetting:
				if(_flag)
				{
					Toast.makeText(TextQ_WhenPhoneBlocked.this, errorMessage, Toast.LENGTH_LONG).show();
					_progressDialog.dismiss();
					if(errorMessage.equals("Saved Successfully"))
					{
						TextQ_WhenPhoneBlocked.this.finish();
					}
				}
				else
				{
					if(_saveSuccessFalg)
					{
						Toast.makeText(TextQ_WhenPhoneBlocked.this, "Saved Successfully", Toast.LENGTH_LONG).show();
						_progressDialog.dismiss();
						TextQ_WhenPhoneBlocked.this.finish();
					}
					else
					{
						Toast.makeText(TextQ_WhenPhoneBlocked.this, errorMessage, Toast.LENGTH_LONG).show();
						_progressDialog.dismiss();
						if(errorMessage.equals("Saved Successfully"))
						{
							TextQ_WhenPhoneBlocked.this.finish();
						}
					}
				}
				break;
			}
		}
	};


	protected void onStop() {
		super.onStop();
	}





	/**
	 * Moves focus forward as digits are typed: a first or second part moves on at three
	 * characters, a third part at four, jumping to the next number's first field. Because all 21
	 * fields share this watcher, hasFocus picks out the field that was edited; typing the third
	 * digit into _parentPhOne2, for example, moves focus to _parentPhOne3.
	 */
	public void afterTextChanged(Editable s) {

		try{
			if(_childPh.getText().toString().length()>2 && _childPh.hasFocus() )
				_childPh2.requestFocus();
			else if(_childPh2.getText().toString().length()>2 && _childPh2.hasFocus())
				_childPh3.requestFocus();
			else if(_childPh3.getText().toString().length()>3 && _childPh3.hasFocus())
				_parentPhOne.requestFocus();

			if(_parentPhOne.getText().toString().length()>2 && _parentPhOne.hasFocus())
				_parentPhOne2.requestFocus();
			else if(_parentPhOne2.getText().toString().length()>2 && _parentPhOne2.hasFocus())
				_parentPhOne3.requestFocus();
			else if(_parentPhOne3.getText().toString().length()>3 && _parentPhOne3.hasFocus())
				_parentPhTwo.requestFocus();

			if(_parentPhTwo.getText().toString().length()>2 && _parentPhTwo.hasFocus())
				_parentPhTwo2.requestFocus();
			else if(_parentPhTwo2.getText().toString().length()>2 && _parentPhTwo2.hasFocus())
				_parentPhTwo3.requestFocus();
			else if(_parentPhTwo3.getText().toString().length()>3 && _parentPhTwo3.hasFocus())
				_relPhOne.requestFocus();

			if(_relPhOne.getText().toString().length()>2 && _relPhOne.hasFocus() )
				_relPhOne2.requestFocus();
			else if(_relPhOne2.getText().toString().length()>2 && _relPhOne2.hasFocus())
				_relPhOne3.requestFocus();
			else if(_relPhOne3.getText().toString().length()>3 && _relPhOne3.hasFocus())
				_relPhTwo.requestFocus();

			if(_relPhTwo.getText().toString().length()>2 && _relPhTwo.hasFocus())
				_relPhTwo2.requestFocus();
			else if(_relPhTwo2.getText().toString().length()>2 && _relPhTwo2.hasFocus())
				_relPhTwo3.requestFocus();
			else if(_relPhTwo3.getText().toString().length()>3 && _relPhTwo3.hasFocus())
				_medical.requestFocus();

			if(_medical.getText().toString().length()>2 && _medical.hasFocus())
				_medical2.requestFocus();
			else if(_medical2.getText().toString().length()>2 && _medical2.hasFocus())
				_medical3.requestFocus();
			else if(_medical3.getText().toString().length()>3 && _medical3.hasFocus())
				_miscell.requestFocus();

			// The last miscellaneous field has no field after it, so no third-part check follows.
			if(_miscell.getText().toString().length()>2 && _miscell.hasFocus())
				_miscell2.requestFocus();
			else if(_miscell2.getText().toString().length()>2 && _miscell2.hasFocus())
				_miscell3.requestFocus();


		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before,int count) {

	}
	/**
	 * Only copies the trimmed text of the 21 fields and checks nothing. It must run on the save
	 * thread before checkPhoneBlockPhoneNo.
	 */
	public void phoneNovalidation()
	{
		try
		{

			value1 = _childPh.getText().toString().trim();
			value2 = _childPh2.getText().toString().trim();
			value3 = _childPh3.getText().toString().trim();
			value4 = _parentPhOne.getText().toString().trim();
			value5 = _parentPhOne2.getText().toString().trim();
			value6 = _parentPhOne3.getText().toString().trim();
			value7 = _parentPhTwo.getText().toString().trim();
			value8 = _parentPhTwo2.getText().toString().trim();
			value9 = _parentPhTwo3.getText().toString().trim();
			value10 = _relPhOne.getText().toString().trim();
			value11 = _relPhOne2.getText().toString().trim();
			value12 = _relPhOne3.getText().toString().trim();
			value13 = _relPhTwo.getText().toString().trim();
			value14 = _relPhTwo2.getText().toString().trim();
			value15 = _relPhTwo3.getText().toString().trim();
			value16 = _medical.getText().toString().trim();
			value17 = _medical2.getText().toString().trim();
			value18 = _medical3.getText().toString().trim();
			value19 = _miscell.getText().toString().trim();
			value20 = _miscell2.getText().toString().trim();
			value21 = _miscell3.getText().toString().trim();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Fetches the saved settings from the server as XML, parses them with a SAX reader into
	 * Text_Q_Web, and copies its eight values into the fields. It runs on the calling thread,
	 * which here is onCreate.
	 */
	private void saveRetrieveValues()
	{
		Message msg= new Message();
		msg.what=1;
		try
		{
			try
			{
				// The device id is encrypted before it is put into the query.
				String emergencyContactURL=welcomeScreen.url+"GetWhenPhoneBlocked.aspx?strUDId="+encryption.encryptString(welcomeScreen.LoginUserDeviceID);
				emergencyContactURL.replace(" ", "%20");
				URL url = new URL(emergencyContactURL);

				/* Get a SAXParser from the SAXParserFactory. */
				SAXParserFactory spf = SAXParserFactory.newInstance();
				/* Do not resolve external entities in the downloaded xml. */
				try
				{
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				SAXParser sp = spf.newSAXParser();

				/* Get the XMLReader of the SAXParser we created. */
				XMLReader xr1 = sp.getXMLReader();

				// Text_Q_Web collects the values while parsing, and its getters are read only
				// after parse returns.
				Text_Q_Web mxmlhandler= new Text_Q_Web();
				xr1.setContentHandler(mxmlhandler);    
				/* Parse the xml-data from our URL. */
				xr1.parse(new InputSource(url.openStream()));

				// Any parse or network failure skips these assignments; the catch below reads the
				// local database instead, as offline.
				_activateVal=mxmlhandler.getEmergencyContactNumber();
				_childPhVal=mxmlhandler.getChildPhoneNumber();
				_parentPhOneVal=mxmlhandler.getParentPhone1();
				_parentPhTwoVal=mxmlhandler.getParentPhone2();
				_relPhOneVal=mxmlhandler.getRelativePhone1();
				_relPhTwoVal=mxmlhandler.getRelativePhone2();
				_medicalVal=mxmlhandler.getMedicalEmergencyNumber();
				_miscellVal=mxmlhandler.getMiscellaneous();
			}catch (Exception e) {
				e.printStackTrace();
				// A failed fetch is handled like being offline: the locally stored copy is loaded
				// instead.
				getDataFromDataBase();
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Retrieve the Stored data(when internet fail to connect)
	 */
	public void getDataFromDataBase(){
		// Expects the entries in the order child, parent one, parent two, relative one, relative
		// two, medical, miscellaneous, on/off. The list is read only when it has more than six
		// entries; otherwise the fields keep their earlier values, which are null on first start.
		// With exactly seven entries, the seven numbers are set, then get(7) throws and the catch
		// leaves _activateVal unchanged.
		TextQDB _textDB=new TextQDB(getApplicationContext());
		try{
			_textDB.open();
			ArrayList<String> list  = _textDB.getEmergencyContacts();
			Log.e("Size of ArrayList=========", ""+list.size());
			if(list.size()>6){
				_childPhVal =list.get(0).toString();
				_parentPhOneVal =list.get(1).toString();
				_parentPhTwoVal =list.get(2).toString();
				_relPhOneVal =list.get(3).toString();
				_relPhTwoVal =list.get(4).toString();
				_medicalVal =list.get(5).toString();
				_miscellVal =list.get(6).toString();
				_activateVal =list.get(7).toString();
			}
			_textDB.close();
		}catch (Exception e) {
			_textDB.close();
		}
	}
		
		/*
		 * Each part that is empty or too short raises the counter above 2,
		 * which marks the whole number as invalid.
		 */
		public boolean checkPhoneBlockPhoneNo(){
		// For parts "55", "123", "4567", the first part is too short, becomes "2" and counter
		// rises to 3, so the method stops with the child error. Parts longer than required pass,
		// such as "5555" as the first group. A number whose three parts are all empty becomes
		// "NoNumber" without error.
		int counter = 2;
		if(value1.equals("") && value2.equals("") && value3.equals(""))
		{
			_childPhVal = "NoNumber";

		}
		else
		{
			value1=!(value1.equals("") || value1.length()<3) ? value1 : String.valueOf(counter++);
			value2=!(value2.equals("") || value2.length()<3) ? value2 : String.valueOf(counter++);
			value3=!(value3.equals("") || value3.length()<4) ? value3 : String.valueOf(counter++);

			if(counter > 2)
			{
				errorMessage = ">>>Error On Sequence Child Phone<<<";
				// Returns at the first bad number, and since the caller saves nothing when this is
				// true, no number from this attempt is saved.
				return true;
			}
			_childPhVal = value1 + "-" + value2 + "-" + value3;
		}

		if(value4.equals("") && value5.equals("") && value6.equals(""))
		{
			_parentPhOneVal = "NoNumber";

		}
		else
		{
			// counter is reset for each number, so errors do not carry over between groups.
			counter = 2;
			value4=!(value4.equals("") || value4.length()<3) ? value4 : String.valueOf(counter++);
			value5=!(value5.equals("") || value5.length()<3) ? value5 : String.valueOf(counter++);
			value6=!(value6.equals("") || value6.length()<4) ? value6 : String.valueOf(counter++);

			if(counter > 2)
			{
				errorMessage = ">>>Error On Sequence Parent Phone One<<<";
				return true;
			}
			_parentPhOneVal = value4 + "-" + value5 + "-" + value6;
		}

		if(value7.equals("")  && value8.equals("") && value9.equals(""))
		{
			_parentPhTwoVal = "NoNumber";

		}
		else
		{
			counter = 2;
			value7=!(value7.equals("") || value7.length()<3) ? value7 : String.valueOf(counter++);
			value8=!(value8.equals("") || value8.length()<3) ? value8 : String.valueOf(counter++);
			value9=!(value9.equals("") || value9.length()<4) ? value9 : String.valueOf(counter++);

			if(counter > 2)
			{
				errorMessage = ">>>Error On Sequence Parent Phone Two<<<";
				return true;
			}
			_parentPhTwoVal = value7 + "-" + value8 + "-" + value9;
		}
		if(value10.equals("") && value11.equals("") && value12.equals(""))
		{
			_relPhOneVal = "NoNumber";
		}
		else
		{
			counter = 2;
			value10=!(value10.equals("") || value10.length()<3) ? value10 : String.valueOf(counter++);
			value11=!(value11.equals("") || value11.length()<3) ? value11 : String.valueOf(counter++);
			value12=!(value12.equals("") || value12.length()<4) ? value12 : String.valueOf(counter++);

			if(counter > 2)
			{
				errorMessage = ">>>Error On Sequence Relative Phone One<<<";
				return true;
			}
			_relPhOneVal = value10 + "-" + value11 + "-" + value12;

		}
		if(value13.equals("") && value14.equals("") && value15.equals(""))
		{
			_relPhTwoVal= "NoNumber";
		}
		else
		{
			counter = 2;
			value13=!(value13.equals("") || value13.length()<3) ? value13 : String.valueOf(counter++);
			value14=!(value14.equals("") || value14.length()<3) ? value14 : String.valueOf(counter++);
			value15=!(value15.equals("") || value15.length()<4) ? value15 : String.valueOf(counter++);

			if(counter > 2)
			{
				errorMessage = ">>>Error On Sequence Relative Phone Two<<<";
				return true;
			}
			_relPhTwoVal= value13 + "-" + value14 + "-" + value15;
		}

		if(value16.equals("") && value17.equals("") && value18.equals(""))
		{
			_medicalVal = "NoNumber";
		}
		else
		{
			counter = 2;
			value16=!(value16.equals("") || value16.length()<3) ? value16 : String.valueOf(counter++);
			value17=!(value17.equals("") || value17.length()<3) ? value17 : String.valueOf(counter++);
			value18=!(value18.equals("") || value18.length()<4) ? value18 : String.valueOf(counter++);

			if(counter > 2)
			{
				errorMessage = ">>>Error On Sequence Medical Phone<<<";
				return true;
			}
			_medicalVal = value16 + "-" + value17 + "-" + value18;

		}

		if(value19.equals("") && value20.equals("") && value21.equals(""))
		{
			_miscellVal= "NoNumber";
		}
		else
		{
			counter = 2;
			value19=!(value19.equals("") || value19.length()<3) ? value19 : String.valueOf(counter++);
			value20=!(value20.equals("") || value20.length()<3) ? value20 : String.valueOf(counter++);
			value21=!(value21.equals("") || value21.length()<4) ? value21 : String.valueOf(counter++);

			if(counter > 2)
			{
				errorMessage = ">>>Error On Sequence Miscellaneous Phone<<<";
				return true;
			}
			_miscellVal= value19 + "-" + value20 + "-" + value21;
		}

		// false means every non-empty number had valid parts and all seven strings are now set.
		return false;
	
	}


		/**
		 * Posts the current coordinates, their geocoded address and the local time to the server.
		 * It returns the reply text, or "-2" when the request throws, and is called from the alert
		 * thread only when online.
		 */
		public String clickEmergencyButton() {


		Date todaysDate = new java.util.Date();
		// Uses a 24-hour clock followed by the AM/PM marker, so 2:05:09 in the afternoon gives
		// "14:05:09 PM" in an English locale.
		String strDateFormat = "HH:mm:ss a";  
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);  

		String mURL="AddCurrLatLong.aspx?strUDId="+welcomeScreen.LoginUserDeviceID+"&strCurLoc="+AppData._lat+","+AppData._lon+"&strCurAdd="+getAddress(AppData._lat,AppData._lon)+"&strCurTime="+encryption.replaceChar(sdf.format(todaysDate))+"&Isselected=true";
		// replaceChar is applied to the whole query, including the address and the already
		// processed time.
		mURL=encryption.replaceChar(mURL);
		String postCurrentLocation=welcomeScreen.url+mURL;
		String responseBody=null;
		ResponseHandler<String> res = new BasicResponseHandler();  
		HttpClient client = new DefaultHttpClient(); 

		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);    
		try{
			responseBody = client.execute(sendCurrLocMethod,res);
		}
		catch(Exception e){
			responseBody="-2";
			e.printStackTrace();


		}
		return responseBody;
		
	
	}



		/**
		 * Returns the first two address lines of the nearest match joined by ", ", so "12 Main St"
		 * and "Springfield" give "12 Main St, Springfield". A missing first line becomes "LOCALITY
		 * NOT FOUND", and a missing second line appends that text with no separator. An empty
		 * result list makes get(0) throw, so it yields "ADDRESS NOT FOUND", as a geocoder failure
		 * does.
		 */
		private String getAddress(double lat, double lng)
		{
			String addr = "";
			try
			{
				Geocoder geoCoder =  new Geocoder(getApplicationContext(), Locale.getDefault());
				List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
				if (addresses != null)
				{
					addr = (addresses.get(0).getAddressLine(0) != null) ? addresses.get(0).getAddressLine(0) : "LOCALITY NOT FOUND";
					addr += ((addresses.get(0).getAddressLine(1) != null) ? ", " + addresses.get(0).getAddressLine(1) : "LOCALITY NOT FOUND");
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
	 * True only when an active network exists and reports both available and connected. It says
	 * nothing about whether the server answers.
	 */
	private boolean checkInternetConnection()
	{
		boolean _intCheck;
		ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected())
		{
			_intCheck=true;
		}
		else
		{
			Log.v("dffffffffff","Internet Connection Not Present");
			_intCheck=false;
		}
		return _intCheck;
	}

}
