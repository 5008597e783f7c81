/*
 * Tests TextQ_Home's mode switch and its buttons, reached through a real registration and login in
 * loggedInHome. The switch test walks a table. Each row holds the confirm message, the mode name
 * used in the toast, eight expected GeneralSettingXml values, the expected row field 9, and the
 * start of the notification. After each switch it checks the post, the TextQDB row, the static
 * isParentModeOn, the notification and SMS, and the highlighted button on a reopened screen.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** The parent home screen, its mode switch and the screens behind its buttons. */
public class HomeTest extends AppTest {

	/**
	 * Index-aligned with SCREENS: each button is expected to open the activity at the same index.
	 */
	static final int[] PARENT_SCREENS = { R.id.textq_addnumber_phoneblocked, R.id.textq_notify_driving_occurs,
			R.id.textq_schedule_phone_monitoring, R.id.textq_set_proximity_radius };
	static final Class<?>[] SCREENS = { TextQ_WhenPhoneBlocked.class, TextQ_NotifyWhenDriving.class,
			TextQ_SchedulePhoneMonitoring.class, TextQ_SetProximityRadius.class };

	@Test
	public void switchesToParentModeAndBackToPassengerMode() throws Exception {
		TextQ_Home home = loggedInHome("ann");
		TextQDB db = new TextQDB(home);
		db.open();
		db.insertPhoneBlockSetting("NoNumber", "212-555-0101", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "212-555-0199", "1");
		db.close();
		// Parent mode starts off, so the first round switches from passenger to parent.
		assertFalse(TextQ_GeneralSetting.isParentModeOn);

		String[][] switches = {
				{ "Would you like to change Passenger mode to Parent Mode?", "Parent", "1", "1", "0", "1", "1", "1", "1", "false",
						"user has started App and is in Parent Mode! " },
				{ "Would you like to change Parent mode to Passenger Mode?", "Passenger", "0", "0", "0", "0", "0", "1", "0", "true",
						"User has stopped App and is in Passenger Mode! " } };
		// sent[i] is compared with w[2 + i], so table columns 2 to 9 line up with these eight
		// names.
		String[] sent = { "ParentMode", "ActivateContact", "Scheduler", "GPSOff", "AutoReply", "Proximity", "Emergency", "isPsnRMode" };
		for (int s = 0; s < switches.length; s++) {
			String[] w = switches[s];
			// Round 0 taps the passenger-mode button to go to parent mode; round 1 taps
			// parent-mode to go back.
			home.findViewById(s == 0 ? R.id.textq_passenger_mode : R.id.textq_parent_mode).performClick();
			assertEquals(w[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// After the immediate idle, a further 500 ms of looper time runs before the toast is
			// checked.
			idleMainLooperFor(500);
			assertEquals(w[1] + " mode has set successfully", ShadowToast.getTextOfLatestToast());
			Dialog progress = ShadowDialog.getLatestDialog();
			waitFor(() -> !progress.isShowing());

			Map<String, String> posted = StandInServer.settings("GeneralSettingXml", welcomeScreen.LoginUserDeviceID);
			for (int i = 0; i < sent.length; i++) {
				assertEquals(sent[i], w[2 + i], posted.get(sent[i]));
			}
			db.open();
			List<String> row = db.fetchGeneralSetting();
			db.close();
			assertEquals(w[2], row.get(0));
			// Row index 9 must equal the posted isPsnRMode: "false" in parent mode, "true" in
			// passenger mode.
			assertEquals(w[9], row.get(9));
			assertEquals(w[2].equals("1"), TextQ_GeneralSetting.isParentModeOn);
			Map<String, String> texted = StandInServer.notifications().get(s);
			// Only the two real numbers are notified, dashes removed; the NoNumber slots are left
			// out.
			assertEquals("2125550101,2125550199", texted.get("ToPhoneNumer"));
			assertTrue(texted.get("Message"), texted.get("Message").startsWith(w[10]));
			assertEquals("2125550199", sms().getLastSentTextMessageParams().getDestinationAddress());

			TextQ_Home reopened = Robolectric.buildActivity(TextQ_Home.class).setup().get();
			int highlighted = s == 0 ? R.drawable.parent_mode_hoverb : R.drawable.passenger_mode_hover;
			int button = s == 0 ? R.id.textq_parent_mode : R.id.textq_passenger_mode;
			// The reopened screen highlights the mode just chosen: parent after round 0, passenger
			// after round 1.
			assertEquals(highlighted, shadowOf(reopened.findViewById(button).getBackground()).getCreatedFromResId());
			if (s == 0) {
				for (int i = 0; i < SCREENS.length; i++) {
					assertEquals(SCREENS[i].getName(), opened(reopened, PARENT_SCREENS[i]));
				}
			}
		}
	}

	@Test
	public void buttonsOpenTheirScreensOnlyPastTheirChecks() throws Exception {
		TextQ_Home home = loggedInHome("bob");
		for (int id : PARENT_SCREENS) {
			home.findViewById(id).performClick();
			// Without parent mode, each of the four parent screens is refused with this toast and
			// starts nothing.
			assertEquals("Please Activate Parent Mode in General Setting first.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		home.findViewById(R.id.textq_general_setting).performClick();
		assertEquals("For Accessing General Setting feature! Please make payment on our website.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(TextSmartQuickStart.class.getName(), opened(home, R.id.textq_QuickStart));
		assertEquals(TextSmart_chnagePassword.class.getName(), opened(home, R.id.change_password));

		// Once bob is paid and logs in again, General Setting opens and the home screen finishes.
		StandInServer.setPaid("bob", true);
		home = loggedInHome("bob");
		assertEquals(TextQ_GeneralSetting.class.getName(), opened(home, R.id.textq_general_setting));
		assertTrue(home.isFinishing());
	}

	/** Registers (once) and logs in; the home screen the login opens. */
	static TextQ_Home loggedInHome(String user) {
		// Registration is skipped for a user the server already knows, so one test can log the
		// same user in twice.
		if (StandInServer.account(user) == null) {
			AccountTest.register(null, user, "secret");
		}
		TextSmart_login login = AccountTest.logIn(null, user, "secret");
		return Robolectric.buildActivity(TextQ_Home.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	static String opened(Activity screen, int button) {
		screen.findViewById(button).performClick();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}
}
