/*
 * Keeps the abstract categories of each event in a SQLite table. insert applies the server's
 * "xp_abstract_category" list in one transaction, either updating or inserting, or deleting, each
 * category within the event. getCategories returns the stored names headed by "All", and
 * getLastMDateAbstract reads back the sync date stored with the rows. Every database method first
 * calls checkIfOpen, which opens a writable database from the helper when none is open.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelAbstractsCat {

    public static final String COL_ID = "_id";
    public static final String COL_ABSTRACT_CATEGORY = "abstract_category";
    public static final String COL_ABSTRACT_CATEGORY_ID = "abstract_category_id";
    public static final String COL_EXPO_ID = "event_id";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String TBL_NAME = "tbl_abstracts_cat";
    public final String TAG = "MODEL_ABSTRACTS_CAT";
    /**
     * Writable database, null until the first open() and replaced whenever it is found closed.
     */
    private SQLiteDatabase db;
    private IceDBHelper mHelper;

    public ModelAbstractsCat(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Keeps the current database while it is open and otherwise asks the helper for a writable
     * one.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper; the next checkIfOpen sees the database closed and reopens it.
     */
    public void close() {
        this.mHelper.close();
    }

    /**
     * Removes the categories of every event, not just one.
     */
    public void removeAllRecords() {
        checkIfOpen();
        this.db.delete(TBL_NAME, null, null);
    }

    /**
     * Runs at the start of each database method, so callers need not call open() first.
     */
    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Checks the category table for an entry with the given category in the event.
     */
    public boolean isCatExist(String cat_id, String eventId) {
        // Counts rows matching the category id and event id; any query exception is logged and
        // reported as false, which leads insert to add a new row.
        boolean isRecordExist = false;
        // Whether insert or update runs depends on rows already in this table for the event.
        String query = "select * FROM " + TBL_NAME + " WHERE " + COL_ABSTRACT_CATEGORY_ID + " = ? AND " + COL_EXPO_ID + " = ?";
        try {
            checkIfOpen();
            Cursor cursor = db.rawQuery(query, new String[]{cat_id, String.valueOf(eventId)});
            if (cursor.getCount() > 0)
                isRecordExist = true;
            cursor.close();
        } catch (Exception e) {
            isRecordExist = false;
            e.printStackTrace();
        }
        return isRecordExist;
    }

    /**
     * Applies the category list: entries with status "1" are inserted or updated, all others are deleted.
     */
    public boolean insert(JSONObject jobj, String eventId) {
        // Requires the top-level "last_modified_date" as an int; otherwise a JSONException rolls
        // the transaction back and false is returned. Example: for [{category 3, status "1"},
        // {category 4, status "0"}], category 3 is updated or inserted and 4 is deleted. The
        // result comes from category 3, because delete counts are not stored in flagexpo, so a
        // list of only deletions returns false.
        long flagexpo = 0;
        try {
            checkIfOpen();
            this.db.beginTransaction();

            JSONArray jObjCatArray = jobj.getJSONArray("xp_abstract_category");
            Log.i("---insert-xp_session>>>>", "---cat-->>" + jObjCatArray.length());
            Log.d(ModelAbstractsCat.class.getName(), "Abstract data= " + jObjCatArray.toString());

            String lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));

            if (jObjCatArray.length() > 0) {
                for (int i = 0; i < jObjCatArray.length(); i++) {
                    JSONObject jCatObj = jObjCatArray.getJSONObject(i);
                    String status = jCatObj.getString("status");
                    String abstractCatId = jCatObj.getString("abstract_category_id");
                    // Only "1" keeps a category; any other status deletes it.
                    if (status.equalsIgnoreCase("1")) {
                        ContentValues cv = new ContentValues();
                        Log.i("---insert-xp_session>>>>", "---event-->>" + eventId);
                        cv.put(COL_EXPO_ID, eventId);
                        cv.put(COL_ABSTRACT_CATEGORY, jCatObj.getString(ModelAbstractsCat.COL_ABSTRACT_CATEGORY));
                        cv.put(COL_ABSTRACT_CATEGORY_ID, jCatObj.getString(ModelAbstractsCat.COL_ABSTRACT_CATEGORY_ID));
                        // The key comes from ModelAbstract but is the same column string as this
                        // class's COL_LAST_MODIFIED_DATE.
                        cv.put(ModelAbstract.COL_LAST_MODIFIED_DATE, lmDate);

                        if (!isCatExist(jCatObj.getString(ModelAbstractsCat.COL_ABSTRACT_CATEGORY_ID), eventId)) {
                            flagexpo = db.insert(TBL_NAME, null, cv);
                        } else {
                            // Matches the category id within eventId only.
                            flagexpo = db.update(TBL_NAME, cv, COL_ABSTRACT_CATEGORY_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{jCatObj.getString(ModelAbstractsCat.COL_ABSTRACT_CATEGORY_ID), eventId});
                        }
                    } else {
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertNews delete");
                        // Matches the category id within eventId only.
                        db.delete(TBL_NAME, COL_ABSTRACT_CATEGORY_ID + "=? AND " + COL_EXPO_ID + "=?",
                                new String[]{abstractCatId, eventId});
                    }
                }

                // Marks the loop's writes for commit; a JSONException skips it and endTransaction
                // rolls them back.
                db.setTransactionSuccessful();
            } else
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
            flagexpo = 0;
        } finally {
            this.db.endTransaction();
        }
        // -1 comes only from a failed insert and 0 from an update that matched nothing; both give
        // false.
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
                Log.i("ldate===>>>>>>", "load abstract " + ldate);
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
     * Returns the category names of the event, preceded by "All".
     */
    public ArrayList<String> getCategories(String eventId) {
        checkIfOpen();
        // DISTINCT covers id and name together, so one name stored under two ids appears twice;
        // rows come in the order the query returns them.
        String query = "SELECT DISTINCT " + COL_ABSTRACT_CATEGORY_ID + "," + COL_ABSTRACT_CATEGORY + " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ?";
        Cursor cursor = this.db.rawQuery(query, new String[]{String.valueOf(eventId)});
        ArrayList<String> tmp = new ArrayList<>();
        // With no categories stored for the event, the list holds only "All".
        tmp.add("All");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tmp.add(cursor.getString(cursor.getColumnIndex(COL_ABSTRACT_CATEGORY)));
            cursor.moveToNext();
        }
        cursor.close();
        return tmp;
    }
}
