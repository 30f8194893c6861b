/*
 * Keeps badge check-ins in a local SQLite table and reads them back per event and organiser. Each
 * method that touches the table first calls checkIfOpen, which lazily fetches a writable database
 * from the shared helper, so callers need not call open first. Rows are added one at a time by
 * insert_EventChkInData. They are removed by badge through deleteParticularBadge, or all at once
 * through removeAllRecords.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ModelEventCheckIn {
    public static final String TBL_NAME = "tbl_event_chk_in";
    public static final String COL_ID = "_id";
    public static final String COL_EVENT_ID = "event_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_ORGANISER_ID = "organiser_id";
    public static final String COL_BADGE_NUMBER = "badge_number";
    public static final String COL_SCAN_MANUAL = "scan_manual";
    public static final String COL_USER_TYPE = "user_type";
    public static final String COL_FOR_FAMILY = "forFamily";
    public static final String COL_FAMILY_MEMBER = "family_member";

    private IceDBHelper mHelper;
    private SQLiteDatabase db;
    public final String TAG = "EVENT_CHECK_IN_MODEL";

    public ModelEventCheckIn(Context ctx) {
        this.mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Fetches a writable database only when none is held or the held one reports closed, so
     * repeated calls reuse the same handle.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper, not the db field; the field keeps its old reference, and
     * checkIfOpen relies on isOpen to notice it must fetch a new one.
     */
    public void close() {
        mHelper.close();
    }

    private void checkIfOpen() {
        if ((db == null) || (!db.isOpen())) {
            open();
        }
    }

    public void removeAllRecords() {

        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }


    /**
     * Parameters are not in column order: badgeNumber comes first while expoId fills event_id.
     * user_id is always stored as an empty string. No duplicate check is made, so two calls for
     * one badge store two rows; the result is the new row id, or -1 when SQLiteDatabase.insert
     * fails.
     */
    public long insert_EventChkInData(String badgeNumber, String expoId, String organisationId, String scan_manual, String forFamily, String familyMemberArray, String userType) {
        long i = -1;
        checkIfOpen();
        ContentValues content = new ContentValues();
        content.put(ModelEventCheckIn.COL_EVENT_ID, expoId);
        content.put(ModelEventCheckIn.COL_USER_ID, "");
        content.put(ModelEventCheckIn.COL_ORGANISER_ID, organisationId);
        content.put(ModelEventCheckIn.COL_BADGE_NUMBER, badgeNumber);
        content.put(ModelEventCheckIn.COL_SCAN_MANUAL, scan_manual);
        content.put(ModelEventCheckIn.COL_USER_TYPE, userType);
        content.put(ModelEventCheckIn.COL_FOR_FAMILY, forFamily);
        content.put(ModelEventCheckIn.COL_FAMILY_MEMBER, familyMemberArray);
        i = db.insert(TBL_NAME, null, content);
        return i;
    }


    public ArrayList<Map<String, String>> getAllChkInData(String eventId, String orgId) {
        checkIfOpen();
        // Only scan mode and badge number are selected, and both filters are bound parameters; a
        // null id becomes the text "null" through String.valueOf.
        String qryCheckInData = "select " + ModelEventCheckIn.COL_SCAN_MANUAL + "," + ModelEventCheckIn.COL_BADGE_NUMBER + " from " + ModelEventCheckIn.TBL_NAME + " where " + ModelEventCheckIn.COL_EVENT_ID + "=? AND " + ModelEventCheckIn.COL_ORGANISER_ID + "=?";
        Cursor cursor = db.rawQuery(qryCheckInData, new String[]{String.valueOf(eventId), String.valueOf(orgId)});
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        Log.i("count to sync===>", "sync-->>getAllChkInData@@@" + cursor.getCount());

        // No match yields an empty list, never null; each row becomes a map keyed by the two
        // column names.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> map = new HashMap<String, String>();
                    String scan_manual = cursor.getString(cursor.getColumnIndex(ModelEventCheckIn.COL_SCAN_MANUAL));
                    String badge_number = cursor.getString(cursor.getColumnIndex(ModelEventCheckIn.COL_BADGE_NUMBER));

                    map.put(ModelEventCheckIn.COL_SCAN_MANUAL, scan_manual);
                    map.put(ModelEventCheckIn.COL_BADGE_NUMBER, badge_number);
                    alist.add(map);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return alist;
    }

    /**
     * Only badge_number is filtered, so a badge checked in for any event or organiser counts. A
     * query error also returns false, the same as not found.
     */
    public boolean isRecordExists(String badgeNumber) {
        checkIfOpen();
        boolean flag = false;
        Cursor cursor = null;
        try {
            String query = "SELECT " + ModelEventCheckIn.COL_BADGE_NUMBER + " FROM " + ModelEventCheckIn.TBL_NAME + " WHERE " + ModelEventCheckIn.COL_BADGE_NUMBER + " =?";
            cursor = db.rawQuery(query, new String[]{String.valueOf(badgeNumber)});
            if (cursor.getCount() != 0) {
                flag = true;
                return flag;
            } else {
                flag = false;
                return flag;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /************
     * function to delete particular badge record(s); accepts a single badge number
     * or a JSON array of badge numbers
     *************/
    public boolean deleteParticularBadge(String badgeNumber) {
        boolean flag;
        long flagexpo = 0;
        try {
            // A string containing "[" is parsed as a JSON array, so ["B1","B2"] deletes the rows
            // for B1 and then for B2; any other string is deleted as one badge. A string with "["
            // that is not valid JSON throws, is caught and deletes nothing.
            if (badgeNumber.contains("[")) {
                JSONArray jsonArray = new JSONArray(badgeNumber);
                String[] alphaArray = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    alphaArray[i] = jsonArray.getString(i);
                }
                System.out.println(Arrays.toString(alphaArray));
                List<String> worldArrayList = new ArrayList<String>(Arrays.asList(alphaArray));

                if (worldArrayList.size() > 0) {
                    for (int i = 0; i < worldArrayList.size(); i++) {
                        checkIfOpen();
                        // flagexpo is overwritten on each pass, so the result reflects only the
                        // last badge: if B2 matched no rows the method returns false even though
                        // B1 was removed.
                        flagexpo = db.delete(ModelEventCheckIn.TBL_NAME, ModelEventCheckIn.COL_BADGE_NUMBER + "=?", new String[]{worldArrayList.get(i)});
                    }

                }
            } else {
                checkIfOpen();
                flagexpo = db.delete(ModelEventCheckIn.TBL_NAME, ModelEventCheckIn.COL_BADGE_NUMBER + "=?", new String[]{badgeNumber});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // delete returns a row count, never -1, so this is true exactly when the last delete
        // removed at least one row. A null input throws at contains, is caught, and like an empty
        // array or a parse error ends here with 0 and false.
        return (flagexpo != 0) ? ((flagexpo != -1) ? true : false) : false;
    }
}
