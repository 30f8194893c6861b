/*
 * Tests the venue and floor plan screens of one event through Robolectric, with each test reaching
 * FloorPlanTabActivity in one of two ways: signing in and tapping the event home's grid entry, or
 * syncing only the events with ExpoService and starting the activity with the event home's extras.
 * Helpers then pick the VenueFragment or FloorPlansHall out of the activity's fragments, read the
 * URL last loaded into the plan's WebView and tap rows in the latest filter dialog. The loaded
 * URLs are compared with file URLs under FileUtils.FLOOR_DIR or with javascript calls, and the
 * requests the server recorded show whether and how getFloorPlan was asked. The
 * ConnectivityManager shadow's active network is set to null to cover the offline paths.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelFloorPlan;
import com.obdanex.xporience.service.ExpoService;
import com.obdanex.xporience.service.GetAppData;
import com.obdanex.xporience.ui.FloorPlanExhibitorNavigate;
import com.obdanex.xporience.ui.FloorPlanTabActivity;
import com.obdanex.xporience.ui.fragments.FloorPlansHall;
import com.obdanex.xporience.ui.fragments.VenueFragment;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.LocalStorage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Venue and the interactive floor plan of event 101 against the stand-in: the venue's
 * address and map, the plan downloaded and shown, category marks, a route, the exhibitor search;
 * the update prompt on a first visit, offline and empty choices.
 */
public class FloorPlanTest extends AppTestBase {

	/**
	 * Every test opens this event, so the plan, category and exhibitor assertions depend on the
	 * server's records for it.
	 */
	private static final String EVENT = "101";

