/*
 * Drives the rewards inbox screens under Robolectric against StandInServer. Messages are planted
 * with the app's own static send call, and the hub's two popups open the inbox. Rows, row popups
 * and confirm dialogs are then tapped as a user would tap them. Each test checks both what the
 * list rows show and what the server's stored message maps hold. The nested content providers
 * answer the URIs that the recorder and a cloud picker hand back, so the screens can resolve the
 * chosen file.
 */
package com.galvilia.rewards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvilia.everyonetexts.AppTest;
import com.galvilia.everyonetexts.Base64;
import com.galvilia.everyonetexts.R;
import com.galvilia.everyonetexts.TextSmart_AdminLogin;
import com.galvilia.everyonetexts.welcomeScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServer;

/** The rewards inbox (messages by type and sender, read, delete, full-screen banner) and its replies. */
public class RewardsMessagesTest extends AppTest {

	/**
	 * ME is the phone whose inbox is opened. The shop ids are the senders, and rows are compared
	 * against them once the "Sent By:" label is stripped.
	 */
	static final String ME = "dev-me", SHOP_A = "shop-a", SHOP_B = "shop-b", SHOP_C = "shop-c";

	// ------------------------------------------------------------ the inbox

	@Test
	public void inboxListsSendersByTypeAndASendersListReadsAndDeletes() {
		// Two senders and four messages: shop-a sends two texts, and shop-b sends one text and one
		// banner. So the text inbox should show one row per sender and leave the banner out.
		send(SHOP_A, ME, "Text", "Half price today", "Sale", "11");
		send(SHOP_A, ME, "Text", "Free coffee", "Coffee", "12");
		send(SHOP_B, ME, "Text", "New arrivals", "News", "13");
		send(SHOP_B, ME, "Banner", png(), "Poster", "13");
		TextSmart_DisplayText text = openInbox();
		// Each sender row shows the later of that sender's texts. shop-a's row reads Free coffee,
		// not Half price today.
		assertEquals(List.of("shop-a Free coffee", "shop-b New arrivals"), rows(text, R.id.textMsgList));

		// Row 0 is shop-a, so its list holds both of shop-a's texts, in the order they were sent.
		TextSmart_DisplayTextList list = openRow(text, R.id.textMsgList, 0, TextSmart_DisplayTextList.class);
		assertEquals(List.of("shop-a Half price today", "shop-a Free coffee"), rows(list, R.id.textMsgList));
		popup(list, R.id.textMsgList, 0, R.id.read_msg);
		TextSmart_TextReply read = next(list, TextSmart_TextReply.class);
		assertEquals("Half price today", ((TextView) read.findViewById(R.id.msgBody)).getText().toString());
		// In read mode the send button is gone, and opening the message sets its intCurstatus on
		// the server to 1.
		assertEquals(View.GONE, read.findViewById(R.id.sendText).getVisibility());
		assertEquals("1", message("Half price today").get("intCurstatus"));

		// After the read, row 1 is still Free coffee. Deleting it takes the confirm dialog's
		// positive button, which yes() presses.
		popup(list, R.id.textMsgList, 1, R.id.msg_delete);
		yes();
		assertNull(message("Free coffee"));
		assertEquals(List.of("shop-a Half price today"), rows(list, R.id.textMsgList));
		// The reachme button leads to the banner inbox, where only shop-b appears because it sent
		// the only banner.
		text.findViewById(R.id.reachme).performClick();
		assertEquals(List.of("shop-b"), rows(next(text, TextSmart_DsiplayBanner.class), R.id.textMsgList));
	}

	@Test
	public void aBannerOpensFullScreen() throws Exception {
		send(SHOP_B, ME, "Banner", png(), "Poster", "13");
		TextSmart_DisplayText text = openInbox();
		text.findViewById(R.id.reachme).performClick();
		TextSmart_DsiplayBanner banners = next(text, TextSmart_DsiplayBanner.class);
		TextSmart_DisplayBannerList list = openRow(banners, R.id.textMsgList, 0, TextSmart_DisplayBannerList.class);
		popup(list, R.id.textMsgList, 0, R.id.read_msg);
		TextSmart_DisplayImage image = next(list, TextSmart_DisplayImage.class);
		TouchImageView view = image.findViewById(R.id.UserImage);
		// The picture may arrive after the screen opens, so the test polls until the view holds a
		// drawable before asserting.
		waitFor(() -> view.getDrawable() != null);
		assertNotNull(view.getDrawable());
		// The banner is the only message, so index 0 is it. Viewing it full screen sets its
		// intCurstatus to 1.
		assertEquals("1", StandInServer.messages().get(0).get("intCurstatus"));
	}

