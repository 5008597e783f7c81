/*
 * Exercises TextQ_GeneralSetting. The @Before method sets both device ids and opens the screen.
 * click presses a view and idles the main looper so posted work runs. fill types the child phone
 * across three fields plus the email. The save test checks the AddGenSettingD_XML request, the row
 * kept in TextQDB and a single start of TextQ_Home. The refusal test checks validation toasts and
 * a failed post. The app-list test installs two packages and checks that the chosen ones are
 * stored and ticked again on reopening.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** General settings (opened from TextQ_Home once paid) and the choice of apps for phone-usage-cloud. */
public class GeneralSettingTest extends AppTest {

	/**
	 * The save test replaces this with a fresh instance to check the reload while the server is
	 * down.
	 */
	private TextQ_GeneralSetting screen;

	@Before
	public void openSettings() {
		welcomeScreen.deviceID = "dev-1";
		welcomeScreen.LoginUserDeviceID = "dev-1";
		screen = Robolectric.buildActivity(TextQ_GeneralSetting.class).setup().get();
	}

	@Test
	public void saveSendsTheSettingsKeepsTheRowAndGoesHomeOnce() {
		TextQDB db = new TextQDB(screen).open();
		// Seeds a schedule row before saving. After the save, getGeneralSetForSchedule is expected
		// to read 1, 1, 1.
		db.insertGeneralSetForSchedule("0", "0", "0", "1");
		db.close();

		click(R.id.check_parent_mode); // parent on: driving, gps-off, auto-reply, proximity, phone block on
		click(R.id.check_auto_reply);  // auto-reply off again
		click(R.id.Monitor_driving);
		fill("555-123-4567", "parent@example.com");
		((Spinner) screen.findViewById(R.id.Battery_Monitor)).setSelection(2);
		click(R.id.SaveGeneralSetting);

		List<Map<String, String>> posts = StandInServer.calls("AddGenSettingD_XML");
		assertEquals(1, posts.size());
		Map<String, String> p = posts.get(0);
		// Auto-reply, switched on by parent mode and then off again, is posted as "0", while
		// strActContact stays "1".
		assertEquals(Arrays.asList("1", "555-123-4567", "0", "1", "parent@example.com", "true", "2", "dev-1"),
				Arrays.asList(p.get("strParentMode"), p.get("strChildPhone"), p.get("strAutoReply"), p.get("strActContact"),
						p.get("strEmail"), p.get("isMonitorDrive"), p.get("intBattery"), p.get("strUDId")));

		db = new TextQDB(screen).open();
		ArrayList<String> row = db.fetchGeneralSetting();
		ArrayList<String> modes = db.getGeneralSetForSchedule();
		db.close();
		// The kept row stores fields by position. Index 0 is parent mode, 1 the child phone, 6
		// auto-reply ("0"), 10 the email, 14 battery and 15 monitor-driving.
		assertEquals(Arrays.asList("1", "555-123-4567", "1", "0", "parent@example.com", "2", "true"),
				Arrays.asList(row.get(0), row.get(1), row.get(2), row.get(6), row.get(10), row.get(14), row.get(15)));
		assertEquals(Arrays.asList("1", "1", "1"), modes);

		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(TextQ_Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNull("home is started once", shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());

		StandInServer.stop(); // opened while the server is down, the screen shows the kept row
		screen = Robolectric.buildActivity(TextQ_GeneralSetting.class).setup().get();
		assertEquals("parent@example.com", ((EditText) screen.findViewById(R.id.email_address)).getText().toString());
	}

	@Test
	public void badEntriesAndAFailedPostAreRefusedWithAMessage() {
		click(R.id.check_parent_mode);
		// Each bad entry stops the save with its own toast. No AddGenSettingD_XML request is made
		// for either.
		fill("555-123-4567", "parent@example");
		click(R.id.SaveGeneralSetting);
		assertEquals("Please enter correct email address", ShadowToast.getTextOfLatestToast());

		fill("555-12-4567", "parent@example.com");
		click(R.id.SaveGeneralSetting);
		assertEquals("Error on parent phone number.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StandInServer.calls("AddGenSettingD_XML").size());

		StandInServer.stop();
		fill("555-123-4567", "parent@example.com");
		click(R.id.SaveGeneralSetting);
		// A failed post leaves no row in TextQDB and starts no activity.
		assertEquals("Unable to connect with server. Try Again!", ShadowToast.getTextOfLatestToast());
		TextQDB db = new TextQDB(screen).open();
		assertEquals(0, db.fetchGeneralSetting().size());
		db.close();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void chosenAppsAreKeptAndTickedWhenTheListOpensAgain() {
		// Each package gets its own uid and a label starting with "App ", which the loop below
		// uses to pick these two from the list.
		for (int uid : new int[] { 10101, 10102 }) {
			PackageInfo app = new PackageInfo();
			app.packageName = "org.example.app" + uid;
			app.applicationInfo = new ApplicationInfo();
			app.applicationInfo.packageName = app.packageName;
			app.applicationInfo.name = "App " + uid;
			app.applicationInfo.nonLocalizedLabel = app.applicationInfo.name;
			app.applicationInfo.uid = uid;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		}

		ListView list = openAppList().findViewById(R.id.onlineUserList);
		for (int i = 0; i < list.getCount(); i++) {
			// TextSmart_AdminLogin.appName and UID are read as static lists aligned with the list
			// rows, so index i names the same app in both.
			if (TextSmart_AdminLogin.appName.get(i).startsWith("App ")) {
				list.getChildAt(i).findViewById(R.id.selectUser).performClick();
			}
		}
		Activity apps = (Activity) list.getContext();
		apps.findViewById(R.id.back).performClick();
		assertTrue(apps.isFinishing());

		TextQDB db = new TextQDB(screen).open();
		ArrayList<String> chosen = db.getAppUID();
		db.close();
		assertEquals(Arrays.asList("10101", "10102"), chosen);

		click(R.id.phoneCloud); // off, then on again: the list is filled afresh and ticked from selected_app
		list = openAppList().findViewById(R.id.onlineUserList);
		for (int i = 0; i < list.getCount(); i++) {
			CheckBox box = list.getChildAt(i).findViewById(R.id.selectUser);
			// A box must be ticked exactly when its row's uid was stored. The app name labels any
			// failing row.
			assertEquals(TextSmart_AdminLogin.appName.get(i), chosen.contains(TextSmart_AdminLogin.UID.get(i)), box.isChecked());
		}
	}

	/** Turns phone-usage-cloud on, answers "Selected App" and opens the screen it starts. */
	private TextSmart_InstalledApp openAppList() {
		click(R.id.phoneCloud);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog button's handler run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Built from the captured intent, so the list screen gets whatever extras the settings
		// screen put in.
		return Robolectric.buildActivity(TextSmart_InstalledApp.class, next).setup().get();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void fill(String childPhone, String email) {
		type(screen, childPhone, R.id.phoneBlockChildPhone, R.id.phoneBlockChildPhoneTwo, R.id.phoneBlockChildPhoneThree);
		type(screen, email, R.id.email_address);
	}
}
