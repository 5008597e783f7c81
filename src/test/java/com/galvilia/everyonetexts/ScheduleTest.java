/*
 * Tests the schedule screen and SchedularrService at a fixed local time of 10:30. @Before shifts
 * the default time zone and seeds the phone's rows, and @After destroys any service that was
 * started and puts the zone back. A test saves through save, which waits for the screen to finish.
 * It may check the request sent to the server and the times stored locally. It may also start the
 * service with runService, which waits for the first check, and then read the three on/off
 * statuses with settings. The last test drives the Text_Q_Web SAX handler directly.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import stubs.StandInServer;

/**
 * Schedule phone monitoring (opened from TextQ_Home in parent mode) and SchedularrService, which reads
 * the wall clock: the default time zone is set so that it is 10:30 here. Phone block and driving are
 * on and flagged by the schedule's save; proximity is off.
 */
public class ScheduleTest extends AppTest {

	/**
	 * Three fields per time point (hour, minute, AM/PM) for six time points. Entry i of save's
	 * windows list uses WINDOW_FIELDS[3i] to [3i+2], so entries 0 and 1 are window one's start and
	 * stop.
	 */
	private static final int[] WINDOW_FIELDS = {
			R.id.startParentOneHH, R.id.startParentOneMM, R.id.startParentOneAMPM, R.id.stopParentOneHH, R.id.stopParentOneMM, R.id.stopParentOneAMPM,
			R.id.startParentTwoHH, R.id.startParentTwoMM, R.id.startParentTwoAMPM, R.id.stopParentTwoHH, R.id.stopParentTwoMM, R.id.stopParentTwoAMPM,
			R.id.startParentThreeHH, R.id.startParentThreeMM, R.id.startParentThreeAMPM, R.id.stopParentThreeHH, R.id.stopParentThreeMM, R.id.stopParentThreeAMPM };

	private final Application app = RuntimeEnvironment.getApplication();
	private TimeZone zone;
	private ServiceController<SchedularrService> service;

	@Before
	public void halfPastTenWithSettingsOn() {
		welcomeScreen.deviceID = "dev-1";
		welcomeScreen.LoginUserDeviceID = "dev-1";
		zone = TimeZone.getDefault();
		// Epoch milliseconds over 60000, taken modulo 1440, give the UTC minute of the day.
		int minute = (int) (System.currentTimeMillis() / 60000 % 1440);
		// The offset is 630 minus that minute, folded into -720..719 minutes. For UTC 14:00 (840)
		// it is floorMod(510, 1440) - 720 = -210 minutes, and 14:00 - 3:30 is 10:30. For UTC 02:00
		// (120) it is 1230 - 720 = 510 minutes, +8:30.
		TimeZone.setDefault(new SimpleTimeZone((Math.floorMod(630 - minute + 720, 1440) - 720) * 60000, "at 10:30"));
		// The seeded rows carry the same child number the schedule save types.
		TextQDB db = new TextQDB(app).open();
		db.insertPhoneBlockSetting("555-123-4567", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "1");
		db.insertNotifyDrivingSetting("555-123-4567", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "1");
		db.insertProximitySetting("0", "0", "0", "555-123-4567", "NoNumber", "Home", "1", "0", "0", 0, 0, 0, "false", "Track",
				"1", "1", "2026", "0", "0", "0", "0", "0", "0");
		db.close();
	}

	@After
	public void restore() {
		// service is only set by runService, so tests that never ran it skip the destroy.
		if (service != null) service.destroy();
		// Without restoring, the shifted zone would leak into every later test in the same JVM.
		TimeZone.setDefault(zone);
	}

