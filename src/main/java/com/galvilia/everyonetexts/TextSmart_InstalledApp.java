/*
 * Shows a checkable list of apps whose names, UIDs and byte counts sit in static parallel lists on
 * TextSmart_AdminLogin, and saves the selection through TextQDB. At creation, setSelectApp reads
 * the stored UIDs and marks the matching positions "true" in checkedUser before the adapter is
 * attached, so the first rows drawn show the saved state. The adapter reads appName and
 * checkedUser by row position and writes each checkbox toggle back into checkedUser. Pressing back
 * runs getIndex, which clears the stored UID and byte rows and rewrites them from the current
 * lists, then closes the screen.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TextSmart_InstalledApp extends Activity implements View.OnClickListener
{
	public ListAdapter listAdpter;
	private ListView mListView;
	private ProgressDialog pDialog= null;
	private Button back;
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			case 2:
				pDialog.dismiss();
				break;
			}
			return true;
		}
	});
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.app_choice);
		// This must run before the adapter is set so that checkedUser already holds the stored
		// choices when the rows are first bound.
		setSelectApp();
		mListView = (ListView) findViewById(R.id.onlineUserList);
		listAdpter = new ListAdapter(this);
		mListView.setAdapter(listAdpter);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		if(v == back)
		{
			// The selection is written to the database before finish so the stored UIDs match the
			// checkboxes as they were left.
			getIndex();
			finish();
		}
		
	}

	public class ListAdapter extends BaseAdapter implements View.OnClickListener 
	{
		private Activity activity;
		private LayoutInflater inflater = null;

		public ListAdapter(Activity context) {
			activity = context;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The row count comes from appName alone, so checkedUser, UID and both byte lists must be
		 * at least this long because they are read by the same position.
		 */
		public int getCount() {
			return  TextSmart_AdminLogin.appName.size();
		}

		/**
		 * The position itself is returned rather than a data object, so callers of getItem get an
		 * Integer index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder 
		{
			public TextView appName;
			public TextView address;
			public RelativeLayout mainRelative;
			private CheckBox userChecked;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder _holder;
			// A new row hides the address line and caches its views in a ViewHolder tag, so
			// recycled rows skip the findViewById calls.
			if (convertView == null) 
			{
				vi = inflater.inflate(R.layout.notification_item, null);
				_holder = new ViewHolder();
				_holder.appName = (TextView) vi.findViewById(R.id.tvMessage);
				_holder.address = (TextView) vi.findViewById(R.id.address);
				_holder.address.setVisibility(View.GONE);
				_holder.userChecked = (CheckBox) vi.findViewById(R.id.selectUser);
				// One adapter-level listener serves every checkbox, and the position tag set below
				// tells it which entry changed.
				_holder.userChecked.setOnClickListener(this);
				vi.setTag(_holder);
			} 
			else
				_holder = (ViewHolder) vi.getTag();
			_holder.appName.setText(TextSmart_AdminLogin.appName.get(position));
			if (TextSmart_AdminLogin.checkedUser.elementAt(position).toString().compareTo("true")==0) {
				_holder.userChecked.setChecked(true);
			} else {
				_holder.userChecked.setChecked(false);
			}
			// The tag is reset on every bind because a recycled checkbox may have shown a
			// different position before.
			_holder.userChecked.setTag(position);
			return vi;
		}

		@Override
		public void onClick(View v) 
		{
			// By the time onClick runs the checkbox has already toggled, so isChecked gives the
			// new state; the remove-then-insert at the same index replaces one entry, e.g.
			// position 3 becomes "true" while the list size stays the same.
			if (v.getId() == R.id.selectUser) {
				CheckBox checkBox = (CheckBox) v;
				Integer _pos = (Integer) checkBox.getTag();
				if (checkBox.isChecked()) {
					checkBox.setChecked(true);
					TextSmart_AdminLogin.checkedUser.removeElementAt(_pos);
					Log.e("Checked Postion", _pos + "true");
					TextSmart_AdminLogin.checkedUser.insertElementAt("true", _pos);
				} else {
					checkBox.setChecked(false);
					TextSmart_AdminLogin.checkedUser.removeElementAt(_pos);
					TextSmart_AdminLogin.checkedUser.insertElementAt("false", _pos);
					Log.e("UnChecked Postion", _pos + "false");
				}
			} 
		}
	}

	/**
	 * Stops at the first "true" entry and returns false for an empty list.
	 */
	private boolean getChecked() 
	{
		boolean userCheck = false;
		for(int i=0;i<TextSmart_AdminLogin.checkedUser.size();i++)
		{
			if(TextSmart_AdminLogin.checkedUser.elementAt(i).toString().compareTo("true")==0)
			{
				userCheck = true;
				break;
			}
		}
		return userCheck;
	}
	public void getIndex()
	{
		TextQDB _textqDb = new TextQDB(getApplicationContext());
		_textqDb.open();
		try
		{
			// Both tables are cleared first, then a UID row is added only for checked positions
			// while a byte row is added for every position; with 5 apps and 2 checked, that gives
			// 2 UID rows and 5 byte rows.
			_textqDb.deleteAppUID();
			_textqDb.deleteBytes();
			if(TextSmart_AdminLogin.checkedUser.size() > 0)
			{
				for(int i=0; i < TextSmart_AdminLogin.checkedUser.size(); i++)
				{
					if(TextSmart_AdminLogin.checkedUser.elementAt(i).toString().compareTo("true")==0)
					{
						_textqDb.insertAppUID(TextSmart_AdminLogin.UID.get(i));
						Log.e("Value ==== ",TextSmart_AdminLogin.UID.get(i));
					}
					_textqDb.insertBytes(TextSmart_AdminLogin.recivedBytes.get(i),TextSmart_AdminLogin.sentBytes.get(i));
				}
			}
			_textqDb.close();
		}
		catch (Exception e)
		{
			_textqDb.close();
		}
	}
	public void setSelectApp() {
		TextQDB _textqDb = new TextQDB(getApplicationContext());
		_textqDb.open();
		try {
			ArrayList<String> _appUID = new ArrayList<String>();
			_appUID = _textqDb.getAppUID();
			if (_appUID.size() > 0) {
				for (int j = 0; j < _appUID.size(); j++) {
					String appUIDName = _appUID.get(j);
					// Each trimmed stored UID is compared with every UID and the first match is
					// marked "true"; stored UIDs with no match are ignored, and positions not
					// matched keep their current value.
					for (int i = 0; i < TextSmart_AdminLogin.UID.size(); i++) {
						if (appUIDName.trim().compareTo(TextSmart_AdminLogin.UID.get(i)) == 0) {
							TextSmart_AdminLogin.checkedUser.removeElementAt(i);
							TextSmart_AdminLogin.checkedUser.insertElementAt("true", i);
							break;
						}
					}
				}
			}
			_textqDb.close();
		} catch (Exception e) {
			_textqDb.close();
		}
	}
}
