package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelFloorPlan;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.FloorPlanDownloadService;
import com.obdanex.xporience.ui.FloorPlanExhibitorNavigate;
import com.obdanex.xporience.ui.FloorPlanTabActivity;
import com.obdanex.xporience.ui.fragments.FloorPlansHall;
import com.obdanex.xporience.ui.fragments.VenueFragment;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Venue (J15) and the interactive floor plan (J16): download, update, filters, route, exhibitor search. */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

	private static final String EXPO = "101";
	private static final String PLAN = "<html><body><script>function put_cat_marker(ids){} function DrawPath(a,b){}</script></body></html>";

	private Context ctx;
	private LocalStorage store;
	private ExpoEntity expo;
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	/** Whether the server has a plan newer than last_modified_date=1. */
	private boolean serverHasPlan = true;
	private String available = "yes";

	@Before
	public void setUp() throws Exception {
		Field f = IceDBHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		ctx = RuntimeEnvironment.getApplication();
		store = new LocalStorage(ctx);
		expo = new ExpoEntity();
		expo.setExpoId(EXPO);
		expo.setExpoName("Harbour Hospitality Expo");
		expo.setAddress("Harbour Hall, Dubai");
		expo.setOrganiserId("info@harbour.example");
		expo.setWebsiteUrl("http://harbour.example/expo");
		expo.setVenueContactNo("+971 4 000 0000");
		expo.setVenueImage("");
		store.set("selected_expo_id", EXPO);
		store.set("expo_entity_data", expo.serialize());
		for (File old : new File(FileUtils.FLOOR_DIR).listFiles()) {
			old.delete();
		}
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SQLiteDatabase db() {
		return IceDBHelper.getInstance(ctx).getWritableDatabase();
	}

	private void exhibitor(String id, String company, String stall) {
		ContentValues cv = new ContentValues();
		cv.put("exhibitor_id", id);
		cv.put("event_id", EXPO);
		cv.put("name", company);
		cv.put("company_name", company);
		cv.put("company_logo", "");
		cv.put("stall_number", stall);
		cv.put("hall_number", "Hall 1");
		db().insert("tbl_exhibitor", null, cv);
	}

	/** Two exhibitors; category 5 (Linen) holds only 201. */
	private void seed() {
		exhibitor("201", "Coastal Linen Co.", "A12");
		exhibitor("202", "Brightbrew Coffee Systems", "B04");
		ContentValues cat = new ContentValues();
		cat.put("category_id", "5");
		cat.put("expo_id", EXPO);
		cat.put("category_name", "Linen");
		cat.put("category_description", "");
		db().insert("tbl_product_category", null, cat);
		ContentValues map = new ContentValues();
		map.put("category_id", "5");
		map.put("exhibitor_id", "201");
		map.put("expo_id", EXPO);
		map.put("status", "1");
		map.put("exhibitor_expo_id", "9201");
		db().insert("tbl_category_exhibitor_map", null, map);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					byte[] body;
					if (ex.getRequestURI().getPath().startsWith("/files/floor/")) {
						body = PLAN.getBytes(StandardCharsets.UTF_8);
					} else {
						String query = ex.getRequestURI().getRawQuery();
						synchronized (requests) {
							requests.add(query);
						}
						JSONObject resp = new JSONObject().put("status", 1).put("message", 6);
						if (query.contains("operation=getFloorPlan")) {
							JSONArray data = new JSONArray();
							if (serverHasPlan && query.endsWith("last_modified_date=1")) {
								data.put(new JSONObject().put("floor_plan_id", "1").put("event_id", EXPO)
										.put("document_type", "html").put("document_url", base() + "/files/floor/hall1.html")
										.put("status", "1"));
							}
							resp.put("last_modified_date", 500).put("is_floorplan_available", available).put("data", data);
						}
						body = resp.toString().getBytes(StandardCharsets.UTF_8);
					}
					ex.sendResponseHeaders(200, body.length);
					OutputStream os = ex.getResponseBody();
					os.write(body);
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		server.start();
		Globals.SERVER_URL = base();
	}

	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && !done.call()) {
			idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	private FloorPlanTabActivity open(Intent i) {
		FloorPlanTabActivity a = Robolectric.buildActivity(FloorPlanTabActivity.class, i).setup().get();
		idle();
		return a;
	}

	private FloorPlanTabActivity open() {
		// as home menu 1 opens it
		Intent i = new Intent(ctx, FloorPlanTabActivity.class);
		i.putExtra("expoEntity", expo);
		i.putExtra("headerName", "Floor Plan");
		return open(i);
	}

	private static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	private static String lastUrl(Fragment f) {
		return shadowOf((WebView) f.getView().findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Clicks the row of the latest filter dialog whose text is label (its checkbox when check). */
	private static void pick(String label, boolean check) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.listviewCat);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (label.equals(((TextView) row.findViewById(R.id.textView)).getText().toString())) {
				row.findViewById(check ? R.id.checkBox1 : R.id.rl_item).performClick();
				return;
			}
		}
		throw new AssertionError(label + " not listed");
	}

	@Test
	public void venueShowsAddressAndOpensTheMap() throws Exception {
		FloorPlanTabActivity a = open();
		View v = find(a, VenueFragment.class).getView();
		assertEquals("Harbour Hall, Dubai", ((TextView) v.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("harbour.example", ((TextView) v.findViewById(R.id.tv_website)).getText().toString());
		v.findViewById(R.id.ll_add).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=Harbour Hall, Dubai", map.getData().toString());
	}

	@Test
	public void planIsUpdatedDownloadedShownFilteredAndRouted() throws Exception {
		seed();
		startServer();
		FloorPlanTabActivity a = open();
		FloorPlansHall f = find(a, FloorPlansHall.class);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.txtNoFloor).getVisibility());

		// getFloorPlan(1) brings a plan: the update prompt, then Update stores and downloads it
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("EXIT_DIALOG") != null);
		assertTrue(requests.get(requests.size() - 1).endsWith("operation=getFloorPlan&last_modified_date=1"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ctx.getString(R.string.floorplan_update_available), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final ModelFloorPlan plans = new ModelFloorPlan(ctx);
		waitFor(() -> plans.getFloorPlan(EXPO).size() == 1 && plans.getMissingFileData(EXPO).isEmpty());
		String path = plans.getFloorPlan(EXPO).get(0).get("local_url");
		assertEquals(FileUtils.FLOOR_DIR + "hall1.html", path);
		assertEquals(PLAN, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		assertEquals("500", plans.getLastMDate());

		// Reload shows the stored plan; the next check asks from the stored date
		f.getView().findViewById(R.id.b_reload).performClick();
		FloorPlanTabActivity b = open(shadowOf(a).getNextStartedActivity());
		final FloorPlansHall g = find(b, FloorPlansHall.class);
		assertEquals("file://" + path, lastUrl(g));
		assertEquals(View.GONE, g.getView().findViewById(R.id.txtNoFloor).getVisibility());
		waitFor(() -> requests.get(requests.size() - 1).endsWith("last_modified_date=500"));
		View root = g.getView();

		// Categories filter: Submit with nothing chosen, then with Linen → its exhibitor's id
		root.findViewById(R.id.menu_item_two).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bSubmit).performClick();
		assertEquals(ctx.getString(R.string.sorting_alert), ShadowToast.getTextOfLatestToast());
		root.findViewById(R.id.menu_item_two).performClick();
		pick("Linen", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.bSubmit).performClick();
		assertEquals("javascript:put_cat_marker([201])", lastUrl(g));

		// Exhibitors filter marks the one picked
		root.findViewById(R.id.menu_item_five).performClick();
		pick("Brightbrew Coffee Systems", false);
		assertEquals("javascript:put_cat_marker([202])", lastUrl(g));

		// Directions: nothing chosen → toast; source and destination → DrawPath
		root.findViewById(R.id.menu_item_one).performClick();
		root.findViewById(R.id.btnSubmit).performClick();
		assertEquals(ctx.getString(R.string.enter_source_dest), ShadowToast.getTextOfLatestToast());
		root.findViewById(R.id.edt1).performClick();
		pick("Brightbrew Coffee Systems", false);
		root.findViewById(R.id.edt2).performClick();
		pick("Coastal Linen Co.", false);
		root.findViewById(R.id.btnSubmit).performClick();
		assertEquals("javascript:DrawPath(\"202~Brightbrew Coffee Systems\",\"201~Coastal Linen Co.\")", lastUrl(g));

		// Search: pick an exhibitor and see it marked on the plan
		root.findViewById(R.id.b_search).performClick();
		Intent search = shadowOf(b).getNextStartedActivity();
		assertEquals(FloorPlanExhibitorNavigate.class.getName(), search.getComponent().getClassName());
		FloorPlanExhibitorNavigate n = Robolectric.buildActivity(FloorPlanExhibitorNavigate.class, search).setup().get();
		ListView lv = (ListView) n.findViewById(R.id.listview);
		assertEquals(2, lv.getAdapter().getCount());
		((TextView) n.findViewById(R.id.Search_Exhibitor_EDT)).setText("coast");
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		idle();
		FloorPlansHall shown = find(n, FloorPlansHall.class);
		assertEquals("javascript:put_cat_marker([201])", lastUrl(shown));
		assertEquals("Coastal Linen Co.", ((TextView) n.findViewById(R.id.tvheaderTitle)).getText().toString());
		n.onBackPressed();
		idle();
		assertEquals(View.VISIBLE, lv.getVisibility());
	}

	@Test
	public void noPlanOnTheServer() throws Exception {
		serverHasPlan = false;
		startServer();
		FloorPlanTabActivity a = open();
		FloorPlansHall f = find(a, FloorPlansHall.class);
		waitFor(() -> !requests.isEmpty());
		idle();
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.txtNoFloor).getVisibility());
		assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("EXIT_DIALOG"));
	}

	@Test
	public void offlineWithAPlanNotDownloaded() throws Exception {
		new ModelFloorPlan(ctx).insertFloorPlan(EXPO, "1", "html", "http://127.0.0.1:1/files/floor/hall1.html", "hall1.html", "", "500");
		offline();
		FloorPlanTabActivity a = open();
		TextView none = (TextView) find(a, FloorPlansHall.class).getView().findViewById(R.id.txtNoFloor);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(ctx.getString(R.string.internet_need_for_floorplan), none.getText().toString());
		assertEquals(ctx.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void singlePlanWhoseFileIsGoneIsFetchedAgainByTheService() throws Exception {
		serverHasPlan = false;
		available = "no";
		startServer();
		store.set("is_floorplan_available", "no");
		ModelFloorPlan plans = new ModelFloorPlan(ctx);
		plans.insertFloorPlan(EXPO, "1", "html", base() + "/files/floor/hall1.html", "hall1.html", "", "500");
		final String path = FileUtils.FLOOR_DIR + "hall1.html";
		plans.updateLocalPath(EXPO, "1", path);

		FloorPlanTabActivity a = open();
		final FloorPlansHall f = find(a, FloorPlansHall.class);
		Intent svc = null, i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (FloorPlanDownloadService.class.getName().equals(i.getComponent().getClassName())) {
				svc = i;
			}
		}
		assertNotNull(svc);
		assertEquals("hall1.html", svc.getStringExtra("filename"));
		assertEquals("1", svc.getStringExtra("fileId"));
		assertEquals("file_download_FloorPlan", svc.getStringExtra("action"));

		Robolectric.buildService(FloorPlanDownloadService.class, svc).create().startCommand(0, 1);
		waitFor(() -> ("file://" + path).equals(lastUrl(f)));
		assertEquals(PLAN, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		assertEquals(View.GONE, f.getView().findViewById(R.id.txtNoFloor).getVisibility());
	}
}
