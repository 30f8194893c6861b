/*
 * Robolectric tests that drive the app's leads, check-in and event web-page screens against the
 * server held in `server`, then check toasts, dialogs, the local SQLite tables, and the server's
 * `state()` and `requests()`. Helpers sign a user in, open event 101's home and wait for its data
 * to sync, and stand in for the scanner and camera by handing result intents to the screens that
 * asked for them. The synced event dates lie ahead, so tests call `eventRunsToday` after
 * `eventHome` and then open the screen again. Uploads happen only when a test calls
 * `Utils.scheduleRegistrationDataSync` and then `runStartedServices`, with `waitFor` polling for
 * the outcome.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelEventCheckIn;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.db.ModelRegister;
import com.obdanex.xporience.db.ProductModel;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.entities.RegisterData;
import com.obdanex.xporience.ui.EventCheckInActivty;
import com.obdanex.xporience.ui.LeadsTabActivity;
import com.obdanex.xporience.ui.OrgRegistrationWeb;
import com.obdanex.xporience.ui.Productlistdlg;
import com.obdanex.xporience.ui.RegistrationWeb;
import com.obdanex.xporience.ui.SessionCheckin;
import com.obdanex.xporience.ui.VisitorSurvey;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.XPQRScanner;
import com.obdanex.xporience.ui.XPQRScannerLeads;
import com.obdanex.xporience.ui.fragments.LeadsGenerateFragment;
import com.obdanex.xporience.ui.fragments.MyLeadListNewFragment;
import com.obdanex.xporience.ui.fragments.MyQRCodeFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.QRCodeEncoder;
import com.obdanex.xporience.utils.Utils;

import eu.janmuller.android.simplecropimage.CropImage;
import jxl.Sheet;
import jxl.Workbook;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Leads, check-in and the event's web pages against the stand-in: a
 * visitor's QR code from the side menu, scanned by an exhibitor into a lead with details and a
 * product of interest, listed, refused a second time and uploaded, its status synced both ways;
 * a lead's photos (shown in the list) and audio note; the form reset between leads; the list
 * searched and exported to .xls; check-in staff checking badges in typed and
 * scanned, again, unknown, empty, and offline (uploaded later); the registration and survey
 * pages with their scans, the survey answered, and the event pages refusing an empty required
 * field. The camera is played with a picture (of a code), the microphone with a
 * file where it records.
 */
public class LeadsCheckInTest extends AppTestBase {

	/**
	 * The event id used throughout: the row rewritten in the local expo table, the registration
	 * looked up for badges, and the `event_id=101` expected in page URLs.
	 */
	private static final String EVENT = "101";

	/**
	 * Built anew in `setUp` on each test's own app, so keys such as end_user_id, selected_expo_id
	 * and app_event_id written by one test do not leak into the next.
	 */
	private LocalStorage store;

	@Before
	public void setUp() throws Exception {
		// FileProvider's static folder map outlives one test's app; forget it
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// sCache is private and static, hence `setAccessible` and `get(null)`; once it is cleared,
		// FileProvider builds its folder paths again from this test's app, and the exported .xls
		// content URI checked later depends on that.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// `app()` is a different application in each test, so the storage wrapper cannot be kept
		// in a static field.
		store = new LocalStorage(app());
		// A static collection in Globals survives from one test to the next in the same JVM; it is
		// emptied so state left by an earlier screen cannot change this test's screens.
		Globals.alistSateManage.clear();
		// the lead form's camera file is set once, under the first test app's storage: this test's app has its own
		LeadsGenerateFragment.path = new File(Environment.getExternalStorageDirectory(), "myimg1.jpg").getPath();
	}

	/** The event, open today (the screens only accept leads and check-ins while it runs). */
	private static ExpoEntity eventToday() {
		// The format in which `eventRunsToday` writes these dates straight into the expo table's
		// start and end columns.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// One day in milliseconds, 86,400,000; the L suffix makes the multiplication run in long
		// arithmetic.
		long day = 24 * 3600 * 1000L;
		ExpoEntity e = new ExpoEntity();
		e.setExpoId(EVENT);
		e.setExpoName("Harbour Hospitality Expo 2027");
		// The window runs from exactly one day back to one day ahead of now, so "now" stays inside
		// it even if a test runs across midnight; for example, at 10:00 it spans 10:00 yesterday
		// to 10:00 tomorrow.
		e.setStartDate(f.format(new Date(System.currentTimeMillis() - day)));
		e.setEndDate(f.format(new Date(System.currentTimeMillis() + day)));
		return e;
	}

	/** The badge of a user at the event, as the stand-in issued it. */
	private static String badgeOf(String userId) throws Exception {
		// Badges are read from the server's state, not from the app, so the expected QR text and
		// the typed badges match whatever the server issued.
		JSONArray regs = server.state().getJSONArray("registrations");
		for (int i = 0; i < regs.length(); i++) {
			JSONObject r = regs.getJSONObject(i);
			// The event id must match too, so a registration of the same user at another event is
			// skipped; `optString` yields "" for a missing key, which skips the entry instead of
			// throwing.
			if (userId.equals(r.optString("user_id")) && EVENT.equals(r.optString("event_id"))) {
				return r.getString("badge_number");
			}
		}
		// Fails the calling test with a readable message instead of returning null into a
		// `setText` or an assertion.
		throw new AssertionError("user " + userId + " has no badge at event " + EVENT);
	}