	/** Emptying a sender's list and leaving it drops that sender's row (and only it) from the inbox. */
	@Test
	public void leavingAnEmptiedListDropsThatSendersRow() {
		// Each row holds the inbox button, the message type, the inbox screen, the list screen,
		// the list view id, and which inbox row to empty. Video empties row 1 (shop-b) and Banner
		// empties row 2 (shop-c), so both a middle row and a last row are covered.
		Object[][] screens = { { R.id.videoMsg, "Video", TextSmart_DisplayVideo.class, TextSmart_DisplayVideoList.class, R.id.videoMsgList, 1 },
				{ R.id.reachme, "Banner", TextSmart_DsiplayBanner.class, TextSmart_DisplayBannerList.class, R.id.textMsgList, 2 } };
		for (Object[] s : screens) {
			List<String> shops = new ArrayList<String>(List.of(SHOP_A, SHOP_B, SHOP_C));
			for (String shop : shops) {
				// A banner needs real image data and a video needs a media URL. Each shop sends
				// exactly one message, so deleting row 0 of a sender's list empties it.
				send(shop, ME, (String) s[1], s[1].equals("Banner") ? png() : "http://upload.example/Media/x.3gp", "Offer", "11");
			}
			TextSmart_DisplayText text = openInbox();
			text.findViewById((Integer) s[0]).performClick();
			Activity inbox = next(text, (Class<? extends Activity>) s[2]);
			int listId = (Integer) s[4], row = (Integer) s[5];
			Activity list = openRow(inbox, listId, row, (Class<? extends Activity>) s[3]);
			popup(list, listId, 0, R.id.msg_delete);
			yes();
			// Leaving the emptied list is the step that should drop the sender's row from the
			// inbox.
			list.onBackPressed();
			// List.remove(int) removes by index. With row 1 the list becomes shop-a, shop-c; with
			// row 2 it becomes shop-a, shop-b.
			shops.remove(row);
			assertEquals(shops, rows(inbox, listId));
			// Row 1 of the shrunk inbox must open the list of the sender now in that slot. For
			// Video that is shop-c, which proves that positions still map to the right senders
			// after the removal.
			assertEquals(List.of(shops.get(1)), rows(openRow(inbox, listId, 1, (Class<? extends Activity>) s[3]), listId));
		}
	}

	// ------------------------------------------------------------ the replies

