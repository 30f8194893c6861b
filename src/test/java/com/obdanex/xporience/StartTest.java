/*
 * Drives the app's start, sign-in and sign-out under Robolectric, with sign-in answers coming from
 * a test server whose requests the tests can read. Each test builds an activity, acts on its
 * views, and then follows the app by building the next activity from the intent the previous one
 * started. Results are checked in three places: the screen text, the values the app keeps in
 * LocalStorage, and the events stored through ModelExpo. The signIn helpers fill the e-mail and
 * password fields and click the login button. The message helper reads the login message view.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.service.SyncContactAndProfile;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The start and sign-in with the event catalogue. */
public class StartTest extends AppTestBase {

	/** The start command's run: the launcher the manifest names, and what its screen shows. */
	@Test
	public void launcherShowsTheSignInScreen() throws Exception {
		// The launcher is resolved from the MAIN and LAUNCHER categories within this package, so
		// the test follows whichever activity the manifest marks rather than a fixed class.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo launcher = app().getPackageManager().resolveActivity(main, 0);
		// Making the intent explicit gives the built activity the same intent a launch would
		// deliver.
		main.setClassName(app(), launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Activity a = Robolectric.buildActivity(cls, main).setup().get();
		String screen = screenText(a);
		System.out.println("== " + launcher.activityInfo.name + " ==\n" + screen);
		assertTrue(screen.contains(a.getString(R.string.sign_in)));
		assertTrue(screen.contains(a.getString(R.string.continue_as_guest)));
	}

	@Test
	public void visitorSignsInAndSeesTheEventsThenOpensOne() throws Exception {
		Activity login = signIn("visitor@example.com", "visitor123");
		// The login screen starts another activity only after the server has answered, so the
		// stored values are checked only after this wait.
		waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
		LocalStorage store = new LocalStorage(app());
		assertEquals("1", store.get("end_user_id", ""));
		assertEquals("1", store.get("user_type", ""));
		assertEquals("Laura", store.get("end_user_name", ""));

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		runStartedServices();
		ListView list = (ListView) home.findViewById(R.id.list_upcoming);
		// The list is filled asynchronously after the started services run, so the test polls
		// until the adapter exists and holds exactly two rows.
		waitFor("the events", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		settle(100);
		String screen = screenText(home);
		assertTrue(screen, screen.contains("Harbour Hospitality Expo 2027"));
		assertTrue(screen, screen.contains("16 - 18 November 2027"));
		// the second row, below the first whose image may already be cached (then it fills the screen)
		assertTrue(screenText(list.getAdapter().getView(1, null, list)).contains("Atlantic Leisure & Travel Summit 2027"));
		// The two events must also have been written to the database, not only shown on screen.
		assertEquals(2, new ModelExpo(app()).getExpo("").size());

		// Clicking row 0 selects the first event, and its id is what the app stores as
		// selected_expo_id.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		settle(200);
		assertEquals("101", store.get("selected_expo_id", ""));
		assertTrue(screenText(home).contains("Floor Plan"));
	}

	/** Sign-out while the start's sync is on its way: its answer (the profile's user id) is dropped. */
	@Test
	public void signOutRightAfterSignInStaysSignedOutThroughTheNextStart() throws Exception {
		FragmentActivity home = homeAfterSignIn("exhibitor@example.com", "exhibitor123");
		// the start's services, the profile sync last; its answer then waits for the main looper, where the sign-out runs first
		List<Intent> started = new ArrayList<>();
		// Every pending service intent is drained so that the test, not the app, decides the order
		// in which they start.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			started.add(i);
		}
		// Comparator.comparing on a Boolean puts false before true, so the profile sync goes last.
		// For example, [Sync, A, B] has keys [true, false, false] and becomes [A, B, Sync]. The
		// sort is stable, so A and B keep their order.
		started.sort(Comparator.comparing(i -> i.getComponent().getClassName().equals(SyncContactAndProfile.class.getName())));
		started.forEach(app()::startService);
		runStartedServices();
		// Polls every 20 ms, for at most 10 s, until a getProfile request reaches the server. A
		// timeout ends the loop without failing, and the sign-out runs anyway.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& server.requests().stream().noneMatch(r -> r.contains("operation=getProfile&"));) {
			Thread.sleep(20);
		}
		home.findViewById(R.id.btn_side_menu).performClick();
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		// The side menu's last entry is the one whose click leads to XPLogin, as the next line
		// checks.
		menu.performItemClick(null, menu.getAdapter().getCount() - 1, 0);
		assertEquals(XPLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The sign-out has run, and the pending profile answer gets time to arrive; end_user_id
		// must still be empty after it.
		settle(1000);
		assertEquals("", new LocalStorage(app()).get("end_user_id", ""));
		// A fresh login screen that forwards nowhere shows that no signed-in state survived.
		Activity next = Robolectric.buildActivity(XPLogin.class).setup().get();
		assertNull(shadowOf(next).getNextStartedActivity());
		assertTrue(screenText(next).contains(next.getString(R.string.sign_in)));
	}

	@Test
	public void guestGoesOnToTheEventList() throws Exception {
		Activity login = Robolectric.buildActivity(com.obdanex.xporience.ui.XPLogin.class).setup().get();
		login.findViewById(R.id.btn_guest).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		// The guest click stores the login mode before the home screen is built.
		assertEquals("GuestUser", new LocalStorage(app()).get("login_mode", ""));
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// before the catalogue arrives, the list says it is empty
		assertTrue(screenText(home).contains(home.getString(R.string.no_events)));
	}

	@Test
	public void signInErrorsSayWhatIsWrong() throws Exception {
		Activity login = signIn("visitor@example.com", "");
		// An empty password is rejected without a request, so no wait is needed.
		assertEquals(login.getString(R.string.enter_email_password), message(login));

		signIn(login, "visitor@example.com", "wrong");
		waitFor("the answer", () -> login.getString(R.string.invalid_userpass).equals(message(login)));

		// Nothing answers on localhost port 1, so the request fails and the app must report
		// no_internet.
		Globals.SERVER_URL = "http://localhost:1";
		signIn(login, "visitor@example.com", "visitor123");
		waitFor("the error", () -> login.getString(R.string.no_internet).equals(message(login)));

		// With no active network the app refuses before any request, so the message and toast are
		// checked at once. The message is cleared first so the earlier no_internet text cannot
		// pass the check.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((TextView) login.findViewById(R.id.tv_login_message)).setText("");
		signIn(login, "visitor@example.com", "visitor123");
		assertEquals(login.getString(R.string.no_internet), message(login));
		assertEquals(login.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertEquals("", new LocalStorage(app()).get("end_user_id", ""));
	}

	private static Activity signIn(String email, String password) {
		Activity login = Robolectric.buildActivity(com.obdanex.xporience.ui.XPLogin.class).setup().get();
		signIn(login, email, password);
		return login;
	}

	/**
	 * Only fills the fields and clicks; callers wait for the answer themselves.
	 */
	private static void signIn(Activity login, String email, String password) {
		((EditText) login.findViewById(R.id.et_email)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private static String message(Activity login) {
		return ((TextView) login.findViewById(R.id.tv_login_message)).getText().toString();
	}
}
