/*
 * Shows the device contacts as a checkable list for choosing users to block, plus the same
 * emergency alert button as the parent screen. fillData queries the contacts provider and binds it
 * through EfficientAdapter. The adapter's row checkboxes record list positions in the shared
 * contactId vector, while the two top checkboxes store flags and call DeleteBlockUser. Pressing
 * back saves the flags to "TextQSetting", then turns each recorded position into a contact id,
 * name and phone stored through AddBlockUser. The alert path texts valid numbers from TextQDB on a
 * worker thread and, when online, also posts the location to the server.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class phonebook extends Activity implements View.OnClickListener
{
	private Button back;
	private CheckBox rbselect;
	private CheckBox BlockUser;		
	private RadioGroup BlockradioGroup;
	private SharedPreferences settingsfile;
	private MessageDbAdapter mDbHelper;
	/**
	 * Set in fillData and shared with the adapter and saveBlockUserData for the per-contact phone
	 * lookups.
	 */
	static ContentResolver cr;
	/**
	 * Same cursor as curContact, assigned in the adapter constructor. saveBlockUserData seeks it
	 * to the saved list positions.
	 */
	private static Cursor BlockUserCursor;
	private static Cursor curContact;
	static RadioButton diSelect;
	private ListView list;
	public static final int PICK_CONTACT= 1;
	private EfficientAdapter m_adapter;
	/**
	 * Holds list positions, not contact ids, of the rows the user ticked. It is recreated in each
	 * onCreate, and the adapter keeps it free of duplicates.
	 */
	private static Vector<Integer> contactId;
	/**
	 * Once any row checkbox is clicked, getView shows each row's blocked state from the database
	 * instead of the select-all default. Clicking either top checkbox clears it again.
	 */
	public static boolean selectcheck = false;
	int[] listFields = { R.id.ContactName,};
	/**
	 * Maps the contacts column display_name to the row's ContactName view for the
	 * SimpleCursorAdapter base class.
	 */
	String[] dbColumns = new String[] {"display_name"};
	private ProgressDialog pDialog = null;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone);
		contactId = new Vector<Integer>();

		settingsfile = getSharedPreferences("TextQSetting", MODE_PRIVATE);	

		back = (Button)findViewById(R.id.backPhoneBook);
		back.setOnClickListener(this);

		rbselect = (CheckBox)findViewById(R.id.BlockSelect);
		if(settingsfile.getBoolean(welcomeScreen.selectBlockUser, false))
		{
			rbselect.setButtonDrawable(R.drawable.checkbox_checked);
			rbselect.setChecked(true);			
		}
		else
		{
			rbselect.setButtonDrawable(R.drawable.checkbox_unchecked);
			rbselect.setChecked(false);
		}
		rbselect.setOnClickListener(this);


		BlockradioGroup = (RadioGroup)findViewById(R.id.BlockmodeRadio);
		BlockUser = (CheckBox)findViewById(R.id.BlockUser);
		if(settingsfile.getBoolean(welcomeScreen.BlockAllNonUser,false))
		{
			BlockUser.setButtonDrawable(R.drawable.checkbox_checked);
			BlockUser.setChecked(true);
		}
		else
		{
			BlockUser.setButtonDrawable(R.drawable.checkbox_unchecked);
			BlockUser.setChecked(false);
		}	
		BlockUser.setOnClickListener(this);

		//		Create object of adpter and open adapter database
		mDbHelper = new MessageDbAdapter(this);
		// Must be open before fillData, because getView and the click handlers query and modify
		// it.
		mDbHelper.open();
		//		Fill data in list view
		fillData();

		Button mAlert = (Button)findViewById(R.id.alert);
		mAlert.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// custom dialog
				pDialog = ProgressDialog.show(phonebook.this,"Sending messages...", "...please wait.");
				// call network method in background thread
				new Thread (new Runnable(){
					public void run() 
					{
						TextQDB _textDB = new TextQDB(phonebook.this);
						try {

							_textDB.open();
							SmsManager SMS = SmsManager.getDefault();	
							String phoneNumber="";
							// Resolved once so every recipient and the server post share the same
							// address text.
							String Address = getAddress(AppData._lat, AppData._lon);							
							ArrayList<String> getEmergencyContactNumbers = _textDB.getPhoneBlockNumbers();

							for(int i=0;i<getEmergencyContactNumbers.size();i++)
							{
								String num = getEmergencyContactNumbers.get(i).replace("-", "");

								// Dashes are removed and only ten-character numbers are texted:
								// "555-010-0199" is sent as "5550100199", while longer forms and
								// "NoNumber" entries are skipped.
								if(num.contains("NoNumber") || num.trim().length() != 10) 
									continue;

								SMS.sendTextMessage(num, null,  "Child has Activated the Emergency Panic Button.", null,null);
								SMS.sendTextMessage(num, null,  +AppData._lat +"Longitude: " +AppData._lon+"\nAddress: "+Address, null,null);
								if(phoneNumber.length()==0)
									phoneNumber = num;
								else
									phoneNumber = phoneNumber+","+num;								
							}							

							_textDB.close();
							mainscreen.insertNotificationRecords(getApplicationContext(), Address, "Child has Activated the Emergency Panic Button.", "");

							if(mainscreen.checkInternetConnection(getApplicationContext()))
							{
								// Runs on this worker thread because it performs network I/O. It
								// is called only when the connectivity check passes, and before
								// the tracking save.
								clickEmergencyButton();
								mainscreen.SaveTrackingSms(phoneNumber,"Child has Activated the Emergency Panic Button \n " +AppData._lat +" Longitude: " +AppData._lon+"\nAddress: "+Address);
							}

							mHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							e.printStackTrace();
							// arg1 = 1 makes the handler show the failure toast after dismissing
							// the dialog.
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
						}                                      
					}
				}).start();
			}
		});	

	}

	public void fillData()
	{
		list = (ListView) findViewById(R.id.PhoneBookList);
		cr = this.getContentResolver();
		// Queries the full contacts table with all columns. startManagingCursor ties the cursor to
		// the activity lifecycle.
		curContact = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,null);
		startManagingCursor(curContact);
		m_adapter = new EfficientAdapter(this, R.layout.groupcheckbox,curContact,dbColumns,listFields);
		list.setAdapter(m_adapter);
	}

	public class EfficientAdapter extends SimpleCursorAdapter implements View.OnClickListener
	{
		private Context context;
		public Cursor currentCursor;

		/**
		 * Keeps the cursor both on the instance and in the static BlockUserCursor, so
		 * saveBlockUserData can read rows by position.
		 */
		public EfficientAdapter(Context context, int layout, Cursor c, String[] from, int[] to) 
		{
			super(context, layout, c, from, to);
			currentCursor=c;
			BlockUserCursor = c;
			this.context = context;            
		}

		/**
		 * Reuses convertView when one is given and moves the cursor to the row. When
		 * has_phone_number is above 0, it runs a second query per row and shows the first phone
		 * number. Every view gets the row position as its tag, which is how a checkbox click maps
		 * back to a cursor row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;

			if (convertView == null) {   
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.groupcheckbox, null);
			}

			currentCursor.moveToPosition(position);

			TextView nameText  = (TextView) v.findViewById(R.id.ContactName);
			TextView numberText  = (TextView) v.findViewById(R.id.ContactNo);
			final CheckBox buttonEdit = (CheckBox) v.findViewById(R.id.SelectContactNo);
			buttonEdit.setOnClickListener(this);
			buttonEdit.setButtonDrawable(R.drawable.checkbox_unchecked);

			String id = currentCursor.getString(currentCursor.getColumnIndex("_id"));
			String name = currentCursor.getString(currentCursor.getColumnIndex("display_name"));
			if (Integer.parseInt(currentCursor.getString(currentCursor.getColumnIndex("has_phone_number"))) > 0)
			{
				Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",new String[]{id}, null);
				pCur.moveToFirst();
				String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				numberText.setText(phone);
				numberText.setTag(Integer.valueOf(position));
				pCur.close();
			}
			else
			{
				numberText.setText("");
				numberText.setTag(Integer.valueOf(position));
			}
			nameText.setText(name);
			nameText.setTag(Integer.valueOf(position));		

			// The select-all checkbox sets the default tick, and the database check below
			// overrides it after any row click.
			if(rbselect.isChecked())
			{
				buttonEdit.setChecked(true);
				buttonEdit.setButtonDrawable(R.drawable.checkbox_checked);
			}
			else
			{
				buttonEdit.setChecked(false);
				buttonEdit.setButtonDrawable(R.drawable.checkbox_unchecked);
			}			

			// If a list item is already checked and we redraw it 
			if(selectcheck == true)
			{
				if(mDbHelper.IsBlocked(id))
				{
					buttonEdit.setChecked(true);
					buttonEdit.setButtonDrawable(R.drawable.checkbox_checked);
				}
				else
				{
					buttonEdit.setChecked(false);
					buttonEdit.setButtonDrawable(R.drawable.checkbox_unchecked);
				}			
			}
			buttonEdit.setTag(Integer.valueOf(position));	
			return v;
		}

		public void onClick(View display)
		{		
			// The checkbox is already toggled when this runs, so isChecked is the new state.
			// Unticking removes the first matching position, and ticking adds the position unless
			// it is present. For example, ticking rows 3 and 5 and then unticking 3 leaves [5].
			if(display.getId() == R.id.SelectContactNo)
			{
				selectcheck=true;
				CheckBox buttonEdit= (CheckBox)display;
				Integer _pos = (Integer)buttonEdit.getTag();
				if(!buttonEdit.isChecked())
				{	
					for(int i=0;i<contactId.size();i++)
					{
						if(_pos != null && _pos.equals(contactId.elementAt(i)))
						{
							contactId.removeElementAt(i);
							break;
						}
					}
					buttonEdit.setButtonDrawable(R.drawable.checkbox_unchecked);
					return;

				}
				if(!contactId.isEmpty())
				{
					boolean alreadyAdded = false;
					for(int i=0;i<contactId.size();i++)
					{
						if(_pos != null && _pos.equals(contactId.elementAt(i)))
						{
							alreadyAdded = true;
							break;
						}						
					}
					if(alreadyAdded == false)
						contactId.addElement(_pos);
				}
				else
					contactId.addElement(_pos);

				buttonEdit.setButtonDrawable(R.drawable.checkbox_checked);
			}									
		}

	}

	/**
	 * Toggling either top checkbox clears selectcheck and calls DeleteBlockUser. For select-all,
	 * the adapter is also rebound so every row redraws from rbselect.
	 */
	public void onClick(View v) {

		if(v.getId() == R.id.BlockSelect)
		{
			if(rbselect.isChecked())
			{			
				rbselect.setButtonDrawable(R.drawable.checkbox_checked);
			}
			else
			{				
				rbselect.setButtonDrawable(R.drawable.checkbox_unchecked);
			}
			selectcheck=false;			
			list.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
			mDbHelper.DeleteBlockUser();
		}
		if(v.getId() == R.id.BlockUser)
		{
			selectcheck=false;
			if(BlockUser.isChecked())
			{				
				BlockUser.setButtonDrawable(R.drawable.checkbox_checked);
			}
			else
			{				
				BlockUser.setButtonDrawable(R.drawable.checkbox_unchecked);
			}			
			mDbHelper.DeleteBlockUser();
		}
		// Flags are committed first, then the ticked rows are written to the block table, then the
		// screen closes.
		if(v.getId() == R.id.backPhoneBook)
		{
			getSave();
			saveBlockUserData();
			finish();
		}
	}

	public void getSave()
	{
		SharedPreferences.Editor editorsettingsfile = settingsfile.edit();	
		if(rbselect.isChecked())
		{
			editorsettingsfile.putBoolean(welcomeScreen.selectBlockUser,true);
		}
		else
		{
			editorsettingsfile.putBoolean(welcomeScreen.selectBlockUser,false);
		}
		if(BlockUser.isChecked())
		{
			editorsettingsfile.putBoolean(welcomeScreen.BlockAllNonUser,true);
		}
		else
		{
			editorsettingsfile.putBoolean(welcomeScreen.BlockAllNonUser, false);
		}
		editorsettingsfile.commit();
	}

	public void saveBlockUserData()
	{
		// For each saved position, reads the contact's _id and display_name. If has_phone_number
		// is above 0, it takes the first phone row for that id; otherwise the initial phone string
		// is kept. Each row is stored with the final argument true.
		for(int i=0;i<contactId.size();i++)
		{
			String id="", name="", phone="+15555550123";
			BlockUserCursor.moveToPosition(contactId.elementAt(i));			
			id = BlockUserCursor.getString(BlockUserCursor.getColumnIndex("_id"));
			name = BlockUserCursor.getString(BlockUserCursor.getColumnIndex("display_name"));
			if (Integer.parseInt(BlockUserCursor.getString(BlockUserCursor.getColumnIndex("has_phone_number"))) > 0)
			{
				Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",new String[]{id}, null);
				pCur.moveToFirst();
				phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			mDbHelper.AddBlockUser(name, phone, id,true);			
		}
	}


	/**
	 * Builds a query URL with the device id, "lat,lon", the geocoded address and the current time
	 * formatted like "14:05:09 PM" (24-hour hours plus an AM/PM marker). It passes the URL through
	 * encryption.replaceChar, prefixes welcomeScreen.url and sends it as a POST. Returns the
	 * response body, or "-2" when the request throws, including on an error status rejected by
	 * BasicResponseHandler.
	 */
	public String clickEmergencyButton()
	{

		Date todaysDate = new Date();
		String strDateFormat = "HH:mm:ss a"; 
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

		String mURL = "AddCurrLatLong.aspx?strUDId="+ welcomeScreen.LoginUserDeviceID +"&strCurLoc=" + AppData._lat + "," +  AppData._lon + "&strCurAdd="+getAddress(AppData._lat, AppData._lon)+"&strCurTime="+encryption.replaceChar(sdf.format(todaysDate)) +"&Isselected="+ "true";
		mURL = encryption.replaceChar(mURL);
		mURL = welcomeScreen.url +mURL;
		ResponseHandler<String> res = new BasicResponseHandler();             
		HttpClient client = new DefaultHttpClient();             
		HttpPost sendCurrLocMethod = new HttpPost(mURL);

		String responseBody = "";
		try
		{
			responseBody = client.execute(sendCurrLocMethod, res);
		}
		catch (Exception e)
		{
			responseBody = "-2";
			e.printStackTrace();
		}
		return responseBody;
	}

	////					Receive Address
	private String getAddress(double lat, double lng)	
	{
		// Same lookup as the parent screen: the first two geocoder lines are joined, with
		// "LOCALITY NOT FOUND" for a missing line and "ADDRESS NOT FOUND" for a null list or any
		// exception, including an empty result list.
		String add = "";
		String secondLine = "";		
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
					secondLine = ", " + addresses.get(0).getAddressLine(1);
				}
				else
				{
					secondLine="LOCALITY NOT FOUND";
				}
				add += secondLine;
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

	////		Handler for callbacks and handshaking between activity
	Handler mHandler = new Handler(new Handler.Callback() {
		// Created with the activity, so it runs on the UI thread and can dismiss the dialog
		// started there. Only what == 2 is acted on.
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
	// Ignores all key presses, including Back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
