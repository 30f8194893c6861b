package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelNotif;
import com.obdanex.xporience.service.SyncAllDataActiveService;
import com.obdanex.xporience.ui.GeneralNotificationActivity;
import com.obdanex.xporience.ui.MeetingActivity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.LocalStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Push notifications and the inbox (jobs J48, J38) against the stand-in server: a GeneralMsg push
 * fetches the visitor's notifications, its system notification opens the inbox, a deleted one is
 * gone from the server after the sync; a MeetingMsg push brings the meeting list and opens the
 * meetings; a guest's tap on a general message goes to sign-in.
 */
public class PushNotificationsTest extends AppTestBase {

	private LocalStorage store;

	@Before
	public void signedInVisitor() {
		store = new LocalStorage(app());
		store.set("end_user_id", "1");
		store.set("user_type", "1");
		store.set("login_mode", "User");
		store.set("selected_expo_id", "101");
	}

	/** Delivers a push message to GCMIntentService as the push service would. */
	private static void push(String payload) {
		Intent in = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", payload);
		Robolectric.buildService(GCMIntentService.class, in).create().startCommand(0, 1);
	}

	private static List<Notification> shown() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String tapTarget(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void generalMessageFillsTheInboxAndADeleteReachesTheServer() throws Exception {
		push("GeneralMsg>>New notices for you");
		final ModelNotif notif = new ModelNotif(app());
		waitFor("notifications stored", () -> notif.getAllNotifications().size() == 2 && shown().size() == 1);
		Notification n = shown().get(0);
		assertEquals("New notices for you", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(GeneralNotificationActivity.class.getName(), tapTarget(n));

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		GeneralNotificationActivity inbox = Robolectric.buildActivity(GeneralNotificationActivity.class, open).setup().get();
		assertTrue(screenText(inbox).contains("Notifications"));
		ListView list = (ListView) inbox.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.imgdelete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(screenText(d.getWindow().getDecorView()).contains("Do you want to delete ?"));
		d.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals(1, list.getAdapter().getCount());
		final String deleted = notif.getDeletedNoti().get(0);

		// the next sync tells the server, which then no longer hands it out
		Intent sync = new Intent(app(), SyncAllDataActiveService.class).putExtra("action", "sync");
		Robolectric.buildService(SyncAllDataActiveService.class, sync).create().startCommand(0, 1);
		waitFor("delete sent", () -> server.state().optJSONArray("notification_deletes").toString().contains("\"" + deleted + "\""));
		waitFor("row removed", () -> notif.getDeletedNoti().isEmpty());
		JSONObject again = get("/api/user.php?operation=getPushNotification&user_id=1&event_id=101&last_modified_date=1&user_type=1");
		assertEquals(1, again.getJSONArray("data").length());
		assertTrue(!again.toString().contains("\"user_notification_id\":\"" + deleted + "\""));
	}

	@Test
	public void meetingMessageBringsTheMeetingsAndOpensThem() throws Exception {
		new ModelExpo(app()).insert(get("/api/user.php?operation=getEventDetails&event_id=%5B101%5D"), "1", app());
		push("MeetingMsg>>101>>Coastal Linen Co. accepted your meeting>>1901");
		waitFor("meeting stored", () -> meetings("101") == 1 && shown().size() == 1);
		Notification n = shown().get(0);
		assertEquals("Coastal Linen Co. accepted your meeting", n.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MeetingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("meetings", open.getStringExtra("whichFrag"));
		assertEquals("1901", store.get("gcm_meeting_id", ""));
	}

	@Test
	public void withoutSignInOnlyGeneralMessagesShowAndTheirTapAsksToSignIn() {
		store.clearAll(app());
		store.set("selected_expo_id", "101");
		push("RequestMsg>>Someone wants to connect");
		settle(300);
		assertEquals(0, shown().size());
		push("GeneralMsg>>Doors open at 9am");
		waitFor("notification shown", () -> shown().size() == 1);
		assertEquals(XPLogin.class.getName(), tapTarget(shown().get(0)));
	}

	private static int meetings(String expoId) {
		Cursor c = IceDBHelper.getInstance(app()).getWritableDatabase()
				.rawQuery("SELECT meeting_id FROM tbl_meeting WHERE expo_id = ?", new String[] { expoId });
		int n = c.getCount();
		c.close();
		return n;
	}

	private static JSONObject get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
