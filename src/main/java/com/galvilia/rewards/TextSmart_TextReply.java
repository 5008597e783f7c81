/*
 * Provides the text-message compose and reply screen, plus the static SendMesssges call that both
 * this screen and TextSmart_SendBanner use to post a message over SOAP. onCreate may prefill the
 * subject and body from static fields of TextSmart_DisplayTextList, and hides the send button for
 * read-only viewing. Send checks both fields, waits 2 seconds on the main thread, and chooses the
 * recipient from the static TextSmart_AdminLogin.textReplyCheck flag. It then reports the
 * lowercased server reply as a toast.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.encryption;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TextSmart_TextReply extends Activity implements
		View.OnClickListener {

	private Button back;
	private Button send;
	private EditText subject;
	private EditText message;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.text_msg);
		send = (Button) findViewById(R.id.sendText);
		send.setOnClickListener(this);
		back = (Button) findViewById(R.id.textBack);
		back.setOnClickListener(this);
		subject = (EditText) findViewById(R.id.subject);
		message = (EditText) findViewById(R.id.msgBody);
		
		// Prefilled when replying (textReplyCheck false) or when only viewing a listed message.
		if(!TextSmart_AdminLogin.textReplyCheck || TextSmart_DisplayTextList.hideSendButton){
			subject.setText(TextSmart_DisplayTextList.msgSubject);
			message.setText(TextSmart_DisplayTextList.msgText);
		}
		if(TextSmart_DisplayTextList.hideSendButton){
			send.setVisibility(View.GONE);
		}
	}

	public void onClick(View display) {
		if (display == back) {
			finish();
		}
		if (display == send) {
		
			if ((subject.getText().toString().trim().length() > 0)
					&& (message.getText().toString().trim().length() > 0)) {

				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog
						.setMessage("Connecting to server.Please wait................");
				progressDialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						
						String deviceID;
						// A reply goes to the sender of the open message; otherwise the recipient
						// and, for store users, the store ID come from TextSmart_Notification.
						if(!TextSmart_AdminLogin.textReplyCheck){
							deviceID = TextSmart_DisplayText.senderDevcie;
						}
						else{
							if(TextSmart_AdminLogin.userStoreCheck){
								TextSmart_GetEstablish.EstablishMentId = TextSmart_Notification.GetEstablishmentId(); 
							}
							
							deviceID = TextSmart_Notification.getIndex();
							
						}
						
						String response = SendMesssges(
								TextSmart_RewardLogin.EstdeviceID, deviceID,
								"Text", message.getText().toString(), subject
										.getText().toString(),
								TextSmart_AdminLogin.messageStatus, TextSmart_DisplayText.messageId,TextSmart_GetEstablish.EstablishMentId);
						// Compared case-insensitively against "true"; any other reply, including
						// the empty string from a failed call, counts as an error.
						if (response.trim().toLowerCase().compareTo("true") == 0) {
							Toast.makeText(getApplicationContext(),
									"Message has sent successfully.",
									Toast.LENGTH_LONG).show();
							// The list colour flag is set only after a successful reply.
							if(!TextSmart_AdminLogin.textReplyCheck){
								TextSmart_DisplayTextList.SetColorcheck= "true";
							}
							finish();

						} else {
							Toast.makeText(getApplicationContext(),
									"Server error! Please try again.",
									Toast.LENGTH_LONG).show();
						}
						// cancel() also dismisses the dialog, and it runs after either outcome.
						progressDialog.cancel();
					}
				}, 2000);

			} else {

				Toast.makeText(this, "Subject Or Message cannot be left empty!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each argument goes through encryption.encryptString into a named SOAP property. The request
	 * writes intMessageID before PrevMsgStatus, so the property order is not the parameter order,
	 * and callers must follow the signature.
	 */
	public static String SendMesssges(String FromDeviceID, String ToDeviceId,
			String MsgType, String Message, String MsgSubject,
			String PrevMsgStatus,String intMessageID,String EStoreId) {

		String response = "";
		
		SoapObject request = new SoapObject("http://service.example/", "SendMesssges");
		
		request.addProperty("FromDeviceID",encryption.encryptString(FromDeviceID));
		request.addProperty("ToDeviceId", encryption.encryptString(ToDeviceId));
		request.addProperty("MsgType", encryption.encryptString(MsgType));
		request.addProperty("Message", encryption.encryptString(Message));
		request.addProperty("MsgSubject", encryption.encryptString(MsgSubject));
		// CurMsgStatus is the constant "0" on every call, not a parameter.
		request.addProperty("CurMsgStatus", encryption.encryptString("0"));
		request.addProperty("intMessageID",encryption.encryptString(intMessageID));
		request.addProperty("PrevMsgStatus",encryption.encryptString(PrevMsgStatus));	
		request.addProperty("EStoreId",encryption.encryptString(EStoreId));
		Log.e("Meaasge Subject",encryption.encryptString(MsgSubject)+"  zero = "+encryption.encryptString("0"));
		Log.e("FromDeviceID",encryption.encryptString(MsgSubject)+"  zero = "+encryption.encryptString("0"));
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE("http://www.service.example/Android/BlackBerryServices.asmx?wsdl");
		// A thrown exception is printed and swallowed; with no parsed reply, bodyIn stays null and
		// the method returns the empty string.
		try {
			se.call("http://service.example/SendMesssges" ,
					envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("Request === ", envelope.bodyOut.toString());
		SoapObject result = (SoapObject) envelope.bodyIn;
		if (result != null) {
			Log.e("Response =========", result.getProperty(0).toString());
			response= result.getProperty(0).toString();
		}
		// Lowercasing the reply lets callers compare against "true" whatever the server's
		// capitalisation.
		return response.toLowerCase();
	}
}
