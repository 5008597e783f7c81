package com.galvilia.everyonetexts;

import static com.galvilia.everyonetexts.NotifyWhenDrivingTest.home;
import static com.galvilia.everyonetexts.NotifyWhenDrivingTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Proximity radius (TextQ_SetProximityRadius): save, geocoding of the chosen address, and the map. */
@Config(shadows = Places.class)
public class ProximityRadiusTest extends AppTest {

	/**
	 * The three parts of the child phone number, filled together by one type call.
	 */
	private static final int[] CHILD = { R.id.proximityChildPhone, R.id.proximityChildPhoneTwo, R.id.proximityChildPhoneThree };

	/**
	 * The home-address option is saved with DistFromPrtOrPh "1". Speed spinner position 4 is sent
	 * as SetSpeed "5", kept locally as position "4" and published as welcomeScreen.speedValue 5,
	 * so position 4 means 5 mph.
	 */
	@Test
	public void aHomeAddressAndDistanceAreSavedWithTheSpeedAndShownAgain() throws Exception {
		TextQ_Home home = home();
		TextQ_SetProximityRadius screen = openActive(home);
		screen.findViewById(R.id.proximityHomeAdd).performClick();
		type(screen, "1 Main St, Springfield", R.id.proximityHomeBaseAdd);
		type(screen, "5", R.id.proximityDistanceAllowed);
		type(screen, "39.7817", R.id.proximityHomeLat);
		type(screen, "-89.6501", R.id.proximityHomeLon);
		((Spinner) screen.findViewById(R.id.speedSpin)).setSelection(4);
		save(screen);
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());

		Map<String, String> kept = StandInServer.settings("GetProximityradius", "");
		assertEquals("1 Main St, Springfield", kept.get("HmAddress"));
		assertEquals("5", kept.get("DistancefromHm"));
		assertEquals("39.7817", kept.get("latparent"));
		assertEquals("1", kept.get("DistFromPrtOrPh"));
		assertEquals("5", kept.get("SetSpeed"));
		// Places turns 39.7817, -89.6501 into Springfield, which is how the city name reaches the
		// current-location report.
		assertTrue(StandInServer.calls("AddCurrLatLong").get(0).get("strCurAdd").contains("City Name:Springfield"));
		// In the row, index 2 holds the address, indexes 4 and 19 both hold the latitude, and
		// index 22 holds the speed spinner position.
		List<String> row = row();
		assertEquals("1 Main St, Springfield", row.get(2));
		assertEquals("39.7817", row.get(4));
		assertEquals("39.7817", row.get(19));
		assertEquals("4", row.get(22));
		assertEquals(5, welcomeScreen.speedValue);

