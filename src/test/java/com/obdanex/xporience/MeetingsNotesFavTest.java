package com.obdanex.xporience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdanex.xporience.db.IceDBHelper;
import com.obdanex.xporience.db.ModelAllFavorites;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.db.ModelMeeting;
import com.obdanex.xporience.db.ModelNotes;
import com.obdanex.xporience.ui.MeetingActivity;
import com.obdanex.xporience.ui.MyFavouriteActivity;
import com.obdanex.xporience.ui.NoteEditActivity;
import com.obdanex.xporience.ui.NoteTabActivity;
import com.obdanex.xporience.ui.fragments.FavSessionFragment;
import com.obdanex.xporience.ui.fragments.ImageNotesFragment;
import com.obdanex.xporience.ui.fragments.MeetingsFragment;
import com.obdanex.xporience.ui.fragments.TextNotesFragment;
import com.obdanex.xporience.utils.Globals;
import com.obdanex.xporience.utils.LocalStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Meetings, notes and favourites (jobs J34-J36): a speaker's note added with its empty-field
 * messages, edited and listed; a favourite session counted and listed; a day's meetings shown
 * and one accepted on the server; a guest asked to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingsNotesFavTest {

	private LocalStorage store;
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// each test gets a fresh database
		Field f = IceDBHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		store = new LocalStorage(RuntimeEnvironment.getApplication());
		store.set("selected_expo_id", "7");
		store.set("end_user_id", "u1");
		store.set("user_type", "1");
		store.set("login_mode", "");
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	private SQLiteDatabase db() {
		return IceDBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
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

	private static void clickSave(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void speakerNoteNeedsTitleAndDescriptionThenIsListedAndEdited() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NoteTabActivity.class);
		in.putExtra("noteType", "speaker");
		in.putExtra("actionId", "5");
		NoteTabActivity tab = Robolectric.buildActivity(NoteTabActivity.class, in).setup().get();
		idle();
		TextNotesFragment text = find(tab, TextNotesFragment.class);
		text.getView().findViewById(R.id.notes_btn_add).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();

		clickSave(d);
		assertEquals("Please enter notes title", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.notes_et_title)).setText("Keynote ideas");
		clickSave(d);
		assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.notes_et_desc)).setText("Ask about the roadmap");
		clickSave(d);
		assertEquals("Note added successfully.", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) text.getView().findViewById(R.id.notes_list);
		assertEquals(1, list.getAdapter().getCount());

		// a row opens the editor with the note
		list.performItemClick(null, 0, 0);
		Intent edit = shadowOf(tab).getNextStartedActivity();
		assertEquals(NoteEditActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(tab.isFinishing());

		NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, edit).setup().get();
		EditText title = (EditText) editor.findViewById(R.id.etSub);
		assertEquals("Keynote ideas", title.getText().toString());
		title.setText("");
		editor.findViewById(R.id.bSubmit).performClick();
		assertEquals("Please enter notes title", ShadowToast.getTextOfLatestToast());
		title.setText("Roadmap questions");
		editor.findViewById(R.id.bSubmit).performClick();

		ArrayList<Map<String, String>> notes = new ModelNotes(editor).getNotes("u1", "7", "speaker", "5", "Text");
		assertEquals(1, notes.size());
		assertEquals("Roadmap questions", notes.get(0).get(ModelNotes.COL_NOTES_TITLE));
	}

	@Test
	public void imageNoteFromTheCameraIsStoredWithItsPicture() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NoteTabActivity.class);
		in.putExtra("noteType", "product");
		in.putExtra("actionId", "9");
		NoteTabActivity tab = Robolectric.buildActivity(NoteTabActivity.class, in).setup().get();
		idle();
		ImageNotesFragment image = find(tab, ImageNotesFragment.class);
		image.getView().findViewById(R.id.notes_btn_add).performClick();
		Intent camera = shadowOf(tab).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// a camera that returns only the small picture
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		image.onActivityResult(41, Activity.RESULT_OK, result);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.notes_et_title)).setText("Booth photo");
		((EditText) d.findViewById(R.id.notes_et_desc)).setText("Price list on the wall");
		clickSave(d);

		ArrayList<Map<String, String>> notes = new ModelNotes(tab).getNotes("u1", "7", "product", "9", "Image");
		assertEquals(1, notes.size());
		assertTrue(new File(notes.get(0).get(ModelNotes.COL_NOTES_PATH)).length() > 0);
	}

	@Test
	public void favouriteSessionIsListedAndCanBeUnstarred() {
		ContentValues cv = new ContentValues();
		cv.put("session_id", "s1");
		cv.put("expo_id", "7");
		cv.put("title", "Opening keynote");
		cv.put("session_date", "2030-05-04");
		cv.put("start_time", "09:00 AM");
		cv.put("end_time", "10:00 AM");
		db().insert("tbl_session", null, cv);
		ModelAllFavorites favs = new ModelAllFavorites(RuntimeEnvironment.getApplication());
		favs.updateOrInsertAllFavorite("7", "session", "s1", "1");

		Intent in = new Intent(RuntimeEnvironment.getApplication(), MyFavouriteActivity.class);
		in.putExtra("whichFrag", "session");
		MyFavouriteActivity a = Robolectric.buildActivity(MyFavouriteActivity.class, in).setup().get();
		idle();
		FavSessionFragment f = find(a, FavSessionFragment.class);
		ListView list = (ListView) f.getView().findViewById(R.id.fav_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Opening keynote", ((TextView) row.findViewById(R.id.fav_tv_title)).getText().toString());

		row.findViewById(R.id.fav_cb_star).performClick();
		assertEquals("0", favs.isFav("s1", "7", "session"));
	}

	private void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					String query = ex.getRequestURI().getRawQuery();
					synchronized (requests) {
						requests.add(query);
					}
					JSONObject resp = new JSONObject().put("status", 1).put("message", 6);
					if (query.contains("operation=getExbMeetingList")) {
						resp.put("last_modified_date", 200).put("data",
								new JSONArray().put(meeting("2", "Hall 3")));
					}
					byte[] body = resp.toString().getBytes("UTF-8");
					ex.getResponseHeaders().add("Content-Type", "application/json");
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
		Globals.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static JSONObject meeting(String status, String venue) throws Exception {
		return new JSONObject().put("event_id", "7").put("meeting_id", "m1").put("exhibitor_id", "e1")
				.put("meeting_subject", "Stand visit").put("meeting_description", "Product demo")
				.put("meeting_date", "2030-05-05").put("meeting_time", "11:00 AM")
				.put("meeting_venue", venue).put("status", status).put("reason", "");
	}

	private MeetingsFragment openMeetingsOfSecondDay() throws Exception {
		ContentValues cv = new ContentValues();
		cv.put("expo_id", "7");
		cv.put("expo_name", "Expo");
		cv.put("start_date", "2030-05-04 09:00:00");
		cv.put("end_date", "2030-05-05 18:00:00");
		cv.put("expo_logo", "");
		db().insert("tbl_expo", null, cv);
		new ModelMeeting(RuntimeEnvironment.getApplication()).insert(new JSONObject()
				.put("last_modified_date", 100).put("xp_meetings", new JSONArray().put(meeting("1", "Hall 2"))), "u1", "1");

		Intent in = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class);
		// as the home menu opens it
		in.putExtra("expoEntity", new ModelExpo(RuntimeEnvironment.getApplication()).getExpoDetails1("7"));
		in.putExtra("headerName", "Meetings");
		MeetingActivity a = Robolectric.buildActivity(MeetingActivity.class, in).setup().get();
		idle();
		MeetingActivity.viewPager.setCurrentItem(1);
		idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			ListView list = (ListView) f.getView().findViewById(R.id.meetings_list);
			if (list.getAdapter().getCount() == 1) {
				return (MeetingsFragment) f;
			}
		}
		throw new AssertionError("meeting of 2030-05-05 not shown");
	}

	@Test
	public void guestIsAskedToSignInBeforeAnsweringAMeeting() throws Exception {
		store.set("login_mode", "GuestUser");
		MeetingsFragment f = openMeetingsOfSecondDay();
		ListView list = (ListView) f.getView().findViewById(R.id.meetings_list);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.meetings_btn_accept).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_text),
				shadowOf(d).getMessage().toString());
	}

	@Test
	public void acceptedMeetingReachesTheServerAndShowsAccepted() throws Exception {
		startServer();
		MeetingsFragment f = openMeetingsOfSecondDay();
		ListView list = (ListView) f.getView().findViewById(R.id.meetings_list);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.meetings_btn_accept).performClick();

		// wait for the accept and the refresh that brings the server's copy (now in Hall 3)
		ModelMeeting meetings = new ModelMeeting(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end
				&& !"Hall 3".equals(meetings.getMeetingByDate("7", "2030-05-05", "1").get(0).get("meeting_venue"))) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(requests.get(0).contains("operation=acceptMeeting&meeting_id=m1&user_id=u1"));
		assertTrue(requests.get(1).contains("operation=getExbMeetingList"));
		Map<String, String> m = meetings.getMeetingByDate("7", "2030-05-05", "1").get(0);
		assertEquals("2", m.get("meeting_status"));
		assertEquals("Hall 3", m.get("meeting_venue"));
		row = list.getAdapter().getView(0, null, list);
		assertEquals("Accepted", ((TextView) row.findViewById(R.id.meetings_tv_status)).getText().toString());
	}
}