	private void signIn(String email, String password) {
		// Clearing the id first means the wait below succeeds only once this sign-in has written a
		// new id; a previous user's id would otherwise satisfy it at once.
		store.set("end_user_id", "");
		// `setup()` takes the login screen through create, start and resume, so its views exist
		// before they are filled.
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The sign-in runs asynchronously, so this polls until end_user_id becomes non-empty.
		waitFor("sign-in of " + email, () -> !store.get("end_user_id", "").equals(""));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
		// Returns the first attached fragment of the class; the leads screen holds one form and
		// one list, so there is no choice to make.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	/** Runs the scanner the caller started, its camera answered with picture, and hands the result back. */
	private static void scan(Activity caller, Bitmap picture) {
		// Pops the caller's pending `startActivityForResult`; asserting its class shows that the
		// button actually started the scanner.
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(XPQRScannerLeads.class.getName(), req.intent.getComponent().getClassName());
		// Built from the caller's own intent so the scanner receives the same extras.
		Activity scanner = Robolectric.buildActivity(XPQRScannerLeads.class, req.intent).setup().get();
		ShadowActivity.IntentForResult cam = shadowOf(scanner).getNextStartedActivityForResult();
		// Answers the scanner's camera request with the picture in the "data" extra, the way a
		// capture without an output file returns a thumbnail.
		shadowOf(scanner).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The scanner must finish on that result, so the result code and intent read on the next
		// line are final.
		assertTrue(scanner.isFinishing());
		// Passing the original request intent lets Robolectric match the request code, so the
		// caller's `onActivityResult` sees the scan as the answer to its own request.
		shadowOf(caller).receiveResult(req.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Yields "" when no dialog has been shown, so `waitFor` conditions keep polling rather
		// than failing; it assumes the latest dialog uses the app's layout with a `message` view.
		return d == null ? "" : ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	private static void dialogOk() {
		// Presses OK on the app's own dialog layout, not on a platform AlertDialog button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
	}

	/** Signs in afresh and opens event 101's home; its data (products among them) synced. */
	private FragmentActivity eventHome(String email, String password) throws Exception {
		// Same reason as in `signIn`: a stale id must not make the sign-in look finished.
		store.set("end_user_id", "");
		FragmentActivity home = homeAfterSignIn(email, password);
		openEvent(home, EVENT);
		// Products for the event appear only after its data has synced, and the product dialog in
		// the lead test lists exactly those rows.
		waitFor("the event's data", () -> !new ProductModel(app()).getProductList(EVENT).isEmpty());
		return home;
	}

	/** The stand-in's event lies ahead; leads and check-ins are taken only while it runs: now from yesterday to tomorrow. */
	private static void eventRunsToday() {
		ExpoEntity today = eventToday();
		ContentValues v = new ContentValues();
		v.put(ModelExpo.COL_START_DATE, today.getStartDate());
		v.put(ModelExpo.COL_END_DATE, today.getEndDate());
		// Only event 101's row changes; a screen that is already open keeps the dates it read, so
		// callers open the screen again afterwards.
		IceDBHelper.getInstance(app()).getWritableDatabase().update(ModelExpo.TBL_NAME, v, ModelExpo.COL_EXPO_ID + "=?", new String[] { EVENT });
	}

	/** The next started screen of class cls (others started before it are passed over). */
	private static Intent next(Activity a, Class<?> cls) {
		Intent next;
		do {
			next = shadowOf(a).getNextStartedActivity();
		} while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(cls.getName())));
		assertNotNull(cls.getSimpleName() + " opens", next);
		return next;
	}

	/** Taps the event home's item titled title and returns the screen it opens. */
	private static <T extends Activity> T tapHomeItem(FragmentActivity home, String title, Class<T> cls) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are matched on their rendered, trimmed text, so a title that appears nowhere
			// clicks nothing and `next` then fails.
			if (screenText(grid.getAdapter().getView(i, null, grid)).trim().equals(title)) {
				grid.performItemClick(null, i, i);
				break;
			}
		}
		// The screen is built from the intent the home actually started, so it receives the extras
		// the home put in.
		T a = Robolectric.buildActivity(cls, next(home, cls)).setup().get();
		settle(200);
		return a;
	}

	/** The leads screen as the event home starts it, for an event running today. */
	private LeadsTabActivity leadsToday() {
		signIn("exhibitor@example.com", "exhibitor123");
		// The event is given both in storage and as the expoEntity extra; the extra carries dates
		// running today, so the sync and `eventRunsToday` are not needed.
		store.set("selected_expo_id", EVENT);
		Intent in = new Intent(app(), LeadsTabActivity.class).putExtra("expoEntity", eventToday()).putExtra("headerName", "Leads");
		LeadsTabActivity a = Robolectric.buildActivity(LeadsTabActivity.class, in).setup().get();
		settle(200);
		return a;
	}

	/** Plays the camera the screen asked for: a picture of w x h written where it asked. */
	private static void camera(Activity a, int w, int h) throws Exception {
		ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		// The screen must have asked for a capture; any other pending request fails here.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A solid colour keeps the JPEG non-empty; the caller picks the size, for example 400x300
		// for the profile photo, so the later square crop can be seen.
		b.eraseColor(Color.BLUE);
		// Writes the picture to the path of the EXTRA_OUTPUT URI, because a camera given an output
		// location returns its picture there and not in the result intent.
		OutputStream os = new FileOutputStream(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		// RESULT_OK with null data is what a camera sends after it has written to EXTRA_OUTPUT.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
	}

	private static Bitmap code(String text) throws Exception {
		// Makes the picture a scan test hands to the scanner's camera, so the scanner decodes
		// exactly this text.
		return new QRCodeEncoder(text, null, "TEXT_TYPE", "QR_CODE", 320).encodeAsBitmap();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String str(int id) {
		return app().getString(id);
	}

	/** The QR code My QR code in the side menu shows. */
	private static Bitmap myQrCode(FragmentActivity home) {
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Compares the menu's adapter items with the string resource, so the items must be
			// plain strings equal to the menu title.
			if (str(R.string.menu_my_qr_code).equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		settle(200);
		MyQRCodeFragment f = find(home, MyQRCodeFragment.class);
		ImageView code = (ImageView) f.getView().findViewById(R.id.img_barcode_container);
		assertNotNull("the QR code shows", code.getDrawable());
		// The bitmap is returned so a test can read it with `XPQRScanner.decode` and check the
		// text encoded in it.
		return ((BitmapDrawable) code.getDrawable()).getBitmap();
	}

	@Test
	public void myQrCodeFromTheSideMenu() throws Exception {
		store.set("end_user_id", "");
		Bitmap code = myQrCode(homeAfterSignIn("marco.silva@example.com", "visitor456"));
		// The expected text is assembled from user 4's server badge: id, badge, first name, phone
		// and a trailing "v", joined by ":$".
		assertEquals("4:$" + badgeOf("4") + ":$Marco:$912 345 678:$v", XPQRScanner.decode(code));
		// Cleared again before the second user signs in, for the same reason as in `signIn`.
		store.set("end_user_id", "");
		code = myQrCode(homeAfterSignIn("exhibitor@example.com", "exhibitor123"));
		assertEquals("2:$" + badgeOf("2") + ":$Priya:$7700 900201:$e", XPQRScanner.decode(code));
	}

	@Test
	public void exhibitorScansVisitorsCodeIntoALeadThatIsUploaded() throws Exception {
		// Read before any sign-in, because it depends only on the server's state.
		String badge = badgeOf("4");
		store.set("end_user_id", "");
		// The code comes from the visitor's own screen, so the exhibitor scans exactly what the
		// app displays.
		Bitmap code = myQrCode(homeAfterSignIn("marco.silva@example.com", "visitor456"));

		FragmentActivity home = eventHome("exhibitor@example.com", "exhibitor123");
		LeadsTabActivity leads = tapHomeItem(home, "Leads", LeadsTabActivity.class);
		LeadsGenerateFragment form = find(leads, LeadsGenerateFragment.class);
		EditText etBadge = (EditText) form.getView().findViewById(R.id.etBadge);
		etBadge.setText(badge);
		form.getView().findViewById(R.id.butsubmit).performClick();
		// The synced dates lie ahead, so Submit is refused with reg_not_started before anything is
		// stored.
		assertEquals("the event lies ahead", str(R.string.reg_not_started), toast());

		eventRunsToday();
		// The leads screen is opened again so that it reads the rewritten dates.
		leads = tapHomeItem(home, "Leads", LeadsTabActivity.class);
		form = find(leads, LeadsGenerateFragment.class);
		form.getView().findViewById(R.id.butScan).performClick();
		scan(leads, code);
		etBadge = (EditText) form.getView().findViewById(R.id.etBadge);
		// A successful scan fills the badge field with the badge part of the code.
		assertEquals(badge, etBadge.getText().toString());

		// details: a comment, hot, and a product of interest ticked in the product list
		((EditText) form.getView().findViewById(R.id.etfeedback)).setText("Wants a quote for 40 rooms");
		form.getView().findViewById(R.id.bhot).performClick();
		form.getView().findViewById(R.id.spintreste).performClick();
		Activity products = Robolectric.buildActivity(Productlistdlg.class, next(leads, Productlistdlg.class)).setup().get();
		ListView list = (ListView) products.findViewById(R.id.listView1);
		// A ListView creates its row views only during layout, so without measure and layout
		// `getChildCount` stays 0; only rows that fit in 800 pixels exist, so the product must be
		// among them.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox tick = (CheckBox) list.getChildAt(i).findViewById(R.id.chk_product);
			if (tick.getText().toString().equals("Percale bed linen set")) {
				tick.performClick();
			}
		}
		products.findViewById(R.id.butback).performClick();
		// The product dialog was built separately and the leads screen was never paused, so the
		// form's `onResume` is called by hand to let it take up the choice made there.
		form.onResume();

		form.getView().findViewById(R.id.butsubmit).performClick();
		// The first dialog is the confirmation; after OK, the latest dialog is the result message
		// checked next.
		dialogOk();
		assertEquals(str(R.string.registration_success), dialogMessage());

		// the same badge again
		etBadge.setText(badge);
		form.getView().findViewById(R.id.butsubmit).performClick();
		dialogOk();
		// The same badge is refused with a toast after the confirmation, and the list below still
		// holds only one lead.
		assertEquals(str(R.string.lead_record_exist), toast());

		MyLeadListNewFragment view = find(leads, MyLeadListNewFragment.class);
		// `viewPager` is static on the activity; page 1 is the lead list, page 0 the form.
		LeadsTabActivity.viewPager.setCurrentItem(1);
		ListView listed = (ListView) view.getView().findViewById(R.id.listView1);
		assertEquals(1, listed.getAdapter().getCount());
		assertTrue(screenText(listed.getAdapter().getView(0, null, listed)).contains(badge));

		// upload
		Utils.scheduleRegistrationDataSync(leads);
		// Scheduling only starts the sync service; `runStartedServices` runs it, and the wait
		// polls until the server's leads include the badge in quotes.
		runStartedServices();
		waitFor("the lead at the stand-in", () -> server.state().optJSONArray("leads").toString().contains("\"" + badge + "\""));
		JSONObject lead = server.state().getJSONArray("leads").getJSONObject(0);
		// `[701]` is the id the server gives the ticked product; the remaining fields are the
		// values the form sent for the scanned visitor and the hot choice.
		assertEquals("[701]", lead.getString("interested_products"));
		assertEquals("4", lead.getString("exhibitor_end_users_id"));
		assertEquals("1", lead.getString("lead_type"));
		assertEquals("Wants a quote for 40 rooms", lead.getString("comment"));

		// its status set on the exhibitor's other device comes to the phone with the next pass
		get("/api/user.php?operation=updateLeadStatus&lead_user_id=[4]&lead_status=[2]&user_id=2");
		SQLiteDatabase db = IceDBHelper.getInstance(app()).getWritableDatabase();
		Utils.scheduleRegistrationDataSync(leads);
		runStartedServices();
		// Exactly one local row must carry the new status, which shows the download updated the
		// existing lead and did not add another.
		waitFor("the status on the phone", () -> DatabaseUtils.queryNumEntries(db, "tbl_leads",
				"lead_exhibitor_end_users_id = '4' AND lead_status = '2'") == 1);
		// changed on the phone (no screen of the app does so), it reaches the stand-in
		db.execSQL("UPDATE tbl_leads SET lead_status = '3', lead_is_synced = '0' WHERE lead_exhibitor_end_users_id = '4'");
		Utils.scheduleRegistrationDataSync(leads);
		runStartedServices();
		waitFor("the status at the stand-in", () -> "3".equals(server.state().optJSONArray("leads").optJSONObject(0).optString("lead_status")));
	}

	/** A request to the stand-in from outside the app (another device of the user). */
	private static JSONObject get(String pathAndQuery) throws Exception {
		// try-with-resources closes the stream; `readAllBytes` reads the whole JSON reply before
		// it is parsed.
		try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void leadsScreenOpensWhenTheEventThemeHasAnEmptyColour() throws Exception {
		// Every colour is set except session_strip_color, which is empty; the screen has to open
		// even so.
		JSONObject theme = new JSONObject().put("list_bg_color", "#1A2B3C").put("list_txt_color", "#FFFFFF")
				.put("list_subtxt_color", "#CCCCCC").put("button_bg_color", "#336699").put("button_bg_color_active", "#224477")
				.put("button_text_color", "#FFFFFF").put("button_text_color_active", "#EEEEEE").put("session_strip_color", "");
		SQLiteDatabase db = IceDBHelper.getInstance(app()).getWritableDatabase();
		// Deleting first leaves exactly one theme row for the event, so the screen cannot pick up
		// an older theme.
		db.delete(ModelExpoTheme.TBL_NAME, ModelExpoTheme.COL_EXPO_ID + "=?", new String[] { EVENT });
		ContentValues v = new ContentValues();
		v.put(ModelExpoTheme.COL_EXPO_ID, EVENT);
		v.put(ModelExpoTheme.COL_EXPO_THEME, theme.toString());
		db.insert(ModelExpoTheme.TBL_NAME, null, v);
		LeadsTabActivity leads = leadsToday();
		assertEquals("Leads", ((TextView) leads.findViewById(R.id.tvheaderTitle)).getText().toString());
		// Two pages: the lead form and the lead list.
		assertEquals(2, LeadsTabActivity.viewPager.getAdapter().getCount());
		assertNotNull(find(leads, LeadsGenerateFragment.class).getView());
	}

	@Test
	public void leadFormRefusesBadgesItCannotTakeAndClears() throws Exception {
		LeadsTabActivity leads = leadsToday();
		View form = find(leads, LeadsGenerateFragment.class).getView();
		EditText etBadge = (EditText) form.findViewById(R.id.etBadge);
		// An empty badge is refused with a prompt to type one or scan.
		form.findViewById(R.id.butsubmit).performClick();
		assertEquals(str(R.string.enter_badge_or_scanqr), toast());
		// A typed "123" is refused with enter_validbadge.
		etBadge.setText("123");
		form.findViewById(R.id.butsubmit).performClick();
		assertEquals(str(R.string.enter_validbadge), toast());

		form.findViewById(R.id.butScan).performClick();
		// Text without the ":$" separator is reported in an AlertDialog, and the badge already
		// typed is left as it was.
		scan(leads, code("no separator here"));
		assertEquals("Invalid QR code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("123", etBadge.getText().toString());

		// clearing a form with details asks first
		((EditText) form.findViewById(R.id.etfeedback)).setText("Call back");
		// The form holds a comment, so Clear asks for confirmation before emptying it.
		form.findViewById(R.id.butclear).performClick();
		assertEquals(str(R.string.alert_clear), dialogMessage());
		dialogOk();
		assertEquals("", etBadge.getText().toString());
		assertEquals("", ((EditText) form.findViewById(R.id.etfeedback)).getText().toString());
		// Clearing stores nothing: no lead exists for this user and event.
		assertEquals(0, new ModelRegister(app()).getAllVisitors(store.get("end_user_id", ""), "2", EVENT, "").size());
	}

	@Test
	public void leadCarriesACroppedProfilePhotoPhotosAndAnAudioNote() throws Exception {
		FragmentActivity home = eventHome("exhibitor@example.com", "exhibitor123");
		eventRunsToday();
		LeadsTabActivity leads = tapHomeItem(home, "Leads", LeadsTabActivity.class);
		View form = find(leads, LeadsGenerateFragment.class).getView();

		// profile photo: the camera's picture, cropped square
		form.findViewById(R.id.imagProPic).performClick();
		// 400x300 is deliberately not square, so the square crop checked later proves the cropper
		// ran.
		camera(leads, 400, 300);
		ShadowActivity.IntentForResult crop = shadowOf(leads).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// The crop screen is only created, and whatever result it has set is forwarded to the
		// leads screen as the answer to its request.
		shadowOf(leads).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertNotNull(((ImageView) form.findViewById(R.id.imagProPic)).getDrawable());

		// photos: three, then the limit
		for (int i = 0; i < 3; i++) {
			form.findViewById(R.id.button2).performClick();
			camera(leads, 200, 150);
		}
		// Three captures fill the third photo slot, which then shows.
		assertEquals(View.VISIBLE, form.findViewById(R.id.rlphoto3).getVisibility());
		form.findViewById(R.id.button2).performClick();
		// A fourth photo is refused with photo_limit, and no camera is started.
		assertEquals(str(R.string.photo_limit), toast());

		// audio: nothing else while recording; an attached note must be deleted before another
		form.findViewById(R.id.but_record).performClick();
		// Recording gives no real audio here, so five bytes are put where the form records; the
		// upload's audio_note_size check at the end depends on them.
		Files.write(new File(Environment.getExternalStorageDirectory(), "audiorecordtest.3gp").toPath(), new byte[] { 1, 2, 3, 4, 5 });
		form.findViewById(R.id.butsubmit).performClick();
		// Submit is refused while recording is on.
		assertEquals(str(R.string.stop_recording), toast());
		form.findViewById(R.id.but_record).performClick();
		form.findViewById(R.id.immenu).performClick();
		form.findViewById(R.id.but_record).performClick();
		// With a note attached, pressing record again is refused until that note is deleted.
		assertEquals(str(R.string.delete_attached_file), toast());

		((EditText) form.findViewById(R.id.etBadge)).setText(badgeOf("4"));
		form.findViewById(R.id.butsubmit).performClick();
		dialogOk();
		assertEquals(str(R.string.registration_success), dialogMessage());
		// The lead just stored is the unsynced one; its photo field holds Base64 JPEG bytes.
		RegisterData stored = new ModelRegister(app()).getUnSyncedData();
		byte[] photo = Base64.decode(stored.getPhoto_Url(), Base64.DEFAULT);
		Bitmap profile = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		// Equal width and height show that the stored profile photo is the cropped one.
		assertEquals(profile.getWidth(), profile.getHeight());
		assertFalse(stored.getUser_files_3().isEmpty());

		// VIEW LEADS shows the lead's photo
		LeadsTabActivity.viewPager.setCurrentItem(1);
		ListView listed = (ListView) find(leads, MyLeadListNewFragment.class).getView().findViewById(R.id.listView1);
		ImageView shown = (ImageView) listed.getAdapter().getView(0, null, listed).findViewById(R.id.img_profile_pic);
		// The list row gets its image later, so this polls; comparing the width with the stored
		// photo's shows it is the lead's picture and not a placeholder.
		waitFor("the lead's photo", () -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == profile.getWidth());

		Utils.scheduleRegistrationDataSync(leads);
		runStartedServices();
		waitFor("the lead at the stand-in", () -> server.state().optJSONArray("leads").length() == 1);
		JSONObject lead = server.state().getJSONArray("leads").getJSONObject(0);
		// Both sizes come from the server's record of the upload, showing the audio note and the
		// third photo were sent with the lead.
		assertTrue(lead.getInt("audio_note_size") > 0);
		assertTrue(lead.getInt("user_files_3_size") > 0);
	}

	@Test
	public void leadsListedSearchedAndExportedToExcel() throws Exception {
		FragmentActivity home = eventHome("exhibitor@example.com", "exhibitor123");
		eventRunsToday();
		LeadsTabActivity leads = tapHomeItem(home, "Leads", LeadsTabActivity.class);
		View form = find(leads, LeadsGenerateFragment.class).getView();
		// the first lead is a man; the form resets, and the second is given no gender
		form.findViewById(R.id.ll_addMore).performClick();
		// Only the first lead is given a gender; the form resets after each submit.
		form.findViewById(R.id.male).performClick();
		// "ZZ999" is not a badge the server issued, yet the form stores it as a lead too.
		for (String badge : new String[] { badgeOf("4"), "ZZ999" }) {
			((EditText) form.findViewById(R.id.etBadge)).setText(badge);
			form.findViewById(R.id.butsubmit).performClick();
			dialogOk();
			// Two OKs per lead: the confirmation, then the result dialog.
			dialogOk();
		}
		// the reset form takes a choice again
		form.findViewById(R.id.ll_addMore).performClick();
		form.findViewById(R.id.male).performClick();
		// After the reset the radio button can be chosen again.
		assertTrue(((RadioButton) form.findViewById(R.id.male)).isChecked());
		LeadsTabActivity.viewPager.setCurrentItem(1);
		View view = find(leads, MyLeadListNewFragment.class).getView();
		ListView listed = (ListView) view.findViewById(R.id.listView1);
		assertEquals(2, listed.getAdapter().getCount());
		SQLiteDatabase db = IceDBHelper.getInstance(app()).getReadableDatabase();
		// The man's lead is stored with gender "1"; the lead that was given none has an empty
		// gender.
		assertEquals("1", DatabaseUtils.stringForQuery(db, "SELECT gender FROM tbl_register WHERE badge = ?", new String[] { badgeOf("4") }));
		assertEquals("", DatabaseUtils.stringForQuery(db, "SELECT gender FROM tbl_register WHERE badge = ?", new String[] { "ZZ999" }));
		((EditText) view.findViewById(R.id.etsearch)).setText("ZZ");
		// The search filters the list as the text changes; "ZZ" leaves only ZZ999.
		assertEquals(1, listed.getAdapter().getCount());

		// The export needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		view.findViewById(R.id.createxls).performClick();
		assertEquals(str(R.string.alert_excel), dialogMessage());
		// The file name is the user's first name and the event name, placed under Exhibitor.
		File xls = new File(Environment.getExternalStorageDirectory(), "Exhibitor/Priya_Harbour Hospitality Expo 2027.xls");
		Workbook wb = Workbook.getWorkbook(xls);
		Sheet sheet = wb.getSheet(0);
		// Only the lead the search left is exported, so the sheet has a title row, a header row
		// and one lead row.
		assertEquals("a title row, the column names and the lead", 3, sheet.getRows());
		assertEquals("Badge", sheet.getCell(3, 1).getContents());
		assertEquals("Harbour Hospitality Expo 2027", sheet.getCell(0, 2).getContents());
		assertEquals("ZZ999", sheet.getCell(3, 2).getContents());
		wb.close();
		dialogOk();
		Intent open;
		do {
			open = shadowOf(leads).getNextStartedActivity();
		} while (!Intent.ACTION_CHOOSER.equals(open.getAction()));
		Intent viewIt = open.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, viewIt.getAction());
		// The content URI uses the app's FileProvider authority and encodes spaces as %20; it
		// resolves to this test's storage only because `setUp` cleared sCache.
		assertEquals("content://com.obdanex.xporience.fileprovider/external/Exhibitor/Priya_Harbour%20Hospitality%20Expo%202027.xls",
				viewIt.getData().toString());

		// nothing found, nothing to export
		((EditText) view.findViewById(R.id.etsearch)).setText("QQ");
		view.findViewById(R.id.createxls).performClick();
		assertEquals(str(R.string.no_leads), toast());
		// With "QQ" nothing matches: export is refused with no_leads and the empty-list text shows
		// until the search is cleared.
		assertEquals(View.VISIBLE, view.findViewById(R.id.txtNoLeadFound).getVisibility());
		((EditText) view.findViewById(R.id.etsearch)).setText("");
		assertEquals(2, listed.getAdapter().getCount());
		assertEquals(View.GONE, view.findViewById(R.id.txtNoLeadFound).getVisibility());

		// re-created (turned, or its process restored), the screen lists them again
		ActivityController<LeadsTabActivity> again = Robolectric.buildActivity(LeadsTabActivity.class, leads.getIntent()).setup();
		// `recreate` destroys the screen and builds it again, as a rotation or a process restore
		// would; the list must be rebuilt from the database.
		again.recreate();
		settle(200);
		ListView relisted = (ListView) find(again.get(), MyLeadListNewFragment.class).getView().findViewById(R.id.listView1);
		assertEquals(2, relisted.getAdapter().getCount());
		// and its form, empty, asks for a badge on Submit
		find(again.get(), LeadsGenerateFragment.class).getView().findViewById(R.id.butsubmit).performClick();
		assertEquals(str(R.string.enter_badge_or_scanqr), toast());

		// uploaded one a pass: the man's lead with his gender, the next without one
		Utils.scheduleRegistrationDataSync(leads);
		runStartedServices();
		// One lead per pass: after the first pass the lead still unsynced is ZZ999, so badge 4's
		// lead went first.
		waitFor("the first lead uploaded", () -> "ZZ999".equals(new ModelRegister(app()).getUnSyncedData().getBadgeId()));
		Utils.scheduleRegistrationDataSync(leads);
		runStartedServices();
		waitFor("the second lead sent", () -> sentLead("ZZ999") != null);
		// The regex finds the gender parameter at a space or & boundary, followed by & or the end,
		// so gender=1 must be a whole value.
		assertTrue(sentLead(badgeOf("4")).matches(".*[ &]gender=1(&.*|$)"));
		assertFalse(sentLead("ZZ999").contains("gender="));
	}

	/** The form the app posted to the stand-in for the lead with badge, or null. */
	private static String sentLead(String badge) {
		for (String r : server.requests()) {
			// The trailing `(&.*|$)` makes the badge match whole, so "badge_number=ZZ999&..."
			// matches and "badge_number=ZZ9990" does not.
			if (r.contains("operation=generateLeads") && r.matches(".*[ &]badge_number=" + badge + "(&.*|$)")) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void staffChecksBadgesInTypedAndScanned() throws Exception {
		String visitor = badgeOf("4"), exhibitor = badgeOf("2");
		FragmentActivity home = eventHome("staff@example.com", "staff123");
		EventCheckInActivty a = tapHomeItem(home, "Event Check-in", EventCheckInActivty.class);
		EditText et = (EditText) a.findViewById(R.id.editText1);
		et.setText(visitor);
		a.findViewById(R.id.ButtonCheckin).performClick();
		// Before the dates are rewritten, check-in is refused with event_chk_not_started.
		assertEquals("the event lies ahead", str(R.string.event_chk_not_started), toast());

		eventRunsToday();
		a = tapHomeItem(home, "Event Check-in", EventCheckInActivty.class);
		et = (EditText) a.findViewById(R.id.editText1);
		a.findViewById(R.id.ButtonCheckin).performClick();
		// An empty field is refused with a fixed toast text before any request is made.
		assertEquals("Please enter unique ID", ShadowToast.getTextOfLatestToast());

		et.setText(visitor);
		a.findViewById(R.id.ButtonCheckin).performClick();
		waitFor("checked in", () -> app().getString(R.string.checkedin).equals(dialogMessage()));
		dialogOk();
		// OK on the success dialog empties the field for the next badge.
		assertEquals("", et.getText().toString());

		et.setText(visitor);
		a.findViewById(R.id.ButtonCheckin).performClick();
		// The same badge a second time is refused with record_exist, shown as a toast rather than
		// a dialog.
		waitFor("already checked in", () -> app().getString(R.string.record_exist).equals(ShadowToast.getTextOfLatestToast()));

		et.setText("ZZ999");
		a.findViewById(R.id.ButtonCheckin).performClick();
		// A badge the server does not know, "ZZ999", is reported in a dialog.
		waitFor("not registered", () -> app().getString(R.string.notregistered).equals(dialogMessage()));
		dialogOk();

		// scanned: the exhibitor's badge code
		String code = "2:$" + exhibitor + ":$Priya Nair:$7700 900201:$e";
		a.findViewById(R.id.ButtonCheckinScan).performClick();
		scan(a, code(code));
		waitFor("scanned check-in", () -> server.state().optJSONArray("check_ins").toString().contains("\"" + exhibitor + "\""));
		// The request has to carry this user's id and the bracketed badge, with scan_manual=[1]
		// for a scanned check-in.
		assertTrue(server.requests().toString().contains("scan_manual=[1]&user_id=" + store.get("end_user_id", "") + "&badge_number=[" + exhibitor + "]"));
	}

	@Test
	public void offlineCheckInIsUploadedLater() throws Exception {
		String visitor = badgeOf("4");
		signIn("staff@example.com", "staff123");
		// The stored event id is bracketed, in the same form the requests use.
		store.set("app_event_id", "[" + EVENT + "]");
		Intent in = new Intent(app(), EventCheckInActivty.class).putExtra("expoEntity", eventToday()).putExtra("headerName", "Check-in");
		EventCheckInActivty a = Robolectric.buildActivity(EventCheckInActivty.class, in).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the offline part.
		NetworkInfo network = cm.getActiveNetworkInfo();

		// A null active network is what the app sees as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) a.findViewById(R.id.editText1)).setText(visitor);
		a.findViewById(R.id.ButtonCheckin).performClick();
		assertEquals(app().getString(R.string.event_chk_in_success), ShadowToast.getTextOfLatestToast());
		// Offline, the check-in is reported as a success and kept in the local table, while the
		// server has not received it.
		assertTrue(new ModelEventCheckIn(app()).isRecordExists(visitor));
		assertFalse(server.state().optJSONArray("check_ins").toString().contains("\"" + visitor + "\""));

		shadowOf(cm).setActiveNetworkInfo(network);
		Utils.scheduleRegistrationDataSync(a);
		runStartedServices();
		// The local row is removed once it has been uploaded, so its disappearance marks the end
		// of the upload.
		waitFor("the stored check-in uploaded", () -> !new ModelEventCheckIn(app()).isRecordExists(visitor));
		assertTrue(server.state().getJSONArray("check_ins").toString().contains("\"" + visitor + "\""));
	}

	@Test
	public void checkInRefusesUnreadableCodes() throws Exception {
		signIn("staff@example.com", "staff123");
		Intent in = new Intent(app(), EventCheckInActivty.class).putExtra("expoEntity", eventToday()).putExtra("headerName", "Check-in");
		EventCheckInActivty a = Robolectric.buildActivity(EventCheckInActivty.class, in).setup().get();
		a.findViewById(R.id.ButtonCheckinScan).performClick();
		scan(a, code("4:$null:$Marco:$912:$v"));
		// A code whose badge part reads "null" is refused with a toast.
		assertEquals("Invalid QR code", toast());
		a.findViewById(R.id.ButtonCheckinScan).performClick();
		scan(a, code("XP-USR-4"));
		// A code without the ":$" separator is refused in an AlertDialog instead; neither scan
		// checks anyone in.
		assertEquals("Invalid QR code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(server.state().getJSONArray("check_ins").length() == 0);
	}

	@Test
	public void registrationPageFromTheEventHomeReloadsOnAScan() throws Exception {
		FragmentActivity home = eventHome("marco.silva@example.com", "visitor456");
		OrgRegistrationWeb a = tapHomeItem(home, "Registration", OrgRegistrationWeb.class);
		WebView web = (WebView) a.findViewById(R.id.webView1);
		// The page URL is built from the user id 4, event 101 and the form and user type the
		// screen sends.
		String url = server.baseUrl() + "/pages/registration?form=hospitality&user_id=4&event_id=101&user_type=1";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// the visitor moves on in the page; a code without the user's id leaves it there
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "#step2");
		a.findViewById(R.id.ButtonScan).performClick();
		scan(a, code(":$101004:$Marco:$912:$v"));
		// A code with an empty user id yields "Something went wrong", and the page stays on
		// #step2.
		assertEquals("Something went wrong", toast());
		assertEquals(url + "#step2", shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.ButtonScan).performClick();
		scan(a, code("4:$101004:$Marco:$912 345 678:$v"));
		// A full badge code reloads the page from its starting URL.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void visitorSurveyPageOfflineThenOnlineReloadsOnItsScan() throws Exception {
		eventHome("marco.silva@example.com", "visitor456");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The network is cut before the screen is created, so it shows the no-internet view and
		// loads nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent in = new Intent(app(), VisitorSurvey.class).putExtra("expoEntity", new ModelExpo(app()).getExpoDetails1(EVENT));
		VisitorSurvey a = Robolectric.buildActivity(VisitorSurvey.class, in).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_no_internet).getVisibility());
		assertNull(shadowOf(web).getLastLoadedUrl());

		shadowOf(cm).setActiveNetworkInfo(network);
		a.findViewById(R.id.rl_no_internet).performClick();
		// Tapping retry schedules work on the main looper; idling it for one second runs that
		// work, which loads the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String url = server.baseUrl() + "/pages/visitor_survey?survey=1&user_id=4&event_id=101&user_type=1";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());

		// the survey's form sends Marco's answers to the stand-in
		String done = new WebForm(url).set("q1", "4").set("q2", "Linen suppliers").submit();
		assertTrue(done, done.contains("<li>What did you come to see?: Linen suppliers</li>"));
		JSONObject answer = server.state().getJSONArray("survey_answers").getJSONObject(0);
		// The answers are stored keyed by question number, and the unanswered question three as an
		// empty string.
		assertEquals("1 101 4 {\"1\":\"4\",\"2\":\"Linen suppliers\",\"3\":\"\"}", answer.getString("survey_id") + " "
				+ answer.getString("event_id") + " " + answer.getString("user_id") + " " + answer.getJSONObject("answers"));

		// the survey's scan takes its JSON code with an id; a badge code is not one
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "#step2");
		a.findViewById(R.id.ButtonScan).performClick();
		scan(a, code("4:$101004:$Marco:$912:$v"));
		// A badge code is not a survey code, so the page stays where it was.
		assertEquals(url + "#step2", shadowOf(web).getLastLoadedUrl());
		a.findViewById(R.id.ButtonScan).performClick();
		scan(a, code("{\"id\":\"4\"}"));
		// A JSON code with an id reloads the survey from its starting URL.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void eventPagesRefuseAnEmptyRequiredFieldWithItsMessage() throws Exception {
		eventHome("marco.silva@example.com", "visitor456");
		Intent in = new Intent(app(), RegistrationWeb.class).putExtra("expoEntity", new ModelExpo(app()).getExpoDetails1(EVENT))
				.putExtra("headerName", "Event");
		String[] urls = new String[3];
		List<Class<? extends Activity>> screens = Arrays.asList(RegistrationWeb.class, VisitorSurvey.class, SessionCheckin.class);
		for (int i = 0; i < 3; i++) {
			// One intent is retargeted with `setClass` for each screen, so all three pages load
			// for the same event, and each loaded URL is kept.
			Activity a = Robolectric.buildActivity(screens.get(i), new Intent(in).setClass(app(), screens.get(i))).setup().get();
			urls[i] = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
		}
		// A company name of only a space counts as empty, and the form is shown again with its
		// message.
		String again = new WebForm(urls[0]).set("company_name", " ").submit();
		assertTrue(again, again.contains("Please fill in: Company") && again.contains("<form "));
		again = new WebForm(urls[1]).submit();
		assertTrue(again, again.contains("Please fill in: What did you come to see?") && again.contains("<form "));
		again = new WebForm(urls[2]).submit();
		assertTrue(again, again.contains("Please fill in: Badge number") && again.contains("<form "));
		again = new WebForm(urls[2]).set("badge_number", "102001").submit();
		// An unknown badge on the session page is reported with a message.
		assertTrue(again, again.contains("No registration for this event has badge 102001."));
		JSONObject state = server.state();
		assertFalse(state.getJSONArray("registrations").toString().contains("answers"));
		// None of the refused forms saved anything on the server.
		assertEquals(0, state.getJSONArray("survey_answers").length() + state.getJSONArray("session_check_ins").length());
	}
}