		// A new screen instance from the same home reads the saved row back into its fields and
		// spinner.
		screen = open(home);
		assertEquals("1 Main St, Springfield", ((EditText) screen.findViewById(R.id.proximityHomeBaseAdd)).getText().toString());
		assertEquals("39.7817", ((EditText) screen.findViewById(R.id.proximityHomeLat)).getText().toString());
		assertEquals(4, ((Spinner) screen.findViewById(R.id.speedSpin)).getSelectedItemPosition());
	}

	/**
	 * The parent-phone option geocodes its address. "Nowhere 99" is not in Places, so the lookup
	 * returns an empty list and the save is refused. "5 Oak Ave, Peoria" resolves to latitude
	 * 40.6936, which is kept as latparent with DistFromPrtOrPh "0".
	 */
	@Test
	public void theParentPhoneAddressIsGeocodedOrRefused() throws Exception {
		TextQ_SetProximityRadius screen = openActive(home());
		screen.findViewById(R.id.proximityParentPhone).performClick();
		type(screen, "Nowhere 99", R.id.proximityParentPhoneAddress);
		type(screen, "2", R.id.ParentPhoneproximityDistanceAllowed);
		save(screen);
		assertEquals("Please check your home Address.Unable to find the location.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// No AddProximityradius call shows that the refusal happens before anything is sent to the
		// server.
		assertTrue(StandInServer.calls("AddProximityradius").isEmpty());

		// The refused screen is still open, so the same instance is corrected and saved again.
		type(screen, "5 Oak Ave, Peoria", R.id.proximityParentPhoneAddress);
		save(screen);
		assertTrue(screen.isFinishing());
		Map<String, String> kept = StandInServer.settings("GetProximityradius", "");
		assertEquals("40.6936", kept.get("latparent"));
		assertEquals("0", kept.get("DistFromPrtOrPh"));
		assertEquals("40.6936", row().get(4));
	}

	/**
	 * A known parent address keeps the geocoding check from refusing the saves. The second save
	 * types "--", which leaves all three parts empty, and that is stored as "NoNumber" on the
	 * server and at row index 0.
	 */
	@Test
	public void clearedPhoneFieldsAreSavedAsNoNumber() throws Exception {
		TextQ_Home home = home();
		TextQ_SetProximityRadius screen = openActive(home);
		type(screen, "555-123-4567", CHILD);
		type(screen, "5 Oak Ave, Peoria", R.id.proximityParentPhoneAddress);
		save(screen);

		screen = open(home);
		type(screen, "--", CHILD);
		save(screen);
		assertTrue(screen.isFinishing());
		assertEquals("NoNumber", StandInServer.settings("GetProximityradius", "").get("ChildPhone"));
		assertEquals("NoNumber", row().get(0));
	}

	/** While the server is down the settings kept on the phone show, and a save switched off is not reported saved. */
	@Test
	public void whileTheServerIsDownThePhonesSettingsShowAndNothingIsSaved() throws Exception {
		TextQ_Home home = home();
		TextQ_SetProximityRadius screen = openActive(home);
		type(screen, "5 Oak Ave, Peoria", R.id.proximityParentPhoneAddress);
		save(screen);

		// With the server stopped, the reopened screen can only have taken the address from the
		// row kept on the phone.
		StandInServer.stop();
		screen = open(home);
		assertEquals("5 Oak Ave, Peoria", ((EditText) screen.findViewById(R.id.proximityParentPhoneAddress)).getText().toString());
		// The first open switched the setting on, so this click switches it off.
		screen.findViewById(R.id.activateProCheck).performClick();
		save(screen);
		assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** Offline the settings are kept on the phone; reopened, the map shows the place of the saved coordinates. */
	@Test
	public void theMapShowsTheSavedPlace() throws Exception {
		// Going offline before the screen opens makes the save keep the settings on the phone and
		// still finish.
		TextQ_Home home = home();
		goOffline();
		TextQ_SetProximityRadius screen = openActive(home);
		type(screen, "5 Oak Ave, Peoria", R.id.proximityParentPhoneAddress);
		// These coordinates are a Places entry, so the map screen can reverse-geocode them to
		// Springfield.
		type(screen, "39.7817", R.id.proximityHomeLat);
		type(screen, "-89.6501", R.id.proximityHomeLon);
		save(screen);
		assertTrue(screen.isFinishing());

		screen = open(home);
		assertEquals("5 Oak Ave, Peoria", ((EditText) screen.findViewById(R.id.proximityParentPhoneAddress)).getText().toString());
		// The started intent is fed to buildActivity, so the map activity receives exactly the
		// extras the screen put in it.
		screen.findViewById(R.id.clickforMap).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserCurrentLocation.class.getName(), map.getComponent().getClassName());
		UserCurrentLocation shown = Robolectric.buildActivity(UserCurrentLocation.class, map).setup().get();
		String text = ((TextView) shown.findViewById(R.id.SelectedGameName)).getText().toString();
		assertTrue(text, text.contains("City Name:Springfield") && text.contains("Latitude: 39.7817"));
	}

	/** After a restart the driving monitor texts from the saved limit (10 mph) on, not from 1 mph. */
	@Test
	public void afterARestartTheDrivingMonitorUsesTheSavedSpeedLimit() throws Exception {
		// Driving notification is switched on with a parent phone so the monitor has someone to
		// text. The proximity save then stores spinner position 9, which is 10 mph.
		TextQ_Home home = home();
		TextQ_NotifyWhenDriving notify = NotifyWhenDrivingTest.open(home);
		notify.findViewById(R.id.notifyDrivingActivate).performClick();
		type(notify, "555-987-6543", R.id.notifyDrivingParentPhoneOne, R.id.notifyDrivingParentPhoneOneTwo, R.id.notifyDrivingParentPhoneOneThree);
		save(notify);
		TextQ_SetProximityRadius screen = openActive(home);
		type(screen, "5 Oak Ave, Peoria", R.id.proximityParentPhoneAddress);
		((Spinner) screen.findViewById(R.id.speedSpin)).setSelection(9);
		save(screen);

		sms().clearLastSentTextMessageParams();
		// Resetting speedValue to 1 mimics a fresh process, so the limit the service uses must
		// come from the saved settings.
		welcomeScreen.speedValue = 1;
		// The driving monitor needs fine location permission before the service is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Robolectric.buildService(ServcieController.class).create();
		// No text at the lower speed shows the limit is no longer 1. A text at the higher one
		// shows the saved limit is in force.
		NotifyWhenDrivingTest.drive(3f);
		assertNull(sms().getLastSentTextMessageParams());
		NotifyWhenDrivingTest.drive(5f);
		assertEquals("Child is driving now.", sms().getLastSentTextMessageParams().getText());
	}

	/** Opens the screen from TextQ_Home (parent mode), types the parent phone, switches it on and notifies the parent. */
	private static TextQ_SetProximityRadius openActive(TextQ_Home home) {
		// Both clicks toggle, so this helper expects a screen where the setting and parent
		// notification start switched off.
		TextQ_SetProximityRadius screen = open(home);
		type(screen, "555-987-6543", R.id.proximityParentPhoneOne, R.id.proximityParentPhoneOneTwo, R.id.proximityParentPhoneOneThree);
		screen.findViewById(R.id.activateProCheck).performClick();
		screen.findViewById(R.id.proximityNotifyParent).performClick();
		return screen;
	}

	/**
	 * Clicks the home entry and turns the activity it started into a running screen through next.
	 */
	private static TextQ_SetProximityRadius open(TextQ_Home home) {
		home.findViewById(R.id.textq_set_proximity_radius).performClick();
		return next(home, TextQ_SetProximityRadius.class);
	}

	/** The phone's proximity_setting row, in TextQDB.getProximityNumbers() order. */
	private static List<String> row() {
		// A fresh TextQDB is opened and closed on each call, so the row reflects whatever the last
		// save wrote.
		TextQDB db = new TextQDB(RuntimeEnvironment.getApplication());
		db.open();
		List<String> row = db.getProximityNumbers();
		db.close();
		return row;
	}
}
