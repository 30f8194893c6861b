/*
 * Drives the session features of event 101 end to end under Robolectric. Most tests sign in
 * through fromHome, open the event, wait until its four sessions are stored, tap a home grid item
 * and build by hand the activity that tap recorded. Helpers reach into the agenda's day pager,
 * list rows, dialogs and alerts, and each result is checked on both sides: the server's recorded
 * state (attendance, ratings, questions, poll votes, check-ins) and the local tables. Some tests
 * edit tbl_session directly before a screen is built, so that a session has no room, ends at 12:30
 * PM or has already begun. online() swaps the shadow network to reach the offline paths, and
 * DeviceCalendar plays the calendar provider.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.zxing.BarcodeFormat;
import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelSession;
import com.obdanex.xporience.db.ModelSessionRating;
import com.obdanex.xporience.ui.AgendaActivity;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.MyAgendaActivity;
import com.obdanex.xporience.ui.MyFavouriteTabsActivity;
import com.obdanex.xporience.ui.QNAActivity;
import com.obdanex.xporience.ui.SessionCheckin;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;
import com.obdanex.xporience.ui.ViewResultActivity;
import com.obdanex.xporience.ui.XPLivePollingActivity;
import com.obdanex.xporience.ui.XPQRScanner;
import com.obdanex.xporience.ui.fragments.SessionDetailFragment;
import com.obdanex.xporience.ui.fragments.SpeakersSessionFragment;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.QRCodeEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sessions of event 101 (16-18 Nov 2027) from the start against the stand-in: the agenda by day
 * and its filters, the session list, attendance, details with rating, calendar,
 * speakers and favourite, questions, the live poll and its results, My Agenda
 * and the session check-in page (a badge checked in to a session) with its scanner;
 * guest and offline paths.
 */
public class SessionsAgendaTest extends AppTestBase {

	/**
	 * Event id passed to every model lookup and to openEvent; the titles, session ids 301 to 303
	 * and day tabs the assertions expect all belong to this event.
	 */
	private static final String EVENT = "101";

	/**
	 * Set by fromHome and used later for its side menu and its content_frame fragment, so fromHome
	 * must run before those steps.
	 */
	private FragmentActivity home;

	/** Signs in, opens event 101 and taps the home item labelled label; returns the intent it starts. */
	private Intent fromHome(String email, String password, String label) throws Exception {
		home = homeAfterSignIn(email, password);
		openEvent(home, EVENT);
		// the event home asks for the event's data (getAllData); its sessions are in before a tap
		waitFor("the event's sessions", () -> new ModelSession(app()).getAllSessionType(EVENT).size() == 4);
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Each item whose trimmed text equals label is clicked; if none matches, no activity
		// starts and the assertion below fails, naming the label.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (screenText(grid.getAdapter().getView(i, null, grid)).trim().equals(label)) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent next = shadowOf(home).getNextStartedActivity();
		assertNotNull(label + " opens", next);
		return next;
	}

	private AgendaActivity agenda() throws Exception {
		// Always enters as the visitor account, then settles so that the pager can create its day
		// fragments.
		AgendaActivity a = Robolectric.buildActivity(AgendaActivity.class, fromHome("visitor@example.com", "visitor123", "Agenda"))
				.setup().get();
		settle(100);
		return a;
	}

