package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session ratings in tbl_session_rating, one row per (expo_id, session_id): the user's own
 * rating (user_rating, the rating bar's value as text, e.g. "3.5"), the average over all users
 * (avarage_rating, from the server) and is_synced ("0" while the user's rating has not been sent,
 * "1" once it has).
 */
public class ModelSessionRating {

	public static final String TBL_NAME = "tbl_session_rating";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_USER_RATING = "user_rating";
	public static final String COL_SESSION_ID = "session_id";
	public static final String COL_AVARAGE_RATING = "avarage_rating";
	public static final String COL_IS_SYNCED = "is_synced";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

	private static final String KEY = COL_EXPO_ID + "=? AND " + COL_SESSION_ID + "=?";

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelSessionRating(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	public void open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	public void close() {
		mHelper.close();
	}

	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	/**
	 * Stores the user's rating of a session and marks it unsynced. Writing back the value already
	 * stored (the rating bar reports it again when it is restored) changes nothing.
	 */
	public void updateSessRating(String expoId, String sessionId, String rating) {
		checkIfOpen();
		String[] args = new String[] { expoId, sessionId };
		Cursor c = db.rawQuery("SELECT " + COL_USER_RATING + " FROM " + TBL_NAME + " WHERE " + KEY, args);
		boolean exists = c.moveToFirst();
		String stored = exists ? c.getString(0) : null;
		c.close();
		if (rating.equals(stored)) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(COL_USER_RATING, rating);
		cv.put(COL_IS_SYNCED, "0");
		cv.put(COL_LAST_MODIFIED_DATE, String.valueOf(System.currentTimeMillis() / 1000));
		if (exists) {
			db.update(TBL_NAME, cv, KEY, args);
		} else {
			cv.put(COL_EXPO_ID, expoId);
			cv.put(COL_SESSION_ID, sessionId);
			db.insert(TBL_NAME, null, cv);
		}
	}

	/** The user's own rating, or "" when the user has not rated the session. */
	public String getUserRatingFrmSessId(String expoId, String sessionId) {
		return getValue(COL_USER_RATING, expoId, sessionId, "");
	}

	/** The average rating of the session, or "0" when none is known. */
	public String getAvgRatingFrmSessId(String expoId, String sessionId) {
		return getValue(COL_AVARAGE_RATING, expoId, sessionId, "0");
	}

	/** The expo's ratings not yet sent: maps with "expo_id", "session_id" and "user_rating". */
	public ArrayList<Map<String, String>> getUnSyncedRating(String expoId) {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT " + COL_EXPO_ID + "," + COL_SESSION_ID + "," + COL_USER_RATING + " FROM "
				+ TBL_NAME + " WHERE " + COL_EXPO_ID + "=? AND " + COL_IS_SYNCED + "=?", new String[] { expoId, "0" });
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(COL_EXPO_ID, c.getString(0));
			map.put(COL_SESSION_ID, c.getString(1));
			map.put(COL_USER_RATING, c.getString(2));
			alist.add(map);
		}
		c.close();
		return alist;
	}

	private String getValue(String column, String expoId, String sessionId, String none) {
		checkIfOpen();
		String value = none;
		Cursor c = db.rawQuery("SELECT " + column + " FROM " + TBL_NAME + " WHERE " + KEY,
				new String[] { expoId, sessionId });
		if (c.moveToFirst() && c.getString(0) != null && c.getString(0).length() > 0) {
			value = c.getString(0);
		}
		c.close();
		return value;
	}

	/**
	 * Takes the server's ratings (event_id, session_id, avarage_rating, user_rating): the average
	 * always, and the user's rating, marked synced, unless a different one still waits to be sent.
	 */
	public void updateFromServer(JSONArray arr) throws JSONException {
		checkIfOpen();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			String[] args = new String[] { o.getString("event_id"), o.getString("session_id") };
			ContentValues cv = new ContentValues();
			cv.put(COL_AVARAGE_RATING, o.getString("avarage_rating"));
			Cursor c = db.rawQuery("SELECT " + COL_USER_RATING + "," + COL_IS_SYNCED + " FROM " + TBL_NAME + " WHERE " + KEY, args);
			boolean exists = c.moveToFirst();
			boolean pending = exists && "0".equals(c.getString(1)) && !o.getString("user_rating").equals(c.getString(0));
			c.close();
			if (!pending) {
				cv.put(COL_USER_RATING, o.getString("user_rating"));
				cv.put(COL_IS_SYNCED, "1");
			}
			if (exists) {
				db.update(TBL_NAME, cv, KEY, args);
			} else {
				cv.put(COL_EXPO_ID, args[0]);
				cv.put(COL_SESSION_ID, args[1]);
				db.insert(TBL_NAME, null, cv);
			}
		}
	}
}
