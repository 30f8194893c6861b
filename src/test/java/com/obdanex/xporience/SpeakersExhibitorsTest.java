/*
 * Exercises the screens for speakers, exhibitors, products and services under Robolectric, against
 * event 101's data synced from the server. openEvent signs in user 1, selects event 101 and starts
 * Utils.getAllData, then waits until services appear in the local database, so each test begins
 * with the tables filled. Most screens are HolderActivity instances whose fragment is chosen by
 * the extras that holder builds. Their ListView adapters are read and clicked directly, and
 * outcomes are checked both in the local models and in the server's state JSON. Offline paths are
 * driven by clearing the active network through ConnectivityManager's shadow, and started services
 * are run by hand with runStartedServices.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.db.ContactModel;
import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExhibitor;
import com.obdanex.xporience.db.ModelServices;
import com.obdanex.xporience.db.ModelSpeaker;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.service.ServicesDownloadingService;
import com.obdanex.xporience.ui.ExhibitorDetailsTabActivity;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.NoteTabActivity;
import com.obdanex.xporience.ui.ProductActivity;
import com.obdanex.xporience.ui.ProductDetailsTabActivity;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;
import com.obdanex.xporience.ui.SpeakerDetailsTabActivity;
import com.obdanex.xporience.ui.fragments.DownloadFragment;
import com.obdanex.xporience.ui.fragments.ProductsFragment;
import com.obdanex.xporience.ui.fragments.SpeakersFragment;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Speakers, exhibitors, products and services of event 101 as the stand-in serves them: lists,
 * search, details, favourites, add to contacts, downloads; guest and offline paths.
 */
public class SpeakersExhibitorsTest extends AppTestBase {

	private Application app;
	private LocalStorage store;
	/**
	 * This is the event passed to screens as the expoEntity extra and stored serialized under
	 * expo_entity_data.
	 */
	private ExpoEntity expo;

	@Before
	public void openEvent() {
		app = app();
		store = new LocalStorage(app);
		// User 1 in User mode; the guest test switches login_mode to GuestUser to change what the
		// screens allow.
		store.set("end_user_id", "1");
		store.set("user_type", "1");
		store.set("login_mode", "User");
		store.set("selected_expo_id", "101");
		expo = new ExpoEntity();
		expo.setExpoId("101");
		expo.setExpoName("Expo");
		store.set("expo_entity_data", expo.serialize());
		// The sync runs asynchronously. At least one service of event 101 in the local table is
		// taken as the sign that the data has been stored.
		Utils.getAllData("1", "101", app);
		waitFor("the event's data", () -> new ModelServices(app).getServices("101").size() > 0);
	}

