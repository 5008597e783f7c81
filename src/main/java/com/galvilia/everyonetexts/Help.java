/*
 * Shows a help page in a WebView and offers an alert button that texts every stored contact number
 * the current coordinates and a geocoded address, then records the event. The click starts a
 * background thread for the database reads, geocoding and sends. That thread always ends by
 * posting message 2 to mHandler, which dismisses the progress dialog on the main thread. An arg1
 * of 1 on that message marks a failure and adds a toast. pDialog is the state shared between the
 * click handler and mHandler, and getAddress serves both the thread and clickEmergencyButton.
 */
package com.galvilia.everyonetexts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Help extends Activity {

	/**
	 * Set on each alert click and dismissed by mHandler when the worker thread reports back.
	 */
	private ProgressDialog pDialog = null;
	private WebView webview;
	private TextView helpTitle;
	Button back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		helpTitle = (TextView) findViewById(R.id.helpTitle);

		webview = (WebView) findViewById(R.id.myWebView);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.getZoomControls();

		webview.getSettings().setJavaScriptEnabled(true);
		WebSettings settings = webview.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);

		// welcomeScreen.helpCheck picks the bundled read-me asset and retitles the screen;
		// otherwise a remote help page loads under the layout's own title.
		if (welcomeScreen.helpCheck) {

			helpTitle.setText("Read Me");
			webview.loadUrl("file:///android_asset/readme.htm");
		} else {

			webview.loadUrl("http://www.helpserver.example/HelpDoc/Ahelp.htm");
		}

		back = (Button) findViewById(R.id.backhelp);
		back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Button mAlert = (Button) findViewById(R.id.alert);
		mAlert.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				pDialog = ProgressDialog.show(Help.this, "Sending messages...",
						"...please wait.");

				// Blocking work runs here, off the main thread, and its outcome returns to the UI
				// only through mHandler.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						TextQDB _textDB = new TextQDB(Help.this);
						_textDB.open();
						try {
							// ---sends a SMS message to another device---

							SmsManager SMS = SmsManager.getDefault();

							ArrayList<String> getEmergencyContactNumbers = _textDB
									.getPhoneBlockNumbers();
							String phoneNumber = "";
							// Geocoded once and reused for every text and for the notification
							// record.
							String Address = getAddress(AppData._lat,
									AppData._lon);
							for (int i = 0; i < getEmergencyContactNumbers
									.size(); i++) {
								// Dashes are removed before the length test, so 555-123-4567
								// becomes 5551234567 (10 characters) and is texted; entries
								// containing NoNumber, or of any other length, are skipped.
								String num = getEmergencyContactNumbers.get(i)
										.replace("-", "");
								if (!num.contains("NoNumber") && num.trim().length() == 10) {
									SMS.sendTextMessage(num,
											null,
											"Child has Activated the Emergency Panic Button.",
											null, null);

									// Second text to the same recipient carries the coordinates
									// and the address.
									SMS.sendTextMessage(
											num,
											null, AppData._lat
													+ "Longitude: " + AppData._lon
													+ "\nAddress: " + Address,
											null, null);

									// Builds a comma-joined list of the numbers actually texted,
									// e.g. 5551234567,5559876543, which is later passed to
									// SaveTrackingSms.
									if (phoneNumber.length() == 0)
										phoneNumber = num;
									else
										phoneNumber = phoneNumber + "," + num;
								}
							}
							_textDB.close();

							mainscreen.insertNotificationRecords(
									getApplicationContext(), Address,
									"Child has Activated the Emergency Panic Button.","");
							
							// The web post and tracking save run only when a connection is
							// reported; the texts above were sent regardless.
							if (mainscreen.checkInternetConnection(getApplicationContext())) {
								clickEmergencyButton();
								mainscreen.SaveTrackingSms(phoneNumber,
										"Child has Activated the Emergency Panic Button \n "
												+ AppData._lat + " Longitude: "
												+ AppData._lon + "\nAddress: "
												+ Address);
							}
							// Message 2 with arg1 0 means success: the dialog closes and no toast
							// is shown.
							mHandler.sendEmptyMessage(2);

						} catch (Exception e) {
							e.printStackTrace();
							// arg1 of 1 makes mHandler show the failure toast; the database is
							// closed here because the normal close was skipped.
							mHandler.sendMessage(mHandler.obtainMessage(2, 1, 0));
							_textDB.close();
						}

					}
				});
				thread.start();
			}
		});
	}

	/**
	 * Callback runs on the Activity's main thread, so the dialog and toast are touched only there.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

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

	/**
	 * Builds a query string for AddCurrLatLong.aspx with device id, coordinates, address and time
	 * of day, passes it through encryption.replaceChar, prefixes welcomeScreen.url and sends it as
	 * a POST. Returns the response body, or -2 when the request throws. It does network I/O, so it
	 * is called from the worker thread.
	 */
	public String clickEmergencyButton() {

		// Call send current location webservice here
		// Send current location address.

		Date todaysDate = new Date();
		// Time of day only, with an AM/PM marker after a 24-hour hour, e.g. 14:05:09 PM; no date
		// part is sent.
		String strDateFormat = "HH:mm:ss a";
		SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
		String mURL = "AddCurrLatLong.aspx?strUDId="
				+ welcomeScreen.LoginUserDeviceID + "&strCurLoc="
				+ AppData._lat + "," + AppData._lon + "&strCurAdd="
				+ getAddress(AppData._lat, AppData._lon) + "&strCurTime="
				+ encryption.replaceChar(sdf.format(todaysDate))
				+ "&Isselected=" + "true";
		// replaceChar is applied to the whole URL, including the time string it was already
		// applied to.
		mURL = encryption.replaceChar(mURL);
		String postCurrentLocation = welcomeScreen.url + mURL;

		String responseBody = "";
		ResponseHandler<String> res = new BasicResponseHandler();
		HttpClient client = new DefaultHttpClient();
		HttpPost sendCurrLocMethod = new HttpPost(postCurrentLocation);

		try {
			responseBody = client.execute(sendCurrLocMethod, res);
		} catch (Exception e) {
			responseBody = "-2";
			e.printStackTrace();
		}
		return responseBody;
	}

	/**
	 * Asks the platform Geocoder for at most one match and joins its first two address lines with
	 * a comma. A missing line becomes LOCALITY NOT FOUND. Any exception, including an empty result
	 * list failing on get(0), yields ADDRESS NOT FOUND.
	 */
	private String getAddress(double lat, double lng) {
		String add = "";
		try {
			Geocoder geoCoder = new Geocoder(getApplicationContext(),
					Locale.getDefault());
			List<Address> address = geoCoder.getFromLocation(lat, lng, 1);

			if (address != null) {
				add += (address.get(0).getAddressLine(0) != null) ? address
						.get(0).getAddressLine(0) : "LOCALITY NOT FOUND";

				add += (address.get(0).getAddressLine(1) != null) ? ", "
						+ address.get(0).getAddressLine(1)
						: "LOCALITY NOT FOUND";
			} else {
				add = "ADDRESS NOT FOUND";
			}

		} catch (Exception e) {
			add = "ADDRESS NOT FOUND";
			e.printStackTrace();
		}

		return add;
	}
}
