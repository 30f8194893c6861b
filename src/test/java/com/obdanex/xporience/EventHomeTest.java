/*
 * Drives the app end to end under Robolectric against StandInServer, from sign-in through event
 * 101's home grid to the screens each item starts. Each test signs in, lets the home screen's
 * services sync the event, opens it, and then checks what the resulting screens show, what they
 * store in the database and what they send to the server. Helpers chain in a fixed order:
 * eventHome runs homeAfterSignIn and then openEvent, and tap and open turn a grid label into a
 * built activity. drain empties the app-wide queue of started intents so a later read sees only
 * the last action's intent. Server data is edited by reflection on the server's private store
 * under its lock, and the database is read back with raw SQL.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.ui.AgendaActivity;
import com.obdanex.xporience.ui.EventCheckInActivty;
import com.obdanex.xporience.ui.FloorPlanTabActivity;
import com.obdanex.xporience.ui.FloorPlanWeb;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.ImagePagerActivity;
import com.obdanex.xporience.ui.InfoActivity;
import com.obdanex.xporience.ui.LeadsTabActivity;
import com.obdanex.xporience.ui.MeetingActivity;
import com.obdanex.xporience.ui.OrgRegistrationWeb;
import com.obdanex.xporience.ui.PartnersActivity;
import com.obdanex.xporience.ui.PaymentDoneActivity;
import com.obdanex.xporience.ui.PaymentFailActivity;
import com.obdanex.xporience.ui.PaymentWebview;
import com.obdanex.xporience.ui.ProductActivity;
import com.obdanex.xporience.ui.RegistrationWeb;
import com.obdanex.xporience.ui.SessionCheckin;
import com.obdanex.xporience.ui.SocialFeedsActivity;
import com.obdanex.xporience.ui.SponsorsActivity;
import com.obdanex.xporience.ui.WebViewActivity;
import com.obdanex.xporience.ui.WebViewCommon;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.XPQRScanner;
import com.obdanex.xporience.ui.fragments.AbstractsFragments;
import com.obdanex.xporience.ui.fragments.EventInfoTabFragment;
import com.obdanex.xporience.ui.fragments.ExhibitorTabFragment;
import com.obdanex.xporience.ui.fragments.FeedbackFragment;
import com.obdanex.xporience.ui.fragments.MeetingsFragment;
import com.obdanex.xporience.ui.fragments.NewsFragment;
import com.obdanex.xporience.ui.fragments.ProductCategoriesFragment;
import com.obdanex.xporience.ui.fragments.ProductsFragment;
import com.obdanex.xporience.ui.fragments.ServicesFragment;
import com.obdanex.xporience.ui.fragments.SessionFragmentNew;
import com.obdanex.xporience.ui.fragments.SpeakersFragment;
import com.obdanex.xporience.ui.fragments.SponsorsListFragment;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StandInServer;

/**
 * The event home: its grid and where each item leads; HolderActivity's fragments; banner and
 * full-screen ads; event info and info pages; documents; the badge;
 * pre-registration and payment. Event 101 of the stand-in, from sign-in on.
 */
public class EventHomeTest extends AppTestBase {

	/**
	 * themeOnServer edits the first entry of the server's events array, and the tests that use it
	 * open this id, so that entry is expected to be this event.
	 */
	private static final String EVENT = "101";

	/**
	 * FileProvider's folders and the lists whose open search HolderActivity's back closes first are
	 * static, and would outlive an earlier test's app.
	 */
	@Before
	public void forgetStaticsOfEarlierApps() throws Exception {
		// FileProvider keeps its path strategies in a static map; clearing it makes them be built
		// again for this test's app and its files folder.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// Each of these four classes must declare a static sShown field, or getDeclaredField
		// throws and every test in the class fails during setup.
		for (Class<?> c : new Class<?>[] { SpeakersFragment.class, ExhibitorTabFragment.class, NewsFragment.class, ProductsFragment.class }) {
			Field shown = c.getDeclaredField("sShown");
			shown.setAccessible(true);
			shown.set(null, null);
		}
	}

	/** Signs in, opens event 101: the home with its grid. */
	private static FragmentActivity eventHome(String email, String password) throws Exception {
		FragmentActivity home = homeAfterSignIn(email, password);
		// openEvent runs the services queued so far, which include those the home screen asked for
		// at sign-in, so it must come after homeAfterSignIn.
		openEvent(home, EVENT);
		return home;
	}

