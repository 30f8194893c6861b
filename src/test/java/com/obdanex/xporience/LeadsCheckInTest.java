package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelEventCheckIn;
import com.obdanex.xporience.db.ModelRegister;
import com.obdanex.xporience.entities.ExpoEntity;
import com.obdanex.xporience.ui.EventCheckInActivty;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.LeadsTabActivity;
import com.obdanex.xporience.ui.Productlistdlg;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.XPQRScannerLeads;
import com.obdanex.xporience.ui.fragments.LeadsGenerateFragment;
import com.obdanex.xporience.ui.fragments.MyLeadListNewFragment;
import com.obdanex.xporience.ui.fragments.MyQRCodeFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Leads and check-in (J6, J30-J32, J47) against the stand-in: a visitor's QR code shown, scanned
 * by an exhibitor into a lead with a product of interest, listed, refused a second time and
 * uploaded; check-in staff checking badges in typed and scanned, again, unknown, empty, and
 * offline (uploaded later). The camera is played with the picture of the visitor's code.
 */
public class LeadsCheckInTest extends AppTestBase {

	private static final String EVENT = "101";

	private LocalStorage store;

	@Before
	public void setUp() throws Exception {
		// FileProvider's static folder map outlives one test's app; forget it
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		store = new LocalStorage(app());
		Globals.alistSateManage.clear();
	}

