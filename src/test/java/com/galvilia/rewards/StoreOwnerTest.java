/*
 * Exercises the store-owner side of rewards against StandInServer. It covers account sign-up and a
 * login that only succeeds once the account is paid, creating and editing stores through the setup
 * form, and viewing a store read-only. It also covers searching a store's sent-message history and
 * finding nearby stores to send an offer to. Shared helpers open the hub and its popups in turn,
 * plant stores through the setup class's static save, and fill the form field by field.
 * StoreSearchTest reuses hub, row and store. Places is installed as a Robolectric shadow for every
 * test here.
 */
package com.galvilia.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvilia.everyonetexts.AppTest;
import com.galvilia.everyonetexts.Places;
import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** Store owners: sign-up and login, their stores (add, edit, view), a store's history and its rewards search. */
@Config(shadows = Places.class)
public class StoreOwnerTest extends AppTest {

	@Before
	public void storeOwnerPhone() {
		// Every test runs as this phone unless it sets another. storeLoginNeedsAPhoneLogin blanks
		// it.
		welcomeScreen.deviceID = "owner-phone";
	}

	/** The hub's rewards button, then a button of each popup in turn. */
	static TextSmart_AdminLogin hub(int... popupButtons) {
		TextSmart_AdminLogin hub = Robolectric.buildActivity(TextSmart_AdminLogin.class).setup().get();
		hub.findViewById(R.id.rewardsBtn).performClick();
		// Each id is looked up in the newest dialog, so ids must be given in the order the popups
		// open.
		for (int id : popupButtons) {
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
		}
		return hub;
	}

	static String store(String owner, String name, String lat, String lon) {
		TextSmart_RewardLogin.EstdeviceID = owner;
		// Saves with EstablishmentId "0", which is the id the form's Add Store save also sends.
		TextRewards_setup.EstablishmentUsers("0", name, "1 Main St", "New York", "NY", "10118", lat, lon, "Restaurant",
				"5812", "2125550100", "", "2", "100", "B1", "1/15/2099");
		List<Map<String, String>> stores = StandInServer.stores();
		// The newest store is last in the server's list, so its id is the one just created.
		return stores.get(stores.size() - 1).get("EstablishmentId");
	}

	static View row(Activity a, int list, int position) {
		// ListView.getChildAt counts only laid-out children, so position is relative to the first
		// visible row and is null for a row not on screen.
		return ((ListView) a.findViewById(list)).getChildAt(position);
	}

