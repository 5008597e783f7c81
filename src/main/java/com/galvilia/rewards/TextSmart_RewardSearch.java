/*
 * Shows the store at TextSmart_GetEstablish.EstablishIndex and searches either by distance or by
 * time, with onClick keeping the two checkboxes exclusive. A search first clears the four
 * TextSmart_AdminLogin lists Name, address, userId and userLat_long. It then fills them through
 * SearchStore's SOAP call or getRewardUsers's history searches, adding one entry to each list per
 * result so they stay aligned by index. displayScreen then opens TextSmart_Notification only if
 * Name holds anything.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.welcomeScreen;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Searches the users to send rewards to for one store (TextSmart_GetEstablish.EstablishIndex):
 * stores within a distance of it, or users it sent offers to in a time range.
 * The results fill the TextSmart_AdminLogin lists that TextSmart_Notification sends to.
 */
public class TextSmart_RewardSearch extends Activity implements
		View.OnClickListener {
	private TextView storeName;
	private CheckBox distanceCheck, timeCheck;
	private Spinner distance, timeDuration;
	private Button back, serach;

	/**
	 * Aligned by index with distanceChoice, so position 11 ("15 Miles") sends "15". Entry 0 pairs
	 * with the prompt and is never sent, since getSearch requires a position above zero.
	 */
	private String[] distanceValue = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "15", "20", "25", "30", "35", "40", "45", "50",
			"55", "60", "65", "70", "75", "80", "85", "90", "95", "100" };
	private String[] distanceChoice = { "Select Miles", "1 Mile", "2 Miles",
			"3 Miles", "4 Miles", "5 Miles", "6 Miles", "7 Miles", "8 Miles",
			"9 Miles", "10 Miles", "15 Miles", "20 Miles", "25 Miles",
			"30 Miles", "35 Miles", "40 Miles", "45 Miles", "50 Miles",
			"55 Miles", "60 Miles", "65 Miles", "70 Miles", "75 Miles",
			"80 Miles", "85 Miles", "90 Miles", "95 Miles", "100 Miles" };
	/**
	 * Aligned with timeChoice; "Day" ("Today") reaches getTime, which leaves the calendar
	 * unchanged, so the search starts at today's date.
	 */
	private String[] timeValue = { "", "Day", "Week", "Month", "Year" };
	private String[] timeChoice = { "Select Time", "Today", "Last Week",
			"Last Month", "Last Year" };
	/**
	 * getRewardUsers runs one history search per type, in this order.
	 */
	private String[] msgType = { "Text", "Video", "Audio", "Banner" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.reward_search);

		// The three TextSmart_GetEstablish lists are read at the same index, so they must be
		// aligned for the header to describe one store.
		int index = TextSmart_GetEstablish.EstablishIndex;
		storeName = (TextView) findViewById(R.id.name);
		storeName.setText(TextSmart_GetEstablish.EstablishmentName.get(index)
				+ " (" + TextSmart_GetEstablish.EstType.get(index) + ")\n"
				+ TextSmart_GetEstablish.EstAddress.get(index));

		distanceCheck = (CheckBox) findViewById(R.id.distanceSelection);
		distanceCheck.setOnClickListener(this);
		distance = (Spinner) findViewById(R.id.distance);
		distance.setAdapter(new ArrayAdapter<String>(this,
				R.layout.my_normal_spinner_item_style, distanceChoice));

		timeCheck = (CheckBox) findViewById(R.id.TimeSelection);
		timeCheck.setOnClickListener(this);
		timeDuration = (Spinner) findViewById(R.id.Timeduration);
		timeDuration.setAdapter(new ArrayAdapter<String>(this,
				R.layout.my_normal_spinner_item_style, timeChoice));

		back = (Button) findViewById(R.id.backPhoneBook);
		back.setOnClickListener(this);
		serach = (Button) findViewById(R.id.rewCancel);
		serach.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == back) {
			finish();
		}
		// Checking either box clears the other; unchecking one can leave both off, which getSearch
		// answers with its last toast.
		if (arg0 == distanceCheck && distanceCheck.isChecked()) {
			timeCheck.setChecked(false);
		}
		if (arg0 == timeCheck && timeCheck.isChecked()) {
			distanceCheck.setChecked(false);
		}
		if (arg0 == serach) {
			getSearch();
		}
	}

	private void getSearch() {
		int index = TextSmart_GetEstablish.EstablishIndex;
		if (distanceCheck.isChecked()) {
			if (distance.getSelectedItemPosition() > 0) {
				removeElements();
				// The returned string is ignored; the results arrive only through the lists
				// SearchStore fills.
				SearchStore(distanceValue[distance.getSelectedItemPosition()],
						TextSmart_GetEstablish.EstLat.get(index),
						TextSmart_GetEstablish.EstLon.get(index));
				displayScreen();
			} else {
				Toast.makeText(getApplicationContext(), "Please select radious!",
						Toast.LENGTH_LONG).show();
			}
		} else if (timeCheck.isChecked()) {
			if (timeDuration.getSelectedItemPosition() > 0) {
				removeElements();
				// The chosen period becomes a start date, e.g. "Week" gives the date seven days
				// before today.
				getRewardUsers(getTime(timeValue[timeDuration.getSelectedItemPosition()]));
				displayScreen();
			} else {
				Toast.makeText(getApplicationContext(), "Please select Time!",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Please select search checkbox!",
					Toast.LENGTH_LONG).show();
		}
	}

	private void displayScreen() {
		// Any search that added no result, including one whose SOAP call failed, ends here with
		// the no-records toast.
		if (TextSmart_AdminLogin.Name.size() > 0) {
			// offers from here go out for this store, not for the checked stores
			TextSmart_AdminLogin.userStoreCheck = false;
			startActivity(new Intent(this, TextSmart_Notification.class));
		} else {
			Toast.makeText(getApplicationContext(), "No Records found!",
					Toast.LENGTH_LONG).show();
		}
	}

	// The users this store sent messages to since TimeRange, each once
	private void getRewardUsers(String TimeRange) {
		// After each SearchHistrory call, welcomeScreen.FullName, messageDeviceId and messageId
		// are read as lists aligned by index j. A device id already in userId is skipped, so a
		// user found under several message types is added once, with the name from the first type
		// that found them.
		for (int i = 0; i < msgType.length; i++) {
			TextSmart_HistorySearch.SearchHistrory(TimeRange, "", msgType[i]);
			for (int j = 0; j < welcomeScreen.FullName.size(); j++) {
				if (!TextSmart_AdminLogin.userId.contains(welcomeScreen.messageDeviceId.get(j))) {
					TextSmart_AdminLogin.Name.add(welcomeScreen.FullName.get(j));
					// History results carry no address; the blank keeps address the same length as
					// the other three lists.
					TextSmart_AdminLogin.address.add("");
					TextSmart_AdminLogin.userId.add(welcomeScreen.messageDeviceId.get(j));
					TextSmart_AdminLogin.userLat_long.add(welcomeScreen.messageId.get(j));
				}
			}
		}
	}

	/**
	 * All four lists are cleared together so that none is left longer than the others.
	 */
	public static void removeElements() {
		TextSmart_AdminLogin.Name.clear();
		TextSmart_AdminLogin.address.clear();
		TextSmart_AdminLogin.userId.clear();
		TextSmart_AdminLogin.userLat_long.clear();
	}

	// Start date (yyyy-MM-dd) of "Day", "Week", "Month" or "Year" back from today
	public static String getTime(String TimeRange) {
		Calendar calendar = Calendar.getInstance();
		if (TimeRange.compareTo("Week") == 0) {
			calendar.add(Calendar.DATE, -7);
		} else if (TimeRange.compareTo("Month") == 0) {
			calendar.add(Calendar.MONTH, -1);
		} else if (TimeRange.compareTo("Year") == 0) {
			calendar.add(Calendar.YEAR, -1);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}

	// The other stores within Radius miles of this one
	public String SearchStore(String Radius, String CurLat, String CurLoc) {
		String response = "";
		SoapObject request = new SoapObject("http://ns.example/", "SearchStore");

		// Name, address, phone, email, zip code and store type go out as the encryptString of an
		// empty string; only the radius and the store's coordinates carry values.
		request.addProperty("StoreName", encryption.encryptString(""));
		request.addProperty("Address", encryption.encryptString(""));
		request.addProperty("Phone", encryption.encryptString(""));
		request.addProperty("Email", encryption.encryptString(""));
		request.addProperty("ZipCode", encryption.encryptString(""));
		request.addProperty("StoreType", encryption.encryptString(""));
		request.addProperty("Radius", encryption.encryptString(Radius));
		request.addProperty("CurLat", encryption.encryptString(CurLat));
		request.addProperty("CurLoc", encryption.encryptString(CurLoc));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				"http://www.service.example/Android/BlackBerryServices.asmx?wsdl");
		androidHttpTransport
				.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		try {
			androidHttpTransport.call("http://ns.example/SearchStore", envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			Log.e("response: ", result + "");
			// The returned text is getResponse's value; the list entries are read separately from
			// the SearchStoreResult property below.
			response = envelope.getResponse().toString();

			SoapObject resultList = (SoapObject) result
					.getProperty("SearchStoreResult");
			for (int j = 0; j < resultList.getPropertyCount(); j++) {
				SoapObject event_list = (SoapObject) resultList.getProperty(j);
				String establishmentId = event_list.getProperty("EstablishmentId").toString();
				// The store itself is left out by comparing each id with
				// TextSmart_GetEstablish.EstablishMentId. For every other store, its UserDeviceId
				// goes into userId and its establishment id into userLat_long.
				if (establishmentId.compareTo(TextSmart_GetEstablish.EstablishMentId) != 0) {
					TextSmart_AdminLogin.Name.add(event_list.getProperty("EName").toString());
					TextSmart_AdminLogin.address.add(event_list.getProperty("FullAdress").toString());
					TextSmart_AdminLogin.userId.add(event_list.getProperty("UserDeviceId").toString());
					TextSmart_AdminLogin.userLat_long.add(establishmentId);
				}
			}
		} catch (Exception e) {
			// Any failure, from the network call to a missing property or a failed cast, is only
			// logged. Entries added before it stay in the lists, and response keeps whatever it
			// held.
			Log.e("Exception ==========", e.toString());
		}
		return response;
	}
}