	@Test
	public void anActiveScheduleTurnsTheFlaggedSettingsOnInsideItsWindowUntilTurnedOff() throws Exception {
		// 10:30 lies inside window one (10:00 to 11:00).
		save(true, "10:00am", "11:00am", "1:05pm", "2:00pm", "", "");
		Map<String, String> sent = StandInServer.calls("SchedulePhoneMonitoring").get(0);
		// The request writes minutes without padding ("1:05pm" becomes "1:5:pm"), sends an empty
		// string for a missing window and flags the schedule active with "1".
		assertEquals(Arrays.asList("555-123-4567", "10:0:am", "11:0:am", "1:5:pm", "2:0:pm", "", "1"),
				Arrays.asList(sent.get("strChildPhone"), sent.get("strStartParentMode1"), sent.get("strStopParentMode1"),
						sent.get("strStartParentMode2"), sent.get("strStopParentMode2"), sent.get("strStartParentMode3"),
						sent.get("strActivateSchedular")));
		TextQDB db = new TextQDB(app).open();
		// Locally times are kept as 24-hour, two-digit parts, so 1:05pm becomes "13", "05". The
		// unused third window becomes "NoNumber".
		assertEquals(Arrays.asList("10", "00", "11", "00", "13", "05", "14", "00", "NoNumber", "NoNumber", "NoNumber", "NoNumber"),
				db.getScheduleTimes());
		db.close();
		assertEquals("the schedule takes them over", Arrays.asList("0", "0", "0"), settings());

		// The service turns on the flagged phone block and driving but leaves proximity off, and
		// starts ServcieController.
		runService();
		assertEquals(Arrays.asList("1", "1", "0"), settings());
		assertEquals(ServcieController.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Saving with the schedule off stops SchedularrService.
		save(false);
		assertEquals(SchedularrService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void outsideItsWindowsTheSettingsStayOff() throws Exception {
		// 10:30 is before window one's start minute, past window two's stop minute and past window three's stop hour
		save(true, "10:45am", "11:30am", "9:00am", "10:15am", "8:00am", "9:40am");
		TextQDB db = new TextQDB(app).open();
		db.updateNotifyDrivingSetting("1"); // driving turned on again meanwhile: the service takes it back
		db.close();

		// No window contains 10:30, so the check switches everything off, including driving that
		// was turned back on after the save.
		runService();
		assertEquals(Arrays.asList("0", "0", "0"), settings());
	}

	/**
	 * 12:00am is treated as the start of the day. Read as noon, the window would run 12:00 to
	 * 11:00 and miss 10:30.
	 */
	@Test
	public void aWindowFromMidnightCoversTheMorning() throws Exception {
		save(true, "12:00am", "11:00am", "", "", "", "");

		runService();
		assertEquals(Arrays.asList("1", "1", "0"), settings());
	}

	/**
	 * With the schedule off no phone is typed, yet the offline save keeps the windows, so a new
	 * screen shows the stop hour "10".
	 */
	@Test
	public void offlineTheFirstSaveWithTheScheduleOffKeepsTheWindowsAndShowsThemAgain() throws Exception {
		goOffline();
		save(false, "9:00am", "10:15am", "", "", "", "");

		TextQ_SchedulePhoneMonitoring screen = Robolectric.buildActivity(TextQ_SchedulePhoneMonitoring.class).setup().get();
		assertEquals("10", ((EditText) screen.findViewById(R.id.stopParentOneHH)).getText().toString());
	}

	@Test
	public void aSaveThatDoesNotReachTheServerSaysSo() throws Exception {
		// The server is stopped after the screen opens, so only the save request fails.
		TextQ_SchedulePhoneMonitoring screen = Robolectric.buildActivity(TextQ_SchedulePhoneMonitoring.class).setup().get();
		StandInServer.stop();
		screen.findViewById(R.id.scheduleSave).performClick();
		// The toast is waited for rather than read at once, since it may arrive after the click
		// returns.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** The answer as a server may lay it out (line breaks, indents), and text that SAX hands over in pieces (around "&amp;"). */
	@Test
	public void theParserReadsWholeValuesOfAnIndentedAnswer() throws Exception {
		// 7 pm comes back from the getters as hour "19", so they convert the 12-hour answer to
		// 24-hour time.
		Text_Q_Web answer = parse("<NewDataSet>\n  <Table>\n    <StartParentMode1Hr>7</StartParentMode1Hr>\n"
				+ "    <StartParentMode1Min>30</StartParentMode1Min>\n    <StartParentMode1AMPM>pm</StartParentMode1AMPM>\n  </Table>\n</NewDataSet>\n");
		assertEquals(Arrays.asList("19", "30"), Arrays.asList(answer.getFirstStartHour(), answer.getFirstStartMinute()));
		assertEquals("Main St & 5th Ave", parse("<Table><HmAddress>Main St &amp; 5th Ave</HmAddress></Table>").getHomeAddress());
	}

	/**
	 * Text_Q_Web is used as the SAX content handler, and its getters are read after parsing ends.
	 */
	private static Text_Q_Web parse(String xml) throws Exception {
		Text_Q_Web handler = new Text_Q_Web();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		return handler;
	}

	/** Opens the screen, turns the schedule on or off, fills the phone and windows ("h:mmam", "" for none), saves. */
	private void save(boolean on, String... windows) throws Exception {
		TextQ_SchedulePhoneMonitoring screen = Robolectric.buildActivity(TextQ_SchedulePhoneMonitoring.class).setup().get();
		// Whether the child phone field is enabled shows whether the schedule is on, so the switch
		// is only clicked when that differs from the wanted state.
		if (on != screen.findViewById(R.id.scheduleChildPhone).isEnabled()) screen.findViewById(R.id.activateSchedular).performClick();
		if (on) {
			type(screen, "555-123-4567", R.id.scheduleChildPhone, R.id.scheduleChildPhoneTwo, R.id.scheduleChildPhoneThree);
		}
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isEmpty()) continue;
			// Splitting on ':', 'a' and 'p' gives "1:05pm" as "1", "05", "m"; only the first two
			// parts are used.
			String[] t = windows[i].split("[:ap]");
			type(screen, t[0], WINDOW_FIELDS[3 * i]);
			type(screen, t[1], WINDOW_FIELDS[3 * i + 1]);
			// Only pm times click the AM/PM field, so the test relies on am being the screen's
			// starting value.
			if (windows[i].endsWith("pm")) screen.findViewById(WINDOW_FIELDS[3 * i + 2]).performClick();
		}
		screen.findViewById(R.id.scheduleSave).performClick();
		waitFor(screen::isFinishing);
		assertEquals("Saved Successfully.", ShadowToast.getTextOfLatestToast());
	}

	/** Starts the service as the active save asked, and waits until its first check (1 s after start) is done. */
	private void runService() throws Exception {
		// The active save must have started SchedularrService, and its intent is reused so the
		// service sees the same extras.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SchedularrService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(SchedularrService.class, started).create();
		CountDownLatch checked = new CountDownLatch(1);
		// java.util.Timer runs its tasks one at a time on a single thread. A task due at 1100 ms
		// on the service's own timer therefore runs only after the check due at 1000 ms has
		// finished.
		SchedularrService._timer.schedule(new TimerTask() {
			public void run() {
				checked.countDown();
			}
		}, 1100);
		// The test fails if the check has not finished within 10 seconds.
		assertTrue(checked.await(10, TimeUnit.SECONDS));
	}

	/** Phone block, driving and proximity as the app reads them. */
	private List<String> settings() {
		TextQDB db = new TextQDB(app).open();
		List<String> on = new ArrayList<String>(Arrays.asList(db.getPhoneBlockActivateStatus(), db.getDrivingActivateStatus(),
				db.getProximityActivateStatus()));
		db.close();
		return on;
	}
}
