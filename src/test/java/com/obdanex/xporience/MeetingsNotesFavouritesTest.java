/*
 * Drives the meetings, speaker-notes and My Activities screens for event 101, from sign-in through
 * the real activities, checking what the screens show, what the local models store and what the
 * test server records. Each test starts from eventHome or a guest sign-in, then moves screen to
 * screen through build, which takes the intent the previous screen started, checks its class and
 * creates that activity. Helpers render adapter rows and pager tabs to text, and read the server's
 * JSON state for meetings and favourites. The tests share no state of their own beyond the static
 * server and app from AppTestBase.
 */
package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelNotes;
import com.obdanex.xporience.db.ModelSpeaker;
import com.obdanex.xporience.ui.AgendaActivity;
import com.obdanex.xporience.ui.HolderActivity;
import com.obdanex.xporience.ui.HomeActivity;
import com.obdanex.xporience.ui.MeetingActivity;
import com.obdanex.xporience.ui.MyFavouriteTabsActivity;
import com.obdanex.xporience.ui.NoteEditActivity;
import com.obdanex.xporience.ui.NoteTabActivity;
import com.obdanex.xporience.ui.SessionDetailsTabActivty;
import com.obdanex.xporience.ui.SpeakerDetailsTabActivity;
import com.obdanex.xporience.ui.XPLogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Meetings by day, notes on a speaker and My Activities with its favourites of
 * event 101, from the sign-in screen against the stand-in: accept, decline and request reaching
 * it, the day a meeting push opens, the empty-field messages, camera notes, a guest's favourite and
 * notes, the favourite sync on a My Activities tap.
 */
public class MeetingsNotesFavouritesTest extends AppTestBase {

	/**
	 * Event id used both to open the event and as the key for every local model query, so the two
	 * must stay the same.
	 */
	private static final String EVENT = "101";

	/** Signs in, opens event 101 and returns its home once the event's data is stored. */
	private static FragmentActivity eventHome(String email, String password) throws Exception {
		// Sign-in must come first: withEvent opens the event on the home screen that sign-in
		// returns.
		return withEvent(homeAfterSignIn(email, password));
	}

	private static FragmentActivity withEvent(FragmentActivity home) throws Exception {
		openEvent(home, EVENT);
		// Opening the event fetches its data asynchronously; waiting for at least one stored
		// speaker keeps later steps such as speakerDetails from reading an empty list.
		waitFor("the event's data", () -> !new ModelSpeaker(app()).getSpeaker(EVENT).isEmpty());
		return home;
	}

