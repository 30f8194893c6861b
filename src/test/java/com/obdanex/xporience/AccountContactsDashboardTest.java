/*
 * Drives the app's account, preferences, contacts, push and dashboard screens through Robolectric,
 * and checks both what each screen shows and what the test server records in its state and request
 * log. Each test but the guest one starts with signIn, which goes through the real login screen,
 * runs the services the home screen starts and waits for the sign-in sync, so the local contacts,
 * upcoming events and stored profile fields exist before any assertion. The helpers then read
 * server state by user or by row (user, row), count logged requests per operation (requests),
 * switch the shadow network on or off (online) and lay out list rows (rows). The tests share the
 * store field and the server object inherited from AppTestBase.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.ui.FriendRequestActivty;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPChangePassword;
import com.obdanex.xporience.ui.XPContactDetail;
import com.obdanex.xporience.ui.XPDashboard;
import com.obdanex.xporience.ui.XPEditUserProfile;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.XPMyAccount;
import com.obdanex.xporience.ui.XPSetCountryPreferences;
import com.obdanex.xporience.ui.XPSetIndustryPreferences;
import com.obdanex.xporience.utils.LocalStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * My account, profile editing, password and settings, preferences, contacts and connection
 * requests, the contact/profile/push-id sync and the dashboard, run from
 * the sign-in screen against the stand-in server.
 */
public class AccountContactsDashboardTest extends AppTestBase {

	/**
	 * Reads the same LocalStorage the app writes, so checks on keys such as end_user_id or
	 * selected_expo_id see the values the app saved.
	 */
	private LocalStorage store;

	@Before
	public void setUp() {
		// Rebuilt before each test on the current app().
		store = new LocalStorage(app());
	}

	/** Signs in on XPLogin and opens the home screen it starts, with the services it starts run. */
	private Activity signIn(String email, String password) throws Exception {
		// setup() takes the login activity through create, start and resume, so its views exist
		// before any text is typed.
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The login answer arrives later, so this only peeks at the started intent; peeking leaves
		// it queued for getNextStartedActivity on the next line to take.
		waitFor("sign-in of " + email, () -> shadowOf(login).peekNextStartedActivity() != null);
		// Building HomeActivity from the intent the login started passes on whatever extras the
		// login put in it.
		Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// Runs the started services once before the sync check and again after it, so services
		// queued by the home screen and by what followed both get run.
		runStartedServices();
		// Sign-in counts as done only when all three sync results have arrived: a non-empty stored
		// gender from the profile, exactly two local contacts and exactly two upcoming events.
		// These are the counts the later tests rely on for the visitor account.
		waitFor("the sync after sign-in", () -> !store.get("end_user_gender", "").equals("")
				&& new ContactModel(app()).getAllContacts2().size() == 2 && new ModelExpo(app()).getExpo("upcomming").size() == 2);
		runStartedServices();
		return home;
	}

