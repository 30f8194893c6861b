/*
 * Stores each event's abstracts in a local SQLite table and reads them back as maps keyed by
 * column name. Server JSON with an "xp_abstract_list" array goes through insert or
 * updateOrInsertAbstract. Each entry becomes column values through docEntityToContentValue and is
 * keyed by event id plus abstract id, with each call running in one transaction.
 * getLastMDateAbstract reads back the stored sync date, getAbstractData lists rows for display,
 * and updateDocStatus records where a file was saved. Each database method first calls
 * checkIfOpen, which opens a writable database from the helper when none is open, so callers need
 * not call open() first.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelAbstract {

    public static final String TBL_NAME = "tbl_abstracts";
    public static final String COL_ID = "_id";
    public static final String COL_EXPO_ID = "event_id";
    public static final String COL_ABSTRACT_ID = "abstract_id";
    public static final String COL_ABSTRACT_CATEGORY = "abstract_category";
    public static final String COL_ABSTRACT_CATEGORY_ID = "abstract_category_id";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_FILE_URL = "file_url";
    public static final String COL_LOCAL_PATH = "local_path";
    public static final String COL_DOWNLOAD_STATUS = "download_status";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    /**
     * Writable database, null until the first open() and replaced whenever it is found closed.
     */
    private SQLiteDatabase db;
    /**
     * Helper taken from IceDBHelper.getInstance in the constructor; every open and close goes
     * through it.
     */
    private IceDBHelper mHelper;

    public ModelAbstract(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Keeps the current database while it is open and otherwise asks the helper for a writable
     * one; getWritableDatabase can throw when the file cannot be opened.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper rather than the db field; the next checkIfOpen sees the database
     * closed and reopens it.
     */
    public void close() {
        this.mHelper.close();
    }

    /**
     * Removes the abstracts of every event, not just one.
     */
    public void removeAllRecords() {
        checkIfOpen();
        this.db.delete(TBL_NAME, null, null);
    }

    /**
     * Runs at the start of each database method, so a call after close() reopens the database
     * instead of failing.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * True when at least one row matches both ids. Any exception while querying is logged and
     * reported as false, which leads callers to insert the entry as new.
     */
    public boolean isAbstractExist(String abstract_id, String eventId) {
        boolean isRecordExist = false;
        String query = "select * FROM " + TBL_NAME + " WHERE " + COL_ABSTRACT_ID + " = ? AND " + COL_EXPO_ID + " = ?";
        try {
            checkIfOpen();
            Cursor cursor = db.rawQuery(query, new String[]{abstract_id, String.valueOf(eventId)});
            if (cursor.moveToFirst())
                isRecordExist = true;
            cursor.close();
        } catch (Exception e) {
            isRecordExist = false;
            e.printStackTrace();
        }
        return isRecordExist;
    }

    /**
     * Upserts each entry of "xp_abstract_list" for eventId inside one transaction. The top-level
     * "last_modified_date" must be present as an int; otherwise getInt throws JSONException, the
     * transaction ends without being marked successful, and the call returns false. An empty list
     * returns true from inside the try, and the finally block still ends the transaction.
     */
    public boolean insert(JSONObject jobj, String eventId) {
        long flagexpo = 0;
        try {
            checkIfOpen();
            this.db.beginTransaction();

            JSONArray jobjArray = jobj.getJSONArray("xp_abstract_list");
            Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());

            String lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));

            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject objectjson = jobjArray.getJSONObject(i);
                    checkIfOpen();

                    ContentValues cv = docEntityToContentValue("", eventId, objectjson, lmDate);
                    // An existing row with the same abstract id and event id is overwritten with
                    // the same columns rather than duplicated.
                    if (!isAbstractExist(objectjson.getString("abstract_id"), eventId)) {
                        flagexpo = db.insert(TBL_NAME, null, cv);
                    } else {
                        flagexpo = db.update(TBL_NAME, cv, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?", new String[]{eventId, objectjson.getString("abstract_id")});
                    }
                }

                // Reached only when each entry was processed without a JSONException; without this
                // call endTransaction rolls back every write of the loop.
                db.setTransactionSuccessful();
            } else
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
            flagexpo = 0;
        } finally {
            this.db.endTransaction();
        }
        // flagexpo holds the insert row id or update count of the last entry, so the result
        // reflects only that entry.
        return (flagexpo != 0) ? (flagexpo != -1) ? true : false : false;
    }

    /**
     * Builds one abstract's column values from its JSON and copies the "file" key into the file
     * URL column. Local path is reset to "" and download status to "Download" on every call. A
     * missing key stops filling at that field, and the values put so far are returned.
     */
    public ContentValues docEntityToContentValue(String isUpdate, String eventId, JSONObject expo, String lmDate) {
        Log.i("cv insert--->>", "->>>");
        ContentValues cv = new ContentValues();

        try {
            cv.put(COL_EXPO_ID, eventId);
            cv.put(COL_ABSTRACT_ID, expo.getString("abstract_id"));
            cv.put(COL_ABSTRACT_CATEGORY, expo.getString("abstract_category"));
            cv.put(COL_ABSTRACT_CATEGORY_ID, expo.getString("abstract_category_id"));
            cv.put(COL_TITLE, expo.getString("title"));
            cv.put(COL_DESCRIPTION, expo.getString("description"));
            cv.put(COL_FILE_URL, expo.getString("file"));
            cv.put(COL_LOCAL_PATH, "");
            cv.put(COL_DOWNLOAD_STATUS, "Download");
            cv.put(COL_LAST_MODIFIED_DATE, lmDate);
        } catch (Exception e) {
        }
        return cv;
    }

    /**
     * Applies the abstract list: entries with status "1" are updated or inserted, all others are deleted.
     */
    public boolean updateOrInsertAbstract(JSONObject jobj, String eventId) {
        // Unlike insert, a missing top-level "last_modified_date" is allowed and stored as "".
        // Example: for [{abstract A, status "1"}, {abstract B, status "0"}], A is updated or
        // inserted, then B's row is deleted. The result then comes from the delete count: true if
        // B existed, false if not.
        long flagexpo = 0;
        String status = "";
        String abstract_id = "";
        try {
            checkIfOpen();
            this.db.beginTransaction();

            JSONArray jobjArray = jobj.getJSONArray("xp_abstract_list");
            Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());

            String lmDate = "";

            if (!jobj.has(COL_LAST_MODIFIED_DATE))
                lmDate = "";
            else
                lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));

            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject objectjson = jobjArray.getJSONObject(i);
                    status = objectjson.getString("status");
                    abstract_id = objectjson.getString("abstract_id");
                    // Only the exact string "1" keeps an entry; any other status, such as "0" or
                    // "", deletes it.
                    if (status.equals("1")) {
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews update or insert");
                        if (isAbstractExist(abstract_id, eventId)) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews update");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue("update", eventId, objectjson, lmDate);
                            flagexpo = db.update(TBL_NAME, cv, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?",
                                    new String[]{eventId, abstract_id});
                        } else {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews insert");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue("", eventId, objectjson, lmDate);
                            flagexpo = db.insert(TBL_NAME, null, cv);
                        }

                    } else {
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews delete");
                        // Deletes only within eventId. The number of removed rows becomes
                        // flagexpo, so deleting an absent row as the last entry makes the call
                        // return false.
                        flagexpo = db.delete(TBL_NAME, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?",
                                new String[]{eventId, abstract_id});
                    }
                }
                db.setTransactionSuccessful();
            } else
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
            flagexpo = 0;
        } finally {
            this.db.endTransaction();
        }
        // flagexpo is -1 only after a failed insert and 0 after an update or delete that matched
        // nothing; both give false.
        return (flagexpo != 0) ? (flagexpo != -1) ? true : false : false;
    }

    /**
     * Returns the stored last modified date for the event, or "1" when nothing is stored yet.
     */
    public String getLastMDateAbstract(String eventId) {
        // Takes the date from the first row the unordered query returns for the event. If the
        // query throws, the exception is logged and "" is returned.
        checkIfOpen();
        String query = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME + " where " + COL_EXPO_ID + " = ?";
        Log.i("getLastMDateAbstract===>>>>>>", "load abstract getLastMDateAbstract=>" + query);
        Cursor cc = null;
        String ldate = "";
        try {
            cc = this.db.rawQuery(query, new String[]{String.valueOf(eventId)});
            Log.i("getLastMDateAbstract cc===>>>>>>", "load abstract getLastMDateAbstract cc=>" + cc.getCount());
            if (cc.moveToFirst()) {
                ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "" + ldate);
            } else {
                ldate = "1";
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cc != null)
                cc.close();
        }
        return ldate;
    }

    /**
     * Returns the abstracts of the event, all of them when catName is empty, else only those of that category.
     */
    public ArrayList<Map<String, String>> getAbstractData(String eventId, String catName) {
        checkIfOpen();

        String query = "";
        String[] args;
        // catName must not be null. An empty catName lists every abstract of the event except rows
        // whose abstract id is the literal 'NA'; otherwise rows are matched on the category name,
        // not the category id. Both queries sort by title.
        if (catName.equals("")) {
            // DISTINCT covers the whole selected column set, so rows that differ only in _id or
            // last modified date collapse into one map.
            query = "SELECT DISTINCT " + COL_ABSTRACT_ID + "," + COL_ABSTRACT_CATEGORY_ID + "," + COL_ABSTRACT_CATEGORY + "," + COL_TITLE + "," + COL_DESCRIPTION + "," + COL_LOCAL_PATH + "," + COL_DOWNLOAD_STATUS + "," + COL_FILE_URL +
                    " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ? AND " + COL_ABSTRACT_ID + " !='NA' ORDER BY " + COL_TITLE + " ASC";
            args = new String[]{String.valueOf(eventId)};
        } else {
            query = "SELECT DISTINCT " + COL_ABSTRACT_ID + "," + COL_ABSTRACT_CATEGORY_ID + "," + COL_ABSTRACT_CATEGORY + "," + COL_TITLE + "," + COL_DESCRIPTION + "," + COL_LOCAL_PATH + "," + COL_DOWNLOAD_STATUS + "," + COL_FILE_URL +
                    " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ? AND " + COL_ABSTRACT_CATEGORY + " = ? ORDER BY " + COL_TITLE + " ASC";
            args = new String[]{String.valueOf(eventId), catName};
        }
        Log.i("ldate===>>>>>>", "query===>" + query);
        Cursor cursor = this.db.rawQuery(query, args);
        ArrayList<Map<String, String>> tmp = new ArrayList<>();
        Map<String, String> map;
        // On an empty result moveToFirst leaves the cursor past the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // A new map per row, keyed by this class's COL_ constants, so callers read values with
            // the same constants.
            map = new HashMap<>();
            map.put(COL_ABSTRACT_ID, cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_ID)));
            map.put(COL_ABSTRACT_CATEGORY_ID, cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_CATEGORY_ID)));
            map.put(COL_ABSTRACT_CATEGORY, cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_CATEGORY)));
            map.put(COL_TITLE, cursor.getString(cursor.getColumnIndex(COL_TITLE)));
            map.put(COL_DESCRIPTION, cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
            map.put(COL_FILE_URL, cursor.getString(cursor.getColumnIndex(COL_FILE_URL)));
            map.put(COL_LOCAL_PATH, cursor.getString(cursor.getColumnIndex(COL_LOCAL_PATH)));
            map.put(COL_DOWNLOAD_STATUS, cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_STATUS)));
            tmp.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        return tmp;
    }

    /**
     * Records the download outcome of one abstract in one event; if no row has that pair, nothing
     * changes.
     */
    public void updateDocStatus(String eventId, String abstractsID, String localPath, String status) {
        checkIfOpen();
        ContentValues cv = new ContentValues();
        cv.put(COL_LOCAL_PATH, localPath);
        cv.put(COL_DOWNLOAD_STATUS, status);
        db.update(TBL_NAME, cv, COL_EXPO_ID + "=? AND " + COL_ABSTRACT_ID + "=?", new String[]{eventId, abstractsID});
    }

    public final String TAG = "MODEL_ABSTRACTS";
}
