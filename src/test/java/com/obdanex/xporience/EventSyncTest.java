package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/**
 * Event data sync from the start against the stand-in: the event's tables (GetAllDataService,
 * Utils.getAllData), the delta date, removed records and a withdrawn event, the NEW_DATA
 * broadcast, ratings and favourites queued offline, the app's reference data (GetAppData) and the
 * ads sync (SyncAllDataActiveService).
 */
public class EventSyncTest extends AppTestBase {

	private static final String EVENT = "101";

	/** Stand-in collection → local table, its event column, the records' event key. */
	private static final String[][] TABLES = { { "sessions", "tbl_session", "expo_id", "event_id" },
			{ "speakers", "tbl_speaker", "expo_id", "event_id" }, { "session_speakers", "tbl_session_speaker", "expo_id", "event_id" },
			{ "exhibitor_expos", "tbl_exhibitor_expo", "expo_id", "expo_id" }, { "exhibitor_expos", "tbl_exhibitor", "event_id", "expo_id" },
			{ "brands", "tbl_exhibitor_brand", "event_id", "event_id" }, { "products", "tbl_product", "product_event_id", "event_id" },
			{ "product_categories", "tbl_product_category", "expo_id", "event_id" },
			{ "category_exhibitor_map", "tbl_category_exhibitor_map", "expo_id", "event_id" },
			{ "sponsors", "tbl_sponser", "expo_id", "event_id" }, { "services", "tbl_services", "expo_id", "event_id" },
			{ "news", "tbl_news", "expo_id", "event_id" } };

