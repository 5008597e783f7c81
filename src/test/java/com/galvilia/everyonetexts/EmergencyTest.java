/*
 * Checks the emergency-contact screen TextQ_WhenPhoneBlocked and the panic button on Help. Numbers
 * are typed into three-field groups, saved through phoneBlkSave, and read back from the server or
 * from TextQDB. savedContacts seeds TextQDB directly, so the panic test starts with known
 * contacts. It then checks the SMS, the SaveTrackingSms and AddCurrLatLong requests, and the
 * notification kept in TextQDB.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Emergency contacts (TextQ_WhenPhoneBlocked) and the panic button that texts them. */
public class EmergencyTest extends AppTest {

	/**
	 * Each array lists one contact's three EditTexts in order, so 555-123-4567 is expected to land
	 * as 555, 123 and 4567.
	 */
	private static final int[] CHILD = { R.id.phoneBlockChildPhone, R.id.phoneBlockChildPhoneTwo, R.id.phoneBlockChildPhoneThree };
	private static final int[] PARENT1 = { R.id.phoneBlockParentPhoneOne, R.id.phoneBlockParentPhoneOneTwo, R.id.phoneBlockParentPhoneOneThree };
	private static final int[] MISC = { R.id.phoneBlockMiscellaneousEdit, R.id.phoneBlockMiscellaneousEditTwo, R.id.phoneBlockMiscellaneousEditThree };

	@Test
	public void savedContactsLoadAgainFromTheServer() throws Exception {
		welcomeScreen.LoginUserDeviceID = "dev1";
		TextQ_WhenPhoneBlocked screen = Robolectric.buildActivity(TextQ_WhenPhoneBlocked.class).setup().get();
		screen.findViewById(R.id.phoneBlockActivate).performClick();
		type(screen, "555-123-4567", CHILD);
		type(screen, "555-111-2222", PARENT1);
		type(screen, "555-777-8888", MISC);
		screen.findViewById(R.id.phoneBlkSave).performClick();
		// The save's outcome arrives asynchronously, so the test polls until the screen finishes
		// before reading the toast.
		waitFor(screen::isFinishing);
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

		TextQ_WhenPhoneBlocked again = Robolectric.buildActivity(TextQ_WhenPhoneBlocked.class).setup().get();
		assertEquals("555 123 4567", text(again, CHILD));
		assertEquals("555 111 2222", text(again, PARENT1));
		assertEquals("555 777 8888", text(again, MISC));
		// The medical-emergency group was never typed, so its three empty fields join to two
		// spaces.
		assertEquals("  ", text(again, new int[] { R.id.phoneBlockMedicalEmerEdit, R.id.phoneBlockMedicalEmerEditTwo, R.id.phoneBlockMedicalEmerEditThree }));
		assertTrue(again.findViewById(R.id.phoneBlockChildPhone).isEnabled());
	}

	@Test
	public void refusedOrFailedSaveKeepsTheSavedContacts() throws Exception {
		welcomeScreen.LoginUserDeviceID = "dev1";
		savedContacts("555-123-4567", "555-111-2222", "NoNumber");
		TextQ_WhenPhoneBlocked screen = Robolectric.buildActivity(TextQ_WhenPhoneBlocked.class).setup().get();
		screen.findViewById(R.id.phoneBlockActivate).performClick();
		// "555-12-" has a two-digit middle part. It is rejected with a toast before any
		// AddNumberWhenPhoneBlocked request is sent.
		type(screen, "555-12-", CHILD);
		screen.findViewById(R.id.phoneBlkSave).performClick();
		waitFor(() -> ">>>Error On Sequence Child Phone<<<".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(StandInServer.calls("AddNumberWhenPhoneBlocked").isEmpty());

		// With the server stopped, even a valid number fails to save. The screen stays open and
		// TextQDB keeps the seeded 555-123-4567 first.
		StandInServer.stop();
		type(screen, "555-999-0000", CHILD);
		screen.findViewById(R.id.phoneBlkSave).performClick();
		waitFor(() -> "Error in saving records".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		TextQDB db = new TextQDB(screen);
		db.open();
		assertEquals("555-123-4567", db.getPhoneBlockNumbers().get(0));
		db.close();

		// Opened while the server is down, the screen shows the contacts kept on the phone.
		assertEquals("555 123 4567", text(Robolectric.buildActivity(TextQ_WhenPhoneBlocked.class).setup().get(), CHILD));
	}

	/** Contacts: the child's number too short, parent one, and the last (miscellaneous) one. */
	@Test
	public void panicTextsEverySavedContact() throws Exception {
		welcomeScreen.deviceID = "dev1";
		welcomeScreen.LoginUserDeviceID = "dev1";
		// The child number has only nine digits. Texts and SaveTrackingSms go to parent and misc
		// only, with dashes removed, while the notification still records the child number as
		// given.
		savedContacts("555-123-456", "555-111-2222", "555-777-8888");
		Help screen = Robolectric.buildActivity(Help.class).setup().get();
		screen.findViewById(R.id.alert).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// The last text goes to the last contact: the place, as AppData holds it.
		assertEquals("5557778888", sms().getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms().getLastSentTextMessageParams().getText().startsWith("40.7128Longitude: -74.006"));
		Map<String, String> sent = StandInServer.calls("SaveTrackingSms").get(0);
		assertEquals("5551112222,5557778888", sent.get("strTo"));
		assertEquals("dev1", sent.get("strFrom"));
		assertEquals("40.7128,-74.006", StandInServer.calls("AddCurrLatLong").get(0).get("strCurLoc"));

		TextQDB db = new TextQDB(screen);
		db.open();
		// Called only so that schedulingUpdates' static lists are filled before they are read
		// below; its return value is ignored.
		db.getNotificationMessage();
		db.close();
		assertEquals("Child has Activated the Emergency Panic Button.", schedulingUpdates.MotionYax.get(0));
		assertEquals("555-123-456", schedulingUpdates.AccelXax.get(0));
		assertEquals("40.7128", schedulingUpdates.latitude.get(0));
		assertEquals("-74.006", schedulingUpdates.longitude.get(0));
	}

	private static void savedContacts(String child, String parent, String misc) {
		TextQDB db = new TextQDB(RuntimeEnvironment.getApplication());
		db.open();
		// Arguments are child, parent one, four NoNumber slots, misc and "1". In the panic tests,
		// NoNumber slots are not texted.
		db.insertPhoneBlockSetting(child, parent, "NoNumber", "NoNumber", "NoNumber", "NoNumber", misc, "1");
		db.close();
	}

	private static String text(Activity screen, int[] ids) {
		String[] parts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			parts[i] = ((EditText) screen.findViewById(ids[i])).getText().toString();
		}
		// Three parts 555, 123, 4567 give "555 123 4567", and three empty fields give two spaces.
		return String.join(" ", parts);
	}
}
