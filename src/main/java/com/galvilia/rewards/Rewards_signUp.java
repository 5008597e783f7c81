/*
 * Creates a store account from a user name, password and email. On Save, when all three fields are
 * nonblank and the connection check passes, a progress dialog shows and, 3000 ms later on the main
 * looper, EstablishSignUp sends the trimmed values in a SOAP request. Its reply string chooses the
 * toast, and only "1" closes the screen. Back closes the screen at any time.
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
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.mainscreen;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Creates the store account that TextSmart_RewardLogin logs in with
 */
public class Rewards_signUp extends Activity implements
		View.OnClickListener {

	private Button save;
	private Button back;
	private EditText userName;
	private EditText password;
	private EditText email;
	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rewards_signup);
		save = (Button) findViewById(R.id.rewSave);
		save.setOnClickListener(this);
		back = (Button) findViewById(R.id.backRegis);
		back.setOnClickListener(this);
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.Password);
		email = (EditText) findViewById(R.id.editEmail);
	}

	public void onClick(View v) {

		if (v == save) {

			// Each field is trimmed before the length test, so one holding only spaces counts as
			// empty and gets the empty-fields toast.
			if ((userName.getText().toString().trim().length() > 0)
					&& (password.getText().toString().trim().length() > 0)
					&& (email.getText().toString().trim().length() > 0)) {

				if (mainscreen.checkInternetConnection(this)) {
					progressDialog = new ProgressDialog(this);
					progressDialog.setMessage("Please wait...................");
					progressDialog.show();
					// The Handler binds to the main looper here, so the request, the toasts and
					// the dismiss all run there after the fixed delay while the dialog stays up.
					new Handler().postDelayed(new Runnable() {
						public void run() {

							String signUpStatus = EstablishSignUp(userName.getText().toString().trim(),
									password.getText().toString().trim(), email.getText().toString().trim());
							// Compares whole trimmed strings: "1" means created, "0" means the
							// name is taken, and any other reply, including the "" returned when
							// no body arrived, is a server error.
							if (signUpStatus.trim().compareTo("1") == 0) {
								Toast.makeText(Rewards_signUp.this, "Your store account has been created. Please login.", Toast.LENGTH_LONG).show();
								finish();
							} else if (signUpStatus.trim().compareTo("0") == 0) {
								Toast.makeText(Rewards_signUp.this, "UserName already exists. Please choose another.", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(Rewards_signUp.this, "Server Error! Please try later", Toast.LENGTH_LONG).show();
							}
							progressDialog.dismiss();
						}
					}, 3000);
				} else {
					Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "Fields cannot left empty..........", Toast.LENGTH_LONG).show();
			}
		}
		if (v == back) {
			finish();
		}
	}

	/**
	 * Returns the first property of the response body as text, or "" when the call failed or
	 * returned no body. Each argument goes through encryption.encryptString before it is added.
	 */
	public String EstablishSignUp(String Username, String Password, String Email) {

		String response = "";
		SoapObject request = new SoapObject("http://service.example/", "EstablishSignUp");

		request.addProperty("Username", encryption.encryptString(Username));
		request.addProperty("Password", encryption.encryptString(Password));
		request.addProperty("Email", encryption.encryptString(Email));

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE("http://www.service.example/Android/BlackBerryServices.asmx?wsdl");
		try {
			// A failure here is only printed; the code below still reads bodyIn, which yields ""
			// when nothing was parsed.
			se.call("http://service.example/EstablishSignUp", envelope);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// the request body carries the credentials, so only its name is logged
		Log.e("Request === ", request.getName());
		SoapObject result = (SoapObject) envelope.bodyIn;
		if (result != null) {
			Log.e("Response =========", result.getProperty(0).toString());
			response = result.getProperty(0).toString();
		}
		return response;
	}

}