	/** Signs in, opens event 101 and taps its "Floor Plan" item, as a visitor does. */
	private static FloorPlanTabActivity openFromTheStart() throws Exception {
		FragmentActivity home = homeAfterSignIn("visitor@example.com", "visitor123");
		openEvent(home, EVENT);
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Each grid entry is rendered to find the one whose text holds "Floor Plan". The loop does
		// not break, so if no entry matches, next is null and the assertion below fails with a
		// NullPointerException.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (screenText(grid.getAdapter().getView(i, null, grid)).contains("Floor Plan")) {
				grid.performItemClick(null, i, i);
			}
		}
		// getNextStartedActivity removes the intent from the shadow's queue, and the class check
		// makes sure the tap opened the tab screen and not another one.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(FloorPlanTabActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FloorPlanTabActivity.class, next).setup().get();
	}

	/** Syncs the events (ExpoService) but not yet the app data with its plans (GetAppData). */
	private static void syncEventsOnly() {
		new LocalStorage(app()).set("selected_expo_id", EVENT);
		// Starting the service directly calls its onStartCommand. GetAppData is not run, so no
		// plan is stored, which is the state the first-visit and offline tests need.
		Robolectric.buildService(ExpoService.class).create().startCommand(0, 1);
		waitFor("event synced", () -> EVENT.equals(new ModelExpo(app()).getExpoDetails1(EVENT).getExpoId()));
	}

	/** The screen as the event home's item 1 starts it. */
	private static FloorPlanTabActivity openAsTheEventHomeDoes() {
		// Empty strings are put for catId, speakerId and from rather than leaving those keys out,
		// matching the extras the event home passes.
		Bundle b = new Bundle();
		b.putString("catId", "");
		b.putString("speakerId", "");
		b.putString("from", "");
		// The event row must already be stored, so syncEventsOnly has to run before this method.
		b.putSerializable("expoEntity", new ModelExpo(app()).getExpoDetails1(EVENT));
		b.putString("whichFrag", "floorMap");
		b.putString("headerName", "Floor Plan");
		return Robolectric.buildActivity(FloorPlanTabActivity.class, new Intent(app(), FloorPlanTabActivity.class).putExtras(b))
				.setup().get();
	}

	/**
	 * Returns the first fragment of the class, or throws an AssertionError that names the class,
	 * so a missing fragment fails with a readable message and not a NullPointerException.
	 */
	private static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	private static String lastUrl(Fragment f) {
		// The WebView shadow keeps the argument of the last loadUrl call, javascript: URLs
		// included, which is how marker and route calls are checked.
		return shadowOf((WebView) f.getView().findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	private static String plan(String name) {
		return "file://" + FileUtils.FLOOR_DIR + name;
	}

	/** Taps the row labelled label in the latest filter dialog (its checkbox when check). */
	private static void pick(String label, boolean check) {
		// Rows are freshly built by getView, so a click reaches only the listeners that getView
		// attaches. The loop stops at the first row whose label matches.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewCat);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (label.equals(((TextView) row.findViewById(R.id.textView)).getText().toString())) {
				row.findViewById(check ? R.id.checkBox1 : R.id.rl_item).performClick();
				return;
			}
		}
		throw new AssertionError(label + " not listed");
	}

	private static long count(List<String> requests, String part) {
		// Matches on a substring, so "getFloorPlan" counts every plan request whatever date it
		// carries.
		return requests.stream().filter(r -> r.contains(part)).count();
	}

	@Test
	public void venueShowsTheAddressAndOpensTheMap() throws Exception {
		FloorPlanTabActivity a = openFromTheStart();
		View venue = find(a, VenueFragment.class).getView();
		String shown = screenText(venue);
		String address = "Harbourside Exhibition Centre, Canons Way, Bristol BS1 5UH";
		assertTrue(shown, shown.contains(address));
		assertTrue(shown, shown.contains("hospitality@harbourline.example"));
		assertTrue(shown, shown.contains("+44 117 496 0124"));

		venue.findViewById(R.id.ll_add).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The address is placed in the geo URI unencoded, so the test expects it verbatim after
		// "geo:0,0?q=".
		assertEquals("geo:0,0?q=" + address, map.getData().toString());
		venue.findViewById(R.id.tvDirections).performClick();
		assertEquals("google.navigation:q=" + address, shadowOf(a).getNextStartedActivity().getData().toString());

		// re-created (turned, or its process restored), the screen shows the venue again
		ActivityController<FloorPlanTabActivity> again = Robolectric.buildActivity(FloorPlanTabActivity.class, a.getIntent()).setup();
		// recreate destroys the activity and builds it again from its saved state. The plan is
		// then waited for, because it loads asynchronously.
		again.recreate();
		assertTrue(screenText(find(again.get(), VenueFragment.class).getView()).contains(address));
		waitFor("the plan again", () -> plan("hall1.html").equals(lastUrl(find(again.get(), FloorPlansHall.class))));
	}

	@Test
	public void planIsShownMarkedRoutedAndSearched() throws Exception {
		FloorPlanTabActivity a = openFromTheStart();
		FloorPlansHall f = find(a, FloorPlansHall.class);
		// the app's sync downloaded the plans; the screen shows the first hall and asks for newer ones
		waitFor("the plan", () -> plan("hall1.html").equals(lastUrl(f)));
		assertTrue(new String(Files.readAllBytes(new File(FileUtils.FLOOR_DIR + "hall1.html").toPath()), StandardCharsets.UTF_8)
				.contains("function put_cat_marker("));
		// Built from the date stored after the plan download, so the check proves the screen sent
		// that stored date.
		String asked = "operation=getFloorPlan&last_modified_date=" + new ModelFloorPlan(app()).getLastMDate();
		waitFor("the update check", () -> count(server.requests(), asked) > 0);
		settle(300);
		// Since the stored plans are already current, no update prompt has been added under its
		// tag.
		assertNull(a.getSupportFragmentManager().findFragmentByTag("EXIT_DIALOG"));
		View root = f.getView();

		// Categories: "Food and beverage equipment" holds exhibitor 202
		root.findViewById(R.id.menu_item_two).performClick();
		pick("Food and beverage equipment", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.bSubmit).performClick();
		// The category filter marks each exhibitor in the chosen category. Here that is 202,
		// passed as an array.
		assertEquals("javascript:put_cat_marker([202])", lastUrl(f));

		// Directions between two exhibitors
		root.findViewById(R.id.menu_item_one).performClick();
		root.findViewById(R.id.edt1).performClick();
		pick("Coastal Linen Co.", false);
		root.findViewById(R.id.edt2).performClick();
		pick("Brightbrew Coffee Systems", false);
		root.findViewById(R.id.btnSubmit).performClick();
		// Each end of the route is passed as "id~name", source first.
		assertEquals("javascript:DrawPath(\"201~Coastal Linen Co.\",\"202~Brightbrew Coffee Systems\")", lastUrl(f));

		// Search: pick an exhibitor and see it marked on the plan
		root.findViewById(R.id.b_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		FloorPlanExhibitorNavigate n = Robolectric.buildActivity(FloorPlanExhibitorNavigate.class, search).setup().get();
		((TextView) n.findViewById(R.id.Search_Exhibitor_EDT)).setText("bright");
		ListView lv = (ListView) n.findViewById(R.id.listview);
		// The typed text narrows the list to the single matching exhibitor.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		// Gives the FloorPlansHall in the search screen time to issue its marker call.
		settle(100);
		FloorPlansHall marked = find(n, FloorPlansHall.class);
		assertEquals("javascript:put_cat_marker([202])", lastUrl(marked));
		assertEquals("Brightbrew Coffee Systems", ((TextView) n.findViewById(R.id.tvheaderTitle)).getText().toString());
	}

	@Test
	public void firstVisitOffersThePlansAndShowsThemOnceUpdated() throws Exception {
		syncEventsOnly();
		FloorPlanTabActivity a = openAsTheEventHomeDoes();
		FloorPlansHall f = find(a, FloorPlansHall.class);
		// No plan is stored yet, so the "no floor plan" text is shown.
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.txtNoFloor).getVisibility());
		waitFor("the update prompt", () -> a.getSupportFragmentManager().findFragmentByTag("EXIT_DIALOG") != null);
		// With nothing stored, the check sends last_modified_date=1, and it must be sent only
		// once.
		assertEquals(1, count(server.requests(), "operation=getFloorPlan&last_modified_date=1"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.floorplan_update_available), shadowOf(prompt).getMessage().toString());

		// Accepting the prompt downloads the plans. Both files then exist, none is listed as
		// missing, and the empty-state text is hidden.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the plan", () -> plan("hall1.html").equals(lastUrl(f)));
		assertEquals(View.GONE, f.getView().findViewById(R.id.txtNoFloor).getVisibility());
		assertTrue(new ModelFloorPlan(app()).getMissingFileData(EVENT).isEmpty());
		assertEquals(2, new ModelFloorPlan(app()).getFloorPlan(EVENT).size());
	}

	@Test
	public void offlineAndEmptyChoicesGetTheirMessages() throws Exception {
		syncEventsOnly();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the test can go back online later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// offline before any plan: "no internet", no plan, no request
		shadowOf(cm).setActiveNetworkInfo(null);
		FloorPlanTabActivity a = openAsTheEventHomeDoes();
		assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, find(a, FloorPlansHall.class).getView().findViewById(R.id.txtNoFloor).getVisibility());
		assertEquals(0, count(server.requests(), "getFloorPlan"));
		// the venue's map needs the network too
		find(a, VenueFragment.class).getView().findViewById(R.id.ll_add).performClick();
		// Offline, tapping the address starts no map.
		assertNull(shadowOf(a).getNextStartedActivity());

		// the app data synced once online: offline the stored plan shows
		shadowOf(cm).setActiveNetworkInfo(network);
		// Running GetAppData directly downloads and stores this event's two plans.
		Robolectric.buildService(GetAppData.class).create().startCommand(0, 1);
		ModelFloorPlan plans = new ModelFloorPlan(app());
		waitFor("the plans saved", () -> plans.getFloorPlan(EVENT).size() == 2 && plans.getMissingFileData(EVENT).isEmpty());
		shadowOf(cm).setActiveNetworkInfo(null);
		FloorPlansHall f = find(openAsTheEventHomeDoes(), FloorPlansHall.class);
		// Offline with a stored plan, the file loads straight away, without waiting or making a
		// request.
		assertEquals(plan("hall1.html"), lastUrl(f));
		// a filter submitted with nothing chosen, a route without its ends
		View root = f.getView();
		root.findViewById(R.id.menu_item_two).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bSubmit).performClick();
		assertEquals(app().getString(R.string.sorting_alert), ShadowToast.getTextOfLatestToast());
		// An empty filter only shows a toast and loads nothing, so the plan URL stays the last one
		// loaded.
		assertEquals(plan("hall1.html"), lastUrl(f));
		root.findViewById(R.id.menu_item_one).performClick();
		// With neither end of the route chosen, submitting gives a toast and no DrawPath call.
		root.findViewById(R.id.btnSubmit).performClick();
		assertEquals(app().getString(R.string.enter_source_dest), ShadowToast.getTextOfLatestToast());
		assertEquals(plan("hall1.html"), lastUrl(f));
	}
}
