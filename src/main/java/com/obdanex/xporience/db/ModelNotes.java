package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's notes in tbl_notes. A note belongs to a user and an event and is attached to an
 * item (notes_action: the kind of item, notes_action_id: its id); notes_type is "Text" for a
 * written note, notes_path the file of an audio or image note.
 */
public class ModelNotes {

	public static final String TBL_NAME = "tbl_notes";
	public static final String COL_ID = "_id";
	public static final String COL_NOTES_USER_ID = "notes_user_id";
	public static final String COL_NOTES_EVENT_ID = "notes_event_id";
	public static final String COL_NOTES_ACTION_ID = "notes_action_id";
	public static final String COL_NOTES_ACTION = "notes_action";
	public static final String COL_NOTES_TITLE = "notes_title";
	public static final String COL_NOTES_DESC = "notes_desc";
	public static final String COL_NOTES_PATH = "notes_path";
	public static final String COL_NOTES_TYPE = "notes_type";
	public static final String COL_NOTES_ADDED_DATE = "notes_added_date";

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelNotes(Context ctx) {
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

	/** Rewrites the note with this row id. */
	public void updateNotes(String id, String userId, String eventId, String action, String actionId,
			String title, String desc, String path, String type, String addedDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_NOTES_USER_ID, userId);
		cv.put(COL_NOTES_EVENT_ID, eventId);
		cv.put(COL_NOTES_ACTION, action);
		cv.put(COL_NOTES_ACTION_ID, actionId);
		cv.put(COL_NOTES_TITLE, title);
		cv.put(COL_NOTES_DESC, desc);
		cv.put(COL_NOTES_PATH, path);
		cv.put(COL_NOTES_TYPE, type);
		cv.put(COL_NOTES_ADDED_DATE, addedDate);
		db.update(TBL_NAME, cv, COL_ID + "=?", new String[] { id });
	}

	/** Adds a note; the arguments are in updateNotes' order. */
	public void insertNotes(String userId, String eventId, String action, String actionId, String title,
			String desc, String path, String type, String addedDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_NOTES_USER_ID, userId);
		cv.put(COL_NOTES_EVENT_ID, eventId);
		cv.put(COL_NOTES_ACTION, action);
		cv.put(COL_NOTES_ACTION_ID, actionId);
		cv.put(COL_NOTES_TITLE, title);
		cv.put(COL_NOTES_DESC, desc);
		cv.put(COL_NOTES_PATH, path);
		cv.put(COL_NOTES_TYPE, type);
		cv.put(COL_NOTES_ADDED_DATE, addedDate);
		db.insert(TBL_NAME, null, cv);
	}

	/** The user's notes of one type on one item of an event, newest first, keyed by column name. */
	public ArrayList<Map<String, String>> getNotes(String userId, String eventId, String action, String actionId,
			String type) {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_NOTES_USER_ID + "=? AND "
				+ COL_NOTES_EVENT_ID + "=? AND " + COL_NOTES_ACTION + "=? AND " + COL_NOTES_ACTION_ID + "=? AND "
				+ COL_NOTES_TYPE + "=? ORDER BY " + COL_ID + " DESC",
				new String[] { userId, eventId, action, actionId, type });
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				map.put(c.getColumnName(i), c.getString(i));
			}
			alist.add(map);
		}
		c.close();
		return alist;
	}

	/** Removes the note with this row id. */
	public void deleteNotes(String id) {
		checkIfOpen();
		db.delete(TBL_NAME, COL_ID + "=?", new String[] { id });
	}
}