	/** Add Store, fill the form as the owner does (the zip field geocodes on leaving it), pick a date, save: the list again. */
	static TextSmart_GetEstablish addStore(TextSmart_GetEstablish list, String name) {
		list.findViewById(R.id.AddEstablishment).performClick();
		TextRewards_setup setup = next(list, TextRewards_setup.class);
		idleMainLooperFor(2000);
		type(setup, name, R.id.establishName);
		type(setup, "350 5th Ave", R.id.establishAdd);
		type(setup, "New York", R.id.estCity);
		type(setup, "NY", R.id.estState);
		type(setup, "10118", R.id.estZip);
		// Moving focus onto the zip field and then off it starts the geocode. The 1000 ms idle
		// lets the lookup finish before more fields are typed.
		setup.findViewById(R.id.estZip).requestFocus();
		setup.findViewById(R.id.estSIC).requestFocus();
		idleMainLooperFor(1000);
		type(setup, "5812", R.id.estSIC);
		type(setup, "2125550100", R.id.Estphone);
		type(setup, "2", R.id.estPriceCode);
		type(setup, "100", R.id.sentVloume);
		type(setup, "B1", R.id.estID);
		((Spinner) setup.findViewById(R.id.estType)).setSelection(1);
		setup.findViewById(R.id.expiryDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2099, 0, 15 is 15 January 2099, which the store
		// view later shows as 1/15/2099.
		date.updateDate(2099, 0, 15);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the date dialog's listener write the date into the form before Save reads it.
		idleMainLooperFor(0);
		setup.findViewById(R.id.rewSave).performClick();
		idleMainLooperFor(2000);
		assertEquals("Establishment has been created successfully!", ShadowToast.getTextOfLatestToast());
		return storeList(setup);
	}

	static TextSmart_GetEstablish storeList(Activity from) {
		TextSmart_GetEstablish list = next(from, TextSmart_GetEstablish.class);
		// The store list fills from the server after it opens, so rows are read only after this
		// idle.
		idleMainLooperFor(3000);
		return list;
	}

	@Test
	public void ownerSignsUpLogsInAndAddsEditsAndViewsAStore() {
		// store_admin and then EstLogin lead to the owner login screen.
		TextSmart_AdminLogin hub = hub(R.id.store_admin, R.id.EstLogin);
		TextSmart_RewardLogin login = next(hub, TextSmart_RewardLogin.class);
		login.findViewById(R.id.signUp).performClick();
		Rewards_signUp signUp = next(login, Rewards_signUp.class);
		type(signUp, "beans", R.id.userName);
		type(signUp, "latte", R.id.Password);
		type(signUp, "beans@mail.example", R.id.editEmail);
		signUp.findViewById(R.id.rewSave).performClick();
		idleMainLooperFor(3000);
		assertEquals("Your store account has been created. Please login.", ShadowToast.getTextOfLatestToast());

		type(login, "beans", R.id.userName);
		type(login, "mocha", R.id.password);
		login.findViewById(R.id.loginSave).performClick();
		idleMainLooperFor(3000);
		// A wrong password gets the invalid-login toast. The right one on an unpaid account gets
		// the expiry toast and opens no screen.
		assertEquals("Please enter valid userName or password!", ShadowToast.getTextOfLatestToast());
		type(login, "latte", R.id.password);
		login.findViewById(R.id.loginSave).performClick();
		idleMainLooperFor(3000);
		assertEquals("Your Subscription has Expired, Please renew your account to avail fetures", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The identical login succeeds only after the server marks the account paid, and then
		// opens the store list.
		StandInServer.setPaid("beans", true);
		login.findViewById(R.id.loginSave).performClick();
		idleMainLooperFor(3000);
		TextSmart_GetEstablish list = addStore(storeList(login), "Bean Coffee");
		assertEquals("Bean Coffee", ((TextView) row(list, R.id.lvMes, 0).findViewById(R.id.tvMessage)).getText().toString());

		// a tap on the row edits it; the first Save saves the address it now has, with its coordinates
		row(list, R.id.lvMes, 0).performClick();
		idleMainLooperFor(2000);
		TextRewards_setup edit = next(list, TextRewards_setup.class);
		idleMainLooperFor(2000);
		type(edit, "Bean Coffee House", R.id.establishName);
		type(edit, "20 W 34th St", R.id.establishAdd);
		type(edit, "10001", R.id.estZip);
		edit.findViewById(R.id.rewSave).performClick();
		idleMainLooperFor(2000);
		assertEquals("Establishment has been updated successfully!", ShadowToast.getTextOfLatestToast());
		// Still one store on the server, so Save on the edit form updated the store in place
		// instead of adding another.
		assertEquals(1, StandInServer.stores().size());
		assertEquals("Bean Coffee House", StandInServer.stores().get(0).get("EName"));
		assertEquals("40.7486", StandInServer.stores().get(0).get("ELat"));

		// after an edit, Add Store makes a new store again
		list = addStore(storeList(edit), "Book Nook");
		List<Map<String, String>> saves = StandInServer.calls("AddEditEstablishStore");
		assertEquals("0", saves.get(saves.size() - 1).get("EstablishmentId"));
		// The list now shows both the edited store and the new one.
		assertEquals(2, ((ListView) list.findViewById(R.id.lvMes)).getCount());

		// the list's item selection shows the store read-only
		ListView stores = list.findViewById(R.id.lvMes);
		// A selection through the list's performItemClick opens the view screen, whereas a click
		// on the row view itself opened the editor.
		stores.performItemClick(stores.getChildAt(0), 0, 0);
		idleMainLooperFor(2000);
		TextSmart_ViewEstblishment view = next(list, TextSmart_ViewEstblishment.class);
		assertEquals("Bean Coffee House", ((TextView) view.findViewById(R.id.est_name)).getText().toString());
		assertEquals("1/15/2099", ((TextView) view.findViewById(R.id.exyDate)).getText().toString());
	}

	@Test
	public void storeLoginNeedsAPhoneLogin() {
		// An empty deviceID means the phone has not logged in, so the hub refuses the store login.
		welcomeScreen.deviceID = "";
		TextSmart_AdminLogin hub = hub(R.id.store_admin, R.id.EstLogin);
		assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void historySearchShowsTheChosenTypeAndEndsWithItsScreens() {
		// One video and one text go from the store to pat-phone, so each history search by type
		// has exactly one match.
		String id = store("owner-phone", "Bean Coffee", "40.7484", "-73.9857");
		TextSmart_TextReply.SendMesssges("owner-phone", "pat-phone", "Video", "http://upload.example/Media/9.3gp", "Offer", "0", "0", id);
		TextSmart_TextReply.SendMesssges("owner-phone", "pat-phone", "Text", "Half price today", "Offer", "0", "0", id);
		ActivityController<TextSmart_GetEstablish> stores = Robolectric.buildActivity(TextSmart_GetEstablish.class).setup();
		idleMainLooperFor(3000);
		// The history button sits inside row 0. The store list is paused as it would be behind the
		// history screen, and it is resumed at the end.
		row(stores.get(), R.id.lvMes, 0).findViewById(R.id.history).performClick();
		stores.pause();
		TextSmart_HistorySearch history = next(stores.get(), TextSmart_HistorySearch.class);

		history.findViewById(R.id.userSelection).performClick();
		type(history, "pat", R.id.userName);
		((Spinner) history.findViewById(R.id.msgType)).setSelection(2);
		history.findViewById(R.id.rewCancel).performClick();
		assertEquals(TextSmart_DisplayVideo.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Collections.singletonList("http://upload.example/Media/9.3gp"), welcomeScreen.Message);

		history.findViewById(R.id.todaySerach).performClick();
		((Spinner) history.findViewById(R.id.msgType)).setSelection(1);
		history.findViewById(R.id.rewCancel).performClick();
		// With todaySerach chosen, spinner position 1 picks text: the text inbox opens, and
		// welcomeScreen.Message holds only the text body.
		assertEquals(TextSmart_DisplayText.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Collections.singletonList("Half price today"), welcomeScreen.Message);

		// back on the store list, the inbox shows received offers again, not the history
		history.findViewById(R.id.backPhoneBook).performClick();
		stores.resume();
		// The SearchHistrory count is taken before the inbox is built. An unchanged count,
		// together with a single GetMessages call, shows the inbox loaded received messages and
		// did not rerun the history search.
		int searches = StandInServer.calls("SearchHistrory").size();
		Robolectric.buildActivity(TextSmart_DisplayText.class).setup();
		assertEquals(1, StandInServer.calls("GetMessages").size());
		assertEquals(searches, StandInServer.calls("SearchHistrory").size());
	}

	@Test
	public void rewardsSearchFindsTheStoresNearAStoreAndSendsItsOffer() {
		TextSmart_AdminLogin.textReplyCheck = true; // as the hub's Store Login sets it
		// Book Nook lies about 0.7 km from Bean Coffee and Surf Shop is across the country, so a
		// radius search around Bean Coffee should find Book Nook alone.
		String mine = store("owner-phone", "Bean Coffee", "40.7484", "-73.9857");
		store("nook-phone", "Book Nook", "40.7505", "-73.9934");
		store("surf-phone", "Surf Shop", "34.0195", "-118.4912");
		TextSmart_RewardLogin.EstdeviceID = "owner-phone";
		TextSmart_GetEstablish stores = Robolectric.buildActivity(TextSmart_GetEstablish.class).setup().get();
		idleMainLooperFor(3000);
		row(stores, R.id.lvMes, 0).findViewById(R.id.GetRewards).performClick();
		TextSmart_RewardSearch search = next(stores, TextSmart_RewardSearch.class);
		search.findViewById(R.id.distanceSelection).performClick();
		((Spinner) search.findViewById(R.id.distance)).setSelection(5);
		search.findViewById(R.id.rewCancel).performClick();
		TextSmart_Notification found = next(search, TextSmart_Notification.class);
		assertEquals(Collections.singletonList("Book Nook"), TextSmart_AdminLogin.Name);

		row(found, R.id.onlineUserList, 0).findViewById(R.id.selectUser).performClick();
		found.findViewById(R.id.textMsg).performClick();
		TextSmart_TextReply reply = next(found, TextSmart_TextReply.class);
		type(reply, "Readers", R.id.subject);
		type(reply, "A free coffee with every book", R.id.msgBody);
		reply.findViewById(R.id.sendText).performClick();
		idleMainLooperFor(2000);
		Map<String, String> sent = StandInServer.messages().get(0);
		// The offer goes to Book Nook's phone but carries the sender's own store id.
		assertEquals("nook-phone", sent.get("ToDeviceId"));
		assertEquals(mine, sent.get("EstablishmentId"));
	}
}