	/**
	 * This test's database from the start: a banner timer left running by an earlier test's event
	 * home would otherwise open the database of that test's app on its next tick.
	 */
	/** Signs in as the visitor; the home screen's controller, so it can be left and resumed. */
	private static ActivityController<HomeActivity> signedInHome() {
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText("visitor@example.com");
		((EditText) login.findViewById(R.id.et_password)).setText("visitor123");
		login.findViewById(R.id.btn_login).performClick();
		waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	private static ActivityController<HomeActivity> eventOpened() throws Exception {
		return eventOpened(EVENT);
	}

	/** Signs in and opens the event; returns once its first sync is stored. */
	private static ActivityController<HomeActivity> eventOpened(String event) throws Exception {
		ActivityController<HomeActivity> home = signedInHome();
		openEvent(home.get(), event);
		waitFor("the first sync", () -> new ModelExpo(app()).getLastMDateExpo(event) != null
				&& requests("getAllData").toString().contains("last_modified_date=1&expo_id=" + event));
		return home;
	}

	/** The user leaves the event home and comes back to it: its onResume syncs again. */
	private static void backHome(ActivityController<HomeActivity> home) throws Exception {
		home.pause().stop().restart().start().resume();
		runStartedServices();
	}

	private static int rows(String table, String where, String... args) {
		Cursor c = IceDBHelper.getInstance(app()).getWritableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private static String value(String sql, String... args) {
		Cursor c = IceDBHelper.getInstance(app()).getWritableDatabase().rawQuery(sql, args);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	/** Live records of the event in a stand-in collection. */
	private static int live(String coll, String key) throws Exception {
		JSONArray a = server.state().getJSONArray(coll);
		int n = 0;
		for (int i = 0; i < a.length(); i++) {
			JSONObject r = a.getJSONObject(i);
			n += EVENT.equals(r.optString(key)) && "1".equals(r.optString("status")) ? 1 : 0;
		}
		return n;
	}

	/** Changes one record in the stand-in's own store (stamped now), as its organiser would. */
	private static void edit(String coll, String idKey, String id, String key, String value) throws Exception {
		Field f = StandInServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		synchronized (store) {
			Field data = store.getClass().getDeclaredField("data");
			data.setAccessible(true);
			Method touch = store.getClass().getDeclaredMethod("touch", JSONObject.class);
			touch.setAccessible(true);
			JSONArray a = ((JSONObject) data.get(store)).getJSONArray(coll);
			for (int i = 0; i < a.length(); i++) {
				if (id.equals(a.getJSONObject(i).optString(idKey))) {
					touch.invoke(store, a.getJSONObject(i).put(key, value));
				}
			}
		}
	}

	private static List<String> requests(String op) {
		List<String> l = new ArrayList<>();
		for (String r : server.requests()) {
			if (r.contains("operation=" + op + "&") || r.contains("operation=" + op + " ") || r.endsWith("operation=" + op)) {
				l.add(r);
			}
		}
		return l;
	}

	/** The stand-in's impression and click counts of an ad, "impressions clicks". */
	private static String counted(String ad) {
		long shown = 0, clicks = 0;
		JSONArray a = server.state().optJSONArray("ad_stats");
		for (int i = 0; i < a.length(); i++) {
			if (ad.equals(a.optJSONObject(i).optString("banner_id"))) {
				shown += a.optJSONObject(i).optLong("impressions");
				clicks += a.optJSONObject(i).optLong("clicks");
			}
		}
		return shown + " " + clicks;
	}

	private static int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(app()).getBroadcastIntents()) {
			n += action.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	private static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Taps the event home's grid entry labelled label; the screen it starts. */
	private static Intent tapMenu(Activity home, String label) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (screenText(grid.getAdapter().getView(i, null, grid)).contains(label)) {
				grid.performItemClick(null, i, i);
			}
		}
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * The event's tables hold the stand-in's records; the next sync sends the saved date, brings
	 * a change and drops the records removed.
	 */
	@Test
	public void openingAnEventFillsItsTablesAndTheNextSyncAsksOnlyForChanges() throws Exception {
		ActivityController<HomeActivity> home = eventOpened();
		for (String[] t : TABLES) {
			assertEquals(t[1], live(t[0], t[3]), rows(t[1], t[2] + "=?", EVENT));
		}
		int asked = requests("getAllData").size();
		String saved = new ModelExpo(app()).getLastMDateExpo(EVENT);
		assertTrue(saved, Long.parseLong(saved) > 1);

		edit("sessions", "session_id", "301", "title", "Welcome and the year in figures");
		edit("speakers", "speaker_id", "402", "status", "0");
		edit("news", "news_id", "1201", "status", "0");
		backHome(home);
		waitFor("the second sync", () -> rows("tbl_speaker", "speaker_id=?", "402") == 0);
		assertTrue(requests("getAllData").get(asked).contains("last_modified_date=" + saved + "&"));
		assertEquals("Welcome and the year in figures", value("SELECT title FROM tbl_session WHERE session_id=?", "301"));
		assertEquals(0, rows("tbl_news", "news_id=?", "1201"));
		assertEquals(live("sessions", "event_id"), rows("tbl_session", "expo_id=?", EVENT));
		assertFalse(saved.equals(new ModelExpo(app()).getLastMDateExpo(EVENT)));
		String speakers = screenText(Robolectric.buildActivity(HolderActivity.class, tapMenu(home.get(), "Speakers")).setup().get());
		assertTrue(speakers, speakers.contains("Anika Rao") && !speakers.contains("Tomas Reyes"));
	}

	/** Calls the stand-in store's own method (add, touch) on its data, as its organiser would. */
	private static JSONObject inStore(String method, Object... args) throws Exception {
		Field f = StandInServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		synchronized (store) {
			for (Method m : store.getClass().getDeclaredMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					return (JSONObject) m.invoke(store, args);
				}
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** A speaker at both events who withdraws from one of them is still listed at the other. */
	@Test
	public void aSpeakerWithdrawnFromOneEventStaysAtTheOther() throws Exception {
		ActivityController<HomeActivity> home = eventOpened();
		JSONObject anika = null;
		JSONArray speakers = server.state().getJSONArray("speakers");
		for (int i = 0; i < speakers.length(); i++) {
			if ("403".equals(speakers.getJSONObject(i).getString("speaker_id"))) {
				anika = speakers.getJSONObject(i);
			}
		}
		JSONObject atOther = inStore("add", "speakers", anika.put("event_id", "102"));
		Utils.getAllData("1", "102", app());
		waitFor("the speaker at event 102", () -> rows("tbl_speaker", "speaker_id=? AND expo_id=?", "403", "102") == 1);

		inStore("touch", atOther.put("status", "0"));
		Utils.getAllData("1", "102", app());
		waitFor("the withdrawal at event 102", () -> rows("tbl_speaker", "speaker_id=? AND expo_id=?", "403", "102") == 0);
		assertEquals(1, rows("tbl_speaker", "speaker_id=? AND expo_id=?", "403", EVENT));
		String shown = screenText(Robolectric.buildActivity(HolderActivity.class, tapMenu(home.get(), "Speakers")).setup().get());
		assertTrue(shown, shown.contains("Anika Rao"));
	}

	/** A withdrawn event goes with its records, also those the same answer still lists as changed. */
	@Test
	public void aWithdrawnEventLeavesNoRecordsBehind() throws Exception {
		ActivityController<HomeActivity> home = eventOpened();
		edit("sessions", "session_id", "301", "title", "Moved to Hall 2");
		edit("events", "event_id", EVENT, "status", "0");
		backHome(home);
		waitFor("the event removed", () -> rows("tbl_expo", "expo_id=?", EVENT) == 0);
		for (String table : new String[] { "tbl_session", "tbl_session_speaker", "tbl_exhibitor_expo", "tbl_product_category",
				"tbl_category_exhibitor_map", "tbl_sponser", "tbl_services", "tbl_meeting" }) {
			assertEquals(table, 0, rows(table, "expo_id=?", EVENT));
		}
	}

	/** The push's NEW_DATA broadcast syncs the open screen once; the sync itself sends no broadcast. */
	@Test
	public void theNewDataBroadcastSyncsOnceWithoutALoop() throws Exception {
		ActivityController<HomeActivity> home = eventOpened();
		Intent speakers = tapMenu(home.get(), "Speakers");
		Robolectric.buildActivity(HolderActivity.class, speakers).setup();
		int before = requests("getAllData").size();
		String action = "com.example.action.NEW_DATA_RECEIVED_FROM_SERVER";
		app().sendBroadcast(new Intent(action).putExtra("action", "com.obdanex.xporience.action.NEW_DATA_RECEIVED_FROM_SERVER"));
		waitFor("the sync", () -> requests("getAllData").size() == before + 1);
		settle(1500);
		assertEquals(before + 1, requests("getAllData").size());
		assertEquals(1, broadcasts(action));
	}

	/** A rating and a favourite made offline reach the stand-in once the list resumes online, marked synced. */
	@Test
	public void ratingAndFavouriteMadeOfflineAreSentWhenBackOnline() throws Exception {
		ActivityController<HomeActivity> home = eventOpened();
		online(false);
		ActivityController<HolderActivity> holder = Robolectric.buildActivity(HolderActivity.class, tapMenu(home.get(), "Speakers")).setup();
		ListView lv = (ListView) holder.get().findViewById(R.id.listview);
		@SuppressWarnings("unchecked")
		String speaker = ((Map<String, String>) lv.getAdapter().getItem(0)).get("speaker_id");
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		// the session screen's rating bar (it rates past sessions only; the stand-in's are all ahead)
		new ModelSessionRating(app()).updateSessRating(EVENT, "301", "4.0");
		holder.pause().resume();
		settle(300);
		assertEquals(0, requests("setFavourites").size() + requests("rateSession").size());
		assertEquals(2, rows("tbl_all_fav", "is_synced='0'") + rows("tbl_session_rating", "is_synced='0'"));

		online(true);
		holder.pause().resume();
		waitFor("both marked synced", () -> rows("tbl_all_fav", "is_synced='1' AND fav_action_id=?", speaker) == 1
				&& rows("tbl_session_rating", "is_synced='1' AND session_id='301'") == 1);
		JSONObject fav = server.state().getJSONArray("favourites").getJSONObject(0);
		assertEquals(speaker + "/speaker/1",
				fav.getString("fav_action_id") + "/" + fav.getString("fav_type") + "/" + fav.getString("is_favourite"));
		JSONObject rating = server.state().getJSONArray("ratings").getJSONObject(0);
		assertEquals("301/4.0", rating.getString("session_id") + "/" + rating.getString("user_rating"));
		assertEquals("4.0", value("SELECT avarage_rating FROM tbl_session_rating WHERE session_id='301'"));
	}

	/** The home after sign-in starts GetAppData: constants, organiser, countries, plans, ads, notices, contacts. */
	@Test
	public void signInLoadsTheAppsReferenceData() throws Exception {
		signedInHome();
		runStartedServices();
		waitFor("the reference data", () -> rows("tbl_floor_plan", "local_url LIKE '%hall%'") == 3 && rows("tbl_contacts", "1") == 2
				&& rows("tbl_notif", "1") > 0 && rows("tbl_ads", "1") == 3 && rows("tbl_country", "1") == 5);
		LocalStorage store = new LocalStorage(app());
		assertTrue(store.get("constants_details", "").contains("Within 3 months"));
		assertTrue(store.get("orgniser_details", "").contains("Harbourline Events Ltd"));
		assertTrue(new File(value("SELECT local_url FROM tbl_floor_plan WHERE floor_plan_id='1'")).length() > 0);
	}

	/**
	 * Ads sync: counts posted and marked synced, each taken once by the stand-in; a changed ad comes
	 * in; "updateAds" is broadcast. Event 102 and its banner 1503: event homes left open by earlier
	 * tests keep counting 101's banner.
	 */
	@Test
	public void adImpressionsAreSentAndAdChangesArrive() throws Exception {
		ActivityController<HomeActivity> home = eventOpened("102");
		waitFor("the ads", () -> rows("tbl_ads", "1") == 3);
		Utils.updateImpressionDB(app(), "1503", false);
		Utils.updateImpressionDB(app(), "1503", true);
		edit("ads", "ads_banner_id", "1503", "link", "https://tagusair.example/autumn");
		shadowOf(app()).clearBroadcastIntents();
		backHome(home);
		String synced = "ads_banner_id='1503' AND is_synced='1'";
		waitFor("counts sent", () -> rows("tbl_ads", synced) == 1 && counted("1503").endsWith(" 1")
				&& rows("tbl_ads", "link LIKE '%/autumn'") == 1);
		assertTrue(requests("UpdateAdsImpression").get(0).startsWith("POST /app/user.php?operation=UpdateAdsImpression&user_id=1&"));
		assertTrue(broadcasts("updateAds") > 0);

		Utils.updateImpressionDB(app(), "1503", false);
		int posts = requests("UpdateAdsImpression").size();
		backHome(home);
		waitFor("counts sent again", () -> requests("UpdateAdsImpression").size() > posts && rows("tbl_ads", synced) == 1
				&& !counted("1503").startsWith("1 "));
		assertTrue(counted("1503").endsWith(" 1"));
	}
}
