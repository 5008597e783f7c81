package com.galvilia.everyonetexts;

import static com.galvilia.everyonetexts.AutoReplyTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import java.net.URL;

import org.junit.Test;

import stubs.StandInServer;

/** The settings screen: the reply choice and toggles that smsreceiver reads, and the general settings on the server. */
public class SettingTest extends AppTest {

	/** Picks the general auto-reply, turns auto-reply and missed-call replies on, and saves. */
	private static setting changeAndSave() {
		setting screen = next(menu(R.id.Button07), setting.class);
		((Spinner) screen.findViewById(R.id.mySpinner)).setSelection(1);
		screen.findViewById(R.id.activateProCheck).performClick();
		screen.findViewById(R.id.phonecall).performClick();
		screen.findViewById(R.id.saveSetting).performClick();
		assertTrue(screen.isFinishing());
		// The preference keys are welcomeScreen constants, so these checks read the same entries
		// smsreceiver does.
		SharedPreferences prefs = screen.getSharedPreferences("TextQSetting", Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt(welcomeScreen.dropDownIndex, 0));
		assertTrue(prefs.getBoolean(welcomeScreen.activeApp, false));
		assertTrue(prefs.getBoolean(welcomeScreen.PhoneCall, false));
		return screen;
	}

	@Test
	public void saveKeepsTheChoiceAndPostsTheSettingsItRead() throws Exception {
		// Both device ids are set so the screen's requests use the strUDId the seed was stored
		// under.
		welcomeScreen.deviceID = welcomeScreen.LoginUserDeviceID = "device-7";
		// The seed is itself one AddGenSettingD_XML call. The save adds a second, and their
		// equality shows the save posted exactly the values it had read.
		new URL(welcomeScreen.url + "AddGenSettingD_XML.aspx?strParentMode=1&strChildPhone=555-123-4567&strActivateSchedular=1"
				+ "&strGPSOff=0&strAutoReply=1&strProximityMode=0&strEmergencyContact=1&strUDId=device-7&strActContact=1"
				+ "&isPsnRMode=true").openStream().close();

		setting screen = changeAndSave();
		// The parent toggle is on because the seeded strParentMode=1 was read when the screen
		// opened.
		assertEquals(R.drawable.toggle_on, shadowOf(screen.findViewById(R.id.parent).getBackground()).getCreatedFromResId());
		assertEquals(2, StandInServer.calls("AddGenSettingD_XML").size());
		assertEquals(StandInServer.calls("AddGenSettingD_XML").get(0), StandInServer.calls("AddGenSettingD_XML").get(1));
	}

	@Test
	public void saveAfterAFailedReadLeavesTheServerSettings() throws Exception {
		welcomeScreen.deviceID = welcomeScreen.LoginUserDeviceID = "device-7";
		// The server is down only while the screen opens, so its read fails. It is then restarted
		// and seeded before the save.
		StandInServer.stop();
		setting screen = next(menu(R.id.Button07), setting.class);
		StandInServer.start();
		new URL(welcomeScreen.url + "AddGenSettingD_XML.aspx?strParentMode=1&strChildPhone=555-123-4567&strUDId=device-7").openStream().close();

		// After the failed read the save leaves the seeded child phone and parent mode in place on
		// the server.
		screen.findViewById(R.id.saveSetting).performClick();
		assertEquals("555-123-4567", StandInServer.settings("GeneralSettingXml", "device-7").get("ChildPhoneNumber"));
		assertEquals("1", StandInServer.settings("GeneralSettingXml", "device-7").get("ParentMode"));
	}

	@Test
	public void offlineSaveStillKeepsTheChoice() {
		// With no server the preferences are still written, so a reopened screen shows spinner
		// item 1, "General Auto-Reply".
		StandInServer.stop();
		changeAndSave();
		Spinner choice = (Spinner) next(menu(R.id.Button07), setting.class).findViewById(R.id.mySpinner);
		assertEquals("General Auto-Reply", choice.getSelectedItem());
	}
}