	/** Taps the home-menu entry titled title and builds the screen it starts. */
	private static FragmentActivity tapHome(FragmentActivity home, String title, Class<? extends Activity> cls) {
		// Each entry's text is read by inflating its view from the adapter, because the grid may
		// not have laid out its children yet.
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The loop does not stop at a match, so every entry with this exact trimmed title is
			// clicked.
			if (screenText(grid.getAdapter().getView(i, null, grid)).trim().equals(title)) {
				grid.performItemClick(null, i, i);
			}
		}
		// If no entry matched, nothing was started and build finds no intent to check.
		return build(home, cls);
	}

	/** Builds the screen `from` started last, which must be a cls. */
	private static FragmentActivity build(Activity from, Class<? extends Activity> cls) {
		// getNextStartedActivity removes the intent from the queue, so each call sees the next
		// screen started, in order.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup runs create, start and resume before the main looper is idled, so posted work such
		// as adapter fills has run before the screen is read.
		FragmentActivity a = (FragmentActivity) Robolectric.buildActivity(cls, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The view of the pager's tab at index. */
	private static View tab(FragmentActivity a, int index) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Pager page fragments carry tags ending in a colon and the page position; matching
			// ":1" cannot hit ":11", whose last two characters are "11". Fragments without a tag
			// are skipped.
			if (f != null && f.getTag() != null && f.getTag().endsWith(":" + index)) {
				return f.getView();
			}
		}
		// Reached only when no page fragment with that position exists in the fragment manager.
		throw new AssertionError("no tab " + index);
	}

	private static ListView list(View v, int id) {
		return (ListView) v.findViewById(id);
	}

	private static View row(ListView lv, int position) {
		// Passing no convertView makes the adapter inflate a fresh row from its current data, so
		// the text reflects the latest state even if the list itself has not redrawn.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static JSONObject meeting(String id) throws Exception {
		// Linear search of the server's stored meetings by id; returns null when absent, so a
		// caller's getString then fails with a NullPointerException.
		JSONArray all = server.state().getJSONArray("meetings");
		for (int i = 0; i < all.length(); i++) {
			if (id.equals(all.getJSONObject(i).getString("meeting_id"))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** Whether the stand-in holds the item as the user's favourite. */
	private static boolean has(String type, String id) {
		JSONArray all = server.state().optJSONArray("favourites");
		for (int i = 0; i < all.length(); i++) {
			JSONObject f = all.optJSONObject(i);
			// A record counts only when type, id and an is_favourite of "1" all match; a record
			// the server holds with "0" is not a favourite.
			if (type.equals(f.optString("fav_type")) && id.equals(f.optString("fav_action_id")) && "1".equals(f.optString("is_favourite"))) {
				return true;
			}
		}
		return false;
	}

	private static String toast() {
		// Only the most recent toast is returned, so each check must follow the step that raised
		// that toast.
		return ShadowToast.getTextOfLatestToast();
	}

	/** From the event home: Speakers → the first speaker's details. */
	private static FragmentActivity speakerDetails(FragmentActivity home) {
		FragmentActivity speakers = tapHome(home, "Speakers", HolderActivity.class);
		ListView lv = list(speakers.getWindow().getDecorView(), R.id.listview);
		// The first speaker row is the speaker the note and favourite checks look up by id 403.
		lv.performItemClick(row(lv, 0), 0, 0);
		return build(speakers, SpeakerDetailsTabActivity.class);
	}

	@Test
	public void meetingsShowByDayAndAnAcceptReachesTheStandIn() throws Exception {
		FragmentActivity m = tapHome(eventHome("visitor@example.com", "visitor123"), "Meetings", MeetingActivity.class);
		String screen = screenText(m);
		// The tab titles are the meeting days; the first day has one pending meeting and the
		// second has none.
		assertTrue(screen, screen.contains("Meetings") && screen.contains("TUE 16 NOV") && screen.contains("THU 18 NOV"));
		String day1 = screenText(tab(m, 0));
		assertTrue(day1, day1.contains("Linen rental for 3 hotels\nPending\n02:30 PM | Stand A12, Hall 1\nWith: Coastal Linen Co."));
		assertTrue(screenText(tab(m, 1)).contains(app().getString(R.string.meetings_none)));

		// The Accept button is found in a freshly inflated row; its click handler acts on the same
		// meeting 1901.
		row(list(tab(m, 0), R.id.meetings_list), 0).findViewById(R.id.meetings_btn_accept).performClick();
		waitFor("the accept answered", () -> "Meeting accepted.".equals(toast()));
		// Status "2" is the accepted state as the server stores it.
		assertEquals("2", meeting("1901").getString("status"));
		// The list refresh after the answer runs later, so the test settles before inflating the
		// row again.
		settle(300);
		assertTrue(screenText(row(list(tab(m, 0), R.id.meetings_list), 0)).contains("Accepted"));
	}

	@Test
	public void aMeetingPushOpensItsDayAndTheExhibitorDeclinesWithAReason() throws Exception {
		eventHome("exhibitor@example.com", "exhibitor123");
		// The push arrives in the "price" extra, with the meeting id 1902 as its last field.
		Intent in = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("price", "MeetingMsg>>101>>New meeting>>1902");
		Robolectric.buildService(GCMIntentService.class, in).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the meeting push shown", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		FragmentActivity m = (FragmentActivity) Robolectric
				.buildActivity(MeetingActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		// Idling for time lets the pager's delayed page selection run before the current page is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Meeting 1902 falls on the second day, so the push must open page 1.
		assertEquals(1, ((ViewPager) m.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(screenText(tab(m, 1)).contains("Guesthouse starter pack\nAccepted\n11:00 AM | Stand A12, Hall 1\nWith: Marco Silva"));
		// an exhibitor answers requests and sends none
		assertEquals(View.GONE, tab(m, 0).findViewById(R.id.meetings_btn_request).getVisibility());

		row(list(tab(m, 0), R.id.meetings_list), 0).findViewById(R.id.meetings_btn_decline).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The decline dialog's first EditText is the reason field, found by a depth-first search
		// of its views.
		firstEdit(d.getWindow().getDecorView()).setText("Stand closed that day");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the decline answered", () -> "Meeting declined.".equals(toast()));
		// Status "3" is the declined state, and the typed reason is stored with it on the server.
		assertEquals("3", meeting("1901").getString("status"));
		assertEquals("Stand closed that day", meeting("1901").getString("reason"));
	}

	@Test
	public void aMeetingRequestNeedsSubjectAndDescription() throws Exception {
		FragmentActivity m = tapHome(eventHome("visitor@example.com", "visitor123"), "Meetings", MeetingActivity.class);
		tab(m, 0).findViewById(R.id.meetings_btn_request).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// An empty request is rejected with a toast about the subject before the description is
		// checked.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Please enter meeting subject", toast());
		((EditText) d.findViewById(R.id.meetings_et_subject)).setText("Towels");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Please enter description", toast());
		// The positive button did not dismiss the dialog, so the typed subject is still there for
		// the next attempt.
		assertTrue(d.isShowing());

		((EditText) d.findViewById(R.id.meetings_et_desc)).setText("Bulk towels");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the request sent", () -> "Meeting request sent.".equals(toast()));
		// 1903 is the id the server gives the new request; status "1" is pending, and the meeting
		// is dated on the first day shown.
		JSONObject sent = meeting("1903");
		assertEquals("1", sent.getString("status"));
		assertEquals("2027-11-16", sent.getString("meeting_date"));
		// Rows are read again until the new request appears first in the list, because the refresh
		// is asynchronous.
		waitFor("the request listed", () -> screenText(row(list(tab(m, 0), R.id.meetings_list), 0)).startsWith("Towels\nPending"));
	}

	@Test
	public void aSpeakersNoteIsAddedEditedAndListed() throws Exception {
		FragmentActivity details = speakerDetails(eventHome("visitor@example.com", "visitor123"));
		// This icon on the speaker's details opens the notes screen for that speaker.
		details.findViewById(R.id.ImageView02).performClick();
		FragmentActivity notes = build(details, NoteTabActivity.class);
		assertTrue(screenText(notes).contains("My Notes\nTEXT NOTES\nIMAGE NOTES"));

		tab(notes, 0).findViewById(R.id.notes_btn_add).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.notes_et_title)).setText("Ask about guest apps");
		((EditText) d.findViewById(R.id.notes_et_desc)).setText("Which features guests use");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Note added successfully.", toast());
		ListView lv = list(tab(notes, 0), R.id.notes_list);
		assertTrue(screenText(notes).contains("Ask about guest apps\nWhich features guests use"));

		lv.performItemClick(row(lv, 0), 0, 0);
		// Tapping a note row starts the edit screen, which opens with the note's title and
		// description.
		FragmentActivity edit = build(notes, NoteEditActivity.class);
		assertTrue(screenText(edit).contains("Edit Note\nCancel\nSubmit\nAsk about guest apps"));
		((EditText) edit.findViewById(R.id.etDesc)).setText("Features guests use daily");
		edit.findViewById(R.id.bSubmit).performClick();
		assertEquals("Note updated successfully.", toast());
		// Submitting the edit starts the notes screen again, and building it re-reads the notes.
		String again = screenText(build(edit, NoteTabActivity.class));
		assertTrue(again, again.contains("Ask about guest apps\nFeatures guests use daily"));
	}

	@Test
	public void aNoteBeingEditedKeepsTheTypedTextWhenTheScreenComesBack() throws Exception {
		FragmentActivity details = speakerDetails(eventHome("visitor@example.com", "visitor123"));
		details.findViewById(R.id.ImageView02).performClick();
		FragmentActivity notes = build(details, NoteTabActivity.class);
		tab(notes, 0).findViewById(R.id.notes_btn_add).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.notes_et_title)).setText("Ask about guest apps");
		((EditText) d.findViewById(R.id.notes_et_desc)).setText("Which features guests use");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView lv = list(tab(notes, 0), R.id.notes_list);
		lv.performItemClick(row(lv, 0), 0, 0);
		// The controller is kept, not just the activity, so the same instance can be taken through
		// its lifecycle.
		var edit = Robolectric.buildActivity(NoteEditActivity.class, shadowOf(notes).getNextStartedActivity()).setup();
		EditText desc = (EditText) edit.get().findViewById(R.id.etDesc);
		desc.setText("Features guests use daily");
		// the user switches to another app and comes back before submitting
		edit.pause().stop().restart().start().resume();
		assertEquals("Features guests use daily", desc.getText().toString());
		assertEquals("Ask about guest apps", ((EditText) edit.get().findViewById(R.id.etSub)).getText().toString());
	}

	@Test
	public void anEmptyNoteTitleOrDescriptionShowsItsMessage() throws Exception {
		FragmentActivity details = speakerDetails(eventHome("visitor@example.com", "visitor123"));
		details.findViewById(R.id.ImageView02).performClick();
		FragmentActivity notes = build(details, NoteTabActivity.class);
		tab(notes, 0).findViewById(R.id.notes_btn_add).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Please enter notes title", toast());
		((EditText) d.findViewById(R.id.notes_et_title)).setText("Kept");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Please enter description", toast());
		((EditText) d.findViewById(R.id.notes_et_desc)).setText("Kept text");
		// This third attempt stores the note with title Kept, which the edit steps below must
		// leave unchanged.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// the edit screen holds to the same rules and leaves the note as it was
		ListView lv = list(tab(notes, 0), R.id.notes_list);
		lv.performItemClick(row(lv, 0), 0, 0);
		FragmentActivity edit = build(notes, NoteEditActivity.class);
		((EditText) edit.findViewById(R.id.etSub)).setText(" ");
		edit.findViewById(R.id.bSubmit).performClick();
		assertEquals("Please enter notes title", toast());
		((EditText) edit.findViewById(R.id.etSub)).setText("Changed");
		((EditText) edit.findViewById(R.id.etDesc)).setText("");
		edit.findViewById(R.id.bSubmit).performClick();
		assertEquals("Please enter description", toast());
		// A rejected submit keeps the edit screen open rather than finishing it.
		assertFalse(edit.isFinishing());
		// Notes are looked up by user 1, the event, the item type and id 403, and the kind of
		// note; the stored title is still the one added earlier.
		assertEquals("Kept", new ModelNotes(app()).getNotes("1", EVENT, "speaker", "403", "Text").get(0).get("notes_title"));
	}

	@Test
	public void anImageNoteComesFromTheCamera() throws Exception {
		FragmentActivity details = speakerDetails(eventHome("visitor@example.com", "visitor123"));
		details.findViewById(R.id.ImageView02).performClick();
		FragmentActivity notes = build(details, NoteTabActivity.class);
		// Tab 1 holds image notes; its add button starts the camera instead of opening a dialog.
		tab(notes, 1).findViewById(R.id.notes_btn_add).performClick();
		Intent camera = shadowOf(notes).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// a camera that keeps the picture to itself hands back a thumbnail
		Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// The result is delivered to the notes screen as the camera's answer, with the thumbnail
		// in the "data" extra.
		shadowOf(notes).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.notes_et_title)).setText("Stand photo");
		((EditText) d.findViewById(R.id.notes_et_desc)).setText("Their demo room");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		String path = new ModelNotes(app()).getNotes("1", EVENT, "speaker", "403", "Image").get(0).get("notes_path");
		// The notes screen saved the thumbnail to a file, and the stored path points at a
		// non-empty file.
		assertTrue(new File(path).length() > 0);
		assertTrue(screenText(row(list(tab(notes, 1), R.id.notes_list), 0)).contains("Stand photo\nTheir demo room"));
	}

	@Test
	public void aGuestGetsTheLoginPromptForAFavouriteAndKeepsNotesAsGuest() throws Exception {
		Activity login = Robolectric.buildActivity(XPLogin.class).setup().get();
		login.findViewById(R.id.btn_guest).performClick();
		// The guest button starts the home screen directly, without any sign-in request.
		FragmentActivity details = speakerDetails(withEvent(build(login, HomeActivity.class)));
		CompoundButton fav = (CompoundButton) details.findViewById(R.id.btn_favourite);
		fav.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		assertTrue(screenText(prompt.getWindow().getDecorView()).contains(app().getString(R.string.login_text)));
		// The favourite toggle is turned back off, and the local favourite flag stays "0".
		assertFalse(fav.isChecked());
		assertEquals("0", new ModelAllFavorites(app()).isFav("403", EVENT, "speaker"));

		details.findViewById(R.id.ImageView02).performClick();
		FragmentActivity notes = build(details, NoteTabActivity.class);
		tab(notes, 0).findViewById(R.id.notes_btn_add).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.notes_et_title)).setText("Guest note");
		((EditText) d.findViewById(R.id.notes_et_desc)).setText("Kept on this phone");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A guest's notes are stored under the user id "Guest".
		assertEquals(1, new ModelNotes(app()).getNotes("Guest", EVENT, "speaker", "403", "Text").size());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp") // the five counts in one screen, under the header's icons
	public void myActivitiesCountsAndListsFavouritesAndATapSyncsThem() throws Exception {
		FragmentActivity home = eventHome("visitor@example.com", "visitor123");
		FragmentActivity agenda = tapHome(home, "Agenda", AgendaActivity.class);
		ListView sessions = firstList(tab(agenda, 0));
		// The favourite button shares its id with the exhibitor list rows; here it marks the first
		// agenda session.
		row(sessions, 0).findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		FragmentActivity exhibitors = tapHome(home, "Exhibitors", HolderActivity.class);
		ListView ex = list(exhibitors.getWindow().getDecorView(), R.id.listview);
		row(ex, 0).findViewById(R.id.row_exhibitors_list_new_btn_favourite).performClick();
		speakerDetails(home).findViewById(R.id.btn_favourite).performClick();
		settle(300);
		// After the local favourites are made the server still lacks them; they are sent only by
		// the My Activities tap below.
		assertFalse(has("speaker", "403"));

		home.findViewById(R.id.btn_side_menu).performClick();
		ListView menu = (ListView) home.findViewById(R.id.lv_side_menu);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Side-menu items are the menu title strings, compared by equality; every matching
			// item is clicked.
			if (app().getString(R.string.menu_my_activities).equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
			}
		}
		FragmentActivity mine = build(home, MyFavouriteTabsActivity.class);
		assertTrue(screenText(mine).contains("My Activities\nMy Agenda\n0\nFavourite Sessions\n1\nFavourite Speakers\n1\n"
				+ "Favourite Exhibitors\n1\nFavourite Products\n0"));

		// the tap itself sends the favourites not sent yet
		ListView rows = (ListView) mine.findViewById(R.id.listview);
		// Row 1 is Favourite Sessions; this tap both sends the unsent favourites and opens that
		// list.
		rows.performItemClick(null, 1, 1);
		waitFor("the speaker on the stand-in", () -> has("speaker", "403"));
		assertTrue(has("session", "301") && has("exhibitor", "202"));
		String[] shown = { "Welcome and state of the industry", "Anika Rao", "Brightbrew Coffee Systems" };
		// Rows 1 to 3 are sessions, speakers and exhibitors, each checked for its one favourite's
		// name in shown[i - 1].
		for (int i = 1; i <= 3; i++) {
			// Row 1's screen was already started by the tap above, so clicking it again would
			// queue a second start.
			if (i > 1) {
				rows.performItemClick(null, i, i);
			}
			Intent next = shadowOf(mine).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity favs = Robolectric.buildActivity(cls, next).setup().get();
			assertTrue(screenText(favs).contains(shown[i - 1]));
			if (i == 1) {
				// a favourite session's row opens its details
				ListView lv = (ListView) favs.findViewById(R.id.fav_list);
				lv.performItemClick(row(lv, 0), 0, 0);
				String details = screenText(build(favs, SessionDetailsTabActivty.class));
				assertTrue(details, details.contains(shown[0]));
			}
		}
	}

	private static EditText firstEdit(View v) {
		// Depth-first search: the view itself first, then each child in order; returns null when
		// no EditText is found.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	private static ListView firstList(View v) {
		// Lists that are not VISIBLE are skipped, so a hidden list earlier in the tree does not
		// hide a visible one after it.
		if (v instanceof ListView && v.getVisibility() == View.VISIBLE) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = firstList(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}
}
