/*
 * Reads an event's information pages from the shared database, opening the connection on first use
 * and turning each row into a map of four of its columns.
 */
package com.obdanex.xporience.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An event's information pages in tbl_infopages: a title (page_name) and its HTML or text
 * (page_content).
 */
public class ModelInfoPages {

	public static final String TBL_NAME = "tbl_infopages";
	public static final String COL_ID = "_id";
	public static final String COL_PAGE_ID = "page_id";
	public static final String COL_EVENT_ID = "event_id";
	public static final String COL_PAGE_NAME = "page_name";
	public static final String COL_PAGE_CONTENT = "page_content";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelInfoPages(Context ctx) {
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

	/**
	 * Every query calls this first, so callers need not call open() beforehand, and a query made
	 * after close() reopens the database.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	/** The event's pages in the order they were stored, keyed by column name. */
	public ArrayList<Map<String, String>> getInfoPages(String expoId) {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		// The event id is passed as a bound argument; an event without pages gives an empty list,
		// not null.
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_EVENT_ID + "=? ORDER BY " + COL_ID,
				new String[] { expoId });
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			// Only these four columns are copied, so _id and last_modified_date are missing from
			// each map; a NULL column becomes a null value.
			map.put(COL_PAGE_ID, c.getString(c.getColumnIndex(COL_PAGE_ID)));
			map.put(COL_EVENT_ID, c.getString(c.getColumnIndex(COL_EVENT_ID)));
			map.put(COL_PAGE_NAME, c.getString(c.getColumnIndex(COL_PAGE_NAME)));
			map.put(COL_PAGE_CONTENT, c.getString(c.getColumnIndex(COL_PAGE_CONTENT)));
			alist.add(map);
		}
		c.close();
		return alist;
	}
}
