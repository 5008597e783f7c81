/*
 * Shows the messgae_view layout full screen and looks up its message, phone number and
 * sending-date TextViews; onCreate sets no text on them.
 */
package com.galvilia.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galvilia.everyonetexts.R;

public class TextSmart_SDAMessgaeView extends Activity implements
		View.OnClickListener {

	public Button back;
	private TextView message;
	private TextView phoneNumber;
	private TextView sendingDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is set before setContentView, so the layout is drawn without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.messgae_view);

		message = (TextView) findViewById(R.id.messageText);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);
		sendingDate = (TextView) findViewById(R.id.sendingDate);

	}

	public void onClick(View display) {

	}
}