	/** The event, open today (the screens only accept leads and check-ins while it runs). */
	private static ExpoEntity eventToday() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long day = 24 * 3600 * 1000L;
		ExpoEntity e = new ExpoEntity();
		e.setExpoId(EVENT);
		e.setExpoName("Harbour Hospitality Expo 2027");
		e.setStartDate(f.format(new Date(System.currentTimeMillis() - day)));
		e.setEndDate(f.format(new Date(System.currentTimeMillis() + day)));
		return e;
	}

	/** The badge of a user at the event, as the stand-in issued it. */
	private static String badgeOf(String userId) throws Exception {
		JSONArray regs = server.state().getJSONArray("registrations");
		for (int i = 0; i < regs.length(); i++) {
			JSONObject r = regs.getJSONObject(i);
			if (userId.equals(r.optString("user_id")) && EVENT.equals(r.optString("event_id"))) {
				return r.getString("badge_number");
			}
		}
		throw new AssertionError("user " + userId + " has no badge at event " + EVENT);
	}

	private void signIn(String email, String password) {
		store.set("end_user_id", "");
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("sign-in of " + email, () -> !store.get("end_user_id", "").equals(""));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	/** Runs the scanner the caller started, its camera answered with picture, and hands the result back. */
	private static void scan(Activity caller, Bitmap picture) {
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(XPQRScannerLeads.class.getName(), req.intent.getComponent().getClassName());
		Activity scanner = Robolectric.buildActivity(XPQRScannerLeads.class, req.intent).setup().get();
		ShadowActivity.IntentForResult cam = shadowOf(scanner).getNextStartedActivityForResult();
		shadowOf(scanner).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertTrue(scanner.isFinishing());
		shadowOf(caller).receiveResult(req.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null ? "" : ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	private static void dialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
	}

	/** The QR code My QR code shows the signed-in visitor. */
	private Bitmap visitorsCode() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		int pos = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (app().getString(R.string.menu_my_qr_code).equals(menu.getAdapter().getItem(i))) {
				pos = i;
			}
		}
		menu.performItemClick(null, pos, pos);
		settle(200);
		MyQRCodeFragment f = find((FragmentActivity) home, MyQRCodeFragment.class);
		ImageView code = (ImageView) f.getView().findViewById(R.id.img_barcode_container);
		assertNotNull("the visitor's QR code shows", code.getDrawable());
		return ((BitmapDrawable) code.getDrawable()).getBitmap();
	}

	@Test
	public void exhibitorScansVisitorsCodeIntoALeadThatIsUploaded() throws Exception {
		String badge = badgeOf("4");
		assertTrue("the lead form takes badges of 4-6 characters, the stand-in issued " + badge,
				badge.length() >= 4 && badge.length() <= 6);
		signIn("marco.silva@example.com", "visitor456");
		Bitmap code = visitorsCode();

		signIn("exhibitor@example.com", "exhibitor123");
		store.set("selected_expo_id", EVENT);
		ContentValues product = new ContentValues();
		product.put("product_id", "701");
		product.put("product_name", "Percale bed linen set");
		product.put("product_feature", "300 thread count");
		product.put("product_exhibitor_id", "201");
		product.put("product_event_id", EVENT);
		IceDBHelper.getInstance(app()).getWritableDatabase().insert("tbl_product", null, product);

		Intent in = new Intent(app(), LeadsTabActivity.class).putExtra("expoEntity", eventToday()).putExtra("headerName", "Leads");
		LeadsTabActivity leads = Robolectric.buildActivity(LeadsTabActivity.class, in).setup().get();
		settle(200);
		LeadsGenerateFragment form = find(leads, LeadsGenerateFragment.class);
		form.getView().findViewById(R.id.butScan).performClick();
		scan(leads, code);
		EditText etBadge = (EditText) form.getView().findViewById(R.id.etBadge);
		assertEquals(badge, etBadge.getText().toString());

		// a product of interest, ticked in the product list
		form.getView().findViewById(R.id.spintreste).performClick();
		Intent next;
		do {
			next = shadowOf(leads).getNextStartedActivity();
		} while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(Productlistdlg.class.getName())));
		assertNotNull("product list opens", next);
		Activity products = Robolectric.buildActivity(Productlistdlg.class, next).setup().get();
		ListView list = (ListView) products.findViewById(R.id.listView1);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		CheckBox tick = (CheckBox) list.getChildAt(0).findViewById(R.id.chk_product);
		assertEquals("Percale bed linen set", tick.getText().toString());
		tick.performClick();
		products.findViewById(R.id.butback).performClick();
		form.onResume();

		form.getView().findViewById(R.id.butsubmit).performClick();
		dialogOk();
		assertEquals(app().getString(R.string.registration_success), dialogMessage());
		assertEquals(1, new ModelRegister(app()).getAllVisitors(store.get("end_user_id", ""), "2", EVENT, "").size());

		// the same badge again
		etBadge.setText(badge);
		form.getView().findViewById(R.id.butsubmit).performClick();
		dialogOk();
		assertEquals(app().getString(R.string.lead_record_exist), ShadowToast.getTextOfLatestToast());

		MyLeadListNewFragment view = find(leads, MyLeadListNewFragment.class);
		view.onRefresh();
		assertEquals(1, ((ListView) view.getView().findViewById(R.id.listView1)).getAdapter().getCount());

		// upload
		Utils.scheduleRegistrationDataSync(leads);
		runStartedServices();
		waitFor("the lead at the stand-in", () -> server.state().optJSONArray("leads").toString().contains("\"" + badge + "\""));
		JSONArray stored = server.state().getJSONArray("leads");
		JSONObject lead = null;
		for (int i = 0; i < stored.length(); i++) {
			if (badge.equals(stored.getJSONObject(i).optString("badge_number"))) {
				lead = stored.getJSONObject(i);
			}
		}
		assertEquals("[701]", lead.getString("interested_products"));
		assertEquals("4", lead.getString("exhibitor_end_users_id"));
	}

	@Test
	public void staffChecksBadgesInTypedAndScanned() throws Exception {
		String visitor = badgeOf("4"), exhibitor = badgeOf("2");
		signIn("staff@example.com", "staff123");
		Intent in = new Intent(app(), EventCheckInActivty.class).putExtra("expoEntity", eventToday()).putExtra("headerName", "Check-in");
		EventCheckInActivty a = Robolectric.buildActivity(EventCheckInActivty.class, in).setup().get();
		EditText et = (EditText) a.findViewById(R.id.editText1);

		a.findViewById(R.id.ButtonCheckin).performClick();
		assertEquals("Please enter unique ID", ShadowToast.getTextOfLatestToast());

		et.setText(visitor);
		a.findViewById(R.id.ButtonCheckin).performClick();
		waitFor("checked in", () -> app().getString(R.string.checkedin).equals(dialogMessage()));
		dialogOk();
		assertEquals("", et.getText().toString());

		et.setText(visitor);
		a.findViewById(R.id.ButtonCheckin).performClick();
		waitFor("already checked in", () -> app().getString(R.string.record_exist).equals(ShadowToast.getTextOfLatestToast()));

		et.setText("ZZ999");
		a.findViewById(R.id.ButtonCheckin).performClick();
		waitFor("not registered", () -> app().getString(R.string.notregistered).equals(dialogMessage()));
		dialogOk();

		// scanned: the exhibitor's badge code
		String code = "2:$" + exhibitor + ":$Priya Nair:$7700 900201:$e";
		a.findViewById(R.id.ButtonCheckinScan).performClick();
		scan(a, new com.obdanex.xporience.utils.QRCodeEncoder(code, null, "TEXT_TYPE", "QR_CODE", 320).encodeAsBitmap());
		waitFor("scanned check-in", () -> server.state().optJSONArray("check_ins").toString().contains("\"" + exhibitor + "\""));
		assertTrue(server.requests().toString().contains("scan_manual=[1]&user_id=" + store.get("end_user_id", "") + "&badge_number=[" + exhibitor + "]"));
	}

	@Test
	public void offlineCheckInIsUploadedLater() throws Exception {
		String visitor = badgeOf("4");
		signIn("staff@example.com", "staff123");
		store.set("app_event_id", "[" + EVENT + "]");
		Intent in = new Intent(app(), EventCheckInActivty.class).putExtra("expoEntity", eventToday()).putExtra("headerName", "Check-in");
		EventCheckInActivty a = Robolectric.buildActivity(EventCheckInActivty.class, in).setup().get();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();

		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) a.findViewById(R.id.editText1)).setText(visitor);
		a.findViewById(R.id.ButtonCheckin).performClick();
		assertEquals(app().getString(R.string.event_chk_in_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new ModelEventCheckIn(app()).isRecordExists(visitor));
		assertFalse(server.state().optJSONArray("check_ins").toString().contains("\"" + visitor + "\""));

		shadowOf(cm).setActiveNetworkInfo(network);
		Utils.scheduleRegistrationDataSync(a);
		runStartedServices();
		waitFor("the stored check-in uploaded", () -> !new ModelEventCheckIn(app()).isRecordExists(visitor));
		assertTrue(server.state().getJSONArray("check_ins").toString().contains("\"" + visitor + "\""));
	}
}
