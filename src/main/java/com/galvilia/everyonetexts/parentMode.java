/*
 * Lets the user edit parent-mode settings and send an emergency alert. onCreate loads the On/Off
 * radio state, the parent password and the parent phone number from the "TextQSetting"
 * preferences. Radio clicks only redraw the pair, while both the back and save buttons write
 * everything through getSave and close the screen. The alert button shows a progress dialog and
 * starts a worker thread that texts each valid number from TextQDB, records the event and posts
 * message 2 to mHandler, which dismisses the dialog on the UI thread and shows a toast when arg1
 * is 1.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class parentMode extends Activity implements View.OnClickListener{

	private RadioGroup radioGroup;
	private RadioButton radion;
	private RadioButton radioff;
	private Button back;
	private Button save;
	private SharedPreferences settingsfile;
	private EditText parentPass;
	private EditText overRide;
	private EditText phoneNumber;

	/**
	 * Set by the alert click just before the worker starts and dismissed by mHandler, so it is
	 * null until the alert button is first pressed.
	 */
	private ProgressDialog pDialog = null;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_mode);

		settingsfile = getSharedPreferences("TextQSetting", MODE_PRIVATE);

		back = (Button)findViewById(R.id.backParentMode);
		back.setOnClickListener(this);

		save = (Button)findViewById(R.id.saveParentBtn);
		save.setOnClickListener(this);

		radion = (RadioButton)findViewById(R.id.RadiOn);
		radion.setOnClickListener(this);

		radioff = (RadioButton)findViewById(R.id.radiOff);
		radioff.setOnClickListener(this);

		radioGroup = (RadioGroup)findViewById(R.id.parentmodeRadio);

		// The two flags are read independently. If both are stored true, the second block runs
		// last and Off wins. With nothing saved, the defaults leave On selected.
		if(settingsfile.getBoolean(welcomeScreen.parentRadioOn,true))
		{
			radioGroup.check(R.id.RadiOn);
			radion.setButtonDrawable(R.drawable.radio_btn_on);
			radion.setChecked(true);
			radioff.setButtonDrawable(R.drawable.radio_btn_off);
			radioff.setChecked(false);
		}
		if(settingsfile.getBoolean(welcomeScreen.parentRadioOff,false))
		{
			radioGroup.check(R.id.radiOff);
			radioff.setButtonDrawable(R.drawable.radio_btn_on);
			radioff.setChecked(true);
			radion.setButtonDrawable(R.drawable.radio_btn_off);
			radion.setChecked(false);
		}

		parentPass = (EditText)findViewById(R.id.parentPassword);
		parentPass.setText(settingsfile.getString(welcomeScreen.saveParentPassword, ""));	

		phoneNumber = (EditText)findViewById(R.id.phoneNumber);
		phoneNumber.setText(settingsfile.getString(welcomeScreen.parentNumber, ""));	

		Button mAlert = (Button)findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				// custom dialog
				pDialog = ProgressDialog.show(parentMode.this,"Sending messages...", "...please wait.");
				// call network method in background thread
				new Thread (new Runnable(){
					public void run() 
					{
						// Each alert opens its own TextQDB on the worker thread and closes it on
						// both the success path and the catch path.
						TextQDB _textDB = new TextQDB(parentMode.this);
						try {
							
							_textDB.open();
							
							SmsManager SMS = SmsManager.getDefault();							
							String sentNumbers="";
							// Resolved once before the loop so every recipient gets the same
							// address text. getAddress returns a placeholder string rather than
							// throwing.
							String Address = getAddress(AppData._lat, AppData._lon);
							
							ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();
							for(int i=0;i<getEmergencyContactNumbers.size();i++)
							{
								// Dashes are stripped and only ten-character results are texted.
								// "555-010-0199" becomes "5550100199" and is sent, while "+1 555
								// 010 0199" (length 15) or any entry containing "NoNumber" is
								// skipped.
								String num = getEmergencyContactNumbers.get(i).replace("-", "");
								
								if(num.contains("NoNumber") || num.trim().length() != 10) 
									continue;
								
								SMS.sendTextMessage(num, null,  "Child has Activated the Emergency Panic Button.", null,null);
								// The leading unary plus puts the latitude first in the second
								// text, so it reads as the latitude digits followed directly by
								// "Longitude: ".
								SMS.sendTextMessage(num, null,  +AppData._lat +"Longitude: " +AppData._lon+"\nAddress: "+Address, null,null);
								// Collects the numbers actually texted as a comma-separated
								// string, e.g. "5550100199,5550100200", which is later handed to
								// SaveTrackingSms.
								if(sentNumbers.length()==0)
									sentNumbers = num;
								else
									sentNumbers = sentNumbers+","+num;								
							}	
							_textDB.close();
							mainscreen.insertNotificationRecords(getApplicationContext(), Address, "Child has Activated the Emergency Panic Button.", "");
							
							// The tracking save runs only when the connectivity check passes, and
							// the texts have already gone out either way.
							if(mainscreen.checkInternetConnection(getApplicationContext()))
							{
								mainscreen.SaveTrackingSms(sentNumbers,"Child has Activated the Emergency Panic Button \n " +AppData._lat +" Longitude: " +AppData._lon+"\nAddress: "+Address);
							}

							// arg1 is 0 here, so the handler only dismisses the dialog.
							mHandler.sendEmptyMessage(2);
						} 
						catch (Exception e) {
							e.printStackTrace();
							// arg1 = 1 makes the handler show the retry toast. An exception inside
							// the loop stops sending to any numbers after it.
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
						}                                      
					}
				}).start();
			}
		});		
	}

	public void onClick(View display) 
	{
		// The framework has already toggled the radio button when this listener runs, so each
		// branch mirrors that new state onto the group and the custom drawables.
		if(display.getId() == R.id.RadiOn)
		{
			if(radion.isChecked())
			{				
				radioGroup.check(R.id.RadiOn);
				radion.setButtonDrawable(R.drawable.radio_btn_on);
				radioff.setButtonDrawable(R.drawable.radio_btn_off);
			}
			else
			{				
				radioGroup.check(R.id.radiOff);
				radioff.setButtonDrawable(R.drawable.radio_btn_on);
				radion.setButtonDrawable(R.drawable.radio_btn_off);
			}
		}
		if(display.getId() == R.id.radiOff)
		{
			if(radioff.isChecked())
			{				
				radioGroup.check(R.id.radiOff);
				radioff.setButtonDrawable(R.drawable.radio_btn_on);
				radion.setButtonDrawable(R.drawable.radio_btn_off);
			}
			else
			{				
				radioGroup.check(R.id.RadiOn);
				radion.setButtonDrawable(R.drawable.radio_btn_on);
				radioff.setButtonDrawable(R.drawable.radio_btn_off);
			}
		}
		// Back and save act the same way: settings are persisted before the activity finishes.
		if(display.getId() == R.id.backParentMode)
		{
			getSave();
			finish();
		}
		if(display.getId() == R.id.saveParentBtn)
		{
			getSave();
			finish();
		}			
	}	

	////				Hand shaking callback	
	Handler mHandler = new Handler(new Handler.Callback() {
		// The handler was created with the activity on the UI thread, so the dialog and toast work
		// runs there. Only what == 2 is handled, and every message is reported as consumed.
		public boolean handleMessage(Message msg)
		{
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
	 * Each commit writes synchronously. Both radio flags come from one RadioGroup, so they
	 * normally come out as opposites, which is what the two checks in onCreate read back.
	 */
	public void getSave()
	{
		SharedPreferences.Editor editorsettingsfile = settingsfile.edit();	
		editorsettingsfile.putString(welcomeScreen.saveParentPassword, parentPass.getText().toString());
		editorsettingsfile.commit();
		editorsettingsfile.putString(welcomeScreen.parentNumber, phoneNumber.getText().toString());
		editorsettingsfile.commit();
		if(radion.isChecked())
		{
			editorsettingsfile.putBoolean(welcomeScreen.parentRadioOn,true);
		}
		else
		{
			editorsettingsfile.putBoolean(welcomeScreen.parentRadioOn,false);
		}
		editorsettingsfile.commit();
		if(radioff.isChecked())
		{
			editorsettingsfile.putBoolean(welcomeScreen.parentRadioOff,true);
		}
		else
		{
			editorsettingsfile.putBoolean(welcomeScreen.parentRadioOff, false);
		}
		editorsettingsfile.commit();
	}

	////					Receive Address
	private String getAddress(double lat, double lng)	
	{
		// Asks the platform Geocoder for one result and joins its first two address lines, e.g.
		// "12 Main St" + ", Springfield". A null line becomes "LOCALITY NOT FOUND", and only an
		// existing second line gets the comma. A null list, or any exception (including get(0) on
		// an empty list), yields "ADDRESS NOT FOUND".
		String add = "";
		String add1 = "";		
		try{

			Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());

			List<Address> addresses = geoCoder.getFromLocation(lat, lng, 1);
			if (addresses != null){

				if (addresses.get(0).getAddressLine(0)!=null)
				{
					add = addresses.get(0).getAddressLine(0);
				}
				else
				{
					add="LOCALITY NOT FOUND";
				}
				if(addresses.get(0).getAddressLine(1)!=null)
				{
					add1 = ", " + addresses.get(0).getAddressLine(1);
				}
				else
				{
					add1="LOCALITY NOT FOUND";
				}
				add += add1;
			}
			else
			{
				add = "ADDRESS NOT FOUND";
			}
		}
		catch(Exception e)
		{
			add = "ADDRESS NOT FOUND";
			e.printStackTrace();
		}
		return add;
	}

}
