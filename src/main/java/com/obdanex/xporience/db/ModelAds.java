package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Advertisements in tbl_ads, filled from the getAdsBanner answer:
 * {last_modified_date, data:[{ads_banner_id, event_id, type, banner_image, link, end_date, status}]}.
 * type "banner" is the rotating strip, "full" the full-screen ad. A record with status "1" is
 * stored or updated, any other status removes it. end_date (yyyy-MM-dd, optionally with a time)
 * ends the ad after that day; an empty end_date never ends it.
 *
 * clicks / impressions count what this device showed; is_synced is "0" while those counts have
 * not been sent to the server and "1" once they have. An update from the server keeps them.
 */
public class ModelAds {

	public static final String TBL_NAME = "tbl_ads";
	public static final String COL_ID = "_id";
	public static final String COL_ADS_BANNER_ID = "ads_banner_id";
	public static final String COL_BANNER_IMAGE = "banner_image";
	public static final String COL_LINK = "link";
	public static final String COL_END_DATE = "end_date";
	public static final String COL_TYPE = "type";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_IS_SYNCED = "is_synced";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_CLICKS = "clicks";
	public static final String COL_IMPRESSIONS = "impressions";

	public static final String TYPE_BANNER = "banner";
	public static final String TYPE_FULL = "full";

	private static final String[] COLUMNS = { COL_ID, COL_ADS_BANNER_ID, COL_BANNER_IMAGE, COL_LINK, COL_END_DATE,
			COL_TYPE, COL_EXPO_ID, COL_IS_SYNCED, COL_LAST_MODIFIED_DATE, COL_CLICKS, COL_IMPRESSIONS };

	/** Ads whose end date is not past. */
	private static final String RUNNING = "(IFNULL(" + COL_END_DATE + ",'')='' OR substr(" + COL_END_DATE
			+ ",1,10) >= date('now','localtime'))";

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelAds(Context ctx) {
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
	 * The running banner ads of an expo, or of every expo when expoId is null.
	 */
	public ArrayList<Map<String, String>> getBannerAds(String expoId) {
		checkIfOpen();
		String where = COL_TYPE + "=? AND " + RUNNING;
		String[] args = new String[] { TYPE_BANNER };
		if (expoId != null) {
			where += " AND " + COL_EXPO_ID + "=?";
			args = new String[] { TYPE_BANNER, expoId };
		}
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + where + " ORDER BY " + COL_ID, args);
		while (c.moveToNext()) {
			alist.add(cursorToMap(c));
		}
		c.close();
		return alist;
	}

	/**
	 * One running full-screen ad of the expo, the least shown first so the ads take turns; an
	 * empty map when there is none.
	 */
	public Map<String, String> getFullAds(String expoId) {
		checkIfOpen();
		Map<String, String> map = new HashMap<String, String>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_TYPE + "=? AND " + COL_EXPO_ID + "=? AND "
				+ RUNNING + " ORDER BY CAST(IFNULL(" + COL_IMPRESSIONS + ",'0') AS INTEGER), " + COL_ID + " LIMIT 1",
				new String[] { TYPE_FULL, expoId });
		if (c.moveToFirst()) {
			map = cursorToMap(c);
		}
		c.close();
		return map;
	}

	/** Ads whose click / impression counts have not been sent yet. */
	public ArrayList<Map<String, String>> getUnsyncedAds() {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_IS_SYNCED + "=?", new String[] { "0" });
		while (c.moveToNext()) {
			alist.add(cursorToMap(c));
		}
		c.close();
		return alist;
	}

	public void updateIssynced(String adsBannerId, String isSynced) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_SYNCED, isSynced);
		db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=?", new String[] { adsBannerId });
	}

	/** The newest last_modified_date stored, or "" when the table is empty. */
	public String getLastMDate() {
		checkIfOpen();
		String lDate = "";
		Cursor c = db.rawQuery("SELECT MAX(CAST(" + COL_LAST_MODIFIED_DATE + " AS INTEGER)) FROM " + TBL_NAME, null);
		if (c.moveToFirst() && !c.isNull(0)) {
			lDate = c.getString(0);
		}
		c.close();
		return lDate;
	}

	public void deletefromTBADS() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Applies an incremental answer (records changed since the date sent).
	 */
	public void updateOrInsertAds(JSONObject response) throws JSONException {
		store(response, false);
	}

	/**
	 * Applies a complete answer (date "1" sent): it lists every ad, so ads missing from it are
	 * removed as well.
	 */
	public void insertInitial(JSONObject response, Context ctx) throws JSONException {
		store(response, true);
	}

	/**
	 * All records are applied in one transaction: a record without one of the keys leaves the
	 * table as it was.
	 */
	private void store(JSONObject response, boolean complete) throws JSONException {
		checkIfOpen();
		JSONArray data = response.getJSONArray("data");
		String lmDate = String.valueOf(response.getInt("last_modified_date"));
		Set<String> listed = new HashSet<String>();
		db.beginTransaction();
		try {
			for (int i = 0; i < data.length(); i++) {
				JSONObject ad = data.getJSONObject(i);
				String id = ad.getString("ads_banner_id");
				listed.add(id);
				if (!ad.getString("status").equals("1")) {
					db.delete(TBL_NAME, COL_ADS_BANNER_ID + "=?", new String[] { id });
					continue;
				}
				ContentValues cv = new ContentValues();
				cv.put(COL_BANNER_IMAGE, ad.getString("banner_image"));
				cv.put(COL_LINK, ad.getString("link"));
				cv.put(COL_END_DATE, ad.getString("end_date"));
				cv.put(COL_TYPE, ad.getString("type"));
				cv.put(COL_EXPO_ID, ad.getString("event_id"));
				if (db.update(TBL_NAME, cv, COL_ADS_BANNER_ID + "=?", new String[] { id }) == 0) {
					cv.put(COL_ADS_BANNER_ID, id);
					cv.put(COL_CLICKS, "0");
					cv.put(COL_IMPRESSIONS, "0");
					cv.put(COL_IS_SYNCED, "1");
					db.insert(TBL_NAME, null, cv);
				}
			}
			if (complete) {
				Cursor c = db.rawQuery("SELECT " + COL_ADS_BANNER_ID + " FROM " + TBL_NAME, null);
				while (c.moveToNext()) {
					if (!listed.contains(c.getString(0))) {
						db.delete(TBL_NAME, COL_ADS_BANNER_ID + "=?", new String[] { c.getString(0) });
					}
				}
				c.close();
			}
			// The table is now current as of the answer's date, which the next request sends.
			ContentValues cv = new ContentValues();
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
			db.update(TBL_NAME, cv, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private Map<String, String> cursorToMap(Cursor c) {
		Map<String, String> map = new HashMap<String, String>();
		for (String col : COLUMNS) {
			map.put(col, c.getString(c.getColumnIndex(col)));
		}
		return map;
	}
}
