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
 * Floor plans in tbl_floor_plan, filled from the getFloorPlan answer. document_name is the file
 * name the plan is saved under, local_url the saved file ("" until downloaded) and is_download
 * "no" until the file has been saved, then "yes". last_modified_date is the answer's date; the
 * newest one is sent with the next request.
 */
public class ModelFloorPlan {

	public static final String TBL_NAME = "tbl_floor_plan";
	public static final String COL_ID = "_id";
	public static final String COL_FLOOR_PLAN_ID = "floor_plan_id";
	public static final String COL_EVENT_ID = "event_id";
	public static final String COL_DOCUMENT_NAME = "document_name";
	public static final String COL_DOCUMENT_TYPE = "document_type";
	public static final String COL_DOCUMENT_URL = "document_url";
	public static final String COL_STATUS = "status";
	public static final String COL_IS_DOWNLOAD = "is_download";
	public static final String COL_LOCAL_URL = "local_url";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

	private static final String[] COLUMNS = { COL_ID, COL_FLOOR_PLAN_ID, COL_EVENT_ID, COL_DOCUMENT_NAME,
			COL_DOCUMENT_TYPE, COL_DOCUMENT_URL, COL_STATUS, COL_IS_DOWNLOAD, COL_LOCAL_URL, COL_LAST_MODIFIED_DATE };

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelFloorPlan(Context ctx) {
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

	public boolean isFloorPlanExist(String floorPlanId) {
		checkIfOpen();
		Cursor c = db.rawQuery("SELECT " + COL_ID + " FROM " + TBL_NAME + " WHERE " + COL_FLOOR_PLAN_ID + "=?",
				new String[] { floorPlanId });
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	public void insertFloorPlan(String eventId, String floorPlanId, String documentType, String documentUrl,
			String documentName, String localUrl, String lmDate) {
		checkIfOpen();
		ContentValues cv = toContentValues(eventId, documentType, documentUrl, documentName, localUrl, lmDate);
		cv.put(COL_FLOOR_PLAN_ID, floorPlanId);
		db.insert(TBL_NAME, null, cv);
	}

	/** Replaces a stored plan; its file is to be downloaded again. */
	public void updateFloorPlan(String eventId, String floorPlanId, String documentType, String documentUrl,
			String documentName, String localUrl, String lmDate) {
		checkIfOpen();
		db.update(TBL_NAME, toContentValues(eventId, documentType, documentUrl, documentName, localUrl, lmDate),
				COL_FLOOR_PLAN_ID + "=?", new String[] { floorPlanId });
	}

	/**
	 * Removes a withdrawn plan. The remaining plans take the answer's date, so the next request
	 * does not ask for this change again.
	 */
	public void deleteParticularFloorPlan(String floorPlanId, String eventId, String lmDate) {
		checkIfOpen();
		db.delete(TBL_NAME, COL_FLOOR_PLAN_ID + "=? AND " + COL_EVENT_ID + "=?", new String[] { floorPlanId, eventId });
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, null);
	}

	/** Records where a plan's file was saved. */
	public void updateLocalPath(String eventId, String floorPlanId, String localPath) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LOCAL_URL, localPath);
		cv.put(COL_IS_DOWNLOAD, "yes");
		db.update(TBL_NAME, cv, COL_FLOOR_PLAN_ID + "=? AND " + COL_EVENT_ID + "=?", new String[] { floorPlanId, eventId });
	}

	/** The event's plans, in the order they were stored. */
	public ArrayList<Map<String, String>> getFloorPlan(String eventId) {
		return getRows(COL_EVENT_ID + "=?", new String[] { eventId });
	}

	/** The event's plans whose file has not been saved yet. */
	public ArrayList<Map<String, String>> getMissingFileData(String eventId) {
		return getRows(COL_EVENT_ID + "=? AND (" + COL_IS_DOWNLOAD + "=? OR IFNULL(" + COL_LOCAL_URL + ",'')='')",
				new String[] { eventId, "no" });
	}

	/** The newest last_modified_date stored, or "1" (everything) when there is no plan. */
	public String getLastMDate() {
		checkIfOpen();
		String lDate = "1";
		Cursor c = db.rawQuery("SELECT MAX(CAST(" + COL_LAST_MODIFIED_DATE + " AS INTEGER)) FROM " + TBL_NAME, null);
		if (c.moveToFirst() && !c.isNull(0)) {
			lDate = c.getString(0);
		}
		c.close();
		return lDate;
	}

	private ContentValues toContentValues(String eventId, String documentType, String documentUrl,
			String documentName, String localUrl, String lmDate) {
		ContentValues cv = new ContentValues();
		cv.put(COL_EVENT_ID, eventId);
		cv.put(COL_DOCUMENT_TYPE, documentType);
		cv.put(COL_DOCUMENT_URL, documentUrl);
		cv.put(COL_DOCUMENT_NAME, documentName);
		cv.put(COL_LOCAL_URL, localUrl);
		cv.put(COL_IS_DOWNLOAD, localUrl.length() > 0 ? "yes" : "no");
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		return cv;
	}

	private ArrayList<Map<String, String>> getRows(String where, String[] args) {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + where + " ORDER BY " + COL_ID, args);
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
}
