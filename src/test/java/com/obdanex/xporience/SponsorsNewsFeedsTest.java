/*
 * Robolectric tests that drive the event app's sponsors, partners, news, feedback, abstracts and
 * social-feed screens much as a user would. Most tests begin at the launcher, sign in or continue
 * as a guest, open an event, and tap an item on the home grid. The resulting intents are then
 * built into the next screen. Each test checks what the lists show and what is stored in the local
 * models: favourites, feedback and abstract download status. Abstract tests also run the download
 * service by hand and check the saved file and the records on the inherited server. setUp writes
 * the selected event and user into LocalStorage before each test, and eventHome clears that user.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.db.ModelAbstract;
import com.obdanex.xporience.db.ModelAbstractsCat;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.DownloadFileViaAction;
import com.obdanex.xporience.ui.AbstractDetailsActivity;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.MyFavouriteTabsActivity;
import com.obdanex.xporience.ui.NewsDetailsActivity;
import com.obdanex.xporience.ui.PartnersActivity;
import com.obdanex.xporience.ui.SocialFeedsActivity;
import com.obdanex.xporience.ui.SponsorsActivity;
import com.obdanex.xporience.ui.SponsorsDetailsActivity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.fragments.NewsFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.StringMatcher;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Sponsors and partners, news, social feeds and feedback, abstracts. */
public class SponsorsNewsFeedsTest extends AppTestBase {

	/**
	 * Id of the event the abstract tests seed themselves; setUp selects it, and seedAbstracts and
	 * getAbstractData key their rows by it, apart from events 101 and 102 reached through the home
	 * screen.
	 */
	private static final String EXPO = "7";

	private Context ctx;
	private LocalStorage store;
	private ExpoEntity expo;

	@Before
	public void setUp() throws Exception {
		// The same application context backs LocalStorage, every model and the shadows used to
		// read started activities, services and broadcasts.
		ctx = RuntimeEnvironment.getApplication();
		store = new LocalStorage(ctx);
		expo = new ExpoEntity();
		expo.setExpoId(EXPO);
		expo.setExpoName("Spring Trade Fair");
		// The event is stored both as an id and as the serialized entity, so screens reading
		// either key see event 7.
		store.set("selected_expo_id", EXPO);
		store.set("expo_entity_data", expo.serialize());
		// User 42 is the signed-in user only for tests that skip the launcher; eventHome replaces
		// it with an empty id.
		store.set("end_user_id", "42");
		store.set("login_mode", "");
	}

	/**
	 * Writes two categories and two abstracts shaped like a sync reply: abstract 11 in Design
	 * (category 1) and 12 in Service (category 2), both pointing at fileUrl with status 1.
	 */
	private void seedAbstracts(String fileUrl) throws Exception {
		JSONObject resp = new JSONObject().put("last_modified_date", 3);
		resp.put("xp_abstract_category", new JSONArray()
				.put(new JSONObject().put("abstract_category_id", "1").put("abstract_category", "Design").put("status", "1"))
				.put(new JSONObject().put("abstract_category_id", "2").put("abstract_category", "Service").put("status", "1")));
		resp.put("xp_abstract_list", new JSONArray()
				.put(new JSONObject().put("abstract_id", "11").put("abstract_category", "Design").put("abstract_category_id", "1")
						.put("title", "Best stand").put("description", "Entry form\nfor stands").put("file", fileUrl).put("status", "1"))
				.put(new JSONObject().put("abstract_id", "12").put("abstract_category", "Service").put("abstract_category_id", "2")
						.put("title", "Best service").put("description", "Service award").put("file", fileUrl).put("status", "1")));
		// Categories are inserted before abstracts, and the same JSON object feeds both models,
		// each reading its own array.
		new ModelAbstractsCat(ctx).insert(resp, EXPO);
		new ModelAbstract(ctx).updateOrInsertAbstract(resp, EXPO);
	}

