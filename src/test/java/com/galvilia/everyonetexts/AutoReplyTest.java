/*
 * Robolectric tests that set auto-replies through the screens opened from mainscreen, then send
 * texts or a missed call in through TestPhone and a phone-state broadcast. They check the SMS the
 * app sends, read from ShadowSmsManager. menu presses one menu button, next follows each started
 * screen and pick taps a template row. Clearing the last sent message between steps lets a null
 * read mean that no reply went out.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Auto-reply to texts and missed calls (smsreceiver), set up on the auto-reply screens. */
public class AutoReplyTest extends AppTest {

	/**
	 * Returns the menu so the caller can read the screen the button started.
	 */
	static Activity menu(int button) {
		mainscreen menu = Robolectric.buildActivity(mainscreen.class).setup().get();
		menu.findViewById(button).performClick();
		return menu;
	}

	/** Taps a template row; returns its text. */
	static String pick(MessageTemplateList list, int row) {
		ListView rows = list.getListView();
		// The row's text is read before the click, which starts the next screen.
		String text = ((TextView) rows.getChildAt(row).findViewById(R.id.tvMessage)).getText().toString();
		rows.performItemClick(rows.getChildAt(row), row, rows.getItemIdAtPosition(row));
		return text;
	}

	@Test
	public void pickedSafetyTemplateAnswersATextOnceTurnedOn() {
		autosafty safety = next(menu(R.id.Button01), autosafty.class);
		safety.findViewById(R.id.change).performClick();
		MessageTemplateList list = next(safety, MessageTemplateList.class);
		String picked = pick(list, 2);

		// Back on autosafty, the screen shows the picked template, and ok then turns the reply on.
		safety = next(list, autosafty.class);
		assertEquals(picked, ((TextView) safety.findViewById(R.id.setMessage)).getText().toString());
		safety.findViewById(R.id.ok).performClick();

		TestPhone.text("+15551234567", "Where are you?");
		// The reply goes to the sender's number exactly as it arrived, "+1" prefix included.
		assertEquals("+15551234567", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(picked, sms().getLastSentTextMessageParams().getText());
	}

	/** A general reply added, then one picked; at most twice in a row to one sender, none once auto-reply is off. */
	@Test
	public void generalReplyAtMostTwiceInARowAndNoneWhenOff() {
		generalAutoReply general = next(menu(R.id.Button02), generalAutoReply.class);
		general.findViewById(R.id.CGAR).performClick();
		NewMessage add = next(general, NewMessage.class);
		type(add, "Driving now, I will text back soon.", R.id.newMessage);
		add.findViewById(R.id.okMessage).performClick();
		general = next(add, generalAutoReply.class);
		assertEquals("Driving now, I will text back soon.", ((TextView) general.findViewById(R.id.GsetMessage)).getText().toString());
		// GMessage opens the list of general replies; the one picked there, not the one just
		// added, is what gets sent.
		general.findViewById(R.id.GMessage).performClick();
		GAutoReplyMessageList list = next(general, GAutoReplyMessageList.class);
		String picked = pick(list, 0);
		next(list, generalAutoReply.class).findViewById(R.id.backGAutoReply).performClick();

		TestPhone.text("5551230001", "Hi");
		assertEquals(picked, sms().getLastSentTextMessageParams().getText());
		sms().clearLastSentTextMessageParams();
		TestPhone.text("5551230001", "Hi again");
		assertEquals("5551230001", sms().getLastSentTextMessageParams().getDestinationAddress());
		sms().clearLastSentTextMessageParams();
		// A third text in a row from the same sender gets no reply, while a new sender still gets
		// one.
		TestPhone.text("5551230001", "Hello?");
		assertNull(sms().getLastSentTextMessageParams());
		TestPhone.text("5551230002", "Hi");
		assertEquals("5551230002", sms().getLastSentTextMessageParams().getDestinationAddress());

		sms().clearLastSentTextMessageParams();
		// With activeApp false in TextQSetting, no reply is sent.
		general.getSharedPreferences("TextQSetting", Context.MODE_PRIVATE).edit().putBoolean(welcomeScreen.activeApp, false).commit();
		TestPhone.text("5551230003", "Hi");
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void missedCallGetsTheGeneralReply() {
		TestPhone.install();
		Context app = RuntimeEnvironment.getApplication();
		// Auto-reply on, replies to calls on, and the general reply text set directly in
		// TextQSetting instead of through the screens.
		app.getSharedPreferences("TextQSetting", Context.MODE_PRIVATE).edit().putBoolean(welcomeScreen.activeApp, true)
				.putBoolean(welcomeScreen.PhoneCall, true).putString(welcomeScreen.GAutoReplyMessage, "Driving, will call back.").commit();

		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234567"));
		shadowOf(Looper.getMainLooper()).idle();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The call rings, is logged as missed for the same number, then goes idle.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234567");
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "5551234567");
		call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		long idle = System.currentTimeMillis();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// The switch to idle must return within a second, and afterwards no phone-state events are
		// listened for.
		assertTrue(System.currentTimeMillis() - idle < 1000);
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
		// Five seconds on the main looper let the delayed reply go out.
		idleMainLooperFor(5000);

		assertEquals("5551234567", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Driving, will call back.", sms().getLastSentTextMessageParams().getText());
	}
}