	/** Taps the side-menu entry; returns the activity it starts, or null when it shows a fragment. */
	private static Intent menu(Activity home, int entry) {
		// The side menu is opened first, then its list is searched by label rather than by
		// position.
		home.findViewById(R.id.btn_side_menu).performClick();
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Compares against the localized string of the entry, so reordering the menu does not
			// break callers; a label the adapter lacks ends in the AssertionError below.
			if (app().getString(entry).equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
				// Gives the click handler time to start an activity or swap a fragment before the
				// started intent is read.
				settle(100);
				// Takes the next started intent; an entry that only swaps a fragment inside the
				// home screen starts nothing, so null comes back, as the contacts test asserts.
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError(app().getString(entry) + " not in the side menu");
	}

	private static <T extends Activity> T open(Class<T> cls, Intent started) {
		// Fails with a class-name mismatch if the intent targets another activity, before any
		// activity is built from it.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/**
	 * Scans the server's users array for a matching user_id string and throws rather than return
	 * null, since every caller expects the user to exist.
	 */
	private static JSONObject user(String id) throws Exception {
		JSONArray users = server.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (id.equals(users.getJSONObject(i).getString("user_id"))) {
				return users.getJSONObject(i);
			}
		}
		throw new AssertionError("no user " + id);
	}

	/**
	 * Unlike user, returns null when nothing matches, and optString makes a row without the key
	 * compare as "" instead of throwing; for example row("contacts", "contact_id", "1702") gives
	 * the contact row whose status the delete test polls.
	 */
	private static JSONObject row(String coll, String key, String value) throws Exception {
		JSONArray rows = server.state().getJSONArray(coll);
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(key))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Counts logged requests that name the operation, either followed by another parameter or at
	 * the very end. Both checks are needed so that a longer operation sharing the same prefix is
	 * not counted: "operation=getProfile&user_id=1" and a request ending "operation=getProfile"
	 * each count once.
	 */
	private static int requests(String operation) {
		int n = 0;
		for (String r : server.requests()) {
			if (r.contains("operation=" + operation + "&") || r.endsWith("operation=" + operation)) {
				n++;
			}
		}
		return n;
	}

	/** A request to the stand-in from outside the app (another device of the user). */
	private static JSONObject get(String pathAndQuery) throws Exception {
		// Sends a GET straight to the server, outside the app, to change state behind its back;
		// the stream is closed by try-with-resources and the whole body must parse as one JSON
		// object.
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	private static void online(boolean on) {
		// Sets the active network on the shadow ConnectivityManager: a connected Wi-Fi network
		// when on, none when off.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		} else {
			// A null active network is what the app's connectivity check sees as offline.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	private static String toast() {
		// Only the latest toast is visible, so tests read it right after the action expected to
		// show it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list's rows laid out, as on screen. */
	private static ListView rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// populateItems lays the adapter's rows out as child views; without it getChildAt and
		// screenText would find no rows in the list.
		shadowOf(lv).populateItems();
		return lv;
	}

	// ---- my account and profile editing ----

	@Test
	public void myAccountShowsTheProfileAndAnEditedCompanyAfterSaving() throws Exception {
		Activity home = signIn("visitor@example.com", "visitor123");
		Intent started = menu(home, R.string.menu_my_account);
		ActivityController<XPMyAccount> account = Robolectric.buildActivity(XPMyAccount.class, started).setup();
		// Two getProfile requests by now: one from the sign-in sync and one from opening my
		// account.
		waitFor("getProfile", () -> requests("getProfile") == 2);
		settle(200);
		String shown = screenText(account.get());
		for (String s : new String[] { "Ms. Laura Bennett", "Bennett Boutique Hotels", "General Manager", "visitor@example.com",
				"+44 7700 900111", "United Kingdom", "Bristol", "Hospitality", "12/04/1988" }) {
			assertTrue(s + " shown in\n" + shown, shown.contains(s));
		}

		account.get().findViewById(R.id.img_edit_acc).performClick();
		XPEditUserProfile edit = open(XPEditUserProfile.class, shadowOf(account.get()).getNextStartedActivity());
		// Pausing and stopping the account screen lets restart replay its lifecycle later, so the
		// refresh on coming back can be checked.
		account.pause().stop();
		assertEquals("Bennett Boutique Hotels", ((EditText) edit.findViewById(R.id.et_company)).getText().toString());
		((EditText) edit.findViewById(R.id.et_company)).setText("Bennett Hotels Group");
		edit.findViewById(R.id.btn_save).performClick();
		waitFor("the profile saved", edit::isFinishing);
		assertEquals(app().getString(R.string.acc_profile_updated), toast());
		// The edited company is stored while the untouched first name keeps its value.
		assertEquals("Bennett Hotels Group", user("1").getString("company_name"));
		assertEquals("Laura", user("1").getString("first_name"));

		// Restarting the account screen makes it fetch the profile a third time; the text must
		// then hold the new company and not the old one.
		account.restart().start().resume();
		waitFor("getProfile again", () -> requests("getProfile") == 3);
		settle(200);
		shown = screenText(account.get());
		assertTrue(shown, shown.contains("Bennett Hotels Group"));
		assertFalse(shown, shown.contains("Bennett Boutique Hotels"));
	}

	// ---- settings, change password, report a problem ----

	@Test
	public void passwordChangedWithTheRightOldOneSignsInWithTheNewOne() throws Exception {
		Activity home = signIn("visitor@example.com", "visitor123");
		// Settings is written with its package because it is not imported.
		Activity settings = Robolectric.buildActivity(com.obdanex.xporience.ui.Settings.class,
				menu(home, R.string.menu_settings)).setup().get();

		settings.findViewById(R.id.ll_report).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		// The report entry starts a chooser wrapping the send intent; the recipient sits in the
		// inner intent's EXTRA_EMAIL array.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		settings.findViewById(R.id.ll_changepass).performClick();
		XPChangePassword change = open(XPChangePassword.class, shadowOf(settings).getNextStartedActivity());
		((EditText) change.findViewById(R.id.et_old_password)).setText("wrong-one");
		((EditText) change.findViewById(R.id.et_new_password)).setText("harbour2027");
		((EditText) change.findViewById(R.id.et_repeat_password)).setText("harbour2027");
		change.findViewById(R.id.btn_submit).performClick();
		String wrong = app().getString(R.string.acc_wrong_old_password);
		// A wrong old password is answered in the message view, the screen stays open and the
		// server keeps the old password.
		waitFor("the answer", () -> wrong.equals(((TextView) change.findViewById(R.id.tv_password_message)).getText().toString()));
		assertFalse(change.isFinishing());
		assertEquals("visitor123", user("1").getString("password"));

		((EditText) change.findViewById(R.id.et_old_password)).setText("visitor123");
		change.findViewById(R.id.btn_submit).performClick();
		waitFor("the password changed", change::isFinishing);
		assertEquals(app().getString(R.string.acc_password_changed), toast());

		// sign out, then in again: the old password is refused, the new one let in
		Intent out = menu(home, R.string.menu_sign_out);
		// Signing out starts XPLogin and clears the stored end_user_id to "".
		assertEquals(XPLogin.class.getName(), out.getComponent().getClassName());
		assertEquals("", store.get("end_user_id", ""));
		Activity login = Robolectric.buildActivity(XPLogin.class, out).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText("visitor@example.com");
		((EditText) login.findViewById(R.id.et_password)).setText("visitor123");
		login.findViewById(R.id.btn_login).performClick();
		String refused = app().getString(R.string.invalid_userpass);
		// After the change the old password is refused with the invalid_userpass toast, and the
		// new one then signs in as user 1.
		waitFor("refused", () -> refused.equals(toast()));
		((EditText) login.findViewById(R.id.et_password)).setText("harbour2027");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("signed in", () -> store.get("end_user_id", "").equals("1"));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the passwords went in the requests' bodies, never in an address
		for (String r : server.requests()) {
			// Each logged request is split on spaces and its second part, the address with its
			// query, is checked; a password appearing in any query string fails the test.
			assertFalse(r, r.split(" ")[1].contains("password"));
		}
	}

	// ---- country and industry preferences ----

	@Test
	public void preferencesChosenAreSavedAtTheStandIn() throws Exception {
		Activity home = signIn("visitor@example.com", "visitor123");
		XPSetCountryPreferences countries = open(XPSetCountryPreferences.class, menu(home, R.string.menu_country_preferences));
		waitFor("the countries", () -> ((ListView) countries.findViewById(R.id.listView1)).getAdapter() != null);
		ListView lv = rows(countries, R.id.listView1);
		// Six rows: a Select all row first, then the countries, with rows 1 and 2 ticked from the
		// saved choice.
		assertEquals(6, lv.getChildCount());
		// the saved choice (United Kingdom, Portugal) is ticked; Canada is added
		assertEquals("Select all", ((TextView) lv.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.checkBox1)).isChecked());
		assertTrue(((CheckBox) lv.getChildAt(2).findViewById(R.id.checkBox1)).isChecked());
		assertEquals("Canada", ((TextView) lv.getChildAt(4).findViewById(R.id.textView1)).getText().toString());
		assertFalse(((CheckBox) lv.getChildAt(4).findViewById(R.id.checkBox1)).isChecked());
		// Ticking row 4 adds its country, so the saved ids become 1, 2 and 4.
		lv.getChildAt(4).findViewById(R.id.checkBox1).performClick();
		countries.findViewById(R.id.btn_submit).performClick();
		waitFor("the countries saved", countries::isFinishing);
		// Compared as sets, so the order of the stored array does not matter.
		assertEquals(set("1", "2", "4"), set(user("1").getJSONArray("country_prefs")));
		// A save also sets the hint_preferences flag in local storage.
		assertTrue(store.get("hint_preferences", false));

		XPSetIndustryPreferences industries = open(XPSetIndustryPreferences.class, menu(home, R.string.menu_industry_preferences));
		waitFor("the industries", () -> ((ListView) industries.findViewById(R.id.listView1)).getAdapter() != null);
		lv = rows(industries, R.id.listView1);
		assertEquals("Food and Beverage", ((TextView) lv.getChildAt(2).findViewById(R.id.textView1)).getText().toString());
		// Row 0 selects every row, so all five industry ids, 1 to 5, are saved.
		lv.getChildAt(0).findViewById(R.id.checkBox1).performClick(); // select all
		industries.findViewById(R.id.btn_submit).performClick();
		waitFor("the industries saved", industries::isFinishing);
		assertEquals(set("1", "2", "3", "4", "5"), set(user("1").getJSONArray("industry_prefs")));
	}

	private static HashSet<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}

