package com.galvilia.everyonetexts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import com.galvilia.rewards.TextSmart_DisplayText;
import com.galvilia.rewards.TextSmart_GetEstablish;
import com.galvilia.rewards.TextSmart_RewardLogin;

import stubs.StandInServer;

/**
 * Base of the tests: an empty server stand-in, the app's shared state as at a fresh start, and
 * the databases' folder (hard-coded for the device) pointed at this test's own database folder;
 * and the helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshApp() throws Exception {
		StandInServer.start();
		welcomeScreen.deviceID = "";
		welcomeScreen.LoginUserDeviceID = "";
		welcomeScreen.helpCheck = false;
		welcomeScreen.speedValue = 1;
		AppData._lat = 40.7128;
		AppData._lon = -74.006;
		TextSmart_AdminLogin.textReplyCheck = false;
		TextSmart_AdminLogin.userStoreCheck = false;
		TextSmart_AdminLogin.bannerCheck = false;
		TextSmart_RewardLogin.EstdeviceID = "";
		TextSmart_GetEstablish.updateEtsablishmnet = false;
		TextSmart_GetEstablish.storeMessageHistory = false;
		TextSmart_DisplayText.lastIndex = 0;

		File databases = RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile();
		databases.mkdirs();
		for (Class<?> db : new Class<?>[] { TextQDB.class, MessageDbAdapter.class }) {
			Field path = db.getDeclaredField("DB_PATH");
			path.setAccessible(true);
			path.set(null, databases.getPath() + "/");
		}
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** The next screen that this one started, created and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Types a text into the field with this id, or a number's parts ("555-123-4567") into as many fields. */
	protected static void type(Activity screen, String text, int... ids) {
		String[] parts = ids.length == 1 ? new String[] { text } : text.split("-", -1);
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(parts[i]);
		}
	}

	/** Runs the main looper's tasks due within the next milliseconds, the clock moving on as they run. */
	protected static void idleMainLooperFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until a worker thread's result shows (up to 10 s); fails if it does not. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The connection drops. */
	protected static void goOffline() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** The texts the app has sent. */
	protected static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}
}
