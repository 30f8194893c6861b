/*
 * Mirrors exhibitor-to-brand links received as JSON into a local table, where a row is identified
 * by the triple of exhibitor_brand_id, exhibitor_id and event_id. insert and
 * updateOrInsertExhibitorBrand read the xp_exhibitor_brands array and turn each item into
 * ContentValues through docEntityToContentValue. For each item they use isBrandExist on the triple
 * to choose between insert and update, and the second method also deletes items whose status is
 * not "1". The getters answer brand lookups by event, by exhibitor or by brand name. All methods
 * share one db handle opened lazily by checkIfOpen, and writes run one statement at a time with no
 * transaction.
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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExhibitorBrandMap {

    public static final String TBL_NAME = "tbl_exhibitor_brand";
    public static final String COL_ID = "_id";
    public static final String COL_EXHIBITOR_BRAND_ID = "exhibitor_brand_id";
    public static final String COL_EXHIBITOR_ID = "exhibitor_id";
    public static final String COL_EVENT_ID = "event_id";
    public static final String COL_BRAND_NAME = "brands";
    public static final String COL_STATUS = "status";
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

    private IceDBHelper mHelper;
    private SQLiteDatabase db;
    public final String TAG = "EXHIBITOR_BRAND_MODEL";

    public ModelExhibitorBrandMap(Context ctx) {
        this.mHelper = IceDBHelper.getInstance(ctx);
    }

    /**
     * Fetches a writable database only when none is held or the held one reports closed.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Leaves the db field set; the next checkIfOpen sees it closed and reopens.
     */
    public void close() {
        mHelper.close();
    }

    private void checkIfOpen() {
        if ((db == null) || (!db.isOpen())) {
            open();
        }
    }

    /**
     * Empties the whole table, rows of every event included.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    //insert exhibitor brand Id,exhibitor_id, event_id, brand name into database
    public boolean insert(JSONObject jobj) {
        // Despite its name this upserts: an item whose triple already exists is updated in place,
        // otherwise it is inserted. Status is stored as given and nothing is deleted. An empty
        // array returns true without touching the table.
        long flagexpo = 0;
        boolean flag = false;
        try {
            JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_brands");
            Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());

            // last_modified_date is read with getInt and stored as text, so 42 becomes "42"; when
            // absent it is "". A value that is not an int throws, and the call returns false
            // before any row is written.
            String lmDate = jobj.has("last_modified_date") == false ? "" : String.valueOf(jobj.getInt("last_modified_date"));
            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject jsonObject = jobjArray.getJSONObject(i);
                    checkIfOpen();
                    // The values are built before the existence check from the same item, so the
                    // row found by the three ids is the one rewritten with them.
                    ContentValues cv = docEntityToContentValue(jsonObject, lmDate);
                    if (!isBrandExist(jsonObject.getString("exhibitor_brand_id"), jsonObject.getString("exhibitor_id"), jsonObject.getString("event_id"))) {
                        flagexpo = db.insert(TBL_NAME, null, cv);
                    } else {
                        // The update returns a row count, so a non-zero value other than -1 reads
                        // as success.
                        flagexpo = db.update(TBL_NAME, cv, ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID + "=? AND " + ModelExhibitorBrandMap.COL_EXHIBITOR_ID + "=? AND " + ModelExhibitorBrandMap.COL_EVENT_ID + "=?", new String[]{jsonObject.getString("exhibitor_brand_id"), jsonObject.getString("exhibitor_id"), jsonObject.getString("event_id")});
                    }
                }
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Only the last write decides the result. A JSON error part way through returns false but
        // keeps the rows already written.
        flag = (flagexpo != 0) ? ((flagexpo != -1) ? true : false) : false;
        return flag;
    }

    //insert exhibitor brand Id,exhibitor_id, event_id, brand name into database if not exist Or Update if exist
    public boolean updateOrInsertExhibitorBrand(JSONObject jobj) {
        // Items with status "1" are inserted or updated the same way insert does; any other status
        // removes the matching row if one is stored. For example, [{status "1", brand 7}, {status
        // "0", brand 8}] writes brand 7 and then deletes brand 8, and the result comes from that
        // delete's row count.
        long flagexpo = 0;
        try {
            JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_brands");
            Log.i("exposize---insert updateOrInsertExhibitorBrand->>>>", "----->>" + jobjArray.length());
            String lmDate = jobj.has("last_modified_date") == false ? "" : String.valueOf(jobj.getInt("last_modified_date"));
            if (jobjArray.length() > 0) {
                for (int i = 0; i < jobjArray.length(); i++) {
                    JSONObject jsonObject = jobjArray.getJSONObject(i);
                    String status = jsonObject.getString("status");
                    String exhibitorBrandId = jsonObject.getString("exhibitor_brand_id");
                    String exhibitorId = jsonObject.getString("exhibitor_id");
                    String eventId = jsonObject.getString("event_id");

                    if (status.equals("1")) {
                        if (isBrandExist(exhibitorBrandId, exhibitorId, eventId)) {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo update");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue(jsonObject, lmDate);
                            flagexpo = db.update(TBL_NAME, cv, ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID + "=? AND " + ModelExhibitorBrandMap.COL_EXHIBITOR_ID + "=? AND " + ModelExhibitorBrandMap.COL_EVENT_ID + "=?", new String[]{exhibitorBrandId, exhibitorId, eventId});
                        } else {
                            Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo insert");
                            checkIfOpen();
                            ContentValues cv = docEntityToContentValue(jsonObject, lmDate);
                            flagexpo = db.insert(TBL_NAME, null, cv);
                        }
                    } else {//delete if data exists
                        checkIfOpen();
                        Log.i("@@@@@@@@@@@@@@@@@@@@ 1", "==>updateOrInsertExhibitorExpo delete");
                        // A delete for a triple that is not stored leaves flagexpo at the previous
                        // item's value, so a trailing absent delete does not by itself turn the
                        // result false.
                        if (isBrandExist(exhibitorBrandId, exhibitorId, eventId)) {
                            flagexpo = db.delete(TBL_NAME, ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID + "=? AND " + ModelExhibitorBrandMap.COL_EXHIBITOR_ID + "=? AND " + ModelExhibitorBrandMap.COL_EVENT_ID + "=?", new String[]{exhibitorBrandId, exhibitorId, eventId});
                            Log.i("@@@@@@@@@@@@@@@@@@@@ 2", "==>updateOrInsertExhibitorExpo deleted");
                        }
                    }
                }
            } else {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The same last-write rule as insert applies. A missing key such as status throws and
        // returns false, and the changes made for earlier items stay in place.
        return (flagexpo != 0) ? ((flagexpo != -1) ? true : false) : false;
    }

    /**
     * check if brand id exist
     */
    private boolean isBrandExist(String exhi_brand_id, String exhib_Id, String eventId) {
        // True when at least one row has all three ids. A query error counts as not found, which
        // sends insert and updateOrInsertExhibitorBrand down their insert path.
        String query = "select " + ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID + " FROM " + ModelExhibitorBrandMap.TBL_NAME + " WHERE " + ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID + " =? " + "AND " + ModelExhibitorBrandMap.COL_EXHIBITOR_ID + " =? " + "AND " + ModelExhibitorBrandMap.COL_EVENT_ID + " =?";
        checkIfOpen();
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(exhi_brand_id), String.valueOf(exhib_Id), String.valueOf(eventId)});
            if (cursor.getCount() > 0) {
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

    /**
     * check if data exist in table, event_id wise
     */
    public boolean isBrandDataExist(String eventId) {
        // Filters on event_id alone, so it reports whether any brand link at all is stored for the
        // event.
        String query = "select " + ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID + " FROM " + ModelExhibitorBrandMap.TBL_NAME + " WHERE " + ModelExhibitorBrandMap.COL_EVENT_ID + " =?";
        checkIfOpen();
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(eventId)});
            if (cursor.getCount() > 0) {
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

    /**
     * Errors are swallowed, so a missing field returns only the values put so far: without
     * "brands", just the three ids are set, and status and last_modified_date are left out. lmDate
     * is the batch-level date, shared by every item of one call.
     */
    public ContentValues docEntityToContentValue(JSONObject expo, String lmDate) {
        ContentValues cv = new ContentValues();
        try {
            cv.put(ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID, expo.getString("exhibitor_brand_id"));
            cv.put(ModelExhibitorBrandMap.COL_EXHIBITOR_ID, expo.getString("exhibitor_id"));
            cv.put(ModelExhibitorBrandMap.COL_EVENT_ID, expo.getString("event_id"));
            cv.put(ModelExhibitorBrandMap.COL_BRAND_NAME, expo.getString("brands"));
            cv.put(ModelExhibitorBrandMap.COL_STATUS, expo.getString("status"));
            cv.put(ModelExhibitorBrandMap.COL_LAST_MODIFIED_DATE, lmDate);
            Log.i("inserting---", "exhibitor brand map");
        } catch (Exception e) {
        }
        return cv;
    }

    /***************
     * get all Brand exhibitorBrandId,Name with their respective ids
     */
    public ArrayList<Map<String, String>> getBrandIdName(String eventId) {
        // Rows are distinct on the id and name pair, and each map also gets isChecked set to "0".
        // On a query error the maps read so far are still returned.
        Cursor cursor = null;
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        try {
            checkIfOpen();

            String qryBrandList = "select distinct " + ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID + "," + ModelExhibitorBrandMap.COL_BRAND_NAME + " from " + ModelExhibitorBrandMap.TBL_NAME + " WHERE " + ModelExhibitorBrandMap.COL_EVENT_ID + " =?";
            Log.i("@@@@@@@", "getBrandIdName==>" + qryBrandList);
            cursor = db.rawQuery(qryBrandList, new String[]{String.valueOf(eventId)});

            Log.i("cursor----", "" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    String brand_id = cursor.getString(cursor.getColumnIndex(ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID));
                    String brand_name = cursor.getString(cursor.getColumnIndex(ModelExhibitorBrandMap.COL_BRAND_NAME));
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put(ModelExhibitorBrandMap.COL_EXHIBITOR_BRAND_ID, brand_id);
                    map1.put(ModelExhibitorBrandMap.COL_BRAND_NAME, brand_name);
                    map1.put("isChecked", "0");
                    Log.i("get brand_id ---" + brand_id, "brand_name  " + brand_name);
                    alist.add(map1);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing through a HashSet drops maps with equal contents but also discards the query
        // order, so the list comes back in hash iteration order.
        Set<Map<String, String>> setObject = new HashSet<Map<String, String>>(alist);
        return new ArrayList<Map<String, String>>(setObject);
    }

    /**************
     * get brand name from exhibitor_id, many-many
     ***************/
    public ArrayList<Map<String, String>> getBrandNameFrmExhId(String exhiId) {
        // Matches exhibitor_id across every event, since no event filter is applied; distinct
        // collapses repeats, so one brand linked in two events appears once. Errors yield the
        // names read so far, or an empty list.
        Cursor cursor = null;
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        try {
            checkIfOpen();

            String brandList = "select distinct " + ModelExhibitorBrandMap.COL_BRAND_NAME +" from " + ModelExhibitorBrandMap.TBL_NAME + " WHERE " + ModelExhibitorBrandMap.COL_EXHIBITOR_ID + " =?";
            Log.i("@@@@@@@", "++>brandList==>" + brandList);
            cursor = db.rawQuery(brandList, new String[]{String.valueOf(exhiId)});

            Log.i("cursor----", "" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    String brand_name = cursor.getString(cursor.getColumnIndex(ModelExhibitorBrandMap.COL_BRAND_NAME));
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put(ModelExhibitorBrandMap.COL_BRAND_NAME, brand_name);
                    Log.i("get brand_name ---", "brand_name  " + brand_name);
                    alist.add(map1);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }

    /************
     * get brand_exhibitor id from brand name
     **********/
    public ArrayList<Map<String, String>> getBrandExhibitorId(String brandNm, String expoId) {
        // The brand name must match exactly, within the given event. Without distinct, an
        // exhibitor holding two brand ids under the same name is listed twice. Errors yield the
        // rows gathered before them, or an empty list.
        Cursor cursor = null;
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        try {
            checkIfOpen();
            String brandExId = "select  " + ModelExhibitorBrandMap.COL_EXHIBITOR_ID + " from " + ModelExhibitorBrandMap.TBL_NAME + " WHERE " + ModelExhibitorBrandMap.COL_BRAND_NAME + "=? AND " + ModelExhibitorBrandMap.COL_EVENT_ID + "=? ";
            cursor = db.rawQuery(brandExId, new String[]{String.valueOf(brandNm), String.valueOf(expoId)});
            Log.i("cursor----", "" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    String brand_exhi_id = cursor.getString(cursor.getColumnIndex(ModelExhibitorBrandMap.COL_EXHIBITOR_ID));
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put(ModelExhibitorBrandMap.COL_EXHIBITOR_ID, brand_exhi_id);
                    Log.i("get brand_exhi_id ---", "brand_exhi_id  " + brand_exhi_id);
                    alist.add(map1);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alist;
    }
}
