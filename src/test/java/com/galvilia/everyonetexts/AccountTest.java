/*
 * Robolectric tests of registration, login, password change and forgotten password, each starting
 * from AppTest's fresh state with StandInServer running. register and logIn are the shared steps.
 * register gives the device UDID as its ANDROID_ID, then fills and saves Registration; logIn fills
 * TextSmart_login, clears earlier started activities and advances the main looper 3000 ms so the
 * delayed login completes. Assertions read toasts, started screens and services, welcomeScreen's
 * statics and the TextQSetting preferences.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Registration, parent-mode login, forgotten and changed password. */
public class AccountTest extends AppTest {

	/**
	 * The ANDROID_ID that register writes; md5 of a user name followed by it is the device id the
	 * tests expect after login.
	 */
	static final String UDID = "9774d56d682e549c";
	/**
	 * Toast expected at login for these accounts; login still goes on to TextQ_Home.
	 */
	static final String EXPIRED = "Your subscription has been expired to upgrade go to www.portal.example and login";

	@Test
	public void registerAndLogInFromTheMainMenu() throws Exception {
		mainscreen menu = Robolectric.buildActivity(mainscreen.class).setup().get();
		menu.findViewById(R.id.Button09).performClick();
		Intent registration = shadowOf(menu).getNextStartedActivity();
		// A second read returns null, so the button started exactly one screen.
		assertNull("one press, one screen", shadowOf(menu).getNextStartedActivity());
		register(registration, "ann", "secret");
		assertEquals("Registration successful. Please login.", ShadowToast.getTextOfLatestToast());
		assertEquals("secret", StandInServer.account("ann").get("strPassword"));

		LocationManager gps = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the login button shows a dialog and starts no screen; turning GPS on below
		// lets the same button open the login screen.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		menu.findViewById(R.id.Button06).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		menu.findViewById(R.id.Button06).performClick();
		// Clearing started services here leaves the service the login starts as the next one read.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		TextSmart_login login = logIn(shadowOf(menu).getNextStartedActivity(), "ann", "secret");
		assertEquals(EXPIRED, ShadowToast.getTextOfLatestToast());
		assertEquals(TextQ_Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(schedulingUpdates.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// Expected id: 32 lowercase hex digits of the MD5 of "ann" + UDID.
		assertEquals(md5("ann" + UDID), welcomeScreen.deviceID);
		assertEquals(welcomeScreen.deviceID, welcomeScreen.LoginUserDeviceID);
		assertEquals("ann", login.getSharedPreferences("TextQSetting", 0).getString(welcomeScreen.userName, ""));
		assertEquals("false", login.getSharedPreferences("TextQSetting", 0).getString(welcomeScreen.PaymentSubscription, ""));
	}

	@Test
	public void wrongPasswordEmptyFieldsAndNoConnectionDoNotLogIn() {
		register(null, "bob", "secret");
		// An empty password gets the empty-fields toast rather than a wrong-password one.
		logIn(null, "bob", "");
		assertEquals("Fields cannot left empty..........", ShadowToast.getTextOfLatestToast());
		TextSmart_login login = logIn(null, "bob", "guess");
		assertEquals("Invalid Username or Password. Wrong Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// With no active network, the next login with the right password stops at the connection
		// check and starts nothing.
		goOffline();
		login = logIn(null, "bob", "secret");
		assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// None of the three failed logins set a device id.
		assertEquals("", welcomeScreen.deviceID);
	}

	@Test
	public void changedPasswordLogsIn() {
		register(null, "cid", "old");
		TextSmart_login login = logIn(null, "cid", "old");
		TextQ_Home home = Robolectric.buildActivity(TextQ_Home.class, shadowOf(login).getNextStartedActivity()).setup().get();
		home.findViewById(R.id.change_password).performClick();
		TextSmart_chnagePassword change = Robolectric.buildActivity(TextSmart_chnagePassword.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		type(change, "old", R.id.oldPassword);
		type(change, "new", R.id.newPassword);
		type(change, "new", R.id.conNewPassword);
		change.findViewById(R.id.SavePassword).performClick();
		// The change screen also acts after a 3000 ms delay, so the looper is advanced before its
		// toast is read.
		idleMainLooperFor(3000);
		assertEquals("Password successfully changed", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());

		// Afterwards the old password starts no screen and the new one reaches TextQ_Home.
		login = logIn(null, "cid", "old");
		assertNull(shadowOf(login).getNextStartedActivity());
		login = logIn(null, "cid", "new");
		assertEquals(TextQ_Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordShowsWhereItWasSentAfterARestart() {
		register(null, "dee", "secret");
		logIn(null, "dee", "secret");
		// Clearing the ids and rebuilding welcomeScreen and a new login screen acts as a fresh
		// start before the forgotten-password request.
		welcomeScreen.deviceID = "";
		welcomeScreen.LoginUserDeviceID = "";
		Robolectric.buildActivity(welcomeScreen.class).setup();
		TextSmart_login login = Robolectric.buildActivity(TextSmart_login.class).setup().get();
		login.findViewById(R.id.forgotPass).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The address is the one register typed, user + "@mail.example".
		assertEquals("Your User Name and Password has sent to dee@mail.example", ShadowToast.getTextOfLatestToast());

		// With the server stopped, the same request ends in the server-error toast.
		StandInServer.stop();
		login.findViewById(R.id.forgotPass).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Server Error! Please try later", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachLoginUsesItsOwnUsersDeviceId() throws Exception {
		register(null, "eve", "secret");
		register(null, "fay", "secret");
		// Logging in as eve again after fay checks that the id is worked out at each login, not
		// kept from an earlier one.
		for (String user : new String[] { "eve", "fay", "eve" }) {
			logIn(null, user, "secret");
			assertEquals(user, md5(user + UDID), welcomeScreen.deviceID);
		}
	}

	/** Fills the registration screen (on a device with an ANDROID_ID) and saves. */
	static void register(Intent intent, String user, String password) {
		// The ANDROID_ID is set before the registration screen is built.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, UDID);
		Registration reg = Robolectric.buildActivity(Registration.class, intent).setup().get();
		type(reg, user, R.id.editUserName);
		type(reg, password, R.id.password_edit);
		type(reg, "First", R.id.editFirstName);
		type(reg, "Last", R.id.editLastName);
		type(reg, "1 Main St", R.id.editAddress);
		type(reg, "Springfield", R.id.editCity);
		type(reg, "IL", R.id.stateEdit);
		type(reg, "2175550100", R.id.editPhoneNumber);
		type(reg, user + "@mail.example", R.id.editEmail);
		reg.findViewById(R.id.regisSave).performClick();
	}

	/** Logs in on the login screen and waits out its delay. */
	static TextSmart_login logIn(Intent intent, String user, String password) {
		TextSmart_login login = Robolectric.buildActivity(TextSmart_login.class, intent).setup().get();
		type(login, user, R.id.userName);
		type(login, password, R.id.password);
		// Clearing earlier starts makes the caller's next getNextStartedActivity return only what
		// this login starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		login.findViewById(R.id.loginSave).performClick();
		idleMainLooperFor(3000);
		return login;
	}

	static String md5(String s) throws Exception {
		// BigInteger(1, ...) reads the digest as a positive number, and %032x pads it to 32 hex
		// digits, keeping leading zeros.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}
}
