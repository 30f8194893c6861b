package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelAbstract;
import com.obdanex.xporience.db.ModelAbstractsCat;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelNews;
import com.obdanex.xporience.db.ModelSponsers;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.DownloadFileViaAction;
import com.obdanex.xporience.ui.AbstractDetailsActivity;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.NewsDetailsActivity;
import com.obdanex.xporience.ui.PartnersActivity;
import com.obdanex.xporience.ui.SocialFeedsActivity;
import com.obdanex.xporience.ui.SponsorsActivity;
import com.obdanex.xporience.ui.SponsorsDetailsActivity;
import com.obdanex.xporience.ui.fragments.NewsFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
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

/** Sponsors and partners (J29), news (J37), social feeds and feedback (J39), abstracts (J40). */
public class SponsorsNewsFeedsTest extends AppTestBase {

	private static final String EXPO = "7";

	private Context ctx;
	private LocalStorage store;
	private ExpoEntity expo;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		store = new LocalStorage(ctx);
		expo = new ExpoEntity();
		expo.setExpoId(EXPO);
		expo.setExpoName("Spring Trade Fair");
		store.set("selected_expo_id", EXPO);
		store.set("expo_entity_data", expo.serialize());
		store.set("end_user_id", "42");
		store.set("login_mode", "");
	}

	private static JSONObject sponsor(String id, String company, String type, String category, String seq) throws Exception {
		JSONObject o = new JSONObject();
		o.put("event_id", EXPO).put("sponsor_id", id).put("company_name", company).put("sponsor_type", type)
				.put("banner_logo", "").put("first_name", "").put("last_name", "").put("email_id", "")
				.put("mobile_extention", "").put("mobile_number", "").put("address1", "").put("address2", "")
				.put("country_name", "").put("state_name", "").put("city_name", "").put("sponsor_category", category)
				.put("sequence", seq).put("description", company + " makes things").put("website_url", "")
				.put("banner_image", "").put("link", "").put("status", "1");
		return o;
	}

	private void seedSponsors() throws Exception {
		JSONArray arr = new JSONArray().put(sponsor("1", "Acme", "Gold Sponsors", "1", "2"))
				.put(sponsor("2", "Beta", "Gold Sponsors", "1", "1")).put(sponsor("3", "Gamma", "Media Partner", "2", "1"));
		new ModelSponsers(ctx).insert(new JSONObject().put("last_modified_date", 5).put("xp_sponsers", arr));
	}

	private void seedNews() throws Exception {
		JSONArray arr = new JSONArray();
		arr.put(new JSONObject().put("news_id", "1").put("event_id", EXPO).put("news_title", "Doors open at nine")
				.put("news_description", "Hall A opens first.").put("news_date", "2024-03-01").put("pic", "")
				.put("pic_thumbnail", "").put("status", "1"));
		arr.put(new JSONObject().put("news_id", "2").put("event_id", EXPO).put("news_title", "Keynote moved")
				.put("news_description", "Now in Hall B.").put("news_date", "2024-03-05").put("pic", "")
				.put("pic_thumbnail", "").put("status", "1"));
		new ModelNews(ctx).updateOrInsertNews(new JSONObject().put("xp_news", arr).put("last_modified_date", "9"));
	}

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
		new ModelAbstractsCat(ctx).insert(resp, EXPO);
		new ModelAbstract(ctx).updateOrInsertAbstract(resp, EXPO);
	}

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
		ShadowLooper.idleMainLooper();
		return a;
	}

	/** The next start of DownloadFileViaAction, passing over the other services started. */
	private static Intent nextDownload(Context c) {
		Intent i;
		while ((i = shadowOf((android.content.ContextWrapper) c).getNextStartedService()) != null) {
			if (DownloadFileViaAction.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** Signs in as the visitor, opens the event, taps its home-menu item; the screen it starts. */
	private Intent fromTheStart(String event, String item) throws Exception {
		store.set("end_user_id", "");
		final FragmentActivity home = homeAfterSignIn("visitor@example.com", "visitor123");
		openEvent(home, event);
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (screenText(grid.getAdapter().getView(i, null, grid)).contains(item)) {
				grid.performItemClick(null, i, i);
			}
		}
		waitFor(item + " opened", () -> shadowOf(home).peekNextStartedActivity() != null);
		return shadowOf(home).getNextStartedActivity();
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void sponsorsListInSequenceAndOpenDetails() throws Exception {
		seedSponsors();
		SponsorsActivity a = Robolectric.buildActivity(SponsorsActivity.class,
				new Intent(ctx, SponsorsActivity.class).putExtra("expoEntity", expo)).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.gridView1);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Beta", ((TextView) row.findViewById(R.id.tv_sponsor_company)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_sponsor_section).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_sponsor_section).getVisibility());

		row.findViewById(R.id.ll_sponsor_row).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SponsorsDetailsActivity.class.getName(), next.getComponent().getClassName());
		SponsorsDetailsActivity d = Robolectric.buildActivity(SponsorsDetailsActivity.class, next).setup().get();
		assertEquals("Beta", ((TextView) d.findViewById(R.id.tv_cmp)).getText().toString());
		assertEquals("Gold Sponsor", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());

		ToggleButton fav = (ToggleButton) d.findViewById(R.id.btn_favourite);
		fav.performClick();
		assertEquals("1", new ModelAllFavorites(ctx).isFav("2", EXPO, "sponsor"));
		// A sponsor's favourite does not make a news item of the same id a favourite.
		assertEquals("0", new ModelAllFavorites(ctx).isFav("2", EXPO, "news"));
	}

	@Test
	public void partnersListCategoryTwo() throws Exception {
		seedSponsors();
		Intent i = new Intent(ctx, PartnersActivity.class).putExtra("expoEntity", expo).putExtra("headerName", "Partners");
		PartnersActivity a = Robolectric.buildActivity(PartnersActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.gridView1);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Partners", ((TextView) a.findViewById(R.id.tvheaderTitle)).getText().toString());
	}

	@Test
	public void sponsorsSearchInTheEventScreen() throws Exception {
		seedSponsors();
		HolderActivity a = holder("sponsors", "");
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		((EditText) a.findViewById(R.id.Search_Exhibitor_EDT)).setText("acm");
		for (int i = 0; i < 50 && lv.getAdapter().getCount() != 1; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SponsorsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Acme", ((Map<?, ?>) next.getSerializableExtra("map")).get("company_name"));
	}

	@Test
	public void guestCannotKeepASponsorFavourite() throws Exception {
		seedSponsors();
		store.set("login_mode", "GuestUser");
		Map<String, String> m = new ModelSponsers(ctx).getSponsers(EXPO, "1").get(0);
		m.put("id", m.get("sponsor_id"));
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expo);
		b.putSerializable("map", new java.util.HashMap<String, String>(m));
		SponsorsDetailsActivity d = Robolectric.buildActivity(SponsorsDetailsActivity.class,
				new Intent(ctx, SponsorsDetailsActivity.class).putExtras(b)).setup().get();
		ToggleButton fav = (ToggleButton) d.findViewById(R.id.btn_favourite);
		fav.performClick();
		assertFalse(fav.isChecked());
		assertFalse(new ModelAllFavorites(ctx).isFavExist(m.get("sponsor_id"), EXPO, "sponsor"));
	}

	@Test
	public void newsListSearchFavouriteAndDetails() throws Exception {
		seedNews();
		HolderActivity a = holder("news", "");
		ListView lv = (ListView) a.findViewById(R.id.list_news);
		assertEquals(2, lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("Keynote moved", ((TextView) first.findViewById(R.id.tv_news_title)).getText().toString());
		assertEquals("05 Mar 2024", ((TextView) first.findViewById(R.id.tv_news_date)).getText().toString());

		// Search, then the back key closes the search before it closes the screen.
		((EditText) a.findViewById(R.id.edt_search_news)).setText("doors");
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(NewsFragment.chkVisibilityBtn());
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(2, lv.getAdapter().getCount());
		assertFalse(NewsFragment.chkVisibilityBtn());

		((EditText) a.findViewById(R.id.edt_search_news)).setText("nothing like this");
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_news_found).getVisibility());
		NewsFragment.setVisibilityBtn();

		first = lv.getAdapter().getView(0, null, lv);
		first.findViewById(R.id.btn_news_fav).performClick();
		assertEquals("1", new ModelAllFavorites(ctx).isFav("2", EXPO, "news"));

		lv.performItemClick(first, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
		NewsDetailsActivity d = Robolectric.buildActivity(NewsDetailsActivity.class, next).setup().get();
		assertEquals("Keynote moved", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("05 Mar 2024", ((TextView) d.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("Now in Hall B.", ((TextView) d.findViewById(R.id.tv_description)).getText().toString());
		assertTrue(((ToggleButton) d.findViewById(R.id.btn_favourite)).isChecked());
	}

	@Test
	public void favouriteNewsAcrossEvents() throws Exception {
		seedNews();
		new ModelAllFavorites(ctx).updateOrInsertAllFavorite(EXPO, "news", "1", "1");
		HolderActivity a = holder("news", "fav");
		ListView lv = (ListView) a.findViewById(R.id.list_news);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.btn_news_fav).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.txt_no_news).getVisibility());
	}

	@Test
	public void guestCannotKeepANewsFavourite() throws Exception {
		seedNews();
		store.set("login_mode", "GuestUser");
		HolderActivity a = holder("news", "");
		ListView lv = (ListView) a.findViewById(R.id.list_news);
		View row = lv.getAdapter().getView(0, null, lv);
		ToggleButton fav = (ToggleButton) row.findViewById(R.id.btn_news_fav);
		fav.performClick();
		assertFalse(fav.isChecked());
		assertEquals("0", new ModelAllFavorites(ctx).isFav("2", EXPO, "news"));
	}

	@Test
	public void abstractOfTheSecondEventFromTheStartDownloadRecorded() throws Exception {
		Intent i = fromTheStart("102", "Abstracts");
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
		Method handle = DownloadFileViaAction.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(s, svc);
		Map<String, String> row = new ModelAbstract(ctx).getAbstractData("102", "").get(0);
		assertEquals("View", row.get("download_status"));
		assertTrue(new String(Files.readAllBytes(new File(row.get("local_path")).toPath()), StandardCharsets.ISO_8859_1)
				.contains("Abstract 1403"));
		waitFor("the download recorded", () -> server.state().optJSONArray("abstract_downloads").length() == 1);
		JSONObject rec = server.state().getJSONArray("abstract_downloads").getJSONObject(0);
		assertEquals("1 102 1403", rec.getString("user_id") + " " + rec.getString("event_id") + " " + rec.getString("abstract_id"));
	}

	@Test
	public void abstractsByCategoryDownloadAndOpen() throws Exception {
		final byte[] pdf = "%PDF-1.4 entry form".getBytes(StandardCharsets.US_ASCII);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/files/form.pdf", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, pdf.length);
				OutputStream os = ex.getResponseBody();
				os.write(pdf);
				os.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/form.pdf";
			seedAbstracts(url);
			HolderActivity a = holder("Abstracts", "");
			ListView lv = (ListView) a.findViewById(R.id.list_abstracts);
			assertEquals(2, lv.getAdapter().getCount());
			android.widget.Spinner sp = (android.widget.Spinner) a.findViewById(R.id.spinner_abs_category);
			assertEquals(3, sp.getAdapter().getCount());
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
			Intent view = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			Intent svc = nextDownload(d);
			assertNotNull(svc);
			assertEquals("abstracts", svc.getStringExtra("action"));
			assertEquals("11", svc.getStringExtra("actionId"));

			DownloadFileViaAction s = Robolectric.buildService(DownloadFileViaAction.class, svc).create().get();
			Method handle = DownloadFileViaAction.class.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			handle.invoke(s, svc);

			Map<String, String> row = new ModelAbstract(ctx).getAbstractData(EXPO, "Design").get(0);
			assertEquals("View", row.get("download_status"));
			File f = new File(row.get("local_path"));
			assertTrue(f.getName().endsWith(".pdf"));
			assertTrue(java.util.Arrays.equals(pdf, Files.readAllBytes(f.toPath())));
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			assertEquals("abstracts", sent.get(sent.size() - 1).getAction());

			// Opened again, the details screen opens the stored file instead of downloading.
			ShadowLooper.idleMainLooper();
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
			Intent again = shadowOf(a).getNextStartedActivity();
			assertEquals(row.get("local_path"), again.getBundleExtra("abstract").getString("local_path"));
			AbstractDetailsActivity d2 = Robolectric.buildActivity(AbstractDetailsActivity.class, again).setup().get();
			d2.findViewById(R.id.btn_download).performClick();
			Intent open = shadowOf(d2).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, open.getAction());
			assertEquals(null, nextDownload(d2));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadLeavesTheAbstractToDownload() throws Exception {
		seedAbstracts("http://127.0.0.1:9/none.pdf");
		Intent svc = new Intent(ctx, DownloadFileViaAction.class);
		svc.putExtra("filename", "none.pdf").putExtra("action", "abstracts").putExtra("url", "http://127.0.0.1:9/none.pdf")
				.putExtra("actionId", "11").putExtra("eventId", EXPO);
		DownloadFileViaAction s = Robolectric.buildService(DownloadFileViaAction.class, svc).create().get();
		Method handle = DownloadFileViaAction.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(s, svc);
		Map<String, String> row = new ModelAbstract(ctx).getAbstractData(EXPO, "Design").get(0);
		assertEquals("Download", row.get("download_status"));
		assertEquals("", row.get("local_path"));
	}

	@Test
	public void abstractDownloadOffline() throws Exception {
		seedAbstracts("http://127.0.0.1:9/none.pdf");
		offline();
		HolderActivity a = holder("Abstracts", "");
		ListView lv = (ListView) a.findViewById(R.id.list_abstracts);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		AbstractDetailsActivity d = Robolectric.buildActivity(AbstractDetailsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		d.findViewById(R.id.btn_download).performClick();
		assertEquals(null, nextDownload(d));
	}

	@Test
	public void feedbackIsSavedAndShownAgain() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("expo_id", EXPO);
		IceDBHelper.getInstance(ctx).getWritableDatabase().insert("tbl_expo", null, cv);
		HolderActivity a = holder("feedback", "");
		RatingBar rb = (RatingBar) a.findViewById(R.id.rating_fb);
		((Button) a.findViewById(R.id.btn_fb_submit)).performClick();
		assertTrue(new ModelExpo(ctx).getExpoFeedback(EXPO).get("expo_rating") == null);
		rb.setRating(4);
		((EditText) a.findViewById(R.id.et_fb_comment)).setText("Well organised");
		((Button) a.findViewById(R.id.btn_fb_submit)).performClick();
		Map<String, String> fb = new ModelExpo(ctx).getExpoFeedback(EXPO);
		assertEquals("4", fb.get("expo_rating"));
		assertEquals("Well organised", fb.get("expo_feedback"));

		HolderActivity again = holder("feedback", "");
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.rating_fb)).getRating(), 0.01);
		assertEquals("Well organised", ((EditText) again.findViewById(R.id.et_fb_comment)).getText().toString());
	}

	@Test
	public void socialFeedsFromTheStartWithTheEventsTweets() throws Exception {
		Intent i = fromTheStart("101", "Social Feeds");
		SocialFeedsActivity a = Robolectric.buildActivity(SocialFeedsActivity.class, i).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Twitter: the account's tweets from the stand-in's Twitter API, newest first
		final ListView tweets = (ListView) a.findViewById(R.id.list_tweets);
		waitFor("the tweets", () -> tweets.getAdapter().getCount() == 2);
		String first = screenText(tweets.getAdapter().getView(0, null, tweets));
		assertTrue(first, first.contains("Harbour Hospitality Expo @HarbourHospEx\nFree ferry for visitors"));
		assertTrue(first, first.contains("10 Nov 2027"));
		WebView web = (WebView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.web_social);
		assertEquals("https://facebook.example/harbourhospitalityexpo", shadowOf(web).getLastLoadedUrl());

		// an account the API does not know: a message that retries on a tap
		store.set(Globals.twitterScreenName, "NoSuchAccount");
		a = Robolectric.buildActivity(SocialFeedsActivity.class, i).setup().get();
		final TextView msg = (TextView) a.findViewById(R.id.txt_social_message);
		waitFor("the failure", () -> msg.getVisibility() == View.VISIBLE);
		assertEquals(ctx.getString(R.string.social_tweets_failed), msg.getText().toString());
		store.set(Globals.twitterScreenName, "AtlanticLeisure");
		msg.performClick();
		final ListView again = (ListView) a.findViewById(R.id.list_tweets);
		waitFor("the tweets on retry", () -> again.getAdapter().getCount() == 1 && again.getVisibility() == View.VISIBLE);
	}

	@Test
	public void socialFeedOffline() throws Exception {
		offline();
		store.set(Globals.socialMediaTitles, "[twitter, youtube]");
		store.set(Globals.twitterScreenName, "HarbourHospEx");
		store.set(Globals.youTubeScreenName, "http://localhost:8642/feeds/youtube");
		Intent i = new Intent(ctx, SocialFeedsActivity.class).putExtra("expoEntity", expo).putExtra("headerName", "Social");
		SocialFeedsActivity a = Robolectric.buildActivity(SocialFeedsActivity.class, i).setup().get();
		ShadowLooper.idleMainLooper();
		for (int t = 0; t < 2; t++) {
			View v = a.getSupportFragmentManager().getFragments().get(t).getView();
			TextView msg = (TextView) v.findViewById(R.id.txt_social_message);
			assertEquals(View.VISIBLE, msg.getVisibility());
			assertEquals(ctx.getString(R.string.social_retry), msg.getText().toString());
		}
	}
}