	/**
	 * Opens HolderActivity straight from a bundle, bypassing the launcher; whichFrag also serves
	 * as the header text, and an empty catId means no category is preselected.
	 */
	private HolderActivity holder(String whichFrag, String from) {
		Intent i = new Intent(ctx, HolderActivity.class);
		Bundle b = new Bundle();
		b.putString("whichFrag", whichFrag);
		b.putString("from", from);
		b.putString("headerName", whichFrag);
		b.putString("catId", "");
		b.putSerializable("expoEntity", expo);
		i.putExtras(b);
		HolderActivity a = Robolectric.buildActivity(HolderActivity.class, i).setup().get();
		// Runs work posted to the main looper during setup, so lists are filled before the caller
		// reads them.
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The next start of DownloadFileViaAction, passing over the other services started. */
	private static Intent nextDownload(Context c) {
		Intent i;
		// getNextStartedService removes each intent it returns, so every other service started
		// earlier is discarded. A second call only sees services started after the first.
		while ((i = shadowOf((android.content.ContextWrapper) c).getNextStartedService()) != null) {
			if (DownloadFileViaAction.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		// Null once the queue is empty; the offline and already-downloaded cases rely on this to
		// assert that no download began.
		return null;
	}

	/** Signs in as the visitor (or goes on as a guest) and opens the event: the home with its grid. */
	private FragmentActivity eventHome(String event, boolean guest) throws Exception {
		// nobody signed in yet: the launcher shows its form (setUp's user is for the abstracts' made-up event)
		store.set("end_user_id", "");
		FragmentActivity home;
		if (guest) {
			// Guest path: the guest button starts the home screen, and that pending intent is
			// built directly into HomeActivity.
			Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
			login.findViewById(R.id.btn_guest).performClick();
			home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		} else {
			home = homeAfterSignIn("visitor@example.com", "visitor123");
		}
		// Selecting the event on the home screen loads its grid; the same home is reused by tests
		// that tap several items in turn.
		openEvent(home, event);
		return home;
	}

	/** Taps the home grid's item; the screen it starts. */
	private static Intent tap(final FragmentActivity home, String item) {
		// The grid's row views are looked up by their text, so the item is found by label rather
		// than by position.
		tapRow((GridView) home.findViewById(R.id.gridView1), item);
		// The start may come after background work, so the check polls with peek, which leaves the
		// intent in place for the get below to consume.
		waitFor(item + " opened", () -> shadowOf(home).peekNextStartedActivity() != null);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Taps the list's rows that show the text. */
	private static void tapRow(AbsListView lv, String text) {
		// Clicks every row whose text contains the string, not just the first, so a label that is
		// part of another label would click both.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (row(lv, i).contains(text)) {
				// A null view is passed and the position doubles as the row id; the adapter's
				// click listener only sees these values.
				lv.performItemClick(null, i, i);
			}
		}
	}

	private Intent fromTheStart(String event, String item) throws Exception {
		// The full visitor path: sign in as the visitor, open the event, tap the item, and return
		// the intent it starts.
		return tap(eventHome(event, false), item);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent started) {
		// Checks the target class first, so a wrong screen fails with both class names instead of
		// a failing cast or lookup later.
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	/** The text of the list's row i. */
	private static String row(AbsListView lv, int i) {
		// Passing null as the recycled view makes the adapter inflate a fresh row, which
		// screenText flattens into newline-separated text.
		return screenText(lv.getAdapter().getView(i, null, lv));
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app's connectivity checks see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void sponsorsAndPartnersFromTheStart() throws Exception {
		FragmentActivity home = eventHome("101", false);
		SponsorsActivity s = open(SponsorsActivity.class, tap(home, "Sponsors"));
		ListView lv = (ListView) s.findViewById(R.id.gridView1);
		// in their sequence (10 after 2), a header per sponsor type
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Gold\nRiverside Foods\nWholesale food supplier to the South West.\n", row(lv, 0));
		assertEquals("Platinum\nWestgate Bank\nBanking partner to independent hotels.\n", row(lv, 1));
		// The click goes to the row's inner layout, which carries its own listener, rather than to
		// the list item.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_sponsor_row).performClick();
		SponsorsDetailsActivity d = open(SponsorsDetailsActivity.class, shadowOf(s).getNextStartedActivity());
		assertEquals("Westgate Bank", ((TextView) d.findViewById(R.id.tv_cmp)).getText().toString());
		assertEquals("Platinum", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		d.findViewById(R.id.btn_favourite).performClick();
		// isFav returns a string flag; "1" shows the Westgate Bank sponsor (id 1001) was saved for
		// event 101.
		assertEquals("1", new ModelAllFavorites(ctx).isFav("1001", "101", "sponsor"));

		// The second tap on the same home consumes the next start, so the earlier sponsors intent
		// does not interfere.
		PartnersActivity p = open(PartnersActivity.class, tap(home, "Partners"));
		lv = (ListView) p.findViewById(R.id.gridView1);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Media Partner\nHotel Trade Weekly\nTrade magazine for hotel managers.\n", row(lv, 0));
		assertEquals("Partners", ((TextView) p.findViewById(R.id.tvheaderTitle)).getText().toString());
	}

	/** The sponsor list's section index matches a name whose first letters start a match that breaks off. */
	@Test
	public void sectionMatchFoundAfterAStartThatBreaksOff() {
		// Worked case: "sors" starts matching at index 0 ("s"), breaks at "p", and must still be
		// found starting at index 4 of "sponsors".
		assertTrue(StringMatcher.match("sponsors", "sors"));
	}

	@Test
	public void sponsorsSearchInTheEventScreen() throws Exception {
		// nothing in the app opens this list: the home's sponsors extras, shown by HolderActivity
		Intent i = fromTheStart("101", "Sponsors").setClass(ctx, HolderActivity.class).putExtra("whichFrag", "sponsors")
				.putExtra("headerName", "Sponsors");
		HolderActivity a = open(HolderActivity.class, i);
		final ListView lv = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		((EditText) a.findViewById(R.id.Search_Exhibitor_EDT)).setText("west");
		// Filtering may finish after setText returns, so the count is polled; "west" leaves only
		// Westgate Bank.
		waitFor("the search", () -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		// The details screen gets the chosen row as a serializable map, keyed by column names such
		// as company_name.
		assertEquals("Westgate Bank", ((Map<?, ?>) next.getSerializableExtra("map")).get("company_name"));
	}

	@Test
	public void aGuestKeepsNoSponsorOrNewsFavourite() throws Exception {
		FragmentActivity home = eventHome("101", true);
		SponsorsActivity s = open(SponsorsActivity.class, tap(home, "Sponsors"));
		ListView lv = (ListView) s.findViewById(R.id.gridView1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_sponsor_row).performClick();
		SponsorsDetailsActivity d = open(SponsorsDetailsActivity.class, shadowOf(s).getNextStartedActivity());
		ToggleButton fav = (ToggleButton) d.findViewById(R.id.btn_favourite);
		// As a guest the toggle snaps back to unchecked, and no favourite row for sponsor 1002
		// exists at all.
		fav.performClick();
		assertFalse(fav.isChecked());
		assertFalse(new ModelAllFavorites(ctx).isFavExist("1002", "101", "sponsor"));

		HolderActivity n = open(HolderActivity.class, tap(home, "News"));
		lv = (ListView) n.findViewById(R.id.list_news);
		fav = (ToggleButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_news_fav);
		fav.performClick();
		assertFalse(fav.isChecked());
		// The news check goes through isFav, which answers "0" rather than an absent row for the
		// guest's news item 1202.
		assertEquals("0", new ModelAllFavorites(ctx).isFav("1202", "101", "news"));
	}

	@Test
	public void newsFromTheStartSearchFavouriteAndDetails() throws Exception {
		HolderActivity a = open(HolderActivity.class, tap(eventHome("101", false), "News"));
		ListView lv = (ListView) a.findViewById(R.id.list_news);
		// newest first
		assertEquals(2, lv.getAdapter().getCount());
		// The row text is passed as the assertion message, so a failure prints what the row
		// actually showed.
		assertTrue(row(lv, 0), row(lv, 0).startsWith("Free ferry for visitors\n20 Oct 2026\nShow your badge"));
		assertTrue(row(lv, 1), row(lv, 1).startsWith("Tasting Corner doubles in size\n02 Oct 2026\n"));

		// search; the back key closes the search before the screen
		EditText search = (EditText) a.findViewById(R.id.edt_search_news);
		search.setText("tasting");
		// Unlike the sponsors search, this filter is checked with no wait, so it must apply
		// synchronously.
		assertEquals(1, lv.getAdapter().getCount());
		// The first back press only clears the search: the screen stays open and both items
		// return.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(2, lv.getAdapter().getCount());
		search.setText("nothing like this");
		// A search matching nothing shows the empty-result label.
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_news_found).getVisibility());
		NewsFragment.setVisibilityBtn();

		View first = lv.getAdapter().getView(0, null, lv);
		first.findViewById(R.id.btn_news_fav).performClick();
		// Item 1202 is the ferry news, first in the unfiltered list; the star stores it for event
		// 101.
		assertEquals("1", new ModelAllFavorites(ctx).isFav("1202", "101", "news"));
		lv.performItemClick(first, 0, 0);
		NewsDetailsActivity d = open(NewsDetailsActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("Free ferry for visitors", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("20 Oct 2026", ((TextView) d.findViewById(R.id.tv_date)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.tv_description)).getText().toString().startsWith("Show your badge"));
		// The details screen reads the stored favourite, so its toggle starts checked.
		assertTrue(((ToggleButton) d.findViewById(R.id.btn_favourite)).isChecked());
	}

	@Test
	public void favouriteNewsUnderMyActivities() throws Exception {
		FragmentActivity home = eventHome("101", false);
		HolderActivity a = open(HolderActivity.class, tap(home, "News"));
		ListView lv = (ListView) a.findViewById(R.id.list_news);
		// Stars the second row, the tasting corner item, so the favourites screen should list just
		// that one.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_news_fav).performClick();
		home.findViewById(R.id.btn_side_menu).performClick();
		// The side-menu row is found by the localized string resource, matching the text the menu
		// displays.
		tapRow((ListView) home.findViewById(R.id.lv_side_menu), ctx.getString(R.string.menu_my_activities));
		MyFavouriteTabsActivity m = open(MyFavouriteTabsActivity.class, shadowOf(home).getNextStartedActivity());
		tapRow((ListView) m.findViewById(R.id.listview), "Favourite News");
		HolderActivity f = open(HolderActivity.class, shadowOf(m).getNextStartedActivity());
		lv = (ListView) f.findViewById(R.id.list_news);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(screenText(row).startsWith("Tasting Corner doubles in size\n"));
		row.findViewById(R.id.btn_news_fav).performClick();
		// Unstarring inside the favourites list removes the row at once and shows the empty label.
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, f.findViewById(R.id.txt_no_news).getVisibility());
	}

	@Test
	public void feedbackFromTheStartIsSavedAndShownAgain() throws Exception {
		// the home's social-feeds extras name the feedback screen (whichFrag=feedback), which HolderActivity shows
		Intent i = fromTheStart("101", "Social Feeds").setClass(ctx, HolderActivity.class);
		HolderActivity a = open(HolderActivity.class, i);
		String screen = screenText(a);
		assertTrue(screen, screen.contains("Feedback\n") && screen.contains("Harbour Hospitality Expo 2027\n"));
		a.findViewById(R.id.btn_fb_submit).performClick();
		// Submitting with no rating saves nothing, so the stored rating is still null.
		assertEquals(null, new ModelExpo(ctx).getExpoFeedback("101").get("expo_rating"));
		((RatingBar) a.findViewById(R.id.rating_fb)).setRating(4);
		((EditText) a.findViewById(R.id.et_fb_comment)).setText("Well organised");
		a.findViewById(R.id.btn_fb_submit).performClick();
		Map<String, String> fb = new ModelExpo(ctx).getExpoFeedback("101");
		// Rating and comment are joined so one assertion checks both stored columns.
		assertEquals("4 Well organised", fb.get("expo_rating") + " " + fb.get("expo_feedback"));

		// Reopening the same intent loads the saved feedback back into the rating bar and comment
		// box.
		HolderActivity again = open(HolderActivity.class, i);
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.rating_fb)).getRating(), 0.01);
		assertEquals("Well organised", ((EditText) again.findViewById(R.id.et_fb_comment)).getText().toString());
	}

