/*
 * Checks how GCMIntentService handles each kind of push and where the notifications it posts lead,
 * together with the inbox and its deletions. Each payload is delivered in the "price" extra of a
 * receive intent through push; the tests then wait for the posted notifications and the local
 * models, and open the activity saved in a notification's content intent. The @Before step stores
 * a signed-in visitor with event 101 selected, and tests that need other sign-in states clear it
 * first. Requests made to the test server are counted through asked, and its stored state shows
 * what reached it.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelNotif;
import com.obdanex.xporience.ui.FriendRequestActivty;
import com.obdanex.xporience.ui.GeneralNotificationActivity;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.MeetingActivity;
import com.obdanex.xporience.ui.XPDashboard;
import com.obdanex.xporience.ui.XPLivePollingActivity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.LocalStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

/**
 * Push notifications and the inbox against the stand-in server: a GeneralMsg push
 * fetches the visitor's notifications, its system notification opens the inbox; notices deleted
 * there reach the server when an event opens; a MeetingMsg push brings the meeting list and opens the
 * meetings, as a meeting request does, marking its meeting unread; connection requests and polls
 * open their screens; without sign-in only general messages show, opening the inbox for a guest
 * and sign-in for anyone else.
 */
public class PushNotificationsTest extends AppTestBase {

	/**
	 * Shared local storage; its keys decide how the service treats a push and where its
	 * notifications lead.
	 */
	private LocalStorage store;

	@Before
	public void signedInVisitor() {
		store = new LocalStorage(app());
		// User id 1 and user type 1 with login mode User make this a signed-in visitor; event 101
		// is preselected.
		store.set("end_user_id", "1");
		store.set("user_type", "1");
		store.set("login_mode", "User");
		store.set("selected_expo_id", "101");
	}

	/** Delivers a push message to GCMIntentService as the push service would. */
	private static void push(String payload) {
		Intent in = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", payload);
		// startCommand passes flags 0 and start id 1, which runs the service's handling of this
		// one intent.
		Robolectric.buildService(GCMIntentService.class, in).create().startCommand(0, 1);
	}

	private static List<Notification> shown() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static String tapTarget(Notification n) {
		// The class of the activity a tap on the notification would start, read from the intent
		// saved in its pending intent.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void generalMessageFillsTheInbox() throws Exception {
		push("GeneralMsg>>New notices for you");
		final ModelNotif notif = new ModelNotif(app());
		// The fetch of the notifications is asynchronous, so the test waits until both the two
		// stored notices and the one posted notification exist.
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
		String rows = screenText(row) + screenText(list.getAdapter().getView(1, null, list));
		// The rows are joined so the checks hold whichever order the two notices are listed in.
		assertTrue(rows, rows.contains("Your meeting request") && rows.contains("Harbour Hospitality Expo 2027")
				&& rows.contains("Sun 01 Nov 08:00:00 AM"));
	}