	/** Shows the day tab i (0 = first day) of the agenda or My Agenda; returns its screen. */
	private static View tab(FragmentActivity a, int i) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(i);
		settle(50);
		// FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position;
		// setCurrentItem and settle run first so that the requested page's fragment has been
		// created before the lookup.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	private static ListView day(FragmentActivity a, int i) {
		return (ListView) tab(a, i).findViewById(R.id.listView1);
	}

	private static View row(ListView lv, int i) {
		// Builds a new row view from the adapter (null convertView) instead of reading a laid-out
		// child, so any position can be inspected or clicked even when off screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// textView of a row holds the session title.
			l.add(((TextView) row(lv, i).findViewById(R.id.textView)).getText().toString());
		}
		return l;
	}

	/** Taps the row's session and opens the details screen it starts. */
	private static FragmentActivity details(Activity from, ListView lv, int i) {
		// The click only records a start intent; the target class is checked and the details
		// activity is then built from that intent.
		row(lv, i).findViewById(R.id.relsession).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(SessionDetailsTabActivty.class.getName(), next.getComponent().getClassName());
		FragmentActivity d = Robolectric.buildActivity(SessionDetailsTabActivty.class, next).setup().get();
		settle(100);
		return d;
	}

	/** Lets a frame pass (the clock moves on): a spinner reports a new choice when it is laid out. */
	private static void frame() {
		// Advances the main looper's clock 100 ms so that delayed callbacks, such as a spinner's
		// selection report, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Picks "By Session" in the agenda's header spinner: the heading dialog. */
	private static Dialog headings() {
		// filterSpinner is a static field of AgendaActivity; the heading dialog appears only after
		// a frame, so it is awaited until it shows listviewCat.
		AgendaActivity.filterSpinner.setSelection(1);
		frame();
		waitFor("the headings", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.listviewCat) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The question the latest alert asks; answers it yes or no. */
	private static String answer(boolean yes) {
		settle(50);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click because the click dismisses the alert.
		String msg = shadowOf(d).getMessage().toString();
		d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(50);
		return msg;
	}

	private static void pickDate(View calendarIcon, int year, int month, int day) {
		calendarIcon.performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month is zero-based, as DatePickerDialog expects; the positive button applies the date
		// to the screen's filter.
		dp.updateDate(year, month, day);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
	}

	/** The stand-in's attendance of user 1 at the session: "1", "0", or null when never sent. */
	private static String attending(String sessionId) {
		JSONArray a = server.state().optJSONArray("attendance");
		// Returns the first row matching user 1 and the session; optString gives "" if
		// attending_status is absent, while null means no row at all.
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if ("1".equals(o.optString("user_id")) && sessionId.equals(o.optString("session_id"))) {
				return o.optString("attending_status");
			}
		}
		return null;
	}

	private static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online sets a connected wifi NetworkInfo as the active network, and offline clears the
		// active network to null.
		shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void agendaHasATabPerDayWithItsSessions() throws Exception {
		AgendaActivity a = agenda();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Three day tabs, one per event day, titled by weekday, day and month.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("TUE 16 NOV", pager.getAdapter().getPageTitle(0));
		assertEquals("THU 18 NOV", pager.getAdapter().getPageTitle(2));
		ListView first = day(a, 0);
		// Day one lists two sessions in this order, and the third day lists one.
		assertEquals(List.of("Welcome and state of the industry", "Linen, laundry and less water"), titles(first));
		String row = screenText(row(first, 1));
		assertTrue(row, row.contains("11:00 AM to 11:45 AM") && row.contains("Stage B") && row.contains("SUSTAINABILITY"));
		assertEquals(List.of("Guest apps: what guests actually use"), titles(day(a, 2)));

		// the favourite toggle of a row
		ToggleButton fav = (ToggleButton) row(first, 1).findViewById(R.id.row_exhibitors_list_new_btn_favourite);
		// Toggling a row's favourite stores "1" for session 302 with type "session" in the
		// favourites table.
		fav.performClick();
		assertEquals("1", new ModelAllFavorites(app()).isFav("302", EVENT, "session"));

		// a row opens its details
		FragmentActivity d = details(a, first, 1);
		assertEquals("Session Details", ((TextView) d.findViewById(R.id.tvheaderTitle)).getText().toString());
		assertEquals("Linen, laundry and less water", ((TextView) d.findViewById(R.id.tvname)).getText().toString());
	}

	@Test
	public void agendaRowOfASessionWithoutALocationIsShown() throws Exception {
		Intent in = fromHome("visitor@example.com", "visitor123", "Agenda");
		ContentValues cv = new ContentValues();
		cv.put("location", "");
		// The location is cleared after the event data is stored but before the agenda is built,
		// so the row is drawn from the edited table and its room text must be the empty string.
		IceDBHelper.getInstance(app()).getWritableDatabase().update("tbl_session", cv, "session_id=?", new String[] {"302"});
		AgendaActivity a = Robolectric.buildActivity(AgendaActivity.class, in).setup().get();
		settle(100);
		View row = row(day(a, 0), 1);
		assertEquals("Linen, laundry and less water", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void agendaFiltersByHeadingAndByDate() throws Exception {
		AgendaActivity a = agenda();
		View screen = tab(a, 0);
		ListView first = (ListView) screen.findViewById(R.id.listView1);

		// "By Session": the day's headings; none ticked says so
		Dialog dialog = headings();
		ListView headings = (ListView) dialog.findViewById(R.id.listviewCat);
		// Day one has two headings; submitting with none ticked shows sorting_alert as a toast.
		assertEquals(2, headings.getAdapter().getCount());
		dialog.findViewById(R.id.bSubmit).performClick();
		assertEquals(app().getString(R.string.sorting_alert), ShadowToast.getTextOfLatestToast());
		dialog = headings();
		headings = (ListView) dialog.findViewById(R.id.listviewCat);
		assertEquals("Operations", ((TextView) row(headings, 1).findViewById(R.id.textView)).getText().toString());
		// Ticking the second heading, Operations, and submitting leaves only the session filed
		// under it.
		row(headings, 1).findViewById(R.id.checkBox1).performClick();
		dialog.findViewById(R.id.bSubmit).performClick();
		assertEquals(List.of("Linen, laundry and less water"), titles(first));

		// a date from the calendar, then reset: every session of the event
		pickDate(screen.findViewById(R.id.img_cal), 2027, 10, 17);
		assertEquals(List.of("Coffee programmes that pay for themselves"), titles(first));
		screen.findViewById(R.id.img_reset).performClick();
		assertEquals(4, first.getAdapter().getCount());
	}

	@Test
	public void sessionListFiltersByTypeAndDateAndOpensDetails() throws Exception {
		fromHome("visitor@example.com", "visitor123", "Agenda");
		// the list has no caller in the app; it is opened as HolderActivity's "session" entry
		Bundle b = new Bundle();
		b.putSerializable("expoEntity", new ModelExpo(app()).getExpoDetails1(EVENT));
		b.putString("whichFrag", "session");
		b.putString("catId", "");
		b.putString("speakerId", "");
		b.putString("from", "");
		b.putString("headerName", "Agenda");
		FragmentActivity h = Robolectric.buildActivity(HolderActivity.class, new Intent(app(), HolderActivity.class).putExtras(b))
				.setup().get();
		settle(100);
		ListView lv = (ListView) h.findViewById(R.id.listView1);
		assertEquals(4, lv.getAdapter().getCount());
		// The date narrows the list to one entry, whose adapter item is a map with "id" 303.
		pickDate(h.findViewById(R.id.img_cal), 2027, 10, 17);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("303", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("id"));
		Spinner type = (Spinner) h.findViewById(R.id.spinner1);
		// Keynote is selected by its label rather than by position; frame lets the spinner report
		// the choice, after which the list holds the two keynotes with the date filter dropped.
		for (int i = 0; i < type.getAdapter().getCount(); i++) {
			if ("Keynote".equals(type.getAdapter().getItem(i))) {
				type.setSelection(i);
			}
		}
		frame();
		// a type drops the date
		waitFor("the keynotes", () -> lv.getAdapter().getCount() == 2);

		// The second keynote opens SessionDetailFragment in rl_session of the same activity
		// instead of starting a new screen.
		lv.performItemClick(null, 1, 1);
		settle(100);
		assertTrue(h.getSupportFragmentManager().findFragmentById(R.id.rl_session) instanceof SessionDetailFragment);
		assertEquals("Guest apps: what guests actually use", ((TextView) h.findViewById(R.id.tvname)).getText().toString());
	}

	@Test
	public void attendingIsRecordedAndListedInMyAgendaWhereUncheckingAsksFirst() throws Exception {
		AgendaActivity a = agenda();
		row(day(a, 0), 1).findViewById(R.id.checkBox1).performClick();
		// The tick must reach the server as "1" for user 1 and also set session_attending locally;
		// both happen asynchronously and are awaited.
		waitFor("attendance at the stand-in", () -> "1".equals(attending("302")));
		waitFor("attendance stored", () -> "1".equals(new ModelSession(app()).getSessionFrmSessionId(EVENT, "302").get("session_attending")));

		// My Activities → My Agenda: the session on its day only
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		// pos keeps the last menu entry equal to menu_my_activities.
		int pos = -1;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (app().getString(R.string.menu_my_activities).equals(menu.getAdapter().getItem(i))) {
				pos = i;
			}
		}
		menu.performItemClick(null, pos, pos);
		Activity fav = Robolectric.buildActivity(MyFavouriteTabsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) fav.findViewById(R.id.listview);
		// The first row of the favourites tabs is My Agenda.
		assertEquals("My Agenda", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textView)).getText());
		rows.performItemClick(null, 0, 0);
		FragmentActivity my = Robolectric.buildActivity(MyAgendaActivity.class, shadowOf(fav).getNextStartedActivity()).setup().get();
		settle(100);
		ListView first = day(my, 0);
		// Only the attended session is listed on its day, and its row shows the event name; the
		// second day's list stays empty until reset drops the day filter.
		assertEquals(List.of("Linen, laundry and less water"), titles(first));
		assertTrue(screenText(row(first, 0)).contains("Harbour Hospitality Expo 2027"));
		View second = tab(my, 1);
		ListView secondDay = (ListView) second.findViewById(R.id.listView1);
		assertEquals(0, secondDay.getAdapter().getCount());
		// reset drops the day: every session attended
		second.findViewById(R.id.img_reset).performClick();
		assertEquals(1, secondDay.getAdapter().getCount());

		// unchecking asks first: No keeps it, Yes cancels at the stand-in
		CheckBox box = (CheckBox) row(first, 0).findViewById(R.id.checkBox1);
		// Unchecking raises alert_session_attending: No keeps the box ticked and the server's
		// attendance at "1", while Yes removes the row and the server later records "0".
		box.performClick();
		assertEquals(app().getString(R.string.alert_session_attending), answer(false));
		assertTrue(box.isChecked());
		assertEquals("1", attending("302"));
		box.performClick();
		answer(true);
		assertEquals(0, first.getAdapter().getCount());
		waitFor("cancelled at the stand-in", () -> "0".equals(attending("302")));
	}

	/** A session attended with no room given is listed in My Agenda, the room left blank. */
	@Test
	public void myAgendaListsAnAttendedSessionWithoutARoom() throws Exception {
		AgendaActivity a = agenda();
		row(day(a, 0), 1).findViewById(R.id.checkBox1).performClick();
		waitFor("attendance stored", () -> "1".equals(new ModelSession(app()).getSessionFrmSessionId(EVENT, "302").get("session_attending")));
		// The room is blanked after attendance is stored, so My Agenda builds its row from a
		// session whose location is empty.
		IceDBHelper.getInstance(app()).getWritableDatabase().execSQL("UPDATE tbl_session SET location='' WHERE session_id='302'");

		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (app().getString(R.string.menu_my_activities).equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		Activity fav = Robolectric.buildActivity(MyFavouriteTabsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((ListView) fav.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		FragmentActivity my = Robolectric.buildActivity(MyAgendaActivity.class, shadowOf(fav).getNextStartedActivity()).setup().get();
		settle(100);
		ListView first = day(my, 0);
		assertEquals(List.of("Linen, laundry and less water"), titles(first));
		assertEquals("", ((TextView) row(first, 0).findViewById(R.id.textView2)).getText().toString());

		// re-created (turned, or its process restored), the screen lists it again
		ActivityController<MyAgendaActivity> again = Robolectric.buildActivity(MyAgendaActivity.class, my.getIntent()).setup();
		again.recreate();
		settle(100);
		assertEquals(List.of("Linen, laundry and less water"), titles(day(again.get(), 0)));
	}

	@Test
	public void guestGetsTheLoginPromptAndOfflineAttendanceIsUndone() throws Exception {
		AgendaActivity a = agenda();
		LocalStorage store = new LocalStorage(app());
		// login_mode is changed in LocalStorage after the agenda is built; as "GuestUser", the
		// tick bounces back and login_text is shown in an alert.
		store.set("login_mode", "GuestUser");
		CheckBox box = (CheckBox) row(day(a, 0), 0).findViewById(R.id.checkBox1);
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(app().getString(R.string.login_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		store.set("login_mode", "User");
		// As "User" but offline, the tick is undone with a no_internet toast, and even after
		// settling the server holds no attendance for session 301.
		online(false);
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		settle(200);
		assertNull(attending("301"));
	}

	@Test
	public void detailsAttendCancelCalendarSpeakersAndFavourite() throws Exception {
		AgendaActivity a = agenda();
		FragmentActivity d = details(a, day(a, 0), 1);
		String screen = screenText(d);
		// The details text lists date, time span, description, room and heading in that order, one
		// per line.
		assertTrue(screen, screen.contains("16 Nov 2027\n11:00 AM to 11:45 AM\nHow three hotel groups cut laundry water use by a third.\nStage B\nSustainability"));
		// a session to come: attendance, no rating
		assertEquals(View.GONE, d.findViewById(R.id.ll_rating).getVisibility());
		TextView attend = (TextView) d.findViewById(R.id.but_attending);
		assertTrue(attend.isShown());
		assertFalse(d.findViewById(R.id.ratingBar2).isShown());
		// Attending changes the label and the server record to "1" and reveals tv_cancel;
		// cancelling asks first, and Yes restores the label and sets the server record to "0".
		attend.performClick();
		waitFor("attending", () -> attend.getText().toString().equals("You are attending"));
		assertEquals("1", attending("302"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_cancel).getVisibility());
		d.findViewById(R.id.tv_cancel).performClick();
		assertEquals(app().getString(R.string.alert_session_attending), answer(true));
		waitFor("cancelled", () -> attend.getText().toString().equals("I am attending"));
		assertEquals("0", attending("302"));

		// add to calendar: a new entry, unless one with the session's title is there
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
		d.findViewById(R.id.img_cal).performClick();
		Intent insert = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Linen, laundry and less water(Sustainability)", insert.getStringExtra("title"));
		// Setting title makes the next query find a row, so the second tap only shows a toast and
		// starts nothing.
		DeviceCalendar.title = insert.getStringExtra("title");
		d.findViewById(R.id.img_cal).performClick();
		assertEquals("Session is already exist in calendar", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());

		// share: with none of the social apps installed, the dialog says so
		d.findViewById(R.id.img_share).performClick();
		// txtmsg is visible in the share dialog because none of the social apps is installed.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txtmsg).getVisibility());

		// favourite
		d.findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		assertEquals("1", new ModelAllFavorites(app()).isFav("302", EVENT, "session"));

		// the session's speaker opens
		ListView speakers = (ListView) d.findViewById(R.id.listview);
		// The session has one speaker, and tapping it adds a SpeakersSessionFragment to the
		// details screen.
		assertEquals(1, speakers.getAdapter().getCount());
		speakers.performItemClick(null, 0, 0);
		settle(100);
		boolean shown = false;
		for (Fragment f : d.getSupportFragmentManager().getFragments()) {
			shown |= f instanceof SpeakersSessionFragment && f.isAdded();
		}
		assertTrue(shown);
	}

	@Test
	public void calendarEntryOfASessionEndingAtNoonKeepsItsTimes() throws Exception {
		AgendaActivity a = agenda();
		ContentValues cv = new ContentValues();
		// Moving the end to 12:30 PM means beginTime and endTime must equal 11:00 AM and 12:30 PM
		// on the session date, parsed in the default time zone, and allDay must be false.
		cv.put("end_time", "12:30 PM");
		IceDBHelper.getInstance(app()).getWritableDatabase().update("tbl_session", cv, "session_id=?", new String[] {"302"});
		FragmentActivity d = details(a, day(a, 0), 1);
		Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
		d.findViewById(R.id.img_cal).performClick();
		Intent insert = shadowOf(d).getNextStartedActivity();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
		assertEquals(f.parse("2027-11-16 11:00 AM").getTime(), insert.getLongExtra("beginTime", 0));
		assertEquals(f.parse("2027-11-16 12:30 PM").getTime(), insert.getLongExtra("endTime", 0));
		assertFalse(insert.getBooleanExtra("allDay", true));
	}

	@Test
	public void detailsStayShownWhenTheScreenIsRecreated() throws Exception {
		AgendaActivity a = agenda();
		row(day(a, 0), 1).findViewById(R.id.relsession).performClick();
		ActivityController<SessionDetailsTabActivty> c = Robolectric.buildActivity(SessionDetailsTabActivty.class,
				shadowOf(a).getNextStartedActivity()).setup();
		settle(100);
		c.recreate();
		settle(100);
		assertEquals("Linen, laundry and less water", ((TextView) c.get().findViewById(R.id.tvname)).getText().toString());
	}

	@Test
	public void startedSessionIsRatedAndTheRatingUploaded() throws Exception {
		AgendaActivity a = agenda();
		// the event is in 2027: the session is moved to yesterday, as if it had begun
		ContentValues cv = new ContentValues();
		// Writes the date one day (86400000 ms) before now in yyyy-MM-dd form, so the session
		// counts as started: ll_rating shows and ll_attending is gone.
		cv.put("session_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L)));
		IceDBHelper.getInstance(app()).getWritableDatabase().update("tbl_session", cv, "session_id=?", new String[] {"302"});
		FragmentActivity d = details(a, day(a, 0), 1);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_rating).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_attending).getVisibility());
		assertFalse(d.findViewById(R.id.but_attending).isShown());
		assertTrue(d.findViewById(R.id.ratingBar2).isShown());
		((RatingBar) d.findViewById(R.id.ratingBar2)).setRating(4);
		assertEquals(1, new ModelSessionRating(app()).getUnSyncedRating(EVENT).size());

		// the event home sends it when it shows again
		home.getSupportFragmentManager().findFragmentById(R.id.content_frame).onResume();
		waitFor("the rating at the stand-in", () -> server.state().optJSONArray("ratings").length() == 1);
		assertEquals("4.0", server.state().getJSONArray("ratings").getJSONObject(0).getString("user_rating"));
		waitFor("the rating synced", () -> new ModelSessionRating(app()).getUnSyncedRating(EVENT).isEmpty());
		assertEquals("4.0", new ModelSessionRating(app()).getAvgRatingFrmSessId(EVENT, "302"));
	}

	@Test
	public void questionIsAskedAndABlankOneRefused() throws Exception {
		AgendaActivity a = agenda();
		FragmentActivity d = details(a, day(a, 0), 1);
		d.findViewById(R.id.img_qna).performClick();
		Activity q = Robolectric.buildActivity(QNAActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertEquals("Ask Question", ((TextView) q.findViewById(R.id.tvheaderTitle)).getText().toString());
		((EditText) q.findViewById(R.id.etquestion)).setText("   ");
		q.findViewById(R.id.butSubmit).performClick();
		assertEquals("Please enter your question", ShadowToast.getTextOfLatestToast());
		online(false);
		((EditText) q.findViewById(R.id.etquestion)).setText("Which detergents & at what heat?");
		q.findViewById(R.id.butSubmit).performClick();
		assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		online(true);
		q.findViewById(R.id.butSubmit).performClick();
		waitFor("the answer", q::isFinishing);
		assertEquals("Question submitted successfully", ShadowToast.getTextOfLatestToast());
		JSONObject asked = server.state().getJSONArray("questions").getJSONObject(0);
		assertEquals("Which detergents & at what heat?", asked.getString("question"));
		assertEquals("302", asked.getString("session_id"));
	}

	@Test
	public void livePollVoteShowsTheResults() throws Exception {
		AgendaActivity a = agenda();
		FragmentActivity d = details(a, day(a, 0), 1);
		d.findViewById(R.id.img_live_poll).performClick();
		Activity poll = Robolectric.buildActivity(XPLivePollingActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		RadioGroup options = (RadioGroup) poll.findViewById(R.id.rg_poll_options);
		// Options are added asynchronously, so three radio children mean the poll has loaded.
		waitFor("the poll", () -> options.getChildCount() == 3);
		assertEquals("Does your hotel rent or own its linen?", ((TextView) poll.findViewById(R.id.tv_poll_question)).getText().toString());
		// Submitting with nothing chosen shows session_poll_choose and keeps the poll open.
		poll.findViewById(R.id.but_poll_submit).performClick();
		assertEquals(app().getString(R.string.session_poll_choose), ShadowToast.getTextOfLatestToast());
		// The second option is chosen; submitting finishes the poll and records ViewResultActivity
		// as the next screen.
		options.getChildAt(1).performClick();
		poll.findViewById(R.id.but_poll_submit).performClick();
		waitFor("the vote", poll::isFinishing);

		Activity result = Robolectric.buildActivity(ViewResultActivity.class, shadowOf(poll).getNextStartedActivity()).setup().get();
		TextView total = (TextView) result.findViewById(R.id.tv_votercount);
		waitFor("the results", () -> total.getText().toString().equals("Total Polls: 3"));
		String screen = screenText(result);
		// The total reads three votes, and the screen shows 33.33%, which is one vote of three
		// (1/3 = 33.33% to two places).
		assertTrue(screen, screen.contains("2: Own") && screen.contains("33.33%"));
		JSONArray votes = server.state().getJSONArray("poll_votes");
		String mine = null;
		// The loop keeps user 1's last vote as question/option; the second option is stored as
		// option 2 of question 2101.
		for (int i = 0; i < votes.length(); i++) {
			if ("1".equals(votes.getJSONObject(i).getString("user_id"))) {
				mine = votes.getJSONObject(i).getString("question_id") + "/" + votes.getJSONObject(i).getString("option_id");
			}
		}
		assertEquals("2101/2", mine);
	}

	@Test
	public void sessionWithoutPollSaysSoAndOfflineDoesNotOpenIt() throws Exception {
		AgendaActivity a = agenda();
		// Row 0's session has no poll, so txtNoPoll shows session_poll_none; offline, the poll
		// icon only raises no_internet and starts nothing.
		FragmentActivity d = details(a, day(a, 0), 0);
		d.findViewById(R.id.img_live_poll).performClick();
		Activity poll = Robolectric.buildActivity(XPLivePollingActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		TextView none = (TextView) poll.findViewById(R.id.txtNoPoll);
		waitFor("the answer", () -> none.getVisibility() == View.VISIBLE);
		assertEquals(app().getString(R.string.session_poll_none), none.getText().toString());
		online(false);
		d.findViewById(R.id.img_live_poll).performClick();
		assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void staffSessionCheckInPageAndScanner() throws Exception {
		Intent in = fromHome("staff@example.com", "staff123", "Session Check-in");
		Activity c = Robolectric.buildActivity(SessionCheckin.class, in).setup().get();
		String url = shadowOf((WebView) c.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The page url carries the event id twice, along with the staff user's id 3 and user_type
		// 7.
		assertEquals(server.baseUrl() + "/pages/session_checkin?event=101&user_id=3&event_id=101&user_type=7", url);

		// the page lists the event's sessions; the staff checks Marco's badge in to the second
		WebForm form = new WebForm(url);
		// The page lists only this event's sessions; posting session 302 with badge 101004 stores
		// a check-in of user 4 made by user 3.
		assertTrue(form.page, form.page.contains("Linen, laundry and less water") && !form.page.contains("Leisure travel in 2028"));
		String done = form.set("session_id", "302").set("badge_number", "101004").submit();
		assertTrue(done, done.contains("Checked in: Marco Silva (badge 101004) to Linen, laundry and less water."));
		JSONObject checkIn = server.state().getJSONArray("session_check_ins").getJSONObject(0);
		assertEquals("302 4 3", checkIn.getString("session_id") + " " + checkIn.getString("user_id") + " " + checkIn.getString("checked_in_by"));

		// the scanner: its camera answered with a badge's code, the result handed back (FileProvider's
		// static folder map outlives one test's app; it is forgotten first)
		Field folders = FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((Map<?, ?>) folders.get(null)).clear();
		// ButtonScan starts XPQRScanner for a result; the scanner's camera request is answered
		// with a code bitmap, and the scanner's own result code and intent are then relayed back
		// to the check-in screen, which stays open.
		c.findViewById(R.id.ButtonScan).performClick();
		ShadowActivity.IntentForResult req = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(XPQRScanner.class.getName(), req.intent.getComponent().getClassName());
		Activity scanner = Robolectric.buildActivity(XPQRScanner.class, req.intent).setup().get();
		ShadowActivity.IntentForResult cam = shadowOf(scanner).getNextStartedActivityForResult();
		String code = "1:$ABC123:$Laura:$5550100:$v";
		shadowOf(scanner).receiveResult(cam.intent, Activity.RESULT_OK, new Intent().putExtra("data",
				new QRCodeEncoder(code, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 400).encodeAsBitmap()));
		assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra("data"));
		shadowOf(c).receiveResult(req.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertFalse(c.isFinishing());

		// offline: the retry panel instead of the page
		online(false);
		// A new check-in screen built offline shows rl_no_internet and hides the web view.
		Activity off = Robolectric.buildActivity(SessionCheckin.class, in).setup().get();
		assertEquals(View.VISIBLE, off.findViewById(R.id.rl_no_internet).getVisibility());
		assertEquals(View.GONE, off.findViewById(R.id.webView1).getVisibility());
	}

	/** The device calendar: one event, titled title when set. */
	public static class DeviceCalendar extends ContentProvider {
		/**
		 * Static so that the test can set it after setupContentProvider has created the provider.
		 */
		static String title;

		@Override
		public boolean onCreate() {
			// Clearing title here makes each setupContentProvider call start with an empty
			// calendar.
			title = null;
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "title"});
			// Only the first selection argument is compared; the uri, projection and selection
			// text are ignored.
			if (title != null && title.equals(args[0])) {
				c.addRow(new Object[] {1, title});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Type lookup, delete, update and insert are no-ops; the tests only query this
			// provider.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
