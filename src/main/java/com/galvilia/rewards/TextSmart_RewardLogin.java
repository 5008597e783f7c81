/*
 * Runs the full-screen store login. The login button checks that both fields are non-blank and
 * that a network is connected. After a 3-second delay on the main thread it calls EstablishLogin,
 * which sends the trimmed credentials in a SOAP 1.1 request and returns the first property of the
 * reply as a string. A reply of "1" copies welcomeScreen.deviceID into the static EstdeviceID,
 * which TextSmart_SendBanner and TextSmart_TextReply pass as the sender ID, then opens
 * TextSmart_GetEstablish and finishes; the other known replies become toasts. The sign-up button
 * opens Rewards_signUp.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.encryption;
import com.galvilia.everyonetexts.welcomeScreen;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TextSmart_RewardLogin extends Activity implements
		View.OnClickListener {
	
	private Button login;
	/**
	 * Shared sender ID for the message screens; it starts as the empty string, and this class sets
	 * it only after a login returns "1".
	 */
	public static String EstdeviceID="";
	private Button signUp;
	private Button forgotPssword;
	private Button panic;
	private EditText userName;
	private EditText password;
    /**
     * Kept as a field so that a repeated tap can dismiss the previous dialog before a new one is
     * made.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog pDialog = null;
    private TextView loginText;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		login = (Button) findViewById(R.id.loginSave);
		login.setOnClickListener(this);
		signUp = (Button) findViewById(R.id.signUp);
		signUp.setOnClickListener(this);
		forgotPssword = (Button) findViewById(R.id.forgotPass);
		forgotPssword.setOnClickListener(this);
		// The forgot-password and panic buttons get this activity as their listener but are
		// hidden, and onClick has no branch for either of them.
		forgotPssword.setVisibility(View.GONE);
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		panic = (Button) findViewById(R.id.alert);
		panic.setOnClickListener(this);
		panic.setVisibility(View.GONE);
		loginText = (TextView) findViewById(R.id.loginText);
		loginText.setText(" Store login below");
	}

	public void onClick(View v) {
		
		if (v == login) {
			
			// Both values are trimmed before the length check, so whitespace-only input counts as
			// empty, and the same trimmed text is what gets sent.
			if((userName.getText().toString().trim().length()>0) && ((password.getText().toString().trim().length()>0))){
				
				if(progressDialog!=null){
				progressDialog.dismiss();
				}
				
				// On failure checkInternetConnection shows its own toast, so this path shows two
				// toasts in a row.
				if(checkInternetConnection()==true){
				progressDialog = new ProgressDialog(this);
		        progressDialog.setMessage("Please wait...................");
		        progressDialog.show(); // Display Progress Dialog
		        // The Runnable runs on the main looper 3000 ms later and reads the fields at that
		        // point, so edits made during the wait are what is sent.
		        new Handler().postDelayed(new Runnable() {
					 public void run() {
						 
						 
						
						 String loginStatus=EstablishLogin(userName.getText().toString().trim(),password.getText().toString().trim());
						 // compareTo == 0 is an exact, case-sensitive match; an empty reply from
						 // EstablishLogin matches none of these and reaches the final else.
						 if(loginStatus.trim().compareTo("1")==0){
							 EstdeviceID = welcomeScreen.deviceID;
						 
							 startActivity(new Intent(TextSmart_RewardLogin.this,
									TextSmart_GetEstablish.class));
							 finish();
						 }
						 else if(loginStatus.trim().compareTo("wrong Username/Password")==0){
							 Toast.makeText(TextSmart_RewardLogin.this, "Please enter valid userName or password!", Toast.LENGTH_LONG).show();
						 }
						 else if(loginStatus.trim().compareTo("Username doesnot exist")==0){
							 Toast.makeText(TextSmart_RewardLogin.this, "UserName does not exist.Please do regsiation first", Toast.LENGTH_LONG).show();
						 }
						 else if(loginStatus.trim().compareTo("-2")==0){
							 Toast.makeText(TextSmart_RewardLogin.this, "Server Error! Please try later", Toast.LENGTH_LONG).show();
						 }
						 else if(loginStatus.trim().compareTo("Expired")==0){
							 Toast.makeText(TextSmart_RewardLogin.this, "Your Subscription has Expired, Please renew your account to avail fetures", Toast.LENGTH_LONG).show();
						 }
						 else{
							 Toast.makeText(TextSmart_RewardLogin.this, "Server Error! Please try later", Toast.LENGTH_LONG).show();
						 }
						 // Runs after each branch, including the one that calls finish().
						 progressDialog.dismiss();
				             }
					 }, 3000);
				}
				else{
					Toast.makeText(this, "Please Check Internet Connection", Toast.LENGTH_LONG).show();
				}

				
			}
			
			else{
				Toast.makeText(this, "Fields cannot left empty..........", Toast.LENGTH_LONG).show();
	
			}
			
		}
		// This is a separate if rather than else-if; a view equals at most one button, so only one
		// branch runs.
		if ( v == signUp) {
			startActivity(new Intent(this, Rewards_signUp.class));
		}
	
	}
	
	private boolean checkInternetConnection() {

		// A null active network means there is no default connection; the later checks reject a
		// network that is known but not usable.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() == null
				|| (!conMgr.getActiveNetworkInfo().isAvailable())
				|| (!conMgr.getActiveNetworkInfo().isConnected())) {
			Toast.makeText(getApplicationContext(),
					"Internet Connection is not present!", Toast.LENGTH_LONG)
					.show();
			Log.v("dffffffffff", "Internet Connection Not Present");

			return false;

		}

		else
			return true;

	}
	
	public String EstablishLogin(String Username, String Password) {

		String response = "";
		SoapObject request = new SoapObject("http://service.example/", "EstablishLogin");
		
		request.addProperty("Username", encryption.encryptString(Username));
		request.addProperty("Password", encryption.encryptString(Password));
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 write the request in the form a .NET ASMX service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE("http://www.service.example/Android/BlackBerryServices.asmx?wsdl");
		try {
			// Any exception from the call is printed and swallowed; if no reply body was parsed,
			// bodyIn stays null and the method returns the empty string.
			se.call("http://service.example/EstablishLogin",envelope);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// the request body carries the credentials, so only its name is logged
		Log.e("Request === ", request.getName());
		SoapObject result = (SoapObject) envelope.bodyIn;
		if (result != null) {
			Log.e("Response =========", result.getProperty(0).toString());
			response= result.getProperty(0).toString();
		}
		return response;
	}

}
