/*
 * Shows a form for a user's interests, food and entertainment likes, beliefs, hobbies,
 * do-not-contact choice and an offer field, and routes four buttons through one click handler.
 * Back and cancel both close the activity, and the alert button passes this activity to
 * TextSmart_AdminLogin.panic. Save only shows a long toast saying the web service is not yet
 * implemented, so nothing typed is sent or stored.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;

public class TextSmart_addRewards extends Activity implements View.OnClickListener {
	private Button back;
	private Button cancel;
	private Button save;
	private Button alert;

	private EditText area_intrest;
	private EditText food_like;
	private EditText entertainment;
	private EditText Beliefs;
	private EditText Hobbies;
	private EditText Dont_Contact;
	private EditText MAEOffer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.additonl_rewards);
		area_intrest = (EditText) findViewById(R.id.areaOfintrest);
		food_like = (EditText) findViewById(R.id.food_like);
		entertainment = (EditText) findViewById(R.id.Entert_Likes);
		Beliefs = (EditText) findViewById(R.id.Beliefs);
		Hobbies = (EditText) findViewById(R.id.hobby);
		Dont_Contact = (EditText) findViewById(R.id.dontDistrub);
		MAEOffer = (EditText) findViewById(R.id.MAEOffer);

		back = (Button) findViewById(R.id.backAddRewards);
		back.setOnClickListener(this);
		alert = (Button) findViewById(R.id.alert);
		alert.setOnClickListener(this);
		save = (Button) findViewById(R.id.addRecordsSave);
		save.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.addRecordsCancel);
		cancel.setOnClickListener(this);

	}

	/**
	 * Each button is matched by identity against the stored references, so onCreate must look them
	 * up before any click arrives.
	 */
	@Override
	public void onClick(View v) {

		if (v == back) {
			finish();
		}

		if (v == cancel) {
			finish();
		}

		if (v == alert) {
			TextSmart_AdminLogin.panic(this);
		}

		if (v == save) {
			Toast.makeText(getApplicationContext(), "Work In progress!! Web servcies not implemented Yet.", Toast.LENGTH_LONG).show();
			
      }
	}
}
