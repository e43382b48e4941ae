/*
 * Feeds push messages into the app the way the Getui and GCM receivers get them. It then checks
 * the notification each one posts and how an open list takes the new row. The rows use the same
 * keys as the server's list rows, with InnerPage 01 for the DPPM list and 02 for the production
 * list. Each test starts from the main page because MainActivity.tempCurrentTag is static and
 * outlives a test.
 */
package com.zalberex.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.zalberex.mmc.activity.MainActivity;
import com.zalberex.mmc.common.GeneralPre;
import com.zalberex.mmc.common.connection.Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {
	private static final String DPPM_ROW = "{\"ID\":\"D0009\",\"MODEL_NAME\":\"CAM-12\",\"FAIL_QTY\":\"5\",\"DATE\":\"2026/12/16\"}";
	private static final String PRODUCE_ROW = "{\"ID\":\"P0009\",\"LINE\":\"L7\",\"MODEL_NAME\":\"CAM-12\",\"PROCESS\":\"Test\","
			+ "\"ACTUAL_QTY\":\"10\",\"SCHEDULE_QTY\":\"90\",\"WO_NO\":\"WO-261299\",\"DATE\":\"2026/12/16\"}";

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void atTheMainPage() {
		MainActivity.tempCurrentTag = MainActivity.Tag.MAIN;
	}

	private void getui(String page, String row) throws Exception {
		String json = new JSONObject().put("Title", "New message").put("Message", "Line stopped")
				.put("InnerPage", page).put("Others", row).toString();
		// Getui delivers the JSON as bytes in the intent, and its Others field holds the row to
		// append.
		app.sendBroadcast(new Intent(PushManager.ACTION).putExtra("action", 10001).putExtra("payload", json.getBytes()));
	}

	/** The intent of the one notification posted, once it shows the push's title. */
	private Intent notification() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits for exactly one notification, so a push that posted two would time out here.
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("New message", notification.extras.getString(Notification.EXTRA_TITLE));
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static void waitForRow(MainActivity main, String text) throws Exception {
		waitFor(() -> shows(main.findViewById(R.id.commonListView), text));
	}

	@Test
	public void getuiClientIdIsSavedAndUploadedUntilOneUploadSucceeds() throws Exception {
		// Set before sign-in so the client id gets uploaded; the flag turns false once an upload
		// succeeds.
		MmcApp.whetherRID = true;
		MainActivity main = signIn();
		assertFalse(GeneralPre.getInfo(main, "RegisID").equals(""));
		waitFor(() -> !MmcApp.whetherRID);
	}

	@Test
	public void getuiNotificationOpensMainActivityOnTheList() throws Exception {
		signIn();
		getui("01", DPPM_ROW);
		Intent open = notification();
		// Away from the list, the notification's intent starts a new task and clears the old one,
		// and opening it lands on the DPPM list.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		waitForRow(main, "MB-X200");
		assertEquals("DPPM", main.getActionBar().getTitle());
	}

	@Test
	public void getuiPushWhileTheListShowsAppendsTheRow() throws Exception {
		MainActivity main = signIn();
		main.findViewById(R.id.dppm).performClick();
		waitForRow(main, "MB-X200");
		getui("01", DPPM_ROW);
		waitForRow(main, "CAM-12");
		// With the list showing, the row is appended in place and the notification intent carries
		// no flags.
		assertEquals(0, notification().getFlags());
	}

	@Test
	public void gcmPushWhileTheListShowsAppendsTheRowAndNotifies() throws Exception {
		MainActivity main = signIn();
		main.findViewById(R.id.produce).performClick();
		waitForRow(main, "SMT/L3");
		// GCM messages carry the same fields as plain intent extras rather than as a JSON payload.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Title", "New message")
				.putExtra("Message", "Line stopped").putExtra("InnerPage", "02").putExtra("Others", PRODUCE_ROW));
		// PRODUCE_ROW's process and line appear joined as Test/L7.
		waitForRow(main, "Test/L7");
		assertEquals("02", notification().getStringExtra("type"));
	}

	@Test
	public void gcmRegistrationPostsTheIdToNotify() throws Exception {
		MainActivity main = signIn();
		// The notify endpoint echoes the stored request, so its reply shows the account and the
		// registration id that were sent.
		JSONObject stored = new JSONObject(Api.gcmRegisterId(main));
		assertEquals("F1001", stored.getString("UserID"));
		assertFalse(stored.getString("RegisterID").isEmpty());
	}
}
