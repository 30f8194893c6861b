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
 * The user's favourites of every kind in tbl_all_fav. A row is keyed by expo_id, fav_type
 * ("expo", "exhibitor", "session", "speaker", "product", "productCategory", "service", "news")
 * and fav_action_id (the id of the item). is_favourite is "1" or "0"; is_synced is "0" while
 * the change has not been sent to the server and "1" once it has.
 *
 * Row maps carry "expo_id", "fav_type", "actionId" and the flag both as "isFav" and as
 * "is_favourite" (the callers read one or the other), plus "is_synced".
 */
public class ModelAllFavorites {

	public static final String TBL_NAME = "tbl_all_fav";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_FAV_TYPE = "fav_type";
	public static final String COL_FAV_ACTION_ID = "fav_action_id";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_IS_SYNCED = "is_synced";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

	private static final String KEY = COL_EXPO_ID + "=? AND " + COL_FAV_TYPE + "=? AND " + COL_FAV_ACTION_ID + "=?";

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelAllFavorites(Context ctx) {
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
	 * Sets the flag of one item ("1" favourite, "0" not) and marks it unsynced.
	 */
	public void updateOrInsertAllFavorite(String expoId, String favType, String actionId, String isFav) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_FAVOURITE, isFav);
		cv.put(COL_IS_SYNCED, "0");
		cv.put(COL_LAST_MODIFIED_DATE, String.valueOf(System.currentTimeMillis() / 1000));
		String[] args = new String[] { expoId, favType, actionId };
		if (db.update(TBL_NAME, cv, KEY, args) == 0) {
			cv.put(COL_EXPO_ID, expoId);
			cv.put(COL_FAV_TYPE, favType);
			cv.put(COL_FAV_ACTION_ID, actionId);
			db.insert(TBL_NAME, null, cv);
		}
	}

	/** "1" when the item is a favourite, "0" otherwise. */
	public String isFav(String actionId, String expoId, String favType) {
		return getFlag(expoId, favType, actionId);
	}

	/** Same as isFav, with the arguments in key order. */
	public String getFavStatus(String expoId, String favType, String actionId) {
		return getFlag(expoId, favType, actionId);
	}

	/** Same as isFav, with the arguments in key order. */
	public String getFavAll2(String expoId, String favType, String actionId) {
		return getFlag(expoId, favType, actionId);
	}

	/** Whether the item has a row at all, favourite or not. */
	public boolean isFavExist(String actionId, String expoId, String favType) {
		checkIfOpen();
		Cursor c = db.rawQuery("SELECT " + COL_ID + " FROM " + TBL_NAME + " WHERE " + KEY,
				new String[] { expoId, favType, actionId });
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	public void deleteParticularFav(String expoId, String actionId, String favType) {
		checkIfOpen();
		db.delete(TBL_NAME, KEY, new String[] { expoId, favType, actionId });
	}

	/** Every row of one kind in one expo, favourite or not. */
	public ArrayList<Map<String, String>> getFavAll(String expoId, String favType) {
		return getRows(COL_EXPO_ID + "=? AND " + COL_FAV_TYPE + "=?", new String[] { expoId, favType });
	}

	/** The favourites of one kind across all expos. */
	public ArrayList<Map<String, String>> getAllFavId(String favType) {
		return getRows(COL_FAV_TYPE + "=? AND " + COL_IS_FAVOURITE + "=?", new String[] { favType, "1" });
	}

	/** How many favourites of one kind there are across all expos, as text. */
	public String getFavCount(String favType) {
		checkIfOpen();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TBL_NAME + " WHERE " + COL_FAV_TYPE + "=? AND "
				+ COL_IS_FAVOURITE + "=?", new String[] { favType, "1" });
		String count = "0";
		if (c.moveToFirst()) {
			count = c.getString(0);
		}
		c.close();
		return count;
	}

	/** The rows whose change has not been sent to the server yet. */
	public ArrayList<Map<String, String>> getUnSyncedFavExpoId_FavType() {
		return getRows(COL_IS_SYNCED + "=?", new String[] { "0" });
	}

	private String getFlag(String expoId, String favType, String actionId) {
		checkIfOpen();
		String fav = "0";
		Cursor c = db.rawQuery("SELECT " + COL_IS_FAVOURITE + " FROM " + TBL_NAME + " WHERE " + KEY,
				new String[] { expoId, favType, actionId });
		if (c.moveToFirst() && c.getString(0) != null) {
			fav = c.getString(0);
		}
		c.close();
		return fav;
	}

	private ArrayList<Map<String, String>> getRows(String where, String[] args) {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + where + " ORDER BY " + COL_ID, args);
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String isFav = c.getString(c.getColumnIndex(COL_IS_FAVOURITE));
			map.put(COL_EXPO_ID, c.getString(c.getColumnIndex(COL_EXPO_ID)));
			map.put(COL_FAV_TYPE, c.getString(c.getColumnIndex(COL_FAV_TYPE)));
			map.put("actionId", c.getString(c.getColumnIndex(COL_FAV_ACTION_ID)));
			map.put("isFav", isFav);
			map.put(COL_IS_FAVOURITE, isFav);
			map.put(COL_IS_SYNCED, c.getString(c.getColumnIndex(COL_IS_SYNCED)));
			alist.add(map);
		}
		c.close();
		return alist;
	}

	/**
	 * Takes the server's favourites (expo_id, fav_type, fav_action_id, is_favourite), marked
	 * synced, unless a different local change still waits to be sent.
	 */
	public void updateFromServer(JSONArray arr) throws JSONException {
		checkIfOpen();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			String[] args = new String[] { o.getString("expo_id"), o.getString("fav_type"), o.getString("fav_action_id") };
			Cursor c = db.rawQuery("SELECT " + COL_IS_FAVOURITE + "," + COL_IS_SYNCED + " FROM " + TBL_NAME + " WHERE " + KEY, args);
			boolean exists = c.moveToFirst();
			boolean pending = exists && "0".equals(c.getString(1)) && !o.getString("is_favourite").equals(c.getString(0));
			c.close();
			if (pending) {
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put(COL_IS_FAVOURITE, o.getString("is_favourite"));
			cv.put(COL_IS_SYNCED, "1");
			if (exists) {
				db.update(TBL_NAME, cv, KEY, args);
			} else {
				cv.put(COL_EXPO_ID, args[0]);
				cv.put(COL_FAV_TYPE, args[1]);
				cv.put(COL_FAV_ACTION_ID, args[2]);
				db.insert(TBL_NAME, null, cv);
			}
		}
	}
}