	/** Two notices deleted in the inbox stay deleted, back on the running home, until opening an event sends them. */
	@Test
	public void noticesDeletedInTheInboxReachTheServerWhenAnEventOpens() throws Exception {
		// Cleared so the sign-in below starts from nothing stored.
		store.clearAll(app());
		FragmentActivity home = homeAfterSignIn("visitor@example.com", "visitor123");
		// Runs the services the sign-in started; these fetch the three notices waited for next.
		runStartedServices();
		ModelNotif notif = new ModelNotif(app());
		waitFor("the notices", () -> notif.getAllNotifications().size() == 3);
		GeneralNotificationActivity inbox = inbox(home);
		ListView list = (ListView) inbox.findViewById(R.id.listview);
		for (int i = 0; i < 2; i++) {
			// Row 0 is deleted twice: after the first delete the list shifts, so row 0 is then the
			// next notice.
			list.getAdapter().getView(0, null, list).findViewById(R.id.imgdelete).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(screenText(d.getWindow().getDecorView()).contains("Do you want to delete ?"));
			d.findViewById(R.id.dialogButtonOK).performClick();
		}
		List<String> deleted = notif.getDeletedNoti();
		// Both deleted ids are kept locally, waiting to be sent.
		assertEquals(2, deleted.size());
		inbox.onBackPressed();
		Intent back = shadowOf(inbox).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		// When the back intent carries neither flag a new home would be created, so the test
		// builds one; otherwise the running home is reused.
		if ((back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) == 0) {
			home = Robolectric.buildActivity(HomeActivity.class, back).setup().get(); // a second home, as the system starts it
		}
		openEvent(home, "101");
		// Opening the event sends the pending deletions; the server records each deleted id in
		// notification_deletes.
		waitFor("the deletions sent", () -> server.state().optJSONArray("notification_deletes").length() == 2);
		String sent = server.state().optJSONArray("notification_deletes").toString();
		assertTrue(sent, sent.contains("\"" + deleted.get(0) + "\"") && sent.contains("\"" + deleted.get(1) + "\""));
		waitFor("the deleted rows gone", () -> notif.getDeletedNoti().isEmpty());
		list = (ListView) inbox(home).findViewById(R.id.listview);
		// Three notices less the two deleted leaves one row.
		assertEquals(1, list.getAdapter().getCount());
	}

	private static GeneralNotificationActivity inbox(FragmentActivity home) {
		home.findViewById(R.id.btn_side_menu).performClick();
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		int i = 0;
		// The loop has no other stop, so the menu must contain the notifications entry; otherwise
		// getItem goes past the end.
		while (!app().getString(R.string.menu_notifications).equals(menu.getAdapter().getItem(i))) {
			i++;
		}
		menu.performItemClick(null, i, i);
		Intent open = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(GeneralNotificationActivity.class, open).setup().get();
	}

