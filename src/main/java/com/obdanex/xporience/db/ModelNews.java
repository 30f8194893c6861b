/*
 * Keeps tbl_news in step with the sync's JSON and reads it back as string maps for the news
 * screens. updateOrInsertNews works item by item, keyed on the pair news_id and event_id, which is
 * stored as expo_id. For each item it either deletes, or tries an update and inserts only when no
 * row matched, so an item's is_favourite flag is set once and survives later syncs. getNews and
 * getFavNews build different queries but share getRows to turn cursor rows into maps. Every data
 * method first calls checkIfOpen, which opens the shared db field through the helper when it is
 * null or closed.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News of the events in tbl_news, filled by the sync.
 */
public class ModelNews {

	public static final String TBL_NAME = "tbl_news";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_NEWS_ID = "news_id";
	public static final String COL_NEWS_TITLE = "news_title";
	public static final String COL_NEWS_DESCRIPTION = "news_description";
	public static final String COL_NEWS_DATE = "news_date";
	/**
	 * Holds milliseconds from parsing news_date as yyyy-MM-dd in the device's default time zone,
	 * or 0 when it does not parse; the list queries sort on it.
	 */
	public static final String COL_DATE_TIMESTAMP = "date_timestamp";
	public static final String COL_PIC = "pic";
	public static final String COL_PIC_THUMBNAIL = "pic_thumbnail";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelNews(Context ctx) {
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

	/** getAllData's xp_news: status "1" inserts or updates a news item, any other deletes it. */
	public void updateOrInsertNews(JSONObject jobj) throws JSONException {
		checkIfOpen();
		// getJSONArray throws when xp_news is missing, and an item lacking a key read with
		// getString throws too; items handled before that point stay written.
		JSONArray arr = jobj.getJSONArray("xp_news");
		String lmDate = jobj.optString("last_modified_date");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject o = arr.getJSONObject(i);
			String[] args = new String[] { o.getString("news_id"), o.getString("event_id") };
			String where = COL_NEWS_ID + "=? AND " + COL_EXPO_ID + "=?";
			if (!"1".equals(o.getString("status"))) {
				db.delete(TBL_NAME, where, args);
				continue;
			}
			ContentValues cv = new ContentValues();
			cv.put(COL_NEWS_TITLE, o.getString("news_title"));
			cv.put(COL_NEWS_DESCRIPTION, o.getString("news_description"));
			cv.put(COL_NEWS_DATE, o.getString("news_date"));
			try {
				// parse(String) reads from the start of the text, so a value that begins with a
				// yyyy-MM-dd date still parses even if more text follows it.
				cv.put(COL_DATE_TIMESTAMP, new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(o.getString("news_date")).getTime());
			} catch (ParseException e) {
				cv.put(COL_DATE_TIMESTAMP, 0);
			}
			cv.put(COL_PIC, o.getString("pic"));
			cv.put(COL_PIC_THUMBNAIL, o.getString("pic_thumbnail"));
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
			// update returns the number of rows changed; 0 means the pair is new, so the key
			// columns and is_favourite "0" are added only for the insert.
			if (db.update(TBL_NAME, cv, where, args) == 0) {
				cv.put(COL_NEWS_ID, args[0]);
				cv.put(COL_EXPO_ID, args[1]);
				cv.put(COL_IS_FAVOURITE, "0");
				db.insert(TBL_NAME, null, cv);
			}
		}
	}

	/** The news of one event, newest first, as rows for NewsFragment / NewsDetailsActivity. */
	public ArrayList<Map<String, String>> getNews(String expoId) {
		checkIfOpen();
		// _id DESC breaks ties, so among news items with the same day the last one inserted comes
		// first.
		return getRows("SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=? ORDER BY " + COL_DATE_TIMESTAMP
				+ " DESC, " + COL_ID + " DESC", new String[] { expoId });
	}

	/** The news marked favourite (tbl_all_fav type "news") in every event, newest first. */
	public ArrayList<Map<String, String>> getFavNews() {
		checkIfOpen();
		// Joins on the event and on fav_action_id equal to news_id; each matching favourite row
		// yields one output row.
		return getRows("SELECT n.* FROM " + TBL_NAME + " n JOIN " + ModelAllFavorites.TBL_NAME + " f ON f."
				+ ModelAllFavorites.COL_EXPO_ID + "=n." + COL_EXPO_ID + " AND f." + ModelAllFavorites.COL_FAV_ACTION_ID
				+ "=n." + COL_NEWS_ID + " WHERE f." + ModelAllFavorites.COL_FAV_TYPE + "=? AND f."
				+ ModelAllFavorites.COL_IS_FAVOURITE + "=? ORDER BY n." + COL_DATE_TIMESTAMP + " DESC",
				new String[] { "news", "1" });
	}

	/** Rows keyed as the news screens read them: id, news, date, desc, pic, pic_thumbnail, expo_id. */
	private ArrayList<Map<String, String>> getRows(String query, String[] args) {
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery(query, args);
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", c.getString(c.getColumnIndex(COL_NEWS_ID)));
			map.put("news", c.getString(c.getColumnIndex(COL_NEWS_TITLE)));
			map.put("date", c.getString(c.getColumnIndex(COL_NEWS_DATE)));
			map.put("desc", c.getString(c.getColumnIndex(COL_NEWS_DESCRIPTION)));
			map.put("pic", c.getString(c.getColumnIndex(COL_PIC)));
			map.put("pic_thumbnail", c.getString(c.getColumnIndex(COL_PIC_THUMBNAIL)));
			map.put("expo_id", c.getString(c.getColumnIndex(COL_EXPO_ID)));
			list.add(map);
		}
		c.close();
		return list;
	}
}