	/**
	 * whichFrag chooses the fragment and doubles as the header name. A from value of "fav" makes
	 * the lists show favourites only, as favouriteListsShowOnlyFavourites checks.
	 */
	private Intent holder(String whichFrag, String catId, String from) {
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expo);
		b.putString("whichFrag", whichFrag);
		b.putString("catId", catId);
		b.putString("speakerId", "");
		b.putString("from", from);
		b.putString("headerName", whichFrag);
		return new Intent(app, HolderActivity.class).putExtras(b);
	}

	private static ListView list(Activity a) {
		// Every list screen in this class uses the same listview id.
		return (ListView) a.findViewById(R.id.listview);
	}

	@Test
	public void speakersSearchDetailsAndAddContact() throws Exception {
		Activity a = Robolectric.buildActivity(HolderActivity.class, holder("speaker", "", "")).setup().get();
		ListView lv = list(a);
		// The adapter must show every speaker of event 101 from the local table, and more than one
		// so that a search can narrow the list.
		int all = new ModelSpeaker(app).getSpeaker("101").size();
		assertTrue(all > 1);
		assertEquals(all, lv.getAdapter().getCount());

		// search narrows the list; the back key first closes the search
		String name = ((Map<String, String>) lv.getAdapter().getItem(0)).get("name");
		EditText search = (EditText) a.findViewById(R.id.Search_Exhibitor_EDT);
		// Typing the first four characters filters the list immediately, so the count drops below
		// all. This needs that speaker's name to be at least four characters long.
		search.setText(name.substring(0, 4));
		assertTrue(lv.getAdapter().getCount() < all);
		// chkVisibilityBtn reports search mode. The back press below leaves search mode and
		// restores the full list without finishing the activity.
		assertTrue(SpeakersFragment.chkVisibilityBtn());
		a.onBackPressed();
		assertFalse(SpeakersFragment.chkVisibilityBtn());
		assertEquals(all, lv.getAdapter().getCount());
		assertFalse(a.isFinishing());

		// a row opens the speaker's details
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SpeakerDetailsTabActivity.class.getName(), next.getComponent().getClassName());
		String speakerId = next.getStringExtra("speakerId");
		assertNotNull(speakerId);

		// favourite from the list
		View row = lv.getAdapter().getView(0, null, lv);
		// A freshly inflated row's favourite button writes to ModelAllFavorites. isFav answers "1"
		// for a favourite here and "0" for none in the guest test.
		row.findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		assertEquals("1", new ModelAllFavorites(app).isFav(speakerId, "101", "speaker"));

		// add to contacts on the details screen: stored, sent, marked synced
		Activity d = Robolectric.buildActivity(SpeakerDetailsTabActivity.class, next).setup().get();
		// Idling lets the details load posted to the main looper fill the views before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView tvName = (TextView) d.findViewById(R.id.tvname);
		assertTrue(tvName.getText().toString().contains(name));
		d.findViewById(R.id.img_addcontact).performClick();
		final ContactModel contacts = new ContactModel(app);
		// Add-contact stores the speaker locally with contact type "4" and queues it for sending.
		// The queue empties once the server has taken it.
		assertTrue(contacts.isIDExist(speakerId, "4"));
		waitFor("the contact sent", () -> contacts.getUserIdlistForAdd().isEmpty());
		JSONArray serverContacts = server.state().getJSONArray("contacts");
		boolean found = false;
		for (int i = 0; i < serverContacts.length(); i++) {
			JSONObject c = serverContacts.getJSONObject(i);
			// The |= scan passes if any server contact links user 1 to this speaker with type "4"
			// and status "1".
			found |= c.getString("user_id").equals("1") && c.getString("contacted_user_id").equals(speakerId)
					&& c.getString("contact_type").equals("4") && c.getString("status").equals("1");
		}
		assertTrue(found);
	}

	@Test
	public void speakerSessionsNotesAndPendingContactsPushedOnResume() throws Exception {
		Activity a = Robolectric.buildActivity(HolderActivity.class, holder("speaker", "", "")).setup().get();
		ListView lv = list(a);
		((EditText) a.findViewById(R.id.Search_Exhibitor_EDT)).setText("Anika");
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		ActivityController<SpeakerDetailsTabActivity> c = Robolectric.buildActivity(SpeakerDetailsTabActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		Activity d = c.get();
		shadowOf(Looper.getMainLooper()).idle();

		// the speaker's sessions; a session opens its details
		ListView sessions = (ListView) d.findViewById(R.id.listview);
		assertEquals(1, sessions.getAdapter().getCount());
		View first = sessions.getAdapter().getView(0, null, sessions);
		assertTrue(screenText(first).contains("Guest apps: what guests actually use"));
		// The row's relsession view, not the list item, carries the click that opens session
		// details.
		first.findViewById(R.id.relsession).performClick();
		Intent session = shadowOf(d).getNextStartedActivity();
		assertEquals(SessionDetailsTabActivty.class.getName(), session.getComponent().getClassName());
		assertEquals("304", session.getStringExtra("sessionId"));

		// notes of the speaker
		d.findViewById(R.id.ImageView02).performClick();
		Intent notes = shadowOf(d).getNextStartedActivity();
		assertEquals(NoteTabActivity.class.getName(), notes.getComponent().getClassName());
		assertEquals("speaker", notes.getStringExtra("noteType"));
		assertEquals("403", notes.getStringExtra("actionId"));

		// offline the new contact waits; back online, the next resume sends it
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so the same info can be restored afterwards.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		d.findViewById(R.id.img_addcontact).performClick();
		final ContactModel contacts = new ContactModel(app);
		// settle lets any background work run. With no network the contact stays queued, so the
		// pending list is exactly [403].
		settle(300);
		assertEquals("[403]", contacts.getUserIdlistForAdd().toString());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Pausing and resuming runs onResume again, which is where queued contacts are sent.
		c.pause().resume();
		waitFor("the pending contact sent", () -> contacts.getUserIdlistForAdd().isEmpty());
		assertEquals("1", serverContact("403").getString("status"));

		// a contact removed on the device is deleted on the server at the next resume
		ContentValues cv = new ContentValues();
		cv.put("user_is_delete", "yes");
		cv.put("user_is_synced", "no");
		// Marking the local row deleted and unsynced reproduces the state a removal on the device
		// leaves, without going through the screen.
		IceDBHelper.getInstance(app).getWritableDatabase().update("tbl_contacts", cv, "user_id=?", new String[] { "403" });
		c.pause().resume();
		waitFor("the deletion sent", () -> !contacts.isIDExist("403", "4"));
		// The server keeps the record but sets its status to "0".
		assertEquals("0", serverContact("403").getString("status"));
	}

	/** The stand-in's contact of user 1 with this speaker. */
	private static JSONObject serverContact(String speakerId) throws Exception {
		// Returns the first contact of user 1 with that id. When there is none it throws an
		// AssertionError rather than returning null, so the test fails with a message naming the
		// id.
		JSONArray all = server.state().getJSONArray("contacts");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("user_id").equals("1") && c.getString("contacted_user_id").equals(speakerId)) {
				return c;
			}
		}
		throw new AssertionError("no contact " + speakerId + " on the stand-in");
	}

	@Test
	public void exhibitorsByCategoryDetailsAndGuestFavourite() throws Exception {
		// In guest mode the favourite button must prompt instead of saving.
		store.set("login_mode", "GuestUser");
		Activity a = Robolectric.buildActivity(HolderActivity.class, holder("exhibitor", "", "")).setup().get();
		ListView lv = list(a);
		assertTrue(lv.getAdapter().getCount() > 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.textView1)).getText().toString().contains("Stall"));

		// guests get the login prompt and no favourite
		String exhibitorId = ((Map<String, String>) lv.getAdapter().getItem(0)).get("exhibitor_id");
		row.findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		// The dialog appears and isFav stays "0", so nothing was written for a guest.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("0", new ModelAllFavorites(app).isFav(exhibitorId, "101", "exhibitor"));

		// the categories; one opens its exhibitors
		Activity cats = Robolectric.buildActivity(HolderActivity.class, holder("categories", "", "")).setup().get();
		ListView cl = list(cats);
		// Event 101 is expected to have three categories in the synced data.
		assertEquals(3, cl.getAdapter().getCount());
		cl.performItemClick(cl.getAdapter().getView(0, null, cl), 0, 0);
		// The category click started its own HolderActivity intent; building that intent lists the
		// category's single exhibitor.
		Activity c = Robolectric.buildActivity(HolderActivity.class, shadowOf(cats).getNextStartedActivity()).setup().get();
		assertEquals(1, list(c).getAdapter().getCount());
		assertTrue(screenText(list(c).getAdapter().getView(0, null, list(c))).contains("Coastal Linen Co."));

		// a row opens the exhibitor's tabs
		lv.performItemClick(row, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ExhibitorDetailsTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(exhibitorId, next.getStringExtra("exhibitorId"));
		Activity d = Robolectric.buildActivity(ExhibitorDetailsTabActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The company shown in the header must equal company_name in the local exhibitor table.
		assertEquals(new ModelExhibitor(app).getExhibitorDetail(exhibitorId).get("company_name"),
				((TextView) d.findViewById(R.id.tvcompany)).getText().toString());
	}

	/** Coastal Linen Co. exhibits at 101 and 102: syncing 101 again keeps it in 102's list. */
	@Test
	public void anExhibitorAtTwoEventsStaysInBothListsWhenOneSyncsAgain() throws Exception {
		// Syncing event 102 first stores the exhibitor shared with 101 for both events.
		Utils.getAllData("1", "102", app);
		waitFor("event 102's exhibitors", () -> companies("102").contains("Coastal Linen Co."));
		// a stale name, so the next sync of 101 shows when it has been stored
		IceDBHelper.getInstance(app).getWritableDatabase()
				.execSQL("UPDATE tbl_exhibitor SET company_name = 'stale' WHERE exhibitor_id = '202'");
		Utils.getAllData("1", "101", app);
		waitFor("event 101 synced again", () -> companies("101").contains("Brightbrew Coffee Systems"));
		assertTrue(companies("101").contains("Coastal Linen Co."));
		// After 101 syncs again, the shared exhibitor must still be listed under both events; the
		// message prints 102's list on failure.
		assertTrue(companies("102").toString(), companies("102").contains("Coastal Linen Co."));
	}

	private List<String> companies(String eventId) {
		List<String> l = new ArrayList<String>();
		// Lists company names for an event through getExhibitor with "all" and two empty
		// arguments.
		for (Map<String, String> m : new ModelExhibitor(app).getExhibitor(eventId, "all", "", "")) {
			l.add(m.get("company_name"));
		}
		return l;
	}

	@Test
	public void productsSearchAndDetails() throws Exception {
		Bundle b = new Bundle();
		b.putString("from", "");
		b.putString("headerName", "Products");
		// The screen is given only the from and headerName extras, with no expoEntity.
		Activity a = Robolectric.buildActivity(ProductActivity.class, new Intent(app, ProductActivity.class).putExtras(b))
				.setup().get();
		ListView lv = list(a);
		int all = lv.getAdapter().getCount();
		assertTrue(all > 1);
		((EditText) a.findViewById(R.id.Search_Exhibitor_EDT)).setText("zzzz");
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoExpoFound).getVisibility());
		assertTrue(ProductsFragment.chkVisibilityBtn());
		// The static setVisibilityBtn leaves search mode, which brings back the full list.
		ProductsFragment.setVisibilityBtn();
		assertEquals(all, lv.getAdapter().getCount());

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsTabActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<ProductDetailsTabActivity> d = Robolectric.buildActivity(ProductDetailsTabActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		String name = ((TextView) d.get().findViewById(R.id.tv_product_nm)).getText().toString();
		assertTrue(name.length() > 0);
		// re-created (turned, or its process restored), the screen shows the product again
		d.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, ((TextView) d.get().findViewById(R.id.tv_product_nm)).getText().toString());
	}

	@Test
	public void serviceDocumentDownloadsThenOpens() throws Exception {
		Activity a = Robolectric.buildActivity(HolderActivity.class, holder("services", "", "")).setup().get();
		final ListView lv = list(a);
		assertTrue(lv.getAdapter().getCount() > 0);
		View row = lv.getAdapter().getView(0, null, lv);
		TextView btn = (TextView) row.findViewById(R.id.btn_download);
		// The button text tells the row's state: the download string before the document is
		// fetched, the view string after.
		assertEquals(app.getString(R.string.doc_download), btn.getText().toString());

		// offline: a toast, nothing started
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clearing first ensures that a null next service proves this click started none.
		shadowOf(app).clearStartedServices();
		btn.performClick();
		assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedService());
		// A connected Wi-Fi network is built anew, since the previous network info was not kept in
		// this test.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));

		btn.performClick();
		// peek leaves the intent queued, so runStartedServices can still run it.
		Intent service = shadowOf(app).peekNextStartedService();
		assertEquals(ServicesDownloadingService.class.getName(), service.getComponent().getClassName());
		runStartedServices();
		final String serviceId = ((Map<String, String>) lv.getAdapter().getItem(0)).get("service_id");
		// The row is inflated afresh on each poll, so its button reflects the current doc_status.
		// A status of "1" marks the document as downloaded for this event.
		waitFor("the document downloaded", () -> buttonText(lv).equals(app.getString(R.string.doc_view)));
		assertEquals("1", new ModelServices(app).getServiceMap(serviceId, "101").get("doc_status"));
	}

	@Test
	public void exhibitorProductsAndDocumentDownloadsThenOpens() throws Exception {
		Map<String, String> exhibitor = new ModelExhibitor(app).getExhibitorDetail("201");
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", expo);
		b.putString("exhibitorId", "201");
		// The exhibitor's row goes in as a HashMap copy, which can be stored as a Serializable
		// extra.
		b.putSerializable("map", new HashMap<String, String>(exhibitor));
		ActivityController<ExhibitorDetailsTabActivity> screen = Robolectric.buildActivity(ExhibitorDetailsTabActivity.class,
				new Intent(app, ExhibitorDetailsTabActivity.class).putExtras(b)).setup();
		Activity d = screen.get();
		// PRODUCTS: the exhibitor's own products
		((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView products = (ListView) tab(d, ProductsFragment.class).findViewById(R.id.listview);
		assertEquals(2, products.getAdapter().getCount());
		assertTrue(screenText(products.getAdapter().getView(0, null, products)).contains("Laundry rental service"));
		((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(2);
		// the tab asks the server for the event's documents and lists the exhibitor's
		waitFor("the exhibitor's documents", () -> downloads(d) != null && downloads(d).getAdapter().getCount() == 1);
		final ListView lv = downloads(d);
		View row = lv.getAdapter().getView(0, null, lv);
		row.findViewById(R.id.btn_download).performClick();
		runStartedServices();
		waitFor("the document downloaded", () -> buttonText(lv).equals(app.getString(R.string.doc_view)));

		// re-created (turned, or its process restored), the tab lists the document again
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// The rebuilt screen's DOWNLOAD tab must list the document again without further waiting.
		assertEquals(1, downloads(screen.get()).getAdapter().getCount());
	}

	@Test
	public void favouriteListsShowOnlyFavourites() throws Exception {
		String speakerId = new ModelSpeaker(app).getSpeaker("101").get(0).get("speaker_id");
		// Marks exactly one speaker, one exhibitor and one service as favourites for event 101, so
		// each favourites list should hold one row.
		new ModelAllFavorites(app).updateOrInsertAllFavorite("101", "speaker", speakerId, "1");
		new ModelAllFavorites(app).updateOrInsertAllFavorite("101", "exhibitor", "201", "1");
		new ModelAllFavorites(app).updateOrInsertAllFavorite("101", "service", "1101", "1");

		Activity s = Robolectric.buildActivity(HolderActivity.class, holder("speaker", "", "fav")).setup().get();
		ListView lv = list(s);
		assertEquals(1, lv.getAdapter().getCount());
		// unticking removes it from the favourites
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		// Unticking in the favourites list drops the row from the adapter at once.
		assertEquals(0, lv.getAdapter().getCount());

		Activity e = Robolectric.buildActivity(HolderActivity.class, holder("exhibitor", "", "fav")).setup().get();
		assertEquals(1, list(e).getAdapter().getCount());
		Activity v = Robolectric.buildActivity(HolderActivity.class, holder("services", "", "fav")).setup().get();
		assertEquals(1, list(v).getAdapter().getCount());
	}

	/** The first row's download / view button text. */
	private static String buttonText(ListView lv) {
		// A new view is inflated for row 0 on each call, so it reflects the adapter's current data
		// rather than an earlier row.
		View row = lv.getAdapter().getView(0, null, lv);
		return ((TextView) row.findViewById(R.id.btn_download)).getText().toString();
	}

	/** The DOWNLOAD tab's list. */
	private static ListView downloads(Activity a) {
		View v = tab(a, DownloadFragment.class);
		// Null while no fragment of that class has created its view, so callers poll.
		return v == null ? null : (ListView) v.findViewById(R.id.listview);
	}

	/** The view of the tab showing this fragment class, null when not shown. */
	private static View tab(Activity a, Class<? extends Fragment> cls) {
		// Returns the first fragment of the class that has a view; fragments not yet showing a
		// view are skipped.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.getView() != null) {
				return f.getView();
			}
		}
		return null;
	}
}
