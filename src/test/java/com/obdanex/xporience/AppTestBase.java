package com.obdanex.xporience;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelExpoTheme;
import com.obdanex.xporience.imageloadingutility.ImageLoader;
import com.obdanex.xporience.imageloadingutility.MemoryCache;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.ui.fragments.EventListFragment;
import com.obdanex.xporience.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), started once on a
 * free port of this machine and reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StandInServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new StandInServer(0);
			server.start();
		}
		server.reset();
		// The app reads the server setting at start; point it at this test's server.
		Globals.SERVER_URL = server.baseUrl();
		// The database helper is a process-wide singleton; each test has a fresh app and files.
		Field f = IceDBHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		// a late answer or a banner timer of the test before may reach for the database first, with that test's app
		IceDBHelper.getInstance(app());
		// images are kept in memory for the process: a test shows only those its own screens load
		Field images = ImageLoader.class.getDeclaredField("memoryCache");
		images.setAccessible(true);
		((MemoryCache) images.get(null)).clear();
	}

	@After
	public void closeDb() {
		// answers still on their way are for this test's app only: the next test's must not get them
		AppController.getInstance().getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		IceDBHelper.getInstance(app()).close();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until cond holds (Volley answers arrive on it), or fails after 30 s. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the main looper and the network settle for a moment. */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the services the app asked for so far, as the system would. */
	@SuppressWarnings("unchecked")
	protected static void runStartedServices() throws ClassNotFoundException {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
			Robolectric.buildService(c, i).create().startCommand(0, 1);
		}
	}

	/** Signs in at the launcher (XPLogin); returns the home screen it opens (its services not run yet). */
	protected static FragmentActivity homeAfterSignIn(String email, String password) {
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("sign-in of " + email, () -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Runs the home screen's services (event sync), pulls the event list to refresh, taps the event
	 * and runs the services its home starts (the event's data): the home shows the event's grid.
	 */
	protected static void openEvent(FragmentActivity home, String eventId) throws ClassNotFoundException {
		runStartedServices();
		ModelExpo events = new ModelExpo(app());
		ModelExpoTheme themes = new ModelExpoTheme(app());
		waitFor("event " + eventId + " synced", () -> eventId.equals(events.getExpoDetails1(eventId).getExpoId())
				&& !themes.getExpoTheme(eventId).isEmpty());
		EventListFragment list = (EventListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		list.onRefresh();
		ListView lv = (ListView) home.findViewById(R.id.list_upcoming);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (eventId.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("expoid"))) {
				lv.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
		// the event's records arrive in one answer, stored at once: its sessions show it came
		waitFor("event " + eventId + "'s data", () -> DatabaseUtils.queryNumEntries(IceDBHelper.getInstance(app()).getReadableDatabase(),
				"tbl_session", "expo_id=?", new String[] { eventId }) > 0);
	}

	/** Every text shown in the view tree, one per line. */
	protected static String screenText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	/** The activity's screen as laid out now (lists show the rows their adapters hold). */
	protected static String screenText(Activity a) {
		View d = a.getWindow().getDecorView();
		int w = d.getWidth() > 0 ? d.getWidth() : 480;
		int h = d.getHeight() > 0 ? d.getHeight() : 800;
		d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		d.layout(0, 0, w, h);
		return screenText(d);
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			} else if (hint != null && hint.length() > 0) {
				sb.append('[').append(hint).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
