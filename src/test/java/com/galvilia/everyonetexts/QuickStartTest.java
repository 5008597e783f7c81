/*
 * Tests the quick start screen, opened from TextQ_Home or built directly, by filling the ten
 * fields in FIELDS with the matching VALUES and pressing save. After a two-second idle the tests
 * check the toast, the local quick record, the phone-block numbers and speed, and that a newly
 * opened screen shows the same values. FIELDS, VALUES, open and fill are package-visible.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Quick start. */
public class QuickStartTest extends AppTest {

	/**
	 * FIELDS and VALUES are parallel: VALUES[i] is typed into FIELDS[i]. The child number comes
	 * first, then two parent numbers in three parts each, then the home address at index 9.
	 */
	static final int[] FIELDS = { R.id.startChildPhoneOne, R.id.startChildPhoneTwo, R.id.startChildPhoneThree,
			R.id.startParentPhoneOne, R.id.startParentPhoneTwo, R.id.startParentPhoneThree, R.id.startParentPhone2One,
			R.id.startParentPhone2Two, R.id.startParentPhone2Three, R.id.homeAddress };
	static final String[] VALUES = { "212", "555", "0100", "212", "555", "0101", "212", "555", "0102", "1 Main St, Springfield" };

	@Test
	public void savedSettingsLoadAgainNextTime() throws Exception {
		// Pre-inserting phone-block and proximity rows gives the quick start save rows to write
		// its numbers and speed into.
		TextQ_Home home = HomeTest.loggedInHome("ann");
		TextQDB db = new TextQDB(home);
		db.open();
		db.insertPhoneBlockSetting("NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "1");
		db.insertProximitySetting("0", "0", "0", "NoNumber", "NoNumber", "Home", "1", "0", "0", 0, 0, 0, "false", "Track",
				"1", "1", "2026", "0", "0", "0", "0", "0", "0");
		db.close();

		TextSmartQuickStart quick = open(home);
		fill(quick, VALUES);
		// The four toggles show up as the four "true" entries of the quick record.
		for (int id : new int[] { R.id.minor_on, R.id.safest_on, R.id.save_records, R.id.weather_records }) {
			quick.findViewById(id).performClick();
		}
		((Spinner) quick.findViewById(R.id.speedSpin)).setSelection(4);
		((Spinner) quick.findViewById(R.id.timeSpin)).setSelection(2);
		quick.findViewById(R.id.quickSave).performClick();
		// The save completes only after two seconds of main-looper time, so the asserts wait for
		// it.
		idleMainLooperFor(2000);
		assertEquals("Information saved successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(quick.isFinishing());
		db.open();
		// The quick record joins each number's parts with dashes and ends with "2" and "5", from
		// the time spinner at position 2 and the speed spinner at position 4.
		assertEquals(Arrays.asList("212-555-0100", "212-555-0101", "212-555-0102", VALUES[9], "true", "true", "true", "true", "2", "5"),
				db.fetchQuickRecord());
		// Phone block keeps the same numbers as bare digits, for example "212"+"555"+"0100" gives
		// "2125550100".
		assertEquals(Arrays.asList("2125550100", "2125550101", "2125550102"), db.getPhoneBlockNumbers().subList(0, 3));
		assertEquals("the proximity screen's position of \"5 mph\"", 4, db.getSpeed());
		db.close();

		TextSmartQuickStart again = open(home);
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(VALUES[i], ((EditText) again.findViewById(FIELDS[i])).getText().toString());
		}
		assertTrue(((RadioButton) again.findViewById(R.id.minor_on)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.safest_on)).isChecked());
		// A toggle's state is checked by the drawable its background was created from.
		assertEquals(R.drawable.toggle_on, shadowOf(again.findViewById(R.id.save_records).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.toggle_on, shadowOf(again.findViewById(R.id.weather_records).getBackground()).getCreatedFromResId());
		assertEquals(4, ((Spinner) again.findViewById(R.id.speedSpin)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) again.findViewById(R.id.timeSpin)).getSelectedItemPosition());
	}

	@Test
	public void saveWithoutAnAddressSaysSo() {
		TextSmartQuickStart quick = Robolectric.buildActivity(TextSmartQuickStart.class).setup().get();
		fill(quick, Arrays.copyOf(VALUES, 9));
		quick.findViewById(R.id.quickSave).performClick();
		idleMainLooperFor(2000);
		assertEquals("Address cannot be left empty", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.calls("AddEditQuickStartSetting").isEmpty());
	}

	@Test
	public void offlineTheRowIsSavedAndLoaded() {
		// With no network the save still reports success, and a new instance loads all ten fields
		// from the phone.
		goOffline();
		TextSmartQuickStart quick = Robolectric.buildActivity(TextSmartQuickStart.class).setup().get();
		fill(quick, VALUES);
		quick.findViewById(R.id.quickSave).performClick();
		idleMainLooperFor(2000);
		assertEquals("Information saved successfully.", ShadowToast.getTextOfLatestToast());
		TextSmartQuickStart again = Robolectric.buildActivity(TextSmartQuickStart.class).setup().get();
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(VALUES[i], ((EditText) again.findViewById(FIELDS[i])).getText().toString());
		}
	}

	static TextSmartQuickStart open(TextQ_Home home) {
		home.findViewById(R.id.textq_QuickStart).performClick();
		return Robolectric.buildActivity(TextSmartQuickStart.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * The values array must not be longer than FIELDS, or the index runs past it.
	 */
	static void fill(TextSmartQuickStart quick, String[] values) {
		for (int i = 0; i < values.length; i++) {
			type(quick, values[i], FIELDS[i]);
		}
	}
}
