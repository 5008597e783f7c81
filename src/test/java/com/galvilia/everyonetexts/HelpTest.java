/*
 * Checks that Help loads the help page from mainscreen's Button08 and the bundled readme.htm asset
 * from TextSmart_AdminLogin. It also checks that the panic button texts the saved contact from
 * seven screens. lastContactOnly seeds TextQDB with only the miscellaneous number. pressPanic
 * builds a screen, clicks its alert button and waits for the dialog it shows to close.
 */
package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help: the help page from mainscreen, the read-me from the hub. */
public class HelpTest extends AppTest {

	@Test
	public void helpShowsTheHelpPageOrTheReadMe() throws Exception {
		Help help = open(mainscreen.class, R.id.Button08);
		assertEquals("Help", ((TextView) help.findViewById(R.id.helpTitle)).getText().toString());
		// The URL comes from the WebView's shadow: it is the last address passed to the view, not
		// rendered content.
		assertEquals("http://www.helpserver.example/HelpDoc/Ahelp.htm", loaded(help));

		Help readMe = open(TextSmart_AdminLogin.class, R.id.readMe);
		assertEquals("Read Me", ((TextView) readMe.findViewById(R.id.helpTitle)).getText().toString());
		assertEquals("file:///android_asset/readme.htm", loaded(readMe));
		try (InputStream in = readMe.getAssets().open("readme.htm")) {
			// With the \A delimiter, Scanner returns the whole stream as one token.
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Panic"));
		}
	}

	/** The only saved contact is the last (miscellaneous) one: the panic button of every screen texts it. */
	@Test
	public void panicOnEveryScreenTextsTheLastContact() throws Exception {
		lastContactOnly();
		List<Class<? extends Activity>> screens = Arrays.asList(mainscreen.class, TextQ_Home.class, TextQ_GeneralSetting.class,
				TextQ_SchedulePhoneMonitoring.class, TextSmartQuickStart.class, TextSmart_login.class, TextSmart_chnagePassword.class);
		for (Class<? extends Activity> screen : screens) {
			sms().clearLastSentTextMessageParams();
			pressPanic(screen);
			// The screen's class name labels a failure, so the broken screen is named.
			assertEquals(screen.getName(), "5557778888", sms().getLastSentTextMessageParams().getDestinationAddress());
		}
	}

	/** Offline, the login and change-password screens' panic keeps its record and reports no failure. */
	@Test
	public void offlinePanicOnLoginAndChangePasswordKeepsItsRecord() throws Exception {
		lastContactOnly();
		goOffline();
		pressPanic(TextSmart_login.class);
		pressPanic(TextSmart_chnagePassword.class);
		// No toast was shown at all, so neither screen reported a failure.
		assertNull(ShadowToast.getTextOfLatestToast());
		TextQDB db = new TextQDB(RuntimeEnvironment.getApplication());
		db.open();
		db.getNotificationMessage();
		db.close();
		// Two offline presses leave two kept notification records.
		assertEquals(2, schedulingUpdates.MotionYax.size());
	}

	private static void lastContactOnly() {
		TextQDB db = new TextQDB(RuntimeEnvironment.getApplication());
		db.open();
		db.insertPhoneBlockSetting("NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "NoNumber", "555-777-8888", "1");
		db.close();
	}

	private static void pressPanic(Class<? extends Activity> screen) throws InterruptedException {
		Robolectric.buildActivity(screen).setup().get().findViewById(R.id.alert).performClick();
		// Polls until the latest dialog has closed, which marks the panic work as finished.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static Help open(Class<? extends Activity> from, int button) {
		Activity screen = Robolectric.buildActivity(from).setup().get();
		screen.findViewById(button).performClick();
		// Expected to return the Help activity started by the click.
		return next(screen, Help.class);
	}

	private static String loaded(Help help) {
		return shadowOf((WebView) help.findViewById(R.id.myWebView)).getLastLoadedUrl();
	}
}