	/** Taps the grid entry labelled title; the screen it starts, or null. */
	private static Intent tap(Activity home, String title) {
		// Without this, getNextStartedActivity below could return an intent started earlier, for
		// example by the login or by the home screen itself.
		drain();
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Linear search by label: if two cells shared a title, the earliest one would be clicked.
		// The result is null when the click starts no screen, as for a guest tapping Meetings.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (title.equals(label(grid, i))) {
				grid.performItemClick(null, i, i);
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError(title + " not in the grid");
	}

	private static String label(GridView grid, int i) {
		// Builds a fresh cell from the adapter with no recycled view instead of reading the grid's
		// children, so cells the grid has not laid out can still be read.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.TextView07)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent i) throws ClassNotFoundException {
		// The activity class comes from the intent's component name, and the intent is passed on
		// so the screen sees its extras; setup runs create, start and resume. The unchecked cast
		// means a wrong T fails only at the caller's assignment.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/** Home → "Event Info" → the event info screen (HolderActivity with EventInfoTabFragment). */
	private static FragmentActivity eventInfo(FragmentActivity home) throws Exception {
		InfoActivity info = open(tap(home, "Event Info"));
		// The Event Info screen is a menu of its own: its first entry opens the event details in
		// HolderActivity.
		info.findViewById(R.id.tv_info1).performClick();
		FragmentActivity holder = open(shadowOf(info).getNextStartedActivity());
		// Gives the details fragment about 300 ms of main-looper turns, so that answers to its
		// requests can fill the screen before the caller reads it.
		settle(300);
		return holder;
	}

	private static String query(String sql) {
		// The cursor is closed by the try block. The method returns the first column of the first
		// row, or null when there are no rows; for example, a SUM or MIN query yields one value as
		// text.
		try (Cursor c = IceDBHelper.getInstance(app()).getReadableDatabase().rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private static int count(String part) {
		// Substring match over every recorded request. A part such as "operation=userExpos"
		// therefore counts each request carrying it, whatever else the request holds.
		return (int) server.requests().stream().filter(r -> r.contains(part)).count();
	}

	/** Forgets the screens started so far (the record of started screens is one queue for the app). */
	private static void drain() {
		Intent i;
		// The loop pops at least once and throws every intent away. Because it reads the
		// application's shadow, intents started by any activity are cleared.
		do {
			i = shadowOf(app()).getNextStartedActivity();
		} while (i != null);
	}

	/** The type of the file a viewer was asked to open (through the chooser). */
	private static String openedType() {
		// Expects the chooser to be first in the queue, so callers drain before the click. If
		// nothing was started, this throws a NullPointerException.
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		// The viewer intent is wrapped inside the chooser's EXTRA_INTENT, and its MIME type is
		// what tells which viewer was asked for.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType();
	}

	/**
	 * Changes the stand-in's data as its back office would: record (a new one) joins coll, or, with
	 * index, the key of that record gets value.
	 */
	private static void onServer(String coll, JSONObject record, int index, String key, String value) throws Exception {
		Field f = StandInServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		// Reads and writes of the store are done while holding its monitor.
		synchronized (store) {
			Field data = store.getClass().getDeclaredField("data");
			data.setAccessible(true);
			// touch is the store's private method that each changed record is passed through.
			Method touch = store.getClass().getDeclaredMethod("touch", JSONObject.class);
			touch.setAccessible(true);
			JSONArray a = ((JSONObject) data.get(store)).getJSONArray(coll);
			if (record != null) {
				// A new record is appended in the form touch returns. In this case index, key and
				// value are ignored.
				a.put(touch.invoke(store, record));
			} else {
				// JSONObject.put returns the same object, so touch receives the edited record, and
				// its return value is not used.
				touch.invoke(store, a.getJSONObject(index).put(key, value));
			}
		}
	}

	/** Sets key of event 101's theme at the stand-in to value, or drops the key when value is null. */
	private static void themeOnServer(String key, String value) throws Exception {
		Field f = StandInServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		synchronized (store) {
			Field data = store.getClass().getDeclaredField("data");
			data.setAccessible(true);
			Method touch = store.getClass().getDeclaredMethod("touch", JSONObject.class);
			touch.setAccessible(true);
			JSONObject event = ((JSONObject) data.get(store)).getJSONArray("events").getJSONObject(0);
			// With org.json, putting a null value removes the key, which is how a null value drops
			// it. Only the theme object changes, but the whole event record is touched.
			event.getJSONObject("theme").put(key, value);
			touch.invoke(store, event);
		}
	}

	@Test
	public void anEventWhoseThemeLacksAKeyStillOpensFromTheList() throws Exception {
		// Removing the key makes the event's theme incomplete; the test passes as long as the
		// event still opens to its titled home.
		themeOnServer("detail_page_bg_img", null);
		FragmentActivity home = eventHome("visitor@example.com", "visitor123");
		assertEquals("Harbour Hospitality Expo 2027", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
	}

	@Test
	public void anEmptyThemeColourLeavesTheAgendaOpenWithItsDays() throws Exception {
		// With the strip colour empty, the agenda must still build one pager page per day: three
		// for this event.
		themeOnServer("session_strip_color", "");
		FragmentActivity home = eventHome("visitor@example.com", "visitor123");
		AgendaActivity agenda = open(tap(home, "Agenda"));
		assertEquals(3, ((ViewPager) agenda.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void everyMenuItemOpensItsScreen() throws Exception {
		// Each value is "class:whichFrag". A screen opened without a whichFrag extra ends in
		// ":null", because getStringExtra returns null and string concatenation prints it;
		// Products, for example, maps to "...ProductActivity:null".
		Map<String, String> table = new LinkedHashMap<>();
		table.put("Floor Plan", FloorPlanTabActivity.class.getName() + ":floorMap");
		table.put("Exhibitors", HolderActivity.class.getName() + ":exhibitor");
		table.put("Products", ProductActivity.class.getName() + ":null");
		table.put("Agenda", AgendaActivity.class.getName() + ":session");
		table.put("Speakers", HolderActivity.class.getName() + ":speaker");
		table.put("Event Info", InfoActivity.class.getName() + ":event");
		table.put("Social Feeds", SocialFeedsActivity.class.getName() + ":feedback");
		table.put("News", HolderActivity.class.getName() + ":news");
		table.put("Meetings", MeetingActivity.class.getName() + ":meetings");
		table.put("QR Scanner", XPQRScanner.class.getName() + ":null");
		table.put("Sponsors", SponsorsActivity.class.getName() + ":null");
		table.put("Partners", PartnersActivity.class.getName() + ":null");
		table.put("Abstracts", HolderActivity.class.getName() + ":Abstracts");
		table.put("Leads", LeadsTabActivity.class.getName() + ":leads");
		table.put("Services", HolderActivity.class.getName() + ":services");
		table.put("Event Check-in", EventCheckInActivty.class.getName() + ":eventChkIn");
		table.put("Registration", OrgRegistrationWeb.class.getName() + ":register");
		table.put("Session Check-in", SessionCheckin.class.getName() + ":session_chec_in");
		table.put("Conference Agenda", AgendaActivity.class.getName() + ":conference");
		table.put("Shuttle Bus", WebViewActivity.class.getName() + ":null");
		// Titles already checked for an earlier user are skipped, so each screen is opened once
		// across the three sessions, while every cell's icon is still checked for each user.
		Set<String> opened = new HashSet<>();
		// visitor, exhibitor and check-in staff together see every item
		String[][] users = { { "visitor@example.com", "visitor123" }, { "exhibitor@example.com", "exhibitor123" },
				{ "staff@example.com", "staff123" } };
		for (String[] user : users) {
			drain();
			FragmentActivity home = eventHome(user[0], user[1]);
			assertEquals("Harbour Hospitality Expo 2027", ((TextView) home.findViewById(R.id.tv_home_title)).getText().toString());
			GridView grid = (GridView) home.findViewById(R.id.gridView1);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				String title = label(grid, i);
				View cell = grid.getAdapter().getView(i, null, grid);
				// Every cell needs an icon drawable, including those skipped below.
				assertNotNull(title, ((ImageView) cell.findViewById(R.id.ImageView09)).getDrawable());
				if (opened.contains(title)) {
					continue;
				}
				drain();
				grid.performItemClick(null, i, i);
				if (title.equals("Social Feeds")) {
					// This item's screen is started only after some delay, so the test turns the
					// looper until an intent is queued instead of reading the queue at once.
					waitFor("the feeds", () -> shadowOf(home).peekNextStartedActivity() != null);
				}
				Intent next = shadowOf(home).getNextStartedActivity();
				assertNotNull(title, next);
				// Builds the actual value the same way as the table, so a mismatch shows both
				// class and fragment key in one message.
				assertEquals(title, table.get(title), next.getComponent().getClassName() + ":" + next.getStringExtra("whichFrag"));
				Activity screen = open(next);
				assertFalse(title, screen.isFinishing());
				// Only screens that are handed a header name are expected to show the item's
				// title.
				if (next.hasExtra("headerName")) {
					assertTrue(title, screenText(screen).contains(title));
				}
				if (title.equals("Shuttle Bus")) {
					// the web item: its page, and its icon from the stand-in
					assertEquals(server.baseUrl() + "/files/pages/shuttle.html", next.getStringExtra("url"));
					assertTrue(count("GET /files/img/menu_shuttle.png") > 0);
				}
				opened.add(title);
			}
			drain();
			home.findViewById(R.id.btn_side_menu).performClick();
			ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
			// The side menu's last entry must start XPLogin. The loop relies on that before the
			// next user signs in.
			menu.performItemClick(null, menu.getAdapter().getCount() - 1, 0);
			assertEquals(XPLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// Requires that the three users together reached every table entry. A title missing from
		// the table would already have failed, because table.get returns null for it.
		assertEquals(table.keySet(), opened);
	}

	@Test
	public void guestTappingMeetingsGetsTheLoginPrompt() throws Exception {
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		// Guest mode: the home screen is built from the login's intent without any credentials.
		login.findViewById(R.id.btn_guest).performClick();
		FragmentActivity home = Robolectric.buildActivity(com.obdanex.xporience.ui.HomeActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		openEvent(home, EVENT);
		// For a guest, the tap starts no screen and shows a dialog instead.
		assertNull(tap(home, "Meetings"));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.login_text), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the button reach the looper before the started intent is read.
		settle(50);
		Intent signIn = shadowOf(home).getNextStartedActivity();
		assertEquals(XPLogin.class.getName(), signIn.getComponent().getClassName());
		// the guest mode is over: the sign-in form shows, and the visitor signs in there
		Activity form = Robolectric.buildActivity(XPLogin.class, signIn).setup().get();
		((EditText) form.findViewById(R.id.et_email)).setText("visitor@example.com");
		((EditText) form.findViewById(R.id.et_password)).setText("visitor123");
		form.findViewById(R.id.btn_login).performClick();
		waitFor("the sign-in", () -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(com.obdanex.xporience.ui.HomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// After the real sign-in, the visitor's user id is stored, replacing guest mode.
		assertEquals("1", new LocalStorage(app()).get("end_user_id", ""));
	}

	@Test
	public void holderActivityHostsEachScreenItIsAskedFor() throws Exception {
		eventHome("visitor@example.com", "visitor123");
		// Each row holds whichFrag, from, the expected fragment class (null when nothing fills
		// tabcontent) and the expected header. "Shown" is the header passed in, so rows expecting
		// it show the header is taken from the extras. Favourite rows prefix it, so
		// "exhibitor/fav" gives "Favourite Shown".
		Object[][] table = { { "event", "", EventInfoTabFragment.class, "Event Info" },
				{ "exhibitor", "", ExhibitorTabFragment.class, "Shown" }, { "services", "", ServicesFragment.class, "Shown" },
				{ "session", "", SessionFragmentNew.class, "Agenda" }, { "speaker", "", SpeakersFragment.class, "Shown" },
				{ "categories", "", ProductCategoriesFragment.class, "Categories" }, { "news", "", NewsFragment.class, "Shown" },
				{ "sponsors", "", SponsorsListFragment.class, "Shown" }, { "Abstracts", "", AbstractsFragments.class, "Shown" },
				{ "floorMap", "", null, "Floor Map" }, { "meetings", "", MeetingsFragment.class, "Meetings" },
				{ "feedback", "", FeedbackFragment.class, "Feedback" }, { "unknown", "", null, "" },
				{ "exhibitor", "fav", ExhibitorTabFragment.class, "Favourite Shown" },
				{ "news", "fav", NewsFragment.class, "Favourite Shown" }, { "services", "fav", ServicesFragment.class, "Favourite Shown" },
				{ "speaker", "fav", SpeakersFragment.class, "Favourite Shown" }, { "session", "fav", SessionFragmentNew.class, "My Agenda" } };
		for (Object[] row : table) {
			Bundle b = new Bundle();
			b.putString("whichFrag", (String) row[0]);
			b.putString("from", (String) row[1]);
			b.putString("catId", "");
			b.putString("speakerId", "");
			b.putString("headerName", "Shown");
			// The event entity comes from the database that openEvent filled, so its fields match
			// the server's event.
			b.putSerializable("expoEntity", new ModelExpo(app()).getExpoDetails1(EVENT));
			FragmentActivity a = Robolectric.buildActivity(HolderActivity.class, new Intent(app(), HolderActivity.class).putExtras(b))
					.setup().get();
			String what = row[0] + "/" + row[1];
			Fragment f = a.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
			assertEquals(what, row[2], f == null ? null : f.getClass());
			assertEquals(what, row[3], ((TextView) a.findViewById(R.id.tvheaderTitle)).getText().toString());
			// no banner in favourite mode
			assertEquals(what, "fav".equals(row[1]) ? View.GONE : View.VISIBLE, a.findViewById(R.id.ll_Ads).getVisibility());
			a.findViewById(R.id.img_back).performClick();
			// The back button must finish the holder screen in every row, including the row with
			// no fragment.
			assertTrue(what, a.isFinishing());
		}
	}

	@Test
	public void bannersRollAndTheirImpressionsReachTheServer() throws Exception {
		FragmentActivity home = eventHome("visitor@example.com", "visitor123");
		// the event's full-screen ad: tapping it counts a click and opens its link
		Dialog full = ShadowDialog.getLatestDialog();
		// Opening the event shows its full-screen ad as a dialog.
		assertTrue(full.isShowing());
		drain();
		full.findViewById(R.id.imageView1).performClick();
		assertEquals("https://riversidefoods.example", shadowOf(home).getNextStartedActivity().getData().toString());
		// The click is counted on ad 1502, and the same row must also have at least one impression
		// recorded.
		assertEquals("1", query("SELECT clicks FROM tbl_ads WHERE ads_banner_id='1502' AND impressions>0"));

		// a second banner is published while a screen is open: the screen's ad sync brings it in
		InfoActivity info = open(tap(home, "Event Info"));
		ViewPager pager = (ViewPager) info.findViewById(R.id.pagerAd);
		assertEquals(1, pager.getAdapter().getCount());
		// The new record carries the same event id and type as the banner the pager already shows,
		// so the screen's ad sync adds it as a second page.
		onServer("ads", new JSONObject().put("ads_banner_id", "1504").put("event_id", EVENT).put("type", "banner")
				.put("banner_image", "/files/img/banner.png").put("link", "https://harbourline.example/shuttle")
				.put("end_date", "2027-11-18 18:00:00").put("status", "1"), 0, null, null);
		runStartedServices();
		waitFor("the new banner", () -> pager.getAdapter().getCount() == 2);

		// both banners take their turn, each turn counted
		waitFor("both banners shown", () -> Integer.parseInt(query("SELECT MIN(CAST(impressions AS INTEGER)) FROM tbl_ads "
				+ "WHERE type='banner' AND expo_id='101'")) > 0);
		// Measures and lays out the screen so the pager creates its page views before
		// getChildAt(0) is read.
		screenText(info);
		drain();
		pager.getChildAt(0).findViewById(R.id.img_ad_banner).performClick();
		assertTrue(shadowOf(info).getNextStartedActivity().getData().toString().startsWith("https://"));
		// Only banner rows are summed, so the click on the full-screen ad earlier does not count
		// here, and the total is the single banner click.
		assertEquals("1", query("SELECT SUM(CAST(clicks AS INTEGER)) FROM tbl_ads WHERE type='banner'"));

		// the counts go to the server with the next screen's sync
		ListView pages = (ListView) info.findViewById(R.id.listView1);
		drain();
		// Opening an info page starts the next screen's sync, which is the one expected to post
		// the counts.
		pages.performItemClick(null, 0, 0);
		open(shadowOf(info).getNextStartedActivity());
		runStartedServices();
		waitFor("the impressions sent", () -> server.requests().stream().anyMatch(r -> r.contains("UpdateAdsImpression")
				&& r.contains("\"banner_id\":\"1504\"")));
	}

	@Test
	public void eventInfoShowsTheEventItsPagesAndActions() throws Exception {
		FragmentActivity home = eventHome("visitor@example.com", "visitor123");
		InfoActivity info = open(tap(home, "Event Info"));
		String list = screenText(info);
		// The info list shows the event's pages by title.
		assertTrue(list, list.contains("Opening hours") && list.contains("Getting there"));
		((ListView) info.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		WebViewCommon page = open(shadowOf(info).getNextStartedActivity());
		assertEquals("Opening hours", ((TextView) page.findViewById(R.id.tvheaderTitle)).getText().toString());
		// The page's HTML body is loaded into the WebView as data, not fetched from a URL.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadData().data.contains("9am to 6pm"));

		info.findViewById(R.id.tv_info1).performClick();
		FragmentActivity event = open(shadowOf(info).getNextStartedActivity());
		settle(300);
		String shown = screenText(event);
		for (String s : new String[] { "Harbour Hospitality Expo 2027", "Bristol BS1 5UH", "+44 117 496 0123", "harbourline.example",
				"2027-11-16", "09:00 AM to 06:00 PM", "09:00 AM to 04:00 PM", "Closes early", "Westgate Bank", "Riverside Foods" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		drain();
		event.findViewById(R.id.ll_phone).performClick();
		assertEquals("tel:+44 117 496 0123", shadowOf(event).getNextStartedActivity().getData().toString());
		event.findViewById(R.id.ll_website).performClick();
		assertEquals("http://harbourline.example", shadowOf(event).getNextStartedActivity().getData().toString());
		event.findViewById(R.id.img_floor).performClick();
		assertEquals(FloorPlanWeb.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
		event.findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		// The favourite is stored with the event id as both the event and the item, under the type
		// "expo"; isFav answers "1" when the favourite is set.
		assertEquals("1", new ModelAllFavorites(app()).isFav(EVENT, EVENT, "expo"));
		event.findViewById(R.id.img_share1).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// no sharing app is installed here: the dialog says so
		assertEquals(View.VISIBLE, share.findViewById(R.id.txtmsg).getVisibility());
	}

	@Test
	public void documentDownloadsFromTheServerAndOpens() throws Exception {
		FragmentActivity event = eventInfo(eventHome("visitor@example.com", "visitor123"));
		LinearLayout docs = (LinearLayout) event.findViewById(R.id.lldoc);
		// The event has two documents, which are listed after their request is answered.
		waitFor("the documents", () -> docs.getChildCount() == 2);
		assertEquals("Visitor guide", ((TextView) docs.getChildAt(0).findViewById(R.id.lbl_row_title)).getText().toString());
		Button button = (Button) docs.getChildAt(0).findViewById(R.id.btn_1);
		assertEquals("DOWNLOAD", button.getText().toString());
		button.performClick();
		runStartedServices();
		// The button reads "View" once the file is saved and its state is stored.
		waitFor("the download", () -> "View".equals(((Button) docs.getChildAt(0).findViewById(R.id.btn_1)).getText().toString()));
		// Exactly one PDF may be in the documents folder. Decoding as ISO-8859-1 maps each byte to
		// one character, so the header check works on binary content.
		File[] saved = new File(FileUtils.DOCUMENT_DIR).listFiles((d, n) -> n.endsWith(".pdf"));
		assertEquals(1, saved.length);
		assertTrue(new String(java.nio.file.Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		drain();
		docs.getChildAt(0).findViewById(R.id.btn_1).performClick();
		assertEquals("application/pdf", openedType());

		// the event's images open in the pager
		ViewGroup image = (ViewGroup) ((LinearLayout) event.findViewById(R.id.lldoc_image)).getChildAt(0);
		drain();
		image.getChildAt(0).performClick();
		Intent images = shadowOf(event).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
		Activity pager = open(images);
		// The pager shows position over total, and this event has a single image.
		assertTrue(screenText(pager).contains("1 / 1"));
	}

	@Test
	public void badgeDownloadsAndOpens() throws Exception {
		FragmentActivity event = eventInfo(eventHome("marco.silva@example.com", "visitor456"));
		drain();
		event.findViewById(R.id.but_badgeprint).performClick();
		File badge = new File(FileUtils.DOCUMENT_DIR + "Marco Badge.pdf");
		// peek leaves the intent in the queue, so openedType can still read it.
		waitFor("the badge", () -> shadowOf(app()).peekNextStartedActivity() != null);
		assertTrue(badge.length() > 0);
		assertEquals("application/pdf", openedType());
		// Exactly one badge request goes out, carrying this user's id 4 and the event.
		assertEquals(1, count("operation=getUserBadge&end_user_id=4&expo_id=101"));
	}

	@Test
	public void badgeAndDocumentFailuresSaySo() throws Exception {
		// the visitor guide's file is gone from the server
		onServer("documents", null, 0, "doc_url", "/files/docs/removed.pdf");
		FragmentActivity event = eventInfo(eventHome("visitor@example.com", "visitor123"));
		// Laura has no badge for this event
		drain();
		event.findViewById(R.id.but_badgeprint).performClick();
		waitFor("the answer", () -> app().getString(R.string.no_badge).equals(ShadowToast.getTextOfLatestToast()));
		// Without a badge, nothing is started, and only the toast tells the user.
		assertNull(shadowOf(app()).getNextStartedActivity());

		// its download fails and the document can be downloaded again
		LinearLayout docs = (LinearLayout) event.findViewById(R.id.lldoc);
		waitFor("the documents", () -> docs.getChildCount() == 2);
		Button button = (Button) docs.getChildAt(0).findViewById(R.id.btn_1);
		button.performClick();
		// The label changes at the click, before any service has run.
		assertEquals("Downloading...", button.getText().toString());
		runStartedServices();
		waitFor("the failure", () -> count("GET /files/docs/removed.pdf") > 0
				&& "DOWNLOAD".equals(((Button) docs.getChildAt(0).findViewById(R.id.btn_1)).getText().toString()));
		// The stored status returns to "Download", so the row offers the download again.
		assertEquals("Download", query("SELECT doc_status FROM tbl_document WHERE doc_id='1'"));
	}

	@Test
	public void preRegistrationOpensTheEventsRegistrationPage() throws Exception {
		FragmentActivity event = eventInfo(eventHome("visitor@example.com", "visitor123"));
		drain();
		event.findViewById(R.id.but_prereg).performClick();
		Intent next = shadowOf(event).getNextStartedActivity();
		assertEquals(RegistrationWeb.class.getName(), next.getComponent().getClassName());
		Activity page = open(next);
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The page URL carries the form type, the signed-in user's id 1 and the event id, followed
		// by further parameters.
		assertTrue(url, url.startsWith(server.baseUrl() + "/pages/registration?form=hospitality&user_id=1&event_id=101"));

		// the page's form, filled from Laura's profile, registers her for the event
		WebForm form = new WebForm(url);
		assertEquals("Bennett Boutique Hotels", form.fields.get("company_name"));
		String done = form.set("rooms", "24").submit();
		assertTrue(done, done.contains("Registered: Laura Bennett for Harbour Hospitality Expo 2027, badge 101001."));
		// The newest registration is taken as the one this form made.
		JSONArray regs = server.state().getJSONArray("registrations");
		JSONObject reg = regs.getJSONObject(regs.length() - 1);
		// Joining the four values lets one assertion check user 1, event 101, badge 101001 and 24
		// rooms, for example "1 101 101001 24".
		assertEquals("1 101 101001 24", reg.getString("user_id") + " " + reg.getString("event_id") + " " + reg.getString("badge_number")
				+ " " + reg.getJSONObject("answers").getString("rooms"));
	}

	/** Starts the payment page as pre-registration would for event 102 (50 EUR) and lets it run. */
	private static Intent pay() throws Exception {
		drain();
		// Globals.SERVER_URL was set to this test's server in startServer, so the payment page is
		// served by it.
		String url = Globals.SERVER_URL + "/orgpayment/payment-mode.php?end_user_id=1&securityKey=k&expo_id=102&totalAmount=50";
		Intent i = new Intent(app(), PaymentWebview.class).putExtra("urlPayment", url)
				.putExtra("expoEntity", new ModelExpo(app()).getExpoDetails1("102"));
		PaymentWebview a = Robolectric.buildActivity(PaymentWebview.class, i).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView1);
		String loaded = shadowOf(web).getLastLoadedUrl();
		// The activity must load exactly the URL it was given.
		assertEquals(url, loaded);
		// the page's script sends the browser on to its outcome
		String html;
		// Fetches the page over HTTP directly, because the WebView shadow does not run its script.
		try (InputStream in = new URL(loaded).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The redirect target is the URL the script would send the browser to.
		Matcher m = Pattern.compile("location.href = \"([^\"]+)\"").matcher(html);
		assertTrue(html, m.find());
		// The app's WebViewClient must take over that URL, returning true, and finish the payment
		// screen while starting the outcome screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1)));
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void paymentPageEndsOnTheFailScreenUnlessTheGatewayPaid() throws Exception {
		eventHome("visitor@example.com", "visitor123");
		// Without a gateway set, the page ends on the fail screen.
		Intent fail = pay();
		assertEquals(PaymentFailActivity.class.getName(), fail.getComponent().getClassName());
		Activity failed = open(fail);
		assertTrue(screenText(failed).contains("We were unable to process your payment"));
		failed.findViewById(R.id.butnext).performClick();
		Intent back = shadowOf(failed).getNextStartedActivity();
		assertEquals(HolderActivity.class.getName(), back.getComponent().getClassName());
		// From the fail screen, the next button leads back to the event details.
		assertEquals("event", back.getStringExtra("whichFrag"));

		// only a gateway set by a test pays
		server.setPaymentGateway((user, expo, amount) -> "50".equals(amount));
		Intent done = pay();
		assertEquals(PaymentDoneActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("paid", done.getStringExtra("payment_mode"));
	}

	@Test
	public void paymentDoneWithoutANetworkStillOpensTheEvent() throws Exception {
		eventHome("visitor@example.com", "visitor123");
		drain();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// No active network: the done screen has to proceed without its update.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent i = new Intent(app(), PaymentDoneActivity.class).putExtra("payment_mode", "free")
				.putExtra("expoEntity", new ModelExpo(app()).getExpoDetails1(EVENT));
		PaymentDoneActivity done = Robolectric.buildActivity(PaymentDoneActivity.class, i).setup().get();
		// Advances the looper clock by ten seconds so delayed tasks run; after that, each wait
		// step advances one more second until the screen finishes.
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		waitFor("the screen done", () -> {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return done.isFinishing();
		});
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(HolderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("event", next.getStringExtra("whichFrag"));
	}

	@Test
	public void paymentDoneForAFreeEventUpdatesTheEventsAndOpensIt() throws Exception {
		eventHome("visitor@example.com", "visitor123");
		drain();
		Intent i = new Intent(app(), PaymentDoneActivity.class).putExtra("payment_mode", "free")
				.putExtra("expoEntity", new ModelExpo(app()).getExpoDetails1(EVENT));
		PaymentDoneActivity done = Robolectric.buildActivity(PaymentDoneActivity.class, i).setup().get();
		String shown = screenText(done);
		// While the update runs, the screen shows the updating text and the message for free
		// events.
		assertTrue(shown, shown.contains("Updating...") && shown.contains(app().getString(R.string.payment_free)));
		done.onBackPressed();
		// Back is refused during the update with a toast, and the screen stays open.
		assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		waitFor("the events updated", () -> {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			return done.isFinishing();
		});
		// The finished update made one request for upcoming events and one for the user's events,
		// and stored the flag that the event's payment is done.
		assertEquals(1, count("operation=upcomingExpos&end_user_id=1"));
		assertEquals(1, count("operation=userExpos"));
		assertEquals("yes", new LocalStorage(app()).get("is_expo_payment_done", ""));
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(HolderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("event", next.getStringExtra("whichFrag"));
		// The event passed in is handed on to the details screen.
		assertEquals(EVENT, ((com.obdanex.xporience.entities.ExpoEntity) next.getSerializableExtra("expoEntity")).getExpoId());
	}
}
