package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Help: the help page from mainscreen, the read-me from the hub. */
public class HelpTest extends AppTest {

	@Test
	public void helpShowsTheHelpPageOrTheReadMe() throws Exception {
		Help help = open(mainscreen.class, R.id.Button08);
		assertEquals("Help", ((TextView) help.findViewById(R.id.helpTitle)).getText().toString());
		assertEquals("http://www.helpserver.example/HelpDoc/Ahelp.htm", loaded(help));

		Help readMe = open(TextSmart_AdminLogin.class, R.id.readMe);
		assertEquals("Read Me", ((TextView) readMe.findViewById(R.id.helpTitle)).getText().toString());
		assertEquals("file:///android_asset/readme.htm", loaded(readMe));
		try (InputStream in = readMe.getAssets().open("readme.htm")) {
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("Panic"));
		}
	}

	private static Help open(Class<? extends Activity> from, int button) {
		Activity screen = Robolectric.buildActivity(from).setup().get();
		screen.findViewById(button).performClick();
		return next(screen, Help.class);
	}

	private static String loaded(Help help) {
		return shadowOf((WebView) help.findViewById(R.id.myWebView)).getLastLoadedUrl();
	}
}
