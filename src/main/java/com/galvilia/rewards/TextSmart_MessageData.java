/*
 * Shows the notification messages the server holds for this device and lets the user delete them.
 * onCreate creates four static parallel lists for message text, phone number, sending date and
 * message id, then fills them through a blocking SOAP call. A list adapter draws one row per
 * message, and tapping a row opens a popup with that entry's text, number and date. Each row's
 * button asks for confirmation and sends a delete request with the entry's id. On a "true" reply
 * it removes the same index from all four lists and refreshes the list, so the lists must keep
 * equal length and order.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.welcomeScreen;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Class for displaying the notification messages fetched from the server
 */
public class TextSmart_MessageData extends Activity implements View.OnClickListener {
	/**
	 * Index i in each of these four static lists describes the same server message; onCreate
	 * recreates them and GetNotificationMsges appends to them in step.
	 */
	public static ArrayList<String> Message;
	public static ArrayList<String> phoneNumber;
	public static ArrayList<String> sendingDate;
	public static ArrayList<String> messageID;
	public Button back;
	/**
	 * Handed to the adapter, but the adapter takes its row count and texts from the static lists,
	 * not from this list.
	 */
	ArrayList<String> arr = new ArrayList<String>();
	private ListView mListView;
	public listAdapter listAdpter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.get_message);
		// The lists must exist before GetNotificationMsges clears and appends to them. Any
		// exception escaping it is ignored, so the screen still opens with whatever the lists
		// hold.
		Message = new ArrayList<String>();
		phoneNumber = new ArrayList<String>();
		sendingDate = new ArrayList<String>();
		messageID = new ArrayList<String>();
		try {
			GetNotificationMsges();
		} catch (Exception e) {
		}
		back = (Button) findViewById(R.id.Back);
		back.setOnClickListener(this);
		arr.add("Jane Doe blackberry");
		mListView = (ListView) findViewById(R.id.textMsgList);

		// Row count follows Message.size(), so the list is empty when the fetch returned nothing.
		listAdpter = new listAdapter(this, arr);
		mListView.setAdapter(listAdpter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.messgae_view,
						null);
				// The tapped position indexes the same entry in Message, phoneNumber and
				// sendingDate.
				final PopupWindow popupWindo = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				;
				TextView message = (TextView) popupView
						.findViewById(R.id.messageText);
				TextView phoneText = (TextView) popupView
						.findViewById(R.id.phoneNumber);
				TextView sendingDateText = (TextView) popupView
						.findViewById(R.id.sendingDate);
				Button cancel = (Button) popupView.findViewById(R.id.cancel);
				message.setText(Message.get(position).toString());
				phoneText.setText(phoneNumber.get(position).toString());
				sendingDateText.setText(sendingDate.get(position).toString());
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindo.dismiss();
					}
				});
				// Anchored to the list view only to get a window token; Gravity.CENTER places the
				// popup in the middle of the window.
				popupWindo.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			}
		});
	}

	@Override
	public void onClick(View display) {
		if (display == back) {
			finish();
		}
	}

	/**
	 * Sends a SOAP 1.1 GetNotificationMsges request carrying the encrypted device id and returns
	 * the first property of the reply as a string, or "" if the call fails. Each returned element
	 * appends one value to each of the four lists.
	 */
	public static String GetNotificationMsges() {
		String METHOD_NAME = "GetNotificationMsges";
		String SOAP_ACTION = "http://namespace.example/GetNotificationMsges";
		SoapObject request = new SoapObject("http://namespace.example/",
				METHOD_NAME);
		// Device id is added in request object
		request.addProperty("DeviceID",
				encryption.encryptString(welcomeScreen.deviceID));
		Log.e("", "msg === " + encryption.encryptString(welcomeScreen.deviceID));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Tells ksoap2 to encode the request in the form ASP.NET (.asmx) services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				"http://www.service.example/Android/BlackBerryServices.asmx?wsdl");
		androidHttpTransport
				.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		String response = "";
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.bodyIn;
			Log.e("response: ", "" + result);
			// Set before parsing, so a later parse failure still returns this text, while the
			// lists may be only partly filled.
			response = envelope.getResponse().toString();
			SoapObject resultList = (SoapObject) result
					.getProperty("GetNotificationMsgesResult");
			int elementCount = resultList.getPropertyCount();
			// Lists are cleared only when the reply has at least one element; an empty reply
			// leaves their previous contents in place.
			if (elementCount > 0) {
				clearArrayList();
				for (int i = 0; i < elementCount; i++) {
					SoapObject event_list = (SoapObject) resultList.getProperty(i);
					String PhoneNumber = "";
					String message = "";
					String dateValue = "";
					String intMsgId = "";
					// A missing field becomes "", so every element adds exactly one value to each
					// list and indices stay aligned. For example, an element without SendingDate
					// still adds "" at its index in sendingDate.
					if (event_list.getProperty("ToPhoneNumer") != null) {
						PhoneNumber = event_list.getProperty("ToPhoneNumer")
								.toString();
					}
					if (event_list.getProperty("Message") != null) {
						message = event_list.getProperty("Message").toString();
					}
					if (event_list.getProperty("SendingDate") != null) {
						dateValue = event_list.getProperty("SendingDate")
								.toString();
					}
					if (event_list.getProperty("intMsgId") != null) {
						intMsgId = event_list.getProperty("intMsgId")
								.toString();
					}
					Message.add(message);
					phoneNumber.add(PhoneNumber);
					sendingDate.add(dateValue);
					messageID.add(intMsgId);
				}

			}
		} catch (Exception e) {
			Log.e("Exception ==========", e.toString());
		}
		return response;

	}

	/**
	 * Before onCreate has run the static lists are null; the catch ignores the resulting
	 * exception.
	 */
	public static void clearArrayList() {
		try {
			Message.clear();
			phoneNumber.clear();
			sendingDate.clear();
			messageID.clear();
		} catch (Exception e) {

		}

	}

	/**
	 * Renders each row from the static lists at its position, reusing row views through a
	 * ViewHolder kept in the view's tag.
	 */
	public class listAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater = null;
		private ArrayList<String> _items;

		public listAdapter(Activity context, ArrayList<String> _items) {
			this.activity = context;
			this._items = _items;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return Message.size();
			}

		/**
		 * Returns the position itself rather than list data.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder _holder;
			// A fresh row is inflated only when there is no view to recycle; otherwise its cached
			// holder is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.text_msg_items, null);
				_holder = new ViewHolder();
				_holder.userName = (TextView) convertView
						.findViewById(R.id.userInfo);
				_holder.textMsgSubject = (TextView) convertView
						.findViewById(R.id.textMsgSubject);
				_holder.textMsgSubject.setVisibility(View.GONE);
				;
				_holder.textMsg = (TextView) convertView
						.findViewById(R.id.textMsg);
				_holder.dateTime = (TextView) convertView
						.findViewById(R.id.dateTime);
				_holder.reply = (Button) convertView
						.findViewById(R.id.replyVoice);
				convertView.setTag(_holder);
			} else {
				_holder = (ViewHolder) convertView.getTag();
			}

			final ViewHolder holder = _holder;
		
			  // Rebound on every bind, so a recycled row's button acts on the row's current
			  // position.
			  _holder.reply.setOnClickListener(new View.OnClickListener() { public
			  void onClick(View v) { if (v == holder.reply) {
			  createGpsDisabledAlert(position); } } });
			  
			  
			_holder.textMsg.setText(Message.get(position).toString());
			_holder.userName.setText(phoneNumber.get(position).toString());
			_holder.dateTime.setText(sendingDate.get(position).toString());
			return convertView;
		}

		class ViewHolder {
			public TextView textMsg, userName, dateTime, textMsgSubject;
			private Button reply;
		}
	}

	/**
	 * Asks for confirmation, then on "Yes" sends the delete request for the message id at the
	 * given position. A reply that trims and lowercases to "true" (for example " True ") removes
	 * that index from all four lists. Later entries shift down by one, and notifyDataSetChanged
	 * redraws the rows with their new positions. Any other reply shows an error toast and leaves
	 * the lists unchanged.
	 */
	private void createGpsDisabledAlert(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Do you want to delete this message?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String respons = DeleteNotificationMsges(messageID.get(
								position).toString());
						if (respons.trim().toLowerCase().compareTo("true") == 0) {
							try {
								Message.remove(position);
								phoneNumber.remove(position);
								sendingDate.remove(position);
								messageID.remove(position);
								listAdpter.notifyDataSetChanged();
							} catch (Exception e) {

							}
							Toast.makeText(getApplicationContext(),
									"Message has been deleted successfully!",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplicationContext(),
									"Server Error! Please try later.",
									Toast.LENGTH_LONG).show();
						}
					}
				});
		builder.setNegativeButton("Do nothing",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	/**
	 * Sends a SOAP DeleteNotificationMsges request with the encrypted message id and returns the
	 * first property of the reply as a string. If the call throws, the stack trace is printed and,
	 * with no reply body, "" is returned.
	 */
	public static String DeleteNotificationMsges(String intMsgID) {
		String response = "";
		final String METHOD_NAME = "DeleteNotificationMsges";
		SoapObject request = new SoapObject("http://namespace.example/",
				METHOD_NAME);
		// Message id is added in request object
		request.addProperty("intMsgID", encryption.encryptString(intMsgID));
		Log.e("Devie =" + encryption.encryptString(intMsgID), "== ");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// Object is added in the envelope
		HttpTransportSE se = new HttpTransportSE(
				"http://www.service.example/Android/BlackBerryServices.asmx?wsdl");
		try {
			se.call("http://namespace.example/DeleteNotificationMsges", envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// bodyOut is the request set by setOutputSoapObject, so this logs what was sent.
		Log.e("Request === ", envelope.bodyOut.toString());
		SoapObject result = (SoapObject) envelope.bodyIn;
		if (result != null) {
			Log.e("Response =========", result.getProperty(0).toString());
			response = result.getProperty(0).toString();
		}
		return response;
	}
}