	@Test
	public void meetingMessagesBringTheMeetingsMarkARequestUnreadAndOpenThem() throws Exception {
		// The event details are fetched straight from the server and stored first, so the service
		// has this event's data when the push arrives.
		new ModelExpo(app()).insert(get("/api/user.php?operation=getEventDetails&event_id=%5B101%5D"), "1", app());
		push("MeetingMsg>>101>>Coastal Linen Co. accepted your meeting>>1901");
		waitFor("meeting stored", () -> meetings("101") == 1 && shown().size() == 1);
		Notification n = shown().get(0);
		assertEquals("Coastal Linen Co. accepted your meeting", n.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MeetingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("meetings", open.getStringExtra("whichFrag"));
		// The service stores the meeting id from the push for the meetings screen to use.
		assertEquals("1901", store.get("gcm_meeting_id", ""));
		// a meeting request marks its meeting unread, then refreshes the event's data (whose answer,
		// on the main looper, stores the server's meetings as read again: checked before it runs)
		long refreshes = asked("getAllData");
		push("MeetRequest>>101>>1901>>Coastal Linen Co. asks to meet you");
		// Plain sleeping for at most ten seconds, until a second notification is posted; a timeout
		// is not a failure here, and the unread check follows either way.
		for (long end = System.currentTimeMillis() + 10000; shown().size() < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertEquals(1, new ModelMeeting(app()).getUnreadMeetings("101"));
		waitFor("event data asked", () -> asked("getAllData") > refreshes);
		Notification req = shown("Coastal Linen Co. asks to meet you");
		assertEquals(MeetingActivity.class.getName(), tapTarget(req));
	}

	/** A meeting request that names no event ("-"), as the first push after the app starts, still shows. */
	@Test
	public void aMeetingRequestWithoutAnEventStillShows() throws Exception {
		// mData is a static field of the service; clearing it by reflection gives the state of a
		// process in which no push has opened an event yet.
		Field opened = GCMIntentService.class.getDeclaredField("mData");
		opened.setAccessible(true);
		opened.set(null, null); // no event opened by an earlier push in this process
		push("MeetRequest>>->>->>Coastal Linen Co. asks to meet you");
		waitFor("notification shown", () -> shown().size() == 1);
		assertEquals("Coastal Linen Co. asks to meet you", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void signedInRequestsAndPollsOpenTheirScreens() throws Exception {
		push("RequestMsg>>Marco Silva wants to connect");
		push("FriendRequest>>Marco Silva accepted your request");
		// The poll push names event 101 and session 302; the polling screen loads that session's
		// question.
		push("pollquestion>>101>>302>>A new poll is open");
		waitFor("notifications shown", () -> shown().size() == 3);
		Activity requests = Robolectric.buildActivity(FriendRequestActivty.class,
				shadowOf(shown("Marco Silva wants to connect").contentIntent).getSavedIntent()).setup().get();
		assertTrue(screenText(requests).contains(app().getString(R.string.acc_title_friend_requests)));
		Intent dash = shadowOf(shown("Marco Silva accepted your request").contentIntent).getSavedIntent();
		assertEquals(XPDashboard.class.getName(), dash.getComponent().getClassName());
		// An accepted request opens the dashboard, marked by this extra as coming from a
		// notification.
		assertEquals("notification", dash.getStringExtra("Call"));
		Intent poll = shadowOf(shown("A new poll is open").contentIntent).getSavedIntent();
		assertEquals("Gcm", poll.getStringExtra("from"));
		Activity polling = Robolectric.buildActivity(XPLivePollingActivity.class, poll).setup().get();
		waitFor("the session's poll", () -> screenText(polling).contains("Does your hotel rent or own its linen?"));
	}

	@Test
	public void withoutSignInOnlyGeneralMessagesShowForGuestsTheInboxElseSignIn() {
		store.clearAll(app());
		store.set("selected_expo_id", "101");
		// After the storage is cleared only the selected event remains, and the guest button sets
		// guest mode.
		Robolectric.buildActivity(XPLogin.class).setup().get().findViewById(R.id.btn_guest).performClick();
		push("RequestMsg>>Someone wants to connect");
		settle(300);
		// A connection request without a signed-in user posts nothing.
		assertEquals(0, shown().size());
		push("GeneralMsg>>Doors open at 9am");
		waitFor("notification shown", () -> shown().size() == 1 && new ModelNotif(app()).getAllNotifications().size() == 1);
		assertEquals(GeneralNotificationActivity.class.getName(), tapTarget(shown().get(0)));
		// With guest mode cleared too, a general message still posts, but its tap leads to
		// sign-in.
		store.clearAll(app());
		push("GeneralMsg>>Stands close at 6pm");
		waitFor("notification shown", () -> shown().size() == 2);
		assertEquals(XPLogin.class.getName(), tapTarget(shown("Stands close at 6pm")));
	}

	private static Notification shown(String text) {
		// Returns the first notification whose text matches exactly, or fails the test when there
		// is none.
		for (Notification n : shown()) {
			if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
				return n;
			}
		}
		throw new AssertionError("no notification " + text);
	}

	private static long asked(String op) {
		// The trailing "&" keeps getAllData from also counting an operation such as getAllDataNew,
		// but it also means op is counted only when another parameter follows it.
		return server.requests().stream().filter(r -> r.contains("operation=" + op + "&")).count();
	}

	private static int meetings(String expoId) {
		// Counts the event's meetings straight from the local table, without going through the
		// meeting model.
		Cursor c = IceDBHelper.getInstance(app()).getWritableDatabase()
				.rawQuery("SELECT meeting_id FROM tbl_meeting WHERE expo_id = ?", new String[] { expoId });
		int n = c.getCount();
		c.close();
		return n;
	}

	private static JSONObject get(String pathAndQuery) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			// The whole response body is read as UTF-8 JSON; try-with-resources closes the stream
			// even when parsing fails.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
