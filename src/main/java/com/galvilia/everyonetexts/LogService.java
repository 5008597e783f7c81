/*
 * Unbound background service that, one second after creation, starts a Logcat worker given this
 * service's context and mHandler. getLogCat separately runs the system logcat command on the main
 * buffer and reads its output line by line until the stream ends.
 */
package com.galvilia.everyonetexts;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class LogService extends Service {

	Process proc = null;
	SmsManager _smsMag;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		_smsMag = SmsManager.getDefault();

		Timer timer = new Timer();
		TimerTask logcatTask = new TimerTask() {

			@Override
			public void run() {
				mLogcat = new Logcat(getApplicationContext(), mHandler);
				mLogcat.start();
			}
		};
		// One-shot run after 1000 ms on the Timer's own thread.
		timer.schedule(logcatTask, 1000);
	}

	Logcat mLogcat;

	public void getLogCat() {
		try {
			proc = Runtime.getRuntime().exec("/system/bin/logcat -b main");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					proc.getInputStream()));

			String line;

			while ((line = reader.readLine()) != null) {
				line.contains("act=android.intent.action.DELETE");
			}
		} catch (IOException e) {
			return;
		}
	}

	/**
	 * Receives messages from the Logcat worker; no message codes are handled.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}

		}

	};

}