	/**
	 * Reads each element with getString, so numeric ids in the array compare equal to the string
	 * sets built above.
	 */
	private static HashSet<String> set(JSONArray a) throws Exception {
		HashSet<String> s = new HashSet<String>();
		for (int i = 0; i < a.length(); i++) {
			s.add(a.getString(i));
		}
		return s;
	}

	// ---- my contacts, their details, search and delete; connection requests ----

	@Test
	public void contactsListedOpenedSearchedAndOneDeletedAtTheStandIn() throws Exception {
		Activity home = signIn("visitor@example.com", "visitor123");
		// The contacts entry returns null because it shows a fragment inside the home screen
		// instead of starting an activity.
		assertNull(menu(home, R.string.menu_my_contacts));
		ListView lv = rows(home, R.id.listview);
		assertEquals(2, lv.getChildCount());
		String shown = screenText(lv);
		// Checks the order of the two contacts, not just that both appear.
		assertTrue(shown, shown.indexOf("Priya Nair") >= 0 && shown.indexOf("Priya Nair") < shown.indexOf("Tomas Reyes"));
		// A contact without a phone number shows the placeholder text instead.
		assertTrue(shown, shown.contains("Contact number not available"));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		XPContactDetail detail = open(XPContactDetail.class, shadowOf(home).getNextStartedActivity());
		shown = screenText(detail);
		for (String s : new String[] { "Priya Nair", "Sales Manager", "Coastal Linen Co.", "+44 7700 900201", "exhibitor@example.com",
				"Bristol, United Kingdom" }) {
			assertTrue(s + " shown in\n" + shown, shown.contains(s));
		}
		detail.findViewById(R.id.btn_call).performClick();
		// The call button starts a dial intent rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());

		EditText search = (EditText) home.findViewById(R.id.Search_Exhibitor_EDT);
		search.setText("tom");
		// Typing filters the adapter down to one item; its items are maps keyed by user_name.
		// Clearing the text brings both back.
		waitFor("the search", () -> lv.getAdapter().getCount() == 1);
		assertEquals("Tomas Reyes", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("user_name"));
		search.setText("");
		waitFor("all again", () -> lv.getAdapter().getCount() == 2);

		// long press on Priya Nair, "Delete contact"
		shadowOf(lv).populateItems();
		// The list was laid out again after the search, so the long press hits the current first
		// row; it opens an options dialog whose item 3 is the delete entry.
		assertTrue(lv.getChildAt(0).performLongClick());
		AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = options.getListView();
		assertEquals("Delete contact", items.getAdapter().getItem(3).toString());
		items.performItemClick(null, 3, 3);
		// The delete sets the contact's server row status to "0"; the checked exception from row
		// or getString is rewrapped because the condition lambda cannot throw it.
		waitFor("the delete at the stand-in", () -> {
			try {
				return "0".equals(row("contacts", "contact_id", "1702").getString("status"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// A second dialog then confirms the removal, the re-laid-out list lacks the deleted
		// contact and the other contact's row keeps status "1".
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(screenText(done.getWindow().getDecorView()).contains("Contact removed successfully."));
		shown = screenText(rows(home, R.id.listview));
		assertFalse(shown, shown.contains("Priya Nair"));
		assertTrue(shown, shown.contains("Tomas Reyes"));
		assertEquals("1", row("contacts", "contact_id", "1701").getString("status"));
	}

	@Test
	public void connectionRequestFromAPushIsAcceptedAndBecomesAContact() throws Exception {
		signIn("visitor@example.com", "visitor123");
		// The push intent's price extra holds the message; its text starts with RequestMsg>> and
		// names the sender shown in the request list.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", "RequestMsg>>Marco Silva wants to connect");
		// startCommand hands the intent to the push service directly, which must post exactly one
		// notification.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Opens the request screen from the intent saved in the notification's content
		// PendingIntent, as a tap would.
		FriendRequestActivty requests = open(FriendRequestActivty.class, shadowOf(n.contentIntent).getSavedIntent());
		waitFor("the requests", () -> screenText(requests).contains("Marco Silva"));
		ListView lv = rows(requests, R.id.list_requests);
		lv.getChildAt(0).findViewById(R.id.btn_accept).performClick();
		// Accepting refetches the contacts, so the local table grows from two to three, and the
		// server marks request 1801 with status "2".
		waitFor("the contacts fetched again", () -> new ContactModel(app()).getAllContacts2().size() == 3);
		assertEquals("2", row("friend_requests", "request_id", "1801").getString("status"));
		assertTrue(screenText(requests).contains(app().getString(R.string.acc_title_friend_requests)));
		// The accepted request leaves the list while the screen title stays.
		assertFalse(screenText(requests).contains("Marco Silva"));
		List<String> names = new ArrayList<String>();
		for (Map<String, String> c : new ContactModel(app()).getAllContacts2()) {
			names.add(c.get(ContactModel.COL_USER_NAME));
		}
		assertTrue(names.toString(), names.contains("Marco Silva"));
	}

	// ---- contacts, profile and push-id sync ----

	@Test
	public void syncAfterSignInKeepsContactsProfileAndThePushId() throws Exception {
		signIn("visitor@example.com", "visitor123");
		// getContact and getProfile answered into the local table and the store
		assertEquals(2, new ContactModel(app()).getAllContacts2().size());
		assertEquals("Female", store.get("end_user_gender", ""));
		assertEquals("visitor.work@example.com", store.get("end_user_business_email", ""));
		// the push service answers the registration; the next start hands the id to the server
		waitFor("the push id", () -> GCMRegistrar.getRegistrationId(app()).length() > 0);
		String pushId = GCMRegistrar.getRegistrationId(app());
		// The registration id is present but not yet sent: no registerGCMId request so far.
		assertEquals(0, requests("registerGCMId"));
		// A fresh HomeActivity start is what sends the id, which the server then stores as the
		// user's gcm_regid.
		Robolectric.buildActivity(HomeActivity.class).setup();
		runStartedServices();
		waitFor("registerGCMId", () -> {
			try {
				return pushId.equals(user("1").getString("gcm_regid"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// After the server has it, the registrar is marked as registered on the server.
		waitFor("kept as sent", () -> GCMRegistrar.isRegisteredOnServer(app()));
		// once the server has it, it is not sent again
		Robolectric.buildActivity(HomeActivity.class).setup();
		runStartedServices();
		settle(300);
		assertEquals(1, requests("registerGCMId"));
	}

	// ---- the dashboard ----

	@Test
	public void dashboardListsTheUpcomingEventsOpensOneAndAsksBeforeQuitting() throws Exception {
		Activity home = signIn("visitor@example.com", "visitor123");
		XPDashboard dashboard = open(XPDashboard.class, menu(home, R.string.menu_my_events));
		ListView lv = rows(dashboard, R.id.list_upcoming);
		// The two upcoming events from the sync are listed, with their date range shown as text.
		assertEquals(2, lv.getChildCount());
		String shown = screenText(lv);
		assertTrue(shown, shown.contains("Harbour Hospitality Expo 2027"));
		assertTrue(shown, shown.contains("16 - 18 November 2027"));
		assertTrue(shown, shown.contains("Atlantic Leisure & Travel Summit 2027"));

		// Tapping the first event starts HomeActivity with expoId 101 and also stores it as
		// selected_expo_id.
		lv.performItemClick(null, 0, 0);
		Intent event = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("101", event.getStringExtra("expoId"));
		assertEquals("101", store.get("selected_expo_id", ""));
		// an event among the user's visited ones is no longer listed as upcoming
		IceDBHelper.getInstance(app()).getWritableDatabase().execSQL("UPDATE tbl_expo SET event_type = 'visited' WHERE expo_id = '102'");
		List<Map<String, String>> upcoming = new ModelExpo(app()).getExpo("upcomming");
		assertEquals(1, upcoming.size());
		assertEquals("101", upcoming.get(0).get("expoid"));

		// back empties the dashboard's own stack: it asks, and Yes closes it
		dashboard.onBackPressed();
		// Back on the dashboard's empty stack shows the exit question rather than closing at once.
		settle(100);
		// The exit dialog lives in the child fragment manager of the fragment held in
		// dashboard_container, under the tag EXIT_DIALOG.
		DialogFragment ask = (DialogFragment) ((FragmentActivity) dashboard).getSupportFragmentManager()
				.findFragmentById(R.id.dashboard_container).getChildFragmentManager().findFragmentByTag("EXIT_DIALOG");
		assertTrue(screenText(ask.getDialog().getWindow().getDecorView()).contains("Do you want to Quit App?"));
		((AlertDialog) ask.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(50);
		// The positive button finishes the dashboard.
		assertTrue(dashboard.isFinishing());
	}

	// ---- rules and error paths ----

	@Test
	public void passwordFieldsMustBeFilledAndMatchAndNeedANetwork() throws Exception {
		signIn("visitor@example.com", "visitor123");
		XPChangePassword change = Robolectric.buildActivity(XPChangePassword.class).setup().get();
		TextView message = (TextView) change.findViewById(R.id.tv_password_message);
		// The checks run in order: all three fields filled, the new ones equal, then a network.
		// Each failure writes its message to the same view.
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(app().getString(R.string.acc_enter_all_passwords), message.getText().toString());
		((EditText) change.findViewById(R.id.et_old_password)).setText("visitor123");
		((EditText) change.findViewById(R.id.et_new_password)).setText("harbour2027");
		((EditText) change.findViewById(R.id.et_repeat_password)).setText("harbour2028");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(app().getString(R.string.acc_password_mismatch), message.getText().toString());
		((EditText) change.findViewById(R.id.et_repeat_password)).setText("harbour2027");
		// With valid, matching fields only the missing network stops the change.
		online(false);
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(app().getString(R.string.no_internet), message.getText().toString());
		settle(200);
		// None of the three failures reached the server: no changePassword request and the
		// password unchanged.
		assertEquals(0, requests("changePassword"));
		assertEquals("visitor123", user("1").getString("password"));
	}

	@Test
	public void profileEditNeedsNamesAValidBusinessMailAndANetwork() throws Exception {
		signIn("visitor@example.com", "visitor123");
		XPEditUserProfile edit = Robolectric.buildActivity(XPEditUserProfile.class).setup().get();
		((EditText) edit.findViewById(R.id.et_company)).setText("Bennett Hotels Group");
		((EditText) edit.findViewById(R.id.et_first_name)).setText(" ");
		// A first name of a single space counts as empty.
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals(app().getString(R.string.acc_enter_first_name), toast());
		((EditText) edit.findViewById(R.id.et_first_name)).setText("Laura");
		((EditText) edit.findViewById(R.id.et_business_email)).setText("laura.work");
		// A business email without an at sign is refused.
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals(app().getString(R.string.acc_invalid_business_email), toast());
		((EditText) edit.findViewById(R.id.et_business_email)).setText("laura@bennett.example");
		online(false);
		// With valid fields and no network the save is refused, the screen stays open and the
		// server keeps the old company.
		edit.findViewById(R.id.btn_save).performClick();
		assertEquals(app().getString(R.string.no_internet), toast());
		settle(200);
		assertFalse(edit.isFinishing());
		assertEquals(0, requests("updateProfile"));
		assertEquals("Bennett Boutique Hotels", user("1").getString("company_name"));
	}

	@Test
	public void preferencesNeedOneChoiceAndANetwork() throws Exception {
		signIn("visitor@example.com", "visitor123");
		// Going offline before the screen opens makes it show the no-internet panel in place of
		// the main layout.
		online(false);
		XPSetCountryPreferences countries = Robolectric.buildActivity(XPSetCountryPreferences.class).setup().get();
		assertEquals(View.VISIBLE, countries.findViewById(R.id.rl_no_internet).getVisibility());
		assertEquals(View.GONE, countries.findViewById(R.id.rl_main).getVisibility());
		// back online, a tap on the panel tries again
		online(true);
		// Tapping the panel after coming back online retries the load.
		countries.findViewById(R.id.rl_no_internet).performClick();
		// Advancing the main looper by a second runs delayed work the retry may have posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("the countries", () -> ((ListView) countries.findViewById(R.id.listView1)).getAdapter() != null);
		assertEquals(View.VISIBLE, countries.findViewById(R.id.rl_main).getVisibility());
		ListView lv = rows(countries, R.id.listView1);
		// Unticks the two saved countries, laying the rows out again between taps so the second
		// tap lands on current child views; with nothing ticked, submit shows select_country,
		// sends no request and leaves the saved ids 1 and 2 in place.
		lv.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		lv = rows(countries, R.id.listView1);
		lv.getChildAt(2).findViewById(R.id.checkBox1).performClick();
		countries.findViewById(R.id.btn_submit).performClick();
		assertEquals(app().getString(R.string.select_country), toast());
		assertFalse(countries.isFinishing());
		settle(200);
		assertEquals(0, requests("setCountryPref"));
		assertEquals(set("1", "2"), set(user("1").getJSONArray("country_prefs")));
	}

	@Test
	public void accountShowsWhatTheServerHoldsNowEvenWhenThePhotoIsMissing() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected instead of ending the run, so a crash
		// while loading the screen shows up in the list.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			Activity home = signIn("visitor@example.com", "visitor123");
			// changed on another device meanwhile, with a photo the server no longer has
			get("/api/user.php?operation=updateProfile&user_id=1&company_name=Bennett%20Hotels%20Group&photo_url=/files/img/gone.png");
			// The profile was changed from outside the app with a photo path the server lacks; the
			// account screen must still show the server's current company.
			XPMyAccount account = open(XPMyAccount.class, menu(home, R.string.menu_my_account));
			waitFor("the server's profile shown", () -> screenText(account).contains("Bennett Hotels Group"));
			// Extra time for the photo load to fail before checking that nothing crashed and the
			// screen stayed open.
			settle(500);
			assertTrue(crashes.toString(), crashes.isEmpty());
			assertFalse(account.isFinishing());
		} finally {
			// Restores the earlier handler so later tests do not inherit the collecting one.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void aGuestHasNoAccountEntries() {
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		// Guest entry skips the login request and starts the home screen at once.
		login.findViewById(R.id.btn_guest).performClick();
		Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The menu adapter is read without opening the menu: a guest gets exactly events, settings
		// and sign out, in that order.
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		List<Object> entries = new ArrayList<Object>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			entries.add(menu.getAdapter().getItem(i));
		}
		assertEquals(Arrays.asList(app().getString(R.string.menu_events), app().getString(R.string.menu_settings),
				app().getString(R.string.menu_sign_out)), entries);
	}
}
