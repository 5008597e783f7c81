/*
 * Covers a phone user's side of rewards: searching stores by name and by radius from a fixed
 * location, then sending one text to each checked store. It also covers listing and deleting a
 * saved notification, and the rewards profile's two buttons. Stores are planted with
 * StoreOwnerTest's helpers. Results are checked in TextSmart_AdminLogin.Name and in
 * StandInServer's message, notification and call records.
 */
package com.galvilia.rewards;

import static com.galvilia.rewards.StoreOwnerTest.hub;
import static com.galvilia.rewards.StoreOwnerTest.row;
import static com.galvilia.rewards.StoreOwnerTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvilia.everyonetexts.AppTest;
import com.galvilia.everyonetexts.GetLocation;
import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.mainscreen;
import com.galvilia.everyonetexts.welcomeScreen;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** A user's store search and its offers to the checked stores, the notifications list, the rewards profile. */
public class StoreSearchTest extends AppTest {

	@Test
	public void storesFoundByNameAndByRadiusAndTheCheckedOnesGetAText() {
		String bean = store("bean-phone", "Bean Coffee", "40.7484", "-73.9857");
		String nook = store("nook-phone", "Book Nook", "40.7505", "-73.9934");
		store("surf-phone", "Surf Shop", "34.0195", "-118.4912");
		welcomeScreen.deviceID = "pat-phone";
		// These static coordinates set the user's position for the radius search. Bean Coffee lies
		// about 0.9 km away, Book Nook about 1.4 km, and Surf Shop thousands of km.
		GetLocation.latitude = 40.7527;
		GetLocation.longitude = -73.9772;
		TextSmart_AdminLogin hub = hub(R.id.user_rewards, R.id.store_search);
		TextSmart_userStoreSearch search = next(hub, TextSmart_userStoreSearch.class);

		search.findViewById(R.id.storeSelection).performClick();
		// The name search "coffee" matches Bean Coffee only, even though the typed text is
		// lowercase.
		type(search, "coffee", R.id.storeName);
		search.findViewById(R.id.rewCancel).performClick();
		next(search, TextSmart_Notification.class);
		assertEquals(Arrays.asList("Bean Coffee"), TextSmart_AdminLogin.Name);

		// a search that finds nothing shows no stores from before
		type(search, "bakery", R.id.storeName);
		search.findViewById(R.id.rewCancel).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());
		assertEquals("No Records found!", ShadowToast.getTextOfLatestToast());

		search.findViewById(R.id.radiousSel).performClick();
		((Spinner) search.findViewById(R.id.Radious)).setSelection(5);
		// Spinner position 5 takes in both New York stores but not Surf Shop.
		search.findViewById(R.id.rewCancel).performClick();
		TextSmart_Notification found = next(search, TextSmart_Notification.class);
		assertEquals(Arrays.asList("Bean Coffee", "Book Nook"), TextSmart_AdminLogin.Name);

		// Both found stores are checked, so one send must produce one message for each store.
		row(found, R.id.onlineUserList, 0).findViewById(R.id.selectUser).performClick();
		row(found, R.id.onlineUserList, 1).findViewById(R.id.selectUser).performClick();
		found.findViewById(R.id.textMsg).performClick();
		TextSmart_TextReply reply = next(found, TextSmart_TextReply.class);
		type(reply, "Opening hours", R.id.subject);
		type(reply, "Are you open on Sunday?", R.id.msgBody);
		reply.findViewById(R.id.sendText).performClick();
		idleMainLooperFor(2000);
		assertEquals("Message has sent successfully.", ShadowToast.getTextOfLatestToast());
		// Messages are compared as a set because their order is not asserted. Each entry pairs a
		// recipient phone with a store id, so swapping either one fails the test.
		HashSet<String> got = new HashSet<>();
		for (Map<String, String> m : StandInServer.messages()) {
			assertEquals("pat-phone", m.get("FromDeviceID"));
			assertEquals("Are you open on Sunday?", m.get("Message"));
			got.add(m.get("ToDeviceId") + " " + m.get("EstablishmentId"));
		}
		assertEquals(new HashSet<>(Arrays.asList("bean-phone " + bean, "nook-phone " + nook)), got);
	}

	@Test
	public void aNotificationIsShownAndDeleted() {
		welcomeScreen.deviceID = "pat-phone";
		// Saves the notification through mainscreen's static tracking call, not through the
		// server's message path.
		mainscreen.SaveTrackingSms("2125550100", "Child has Activated the Emergency Panic Button.");
		TextSmart_AdminLogin hub = hub(R.id.user_rewards, R.id.msgData);
		TextSmart_MessageData inbox = next(hub, TextSmart_MessageData.class);
		ListView list = inbox.findViewById(R.id.textMsgList);
		assertEquals(1, list.getCount());

		// Tapping the row shows the notification's text and phone number in a popup window.
		list.performItemClick(list.getChildAt(0), 0, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Child has Activated the Emergency Panic Button.",
				((TextView) popup.getContentView().findViewById(R.id.messageText)).getText().toString());
		assertEquals("2125550100", ((TextView) popup.getContentView().findViewById(R.id.phoneNumber)).getText().toString());

		// The row's replyVoice control deletes the notification once the confirm dialog's positive
		// button is pressed.
		row(inbox, R.id.textMsgList, 0).findViewById(R.id.replyVoice).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooperFor(0);
		assertEquals("Message has been deleted successfully!", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.notifications().isEmpty());
		// The same ListView drops to 0 rows without reopening the screen.
		assertEquals(0, list.getCount());
	}

	@Test
	public void rewardsProfileButtonsAnswer() {
		TextSmart_AdminLogin hub = hub(R.id.admin_info);
		TextSmart_addRewards profile = next(hub, TextSmart_addRewards.class);
		// Save only shows a toast, and Cancel finishes the profile screen.
		profile.findViewById(R.id.addRecordsSave).performClick();
		assertEquals("Work In progress!! Web servcies not implemented Yet.", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.addRecordsCancel).performClick();
		assertTrue(profile.isFinishing());
	}
}
