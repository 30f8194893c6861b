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
 * An event's home menu in tbl_home_menu, from the "menu_theme" array of getEventDetails:
 * [{menu_id, menu_title, sequence, webview_url, status, icon}]. menu_id says what the item opens
 * (1-19, anything else is a web page at webview_url), sequence its place in the grid. status
 * lists the user types that see the item, comma separated (e.g. "0,1,2,7"; "0" is a guest).
 */
public class ModelHomeMenu {

	public static final String TBL_NAME = "tbl_home_menu";
	public static final String COL_ID = "_id";
	public static final String COL_MENU_ID = "menu_id";
	public static final String COL_EVENT_ID = "event_id";
	public static final String COL_MENU_TITLE = "menu_title";
	public static final String COL_SEQUENCE = "sequence";
	public static final String COL_WEBVIEW_URL = "webview_url";
	public static final String COL_STATUS = "status";
	public static final String COL_ICON = "icon";

	private static final String[] COLUMNS = { COL_ID, COL_MENU_ID, COL_EVENT_ID, COL_MENU_TITLE, COL_SEQUENCE,
			COL_WEBVIEW_URL, COL_STATUS, COL_ICON };

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelHomeMenu(Context ctx) {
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
	 * Replaces the event's menu with the items of the array, in one transaction: an item without
	 * one of the keys leaves the stored menu as it was.
	 */
	public void insert(JSONArray menu, String eventId) throws JSONException {
		checkIfOpen();
		db.beginTransaction();
		try {
			db.delete(TBL_NAME, COL_EVENT_ID + "=?", new String[] { eventId });
			for (int i = 0; i < menu.length(); i++) {
				JSONObject item = menu.getJSONObject(i);
				ContentValues cv = new ContentValues();
				cv.put(COL_MENU_ID, item.getString("menu_id"));
				cv.put(COL_EVENT_ID, eventId);
				cv.put(COL_MENU_TITLE, item.getString("menu_title"));
				cv.put(COL_SEQUENCE, item.getString("sequence"));
				cv.put(COL_WEBVIEW_URL, item.getString("webview_url"));
				cv.put(COL_STATUS, item.getString("status"));
				cv.put(COL_ICON, item.getString("icon"));
				db.insert(TBL_NAME, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The items of the event's menu that this user type sees, in grid order.
	 */
	public ArrayList<Map<String, String>> getHomeMenuData(String expoId, String userType) {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID + "=? AND (',' || REPLACE("
				+ COL_STATUS + ",' ','') || ',') LIKE ? ORDER BY CAST(" + COL_SEQUENCE + " AS INTEGER), " + COL_ID,
				new String[] { expoId, "%," + userType + ",%" });
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (String col : COLUMNS) {
				map.put(col, c.getString(c.getColumnIndex(col)));
			}
			alist.add(map);
		}
		c.close();
		return alist;
	}

	/** The title of one menu item, or "" when the event has no such item. */
	public String getMenuName(String expoId, String menuId) {
		checkIfOpen();
		String title = "";
		Cursor c = db.rawQuery("SELECT " + COL_MENU_TITLE + " FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID + "=? AND "
				+ COL_MENU_ID + "=?", new String[] { expoId, menuId });
		if (c.moveToFirst()) {
			title = c.getString(0);
		}
		c.close();
		return title;
	}
}
