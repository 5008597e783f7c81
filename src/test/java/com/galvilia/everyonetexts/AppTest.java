package com.galvilia.everyonetexts;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galvilia.rewards.TextSmart_DisplayText;
import com.galvilia.rewards.TextSmart_GetEstablish;
import com.galvilia.rewards.TextSmart_RewardLogin;

import stubs.StandInServer;

/**
 * Base of the job tests: an empty server stand-in, the app's shared state as at a fresh start, and
 * the databases' folder (hard-coded for the device) pointed at this test's own database folder.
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
}