	@Test
	public void textReplyAfterADeleteReachesTheSenderForTheRightStore() {
		// Once Half price today is deleted, row 0 is Free coffee. The reply must therefore take
		// that message's subject and store 12, not those of the deleted one.
		send(SHOP_A, ME, "Text", "Half price today", "Sale", "11");
		send(SHOP_A, ME, "Text", "Free coffee", "Coffee", "12");
		TextSmart_DisplayTextList list = openRow(openInbox(), R.id.textMsgList, 0, TextSmart_DisplayTextList.class);
		popup(list, R.id.textMsgList, 0, R.id.msg_delete);
		yes();
		popup(list, R.id.textMsgList, 0, R.id.msgReply);
		TextSmart_TextReply reply = next(list, TextSmart_TextReply.class);
		// The subject is prefilled as RE: followed by the answered message's subject.
		assertEquals("RE: Coffee", ((TextView) reply.findViewById(R.id.subject)).getText().toString());
		type(reply, "Two please", R.id.msgBody);
		reply.findViewById(R.id.sendText).performClick();
		// Gives the send time to finish before the toast and the server records are read.
		idleMainLooperFor(2000);
		assertEquals("Message has sent successfully.", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = message("Two please");
		// The reply travels from ME back to SHOP_A and keeps the store id of the message being
		// answered.
		assertEquals(List.of(ME, SHOP_A, "Text", "12"),
				List.of(sent.get("FromDeviceID"), sent.get("ToDeviceId"), sent.get("MsgType"), sent.get("EstablishmentId")));
		// Opening SHOP_A's own text inbox confirms the reply arrives there, listed as coming from
		// dev-me.
		assertEquals(List.of("dev-me Two please"), rows(inboxOf(SHOP_A, TextSmart_DisplayText.class), R.id.textMsgList));
	}

	@Test
	public void audioReplyIsTheRecordersFile() throws Exception {
		// The audio message is planted as Base64 bytes rather than as a URL.
		send(SHOP_A, ME, "Audio", Base64.encodeBytes("jingle".getBytes()), "Jingle", "11");
		TextSmart_DisplayText text = openInbox();
		text.findViewById(R.id.voiceMsg).performClick();
		TextSmart_DisplayAudio audio = next(text, TextSmart_DisplayAudio.class);
		TextSmart_DisplayAudioList list = openRow(audio, R.id.voiceMsgList, 0, TextSmart_DisplayAudioList.class);
		popup(list, R.id.voiceMsgList, 0, R.id.msgReply);
		// Reply on an audio message starts the system sound recorder for a result instead of
		// opening an app screen.
		IntentForResult record = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, record.intent.getAction());

		// The recorder's result carries only a content URI. Recordings answers any query on it
		// with this file's path in the _data column, and that path leads to the bytes that get
		// uploaded.
		File file = new File(list.getFilesDir(), "answer.3gp");
		Files.write(file.toPath(), "my answer".getBytes());
		Recordings.path = file.getPath();
		Robolectric.setupContentProvider(Recordings.class, "media");
		// The returned URI uses the media authority, so it resolves through the provider
		// registered just above.
		shadowOf(list).receiveResult(record.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/1")));
		idleMainLooperFor(2000);
		// Index 0 is the planted audio message, so index 1 is the reply.
		Map<String, String> sent = StandInServer.messages().get(1);
		assertEquals(List.of(ME, SHOP_A, "Audio", "11"),
				List.of(sent.get("FromDeviceID"), sent.get("ToDeviceId"), sent.get("MsgType"), sent.get("EstablishmentId")));
		// The stored Message is a URL, and fetching it must return exactly the recorded file's
		// bytes.
		try (InputStream in = new URL(sent.get("Message")).openStream()) {
			assertArrayEquals("my answer".getBytes(), in.readAllBytes());
		}
		assertEquals(List.of(ME), rows(inboxOf(SHOP_A, TextSmart_DisplayAudio.class), R.id.voiceMsgList));
	}

	@Test
	public void videoReplyIsUploadedFromTheCamera() throws Exception {
		send(SHOP_A, ME, "Video", "http://upload.example/Media/clip.3gp", "Clip", "11");
		TextSmart_DisplayText text = openInbox();
		text.findViewById(R.id.videoMsg).performClick();
		TextSmart_DisplayVideo videos = next(text, TextSmart_DisplayVideo.class);
		TextSmart_DisplayVideoList list = openRow(videos, R.id.videoMsgList, 0, TextSmart_DisplayVideoList.class);
		popup(list, R.id.videoMsgList, 0, R.id.msgReply);
		// record drives the in-app camera screen and waits for the upload's success toast.
		record(list);
		Map<String, String> sent = StandInServer.messages().get(1);
		assertEquals(List.of(ME, SHOP_A, "Video", "11"),
				List.of(sent.get("FromDeviceID"), sent.get("ToDeviceId"), sent.get("MsgType"), sent.get("EstablishmentId")));
		// assertTrue takes the stored URL as its message, so a failure shows what was actually
		// saved.
		assertTrue(sent.get("Message"), sent.get("Message").endsWith(".3gp"));
		assertEquals(List.of(ME), rows(inboxOf(SHOP_A, TextSmart_DisplayVideo.class), R.id.videoMsgList));
	}

	@Test
	public void videoOfferFromTheStoreSearchReachesTheCheckedStore() throws Exception {
		// EstdeviceID names the owner, so the store created next belongs to SHOP_A, and an offer
		// to that store must go to SHOP_A's phone.
		TextSmart_RewardLogin.EstdeviceID = SHOP_A;
		TextRewards_setup.EstablishmentUsers("0", "Corner Cafe", "1 Main St", "Springfield", "IL", "62701", "39.78", "-89.65",
				"Restaurant", "5812", "5550100", "", "1", "10", "7", "12/31/2099");
		TextSmart_AdminLogin hub = hub("dev-me", R.id.store_search);
		TextSmart_userStoreSearch search = next(hub, TextSmart_userStoreSearch.class);
		// storeSelection chooses search by name. The rewCancel button then runs the search and
		// opens the results screen.
		search.findViewById(R.id.storeSelection).performClick();
		type(search, "Corner", R.id.storeName);
		search.findViewById(R.id.rewCancel).performClick();
		TextSmart_Notification offer = next(search, TextSmart_Notification.class);
		ListView stores = offer.findViewById(R.id.onlineUserList);
		// Checks the first found store through the selectUser control in its row.
		stores.getAdapter().getView(0, null, stores).findViewById(R.id.selectUser).performClick();
		offer.findViewById(R.id.videoMsg).performClick();
		record(offer);
		Map<String, String> sent = StandInServer.messages().get(0);
		// The offer must carry the EstablishmentId the server assigned to the store, read back
		// from StandInServer.
		assertEquals(List.of(ME, SHOP_A, StandInServer.stores().get(0).get("EstablishmentId")),
				List.of(sent.get("FromDeviceID"), sent.get("ToDeviceId"), sent.get("EstablishmentId")));
		assertTrue(sent.get("Message"), sent.get("Message").endsWith(".3gp"));
		assertEquals(List.of(ME), rows(inboxOf(SHOP_A, TextSmart_DisplayVideo.class), R.id.videoMsgList));
	}

	@Test
	public void bannerReplyAnswersTheChosenBanner() {
		send(SHOP_A, ME, "Banner", png(), "Old poster", "11");
		send(SHOP_A, ME, "Banner", png(), "New poster", "12");
		TextSmart_DisplayText text = openInbox();
		text.findViewById(R.id.reachme).performClick();
		TextSmart_DsiplayBanner banners = next(text, TextSmart_DsiplayBanner.class);
		TextSmart_DisplayBannerList list = openRow(banners, R.id.textMsgList, 0, TextSmart_DisplayBannerList.class);
		// Row 0 is Old poster, the first banner, and the reply form comes prefilled with that
		// banner's description.
		popup(list, R.id.textMsgList, 0, R.id.msgReply);
		TextSmart_SendBanner send = next(list, TextSmart_SendBanner.class);
		EditText description = send.findViewById(R.id.discription);
		assertEquals("Old poster", description.getText().toString());

		send.findViewById(R.id.browsePhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCamera).performClick();
		IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// ACTION_IMAGE_CAPTURE without an output file returns a bitmap in the data extra, so a
		// 400x300 bitmap there imitates the camera's answer.
		shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		description.setText("Come back soon");
		send.findViewById(R.id.uploadPic).performClick();
		idleMainLooperFor(2000);
		assertEquals("Message Deliver successfully!", ShadowToast.getTextOfLatestToast());
		// Two banners were planted, so the reply is index 2.
		Map<String, String> sent = StandInServer.messages().get(2);
		assertEquals(List.of(ME, SHOP_A, "Banner", "Come back soon", "11"), List.of(sent.get("FromDeviceID"),
				sent.get("ToDeviceId"), sent.get("MsgType"), sent.get("MsgSubject"), sent.get("EstablishmentId")));
		assertTrue(sent.get("Message").endsWith(".png"));
		// The answered banner's intCurstatus becomes 2, and the other banner stays at 0.
		assertEquals(List.of("2", "0"), List.of(StandInServer.messages().get(0).get("intCurstatus"),
				StandInServer.messages().get(1).get("intCurstatus")));
		assertEquals(List.of(ME), rows(inboxOf(SHOP_A, TextSmart_DsiplayBanner.class), R.id.textMsgList));
	}

	@Test
	public void bannerWithoutTextOrPictureIsNotSent() {
		TextSmart_SendBanner send = Robolectric.buildActivity(TextSmart_SendBanner.class).setup().get();
		EditText description = send.findViewById(R.id.discription);
		// A lone space counts as an empty description and is rejected with a toast.
		description.setText(" ");
		send.findViewById(R.id.uploadPic).performClick();
		assertEquals("Message field cannot be left empty!", ShadowToast.getTextOfLatestToast());
		// With text but no picture nothing goes out either: the server never records a
		// SendMesssges call.
		description.setText("Spring sale");
		send.findViewById(R.id.uploadPic).performClick();
		idleMainLooperFor(2000);
		assertTrue(StandInServer.calls("SendMesssges").isEmpty());
	}

	/** A picture picked from a cloud provider, whose rows name no file, does not crash the screen. */
	@Test
	public void aPictureFromACloudProviderCanBePicked() {
		TextSmart_SendBanner send = Robolectric.buildActivity(TextSmart_SendBanner.class).setup().get();
		send.findViewById(R.id.browsePhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGallery).performClick();
		IntentForResult gallery = shadowOf(send).getNextStartedActivityForResult();
		Robolectric.setupContentProvider(CloudDocuments.class, "cloud");
		// The test passes if receiveResult returns without throwing. What matters is a provider
		// row that has DISPLAY_NAME but no _data column.
		shadowOf(send).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud/document/7")));
	}

	// ------------------------------------------------------------ helpers

	/** A message as the app sends it (SendMesssges). */
	static void send(String from, String to, String type, String message, String subject, String store) {
		// Fails the test at once unless the server answers "true", so a later assertion cannot be
		// tripped by a message that was never stored.
		assertEquals("true", TextSmart_TextReply.SendMesssges(from, to, type, message, subject, "0", "0", store));
	}

	/**
	 * Builds a real 40x30 PNG encoded in Base64, so banner screens get image data they can decode.
	 * PNG is lossless, so the quality of 100 has no effect.
	 */
	static String png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeBytes(out.toByteArray());
	}