	@Test
	public void abstractOfTheSecondEventFromTheStartDownloadRecorded() throws Exception {
		// Event 102's abstracts come from the server when the event opens, not from seedAbstracts.
		Intent i = fromTheStart("102", "Abstracts");
		// The abstracts are saved in the background, so the database is polled before the list is
		// built.
		waitFor("the event's abstracts", () -> !new ModelAbstract(ctx).getAbstractData("102", "").isEmpty());
		HolderActivity a = Robolectric.buildActivity(HolderActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.list_abstracts);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		AbstractDetailsActivity d = Robolectric.buildActivity(AbstractDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("Direct booking share at coastal resorts", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
		d.findViewById(R.id.btn_download).performClick();
		Intent svc = nextDownload(d);
		DownloadFileViaAction s = Robolectric.buildService(DownloadFileViaAction.class, svc).create().get();
		// onHandleIntent is protected, so reflection calls it synchronously on the test thread
		// instead of through the service's own worker.
		Method handle = DownloadFileViaAction.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(s, svc);
		Map<String, String> row = new ModelAbstract(ctx).getAbstractData("102", "").get(0);
		// A finished download switches the stored status from Download to View and records the
		// file path.
		assertEquals("View", row.get("download_status"));
		// ISO-8859-1 maps every byte to one character, so binary PDF bytes decode without error
		// while the plain marker text stays searchable.
		assertTrue(new String(Files.readAllBytes(new File(row.get("local_path")).toPath()), StandardCharsets.ISO_8859_1)
				.contains("Abstract 1403"));
		// The server records the download asynchronously; its state is polled until exactly one
		// record appears.
		waitFor("the download recorded", () -> server.state().optJSONArray("abstract_downloads").length() == 1);
		JSONObject rec = server.state().getJSONArray("abstract_downloads").getJSONObject(0);
		// User 1 is the signed-in visitor, 102 the event, and 1403 the abstract, all checked in
		// one string.
		assertEquals("1 102 1403", rec.getString("user_id") + " " + rec.getString("event_id") + " " + rec.getString("abstract_id"));
	}

	@Test
	public void abstractsByCategoryDownloadAndOpen() throws Exception {
		// the entry form as the stand-in serves it
		seedAbstracts(server.baseUrl() + "/files/docs/abstract_1401.pdf");
		HolderActivity a = holder("Abstracts", "");
		ListView lv = (ListView) a.findViewById(R.id.list_abstracts);
		assertEquals(2, lv.getAdapter().getCount());
		android.widget.Spinner sp = (android.widget.Spinner) a.findViewById(R.id.spinner_abs_category);
		// Three entries: one more than the two seeded categories.
		assertEquals(3, sp.getAdapter().getCount());
		// Position 2 selects Service and position 1 selects Design. Each leaves one abstract, and
		// each selection needs the looper idled before its listener filters.
		sp.setSelection(2);
		ShadowLooper.idleMainLooper();
		assertEquals(1, lv.getAdapter().getCount());
		sp.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, lv.getAdapter().getCount());

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AbstractDetailsActivity.class.getName(), next.getComponent().getClassName());
		AbstractDetailsActivity d = Robolectric.buildActivity(AbstractDetailsActivity.class, next).setup().get();
		assertEquals("Best stand", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());

		d.findViewById(R.id.btn_download).performClick();
		// The first tap starts both a view intent and the download service, which is picked out
		// from any other started services.
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Intent svc = nextDownload(d);
		assertNotNull(svc);
		assertEquals("abstracts", svc.getStringExtra("action"));
		// The service learns which row to update from these extras: section "abstracts" and
		// abstract 11.
		assertEquals("11", svc.getStringExtra("actionId"));

		DownloadFileViaAction s = Robolectric.buildService(DownloadFileViaAction.class, svc).create().get();
		Method handle = DownloadFileViaAction.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(s, svc);

		// The category name filters the rows, so this is abstract 11, "Best stand".
		Map<String, String> row = new ModelAbstract(ctx).getAbstractData(EXPO, "Design").get(0);
		assertEquals("View", row.get("download_status"));
		File f = new File(row.get("local_path"));
		assertTrue(f.getName().endsWith(".pdf"));
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains("Abstract 1401"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The service's last broadcast carries the section name as its action, which lets the
		// screens refresh.
		assertEquals("abstracts", sent.get(sent.size() - 1).getAction());

		// Opened again, the details screen opens the stored file instead of downloading.
		ShadowLooper.idleMainLooper();
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent again = shadowOf(a).getNextStartedActivity();
		// The details intent carries the row in a bundle named "abstract", now including
		// local_path.
		assertEquals(row.get("local_path"), again.getBundleExtra("abstract").getString("local_path"));
		AbstractDetailsActivity d2 = Robolectric.buildActivity(AbstractDetailsActivity.class, again).setup().get();
		d2.findViewById(R.id.btn_download).performClick();
		Intent open = shadowOf(d2).getNextStartedActivity();
		// With a stored path, the button opens a chooser for the file, and no download service is
		// started.
		assertEquals(Intent.ACTION_CHOOSER, open.getAction());
		assertEquals(null, nextDownload(d2));
	}

	@Test
	public void failedDownloadLeavesTheAbstractToDownload() throws Exception {
		String missing = server.baseUrl() + "/files/docs/none.pdf";
		seedAbstracts(missing);
		Intent svc = new Intent(ctx, DownloadFileViaAction.class);
		// The same extras the details screen sends, with the file name and event id needed to find
		// and update the row.
		svc.putExtra("filename", "none.pdf").putExtra("action", "abstracts").putExtra("url", missing)
				.putExtra("actionId", "11").putExtra("eventId", EXPO);
		DownloadFileViaAction s = Robolectric.buildService(DownloadFileViaAction.class, svc).create().get();
		Method handle = DownloadFileViaAction.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(s, svc);
		Map<String, String> row = new ModelAbstract(ctx).getAbstractData(EXPO, "Design").get(0);
		// A failed fetch leaves the row downloadable, with an empty path rather than a partial
		// file.
		assertEquals("Download", row.get("download_status"));
		assertEquals("", row.get("local_path"));
	}

	@Test
	public void abstractDownloadOffline() throws Exception {
		String missing = server.baseUrl() + "/files/docs/none.pdf";
		seedAbstracts(missing);
		// Connectivity is cut before the screens are built, so the download button sees no
		// network.
		offline();
		HolderActivity a = holder("Abstracts", "");
		ListView lv = (ListView) a.findViewById(R.id.list_abstracts);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		AbstractDetailsActivity d = Robolectric.buildActivity(AbstractDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		d.findViewById(R.id.btn_download).performClick();
		// Offline, the tap starts no download service.
		assertEquals(null, nextDownload(d));
	}

	@Test
	public void socialFeedsFromTheStartWithTheEventsTweets() throws Exception {
		Intent i = fromTheStart("101", "Social Feeds");
		SocialFeedsActivity a = Robolectric.buildActivity(SocialFeedsActivity.class, i).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Three pages, one per social network configured for event 101.
		assertEquals(3, pager.getAdapter().getCount());
		// Twitter: the account's tweets from the stand-in's Twitter API, newest first
		final ListView tweets = (ListView) a.findViewById(R.id.list_tweets);
		// Tweets load in the background, so the count is polled until both arrive.
		waitFor("the tweets", () -> tweets.getAdapter().getCount() == 2);
		String first = screenText(tweets.getAdapter().getView(0, null, tweets));
		assertTrue(first, first.contains("Harbour Hospitality Expo @HarbourHospEx\nFree ferry for visitors"));
		assertTrue(first, first.contains("10 Nov 2027"));
		// The second fragment is the web page, and its last loaded URL is the event's configured
		// page.
		WebView web = (WebView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.web_social);
		assertEquals("https://facebook.example/harbourhospitalityexpo", shadowOf(web).getLastLoadedUrl());

		// an account the API does not know: a message that retries on a tap
		store.set(Globals.twitterScreenName, "NoSuchAccount");
		a = Robolectric.buildActivity(SocialFeedsActivity.class, i).setup().get();
		final TextView msg = (TextView) a.findViewById(R.id.txt_social_message);
		waitFor("the failure", () -> msg.getVisibility() == View.VISIBLE);
		assertEquals(ctx.getString(R.string.social_tweets_failed), msg.getText().toString());
		// The name is changed before the tap, so the retry reads the new account and shows its
		// single tweet with the list visible.
		store.set(Globals.twitterScreenName, "AtlanticLeisure");
		msg.performClick();
		final ListView again = (ListView) a.findViewById(R.id.list_tweets);
		waitFor("the tweets on retry", () -> again.getAdapter().getCount() == 1 && again.getVisibility() == View.VISIBLE);
	}

	@Test
	public void socialFeedOffline() throws Exception {
		offline();
		// Only two networks are configured here, with the YouTube entry pointing at the server.
		store.set(Globals.socialMediaTitles, "[twitter, youtube]");
		store.set(Globals.twitterScreenName, "HarbourHospEx");
		store.set(Globals.youTubeScreenName, server.baseUrl() + "/feeds/youtube");
		Intent i = new Intent(ctx, SocialFeedsActivity.class).putExtra("expoEntity", expo).putExtra("headerName", "Social");
		SocialFeedsActivity a = Robolectric.buildActivity(SocialFeedsActivity.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		// Both fragments, offline, show the retry message in place of their content.
		for (int t = 0; t < 2; t++) {
			View v = a.getSupportFragmentManager().getFragments().get(t).getView();
			TextView msg = (TextView) v.findViewById(R.id.txt_social_message);
			assertEquals(View.VISIBLE, msg.getVisibility());
			assertEquals(ctx.getString(R.string.social_retry), msg.getText().toString());
		}
	}
}
