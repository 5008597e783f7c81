/*
 * Tests the notify-while-driving screen and the driving check it starts. home() first posts parent
 * mode for the login device straight to AddGenSettingD_XML, so TextQ_Home lets the screen open.
 * open clicks the home button and takes the started screen. save clicks Save and waits for a new
 * toast. drive feeds a location at a given speed to the shadow LocationManager. The tests cover
 * saving and texting, a refused partial number, a server outage, a parent phone saving for a
 * child, and offline saving.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Notify when driving: the numbers saved on TextQ_NotifyWhenDriving are texted once the phone drives. */
public class NotifyWhenDrivingTest extends AppTest {

	@Test
	public void savedNumbersAreTextedOnceWhenThePhoneDrives() throws Exception {
		TextQ_NotifyWhenDriving screen = open(home());
		screen.findViewById(R.id.notifyDrivingActivate).performClick();
		type(screen, "555-123-4567", R.id.notifyDrivingChildPhoneOne, R.id.notifyDrivingChildPhonetwo, R.id.notifyDrivingChildPhonethree);
		type(screen, "555-987-6543", R.id.notifyDrivingParentPhoneOne, R.id.notifyDrivingParentPhoneOneTwo, R.id.notifyDrivingParentPhoneOneThree);
		save(screen);
		assertTrue(screen.isFinishing());
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		// The server keeps unfilled slots as NoNumber and the activate flag as "1".
		Map<String, String> kept = StandInServer.settings("getNumberNotify", "");
		assertEquals("555-123-4567", kept.get("ChildPhone"));
		assertEquals("NoNumber", kept.get("ParentPhone2"));
		assertEquals("1", kept.get("ActivateContact"));

		Application app = RuntimeEnvironment.getApplication();
		// Saving on the child's own device starts ServcieController. The test captures that intent
		// and creates the service itself.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ServcieController.class.getName(), service.getComponent().getClassName());
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Robolectric.buildService(ServcieController.class, service).create();
		// 10 m/s counts as driving: parent one's number, with dashes removed, gets the message.
		drive(10f);
		assertEquals("5559876543", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Child is driving now.", sms().getLastSentTextMessageParams().getText());
		sms().clearLastSentTextMessageParams();
		// A second reading at 12 m/s sends no further text.
		drive(12f);
		assertNull(sms().getLastSentTextMessageParams());
	}

	@Test
	public void aPartlyTypedNumberIsRefusedWhileActive() throws Exception {
		TextQ_NotifyWhenDriving screen = open(home());
		screen.findViewById(R.id.notifyDrivingActivate).performClick();
		// The middle part "98" has only two digits, so the error toast names parent phone one and
		// no AddNumberNotify request is made.
		type(screen, "555-98-6543", R.id.notifyDrivingParentPhoneOne, R.id.notifyDrivingParentPhoneOneTwo, R.id.notifyDrivingParentPhoneOneThree);
		save(screen);
		assertEquals(">>>Error On Sequence Parent Phone One<<<", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertTrue(StandInServer.calls("AddNumberNotify").isEmpty());
	}

	/** While the server is down the numbers kept on the phone show, and a save switched off is not reported saved. */
	@Test
	public void whileTheServerIsDownThePhonesNumbersShowAndNothingIsSaved() throws Exception {
		TextQ_Home home = home();
		TextQ_NotifyWhenDriving screen = open(home);
		screen.findViewById(R.id.notifyDrivingActivate).performClick();
		type(screen, "555-123-4567", R.id.notifyDrivingChildPhoneOne, R.id.notifyDrivingChildPhonetwo, R.id.notifyDrivingChildPhonethree);
		save(screen);

		// With the server stopped after the first save, reopening still shows the number kept on
		// the phone.
		StandInServer.stop();
		screen = open(home);
		assertEquals("4567", ((EditText) screen.findViewById(R.id.notifyDrivingChildPhonethree)).getText().toString());
		// This second Activate press toggles the screen off before the save.
		screen.findViewById(R.id.notifyDrivingActivate).performClick();
		save(screen);
		assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** A parent phone (other device id) keeps the child's numbers on the server only, and reads them back. */
	@Test
	public void fromTheParentPhoneTheNumbersAreKeptOnTheServerAndShownAgain() throws Exception {
		// Differing LoginUserDeviceID and deviceID make this phone the parent's, so the save
		// starts no service here.
		welcomeScreen.LoginUserDeviceID = "child-1";
		welcomeScreen.deviceID = "parent-9";
		TextQ_NotifyWhenDriving screen = open(home());
		screen.findViewById(R.id.notifyDrivingActivate).performClick();
		type(screen, "555-123-4567", R.id.notifyDrivingChildPhoneOne, R.id.notifyDrivingChildPhonetwo, R.id.notifyDrivingChildPhonethree);
		save(screen);
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		screen = open(home());
		// On reopening, the number is read back from the server and the fields are editable.
		assertEquals("4567", ((EditText) screen.findViewById(R.id.notifyDrivingChildPhonethree)).getText().toString());
		assertTrue(screen.findViewById(R.id.notifyDrivingChildPhoneOne).isEnabled());
	}

	@Test
	public void offlineTheNumbersAreKeptOnThePhoneAndShownAgain() throws Exception {
		TextQ_Home home = home();
		// Going offline after home() leaves only the numbers' save without a connection.
		goOffline();
		TextQ_NotifyWhenDriving screen = open(home);
		screen.findViewById(R.id.notifyDrivingActivate).performClick();
		type(screen, "555-222-3333", R.id.notifyDrivingMonitorOne, R.id.notifyDrivingMonitorOneTwo, R.id.notifyDrivingMonitorOneThree);
		save(screen);
		assertTrue(screen.isFinishing());

		screen = open(home);
		assertEquals("222", ((EditText) screen.findViewById(R.id.notifyDrivingMonitorOneTwo)).getText().toString());
		assertTrue(screen.findViewById(R.id.notifyDrivingMonitorOne).isEnabled());
		// Saved offline, the numbers stay on the phone; no AddNumberNotify reaches the server.
		assertTrue(StandInServer.calls("AddNumberNotify").isEmpty());
	}

	/** Opens the screen as the user does: TextQ_Home (parent mode), then its notify-while-driving button. */
	static TextQ_NotifyWhenDriving open(TextQ_Home home) {
		home.findViewById(R.id.textq_notify_driving_occurs).performClick();
		return next(home, TextQ_NotifyWhenDriving.class);
	}

	/** TextQ_Home, with parent mode on as General Settings keeps it for this device on the server. */
	static TextQ_Home home() throws Exception {
		// Opening and closing the stream sends the GET request without reading the response.
		new URL(welcomeScreen.url + "AddGenSettingD_XML.aspx?strParentMode=1&strUDId=" + welcomeScreen.LoginUserDeviceID).openStream().close();
		return Robolectric.buildActivity(TextQ_Home.class).setup().get();
	}

	/** Clicks Save and waits (up to 10 s) for the save thread's answer on the main thread. */
	static void save(Activity screen) throws InterruptedException {
		// The same helper serves the proximity screen, whose save button is proximitySave.
		screen.findViewById(screen instanceof TextQ_NotifyWhenDriving ? R.id.drivingSave : R.id.proximitySave).performClick();
		int toasts = ShadowToast.shownToastCount();
		// Waiting for the toast count to change works even when the new toast repeats the previous
		// text.
		waitFor(() -> ShadowToast.shownToastCount() != toasts);
	}

	static void drive(float metresPerSecond) {
		Location place = new Location(LocationManager.GPS_PROVIDER);
		place.setLatitude(40.7128);
		place.setLongitude(-74.006);
		place.setSpeed(metresPerSecond);
		// Both wall-clock and elapsed-realtime stamps are set, so the location is a complete,
		// current fix.
		place.setTime(System.currentTimeMillis());
		place.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).simulateLocation(place);
		// Idling the main looper delivers the location to listeners before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