	/**
	 * Scans the messages in order and returns the first one whose body matches, or null if none
	 * does. Bodies must be unique within a test, and every stored message needs a Message value,
	 * or equals is called on null.
	 */
	static Map<String, String> message(String text) {
		for (Map<String, String> m : StandInServer.messages()) {
			if (m.get("Message").equals(text)) {
				return m;
			}
		}
		return null;
	}

	/** The hub, logged in as device, through the rewards popups to the given button. */
	static TextSmart_AdminLogin hub(String device, int button) {
		// Sets the phone before the hub is built, so the screens opened from it belong to this
		// device.
		welcomeScreen.deviceID = device;
		TextSmart_AdminLogin hub = Robolectric.buildActivity(TextSmart_AdminLogin.class).setup().get();
		// The rewards button opens a dialog. user_rewards opens the next one, and the requested
		// button is found in that newest dialog.
		hub.findViewById(R.id.rewardsBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.user_rewards).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return hub;
	}

	static TextSmart_DisplayText openInbox() {
		return next(hub(ME, R.id.rewards_notification), TextSmart_DisplayText.class);
	}

	static <T extends Activity> T inboxOf(String device, Class<T> screen) {
		// EstdeviceID is static and decides whose messages the screen loads. It stays set for
		// every screen built later in the same test.
		TextSmart_RewardLogin.EstdeviceID = device;
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** A row tap, which opens the sender's list after the screen's delay. */
	static <T extends Activity> T openRow(Activity inbox, int listId, int row, Class<T> list) {
		ListView view = inbox.findViewById(listId);
		// Passes the adapter's view for the row as the clicked view, with both position and id set
		// to the row index.
		view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
		idleMainLooperFor(2000);
		return next(inbox, list);
	}

	static void popup(Activity list, int listId, int row, int button) {
		ListView view = list.findViewById(listId);
		view.performItemClick(view.getAdapter().getView(row, null, view), row, row);
		// A row tap shows a popup window rather than a dialog. The newest popup is taken from the
		// application shadow, and the button is found in its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** The rows' senders (and a text row's message). */
	static List<String> rows(Activity screen, int listId) {
		ListView view = screen.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		// Builds each row from the adapter, not from laid-out children, so rows outside the screen
		// are counted too.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			TextView message = row.findViewById(R.id.textMsg);
			String sender = ((TextView) row.findViewById(R.id.userInfo)).getText().toString().replace("Sent By:", "").trim();
			// Rows without a textMsg view, as in audio, video and banner lists, give just the
			// sender. So "Sent By: shop-a" with Free coffee becomes "shop-a Free coffee", and
			// without a message just "shop-a".
			rows.add(message == null ? sender : sender + " " + message.getText());
		}
		return rows;
	}

	/** Records with CameraActScreen, hands its result back and waits for the upload's answer. */
	static void record(Activity from) throws Exception {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		CameraActScreen camera = Robolectric.buildActivity(CameraActScreen.class, started.intent).setup().get();
		// The first click on buttonVideo starts a recording and the second stops it, after which
		// the camera screen sets its result.
		camera.findViewById(R.id.buttonVideo).performClick();
		camera.findViewById(R.id.buttonVideo).performClick();
		// Passes the camera screen's own result code and intent back to the caller as its activity
		// result.
		shadowOf(from).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		idleMainLooperFor(500);
		// The upload may finish after the idle, so this polls for the toast. The assert then
		// reports the last toast seen if it never came.
		waitFor(() -> "Video Offer sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Video Offer sent successfully.", ShadowToast.getTextOfLatestToast());
	}

	static void yes() {
		// Presses the newest alert dialog's positive button, then runs whatever that click posted
		// to the main looper.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMainLooperFor(0);
	}

	/** A documents or cloud provider: its rows have a name but no _data column. */
	public static class CloudDocuments extends Recordings {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only DISPLAY_NAME is offered, so a lookup of the _data column finds no such column
			// (getColumnIndex returns -1).
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { "poster.png" });
			return cursor;
		}
	}

	/** The phone's media store as the recorder app leaves it: the recording's file in the _data column. */
	public static class Recordings extends ContentProvider {
		/**
		 * Static, so a test can set the file before Robolectric creates the provider. Every query
		 * answers with this path, whatever URI or projection is asked for.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Nothing in these tests inserts, updates or deletes through the provider, so these
			// methods return only null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
