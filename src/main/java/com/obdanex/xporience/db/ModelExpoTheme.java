/*
 * Stores one theme record per event, keyed by expo_id. insert walks the data array inside a single
 * transaction and uses isExpoExist to choose between update and insert for each event_id.
 * getExpoTheme later returns the stored text for one event. Database access goes through a handle
 * fetched lazily from the shared helper by checkIfOpen.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExpoTheme {
    public static final String TBL_NAME = "tbl_expo_theme";
    public static final String COL_ID = "_id";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_EXPO_THEME = "expo_theme";
    private IceDBHelper mHelper;
    private SQLiteDatabase db;
    public final String TAG = "EXPO_MODEL_THEME";

    public ModelExpoTheme(Context ctx) {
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
     * The db field keeps its reference; checkIfOpen reopens once isOpen reports false.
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

    public boolean insert(JSONObject jobj, Context mContext) {
        long flagexpo = 0;
        boolean flag = false;
        try {
            // A missing data array throws here, before the transaction starts, leaving flagexpo at
            // 0 and the result false.
            JSONArray jobjArray = jobj.getJSONArray("data");
            Log.i("exposize---insert->>>>", "----->>" + jobjArray.length());
            if (jobjArray.length() > 0) {
                try {
                    checkIfOpen();
                    // The transaction makes the batch all or nothing: any exception in the loop
                    // skips setTransactionSuccessful, so endTransaction rolls back every row
                    // written, and flagexpo is reset to 0 to return false.
                    db.beginTransaction();
                    for (int i = 0; i < jobjArray.length(); i++) {
                        JSONObject jsonObject = jobjArray.getJSONObject(i);
                        checkIfOpen();
                        String expoId = jsonObject.getString("event_id");
                        // The check runs on the same connection inside the open transaction, so it
                        // sees rows inserted earlier in this batch. Two items with event_id 5
                        // therefore give one insert followed by an update of that row.
                        if (isExpoExist(expoId)) {
                            Log.i("@@@@@@@@@@@@", "====> expoId exist");
                            ContentValues cv = docEntityToContentValue(jsonObject);
                            flagexpo = db.update(ModelExpoTheme.TBL_NAME, cv, ModelExpoTheme.COL_EXPO_ID + "=?", new String[]{expoId});
                        } else {
                            Log.i("@@@@@@@@@@@@", "====> expoId not exist");
                            ContentValues cv = docEntityToContentValue(jsonObject);
                            flagexpo = db.insert(ModelExpoTheme.TBL_NAME, null, cv);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    flagexpo = 0;
                } finally {
                    db.endTransaction();
                }
            } else {
                // An empty array counts as success and returns true with nothing written.
                flagexpo = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With rows written, an update of an existing event returns at least 1 and an insert
        // returns its row id. The result is therefore true unless the last insert returned -1.
        flag = (flagexpo != 0) ? ((flagexpo != -1) ? true : false) : false;
        return flag;
    }

    public boolean isExpoExist(String expo_id) {
        // A query error counts as not found, which makes insert add a row instead of updating.
        String query = "select * FROM " + ModelExpoTheme.TBL_NAME + " WHERE " + ModelExpoTheme.COL_EXPO_ID + "=?";
        checkIfOpen();
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(expo_id)});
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

    public ContentValues docEntityToContentValue(JSONObject expo) {
        // The stored text is the whole received item, event_id included. A missing event_id throws
        // before the theme is put, and the returned values are empty.
        ContentValues cv = new ContentValues();
        try {
            cv.put(ModelExpoTheme.COL_EXPO_ID, expo.getString("event_id"));
            Log.i("EXPO_MODEL_THEME", "getExpoTheme====>" + expo.toString());
            // the whole theme object is stored as its JSON text
            cv.put(ModelExpoTheme.COL_EXPO_THEME, expo.toString() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cv;
    }

    public String getExpoTheme(String expoId) {
        // Returns the first matching row's text. It returns "" when the event has no theme or the
        // query fails.
        checkIfOpen();
        String query = "select " + ModelExpoTheme.COL_EXPO_THEME + " from " + ModelExpoTheme.TBL_NAME + " where " + ModelExpoTheme.COL_EXPO_ID + " =?";
        Log.i("getExpoTheme===>>>>>>", "getExpoTheme=>" + query);
        Cursor cursor = null;
        String expoThemeStr = "";
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(expoId)});
            Log.i("getExpoTheme cc===>>>>>>", "getExpoTheme cc=>" + cursor.getCount());

            if (cursor.moveToFirst()) {
                expoThemeStr = cursor.getString(cursor.getColumnIndex(ModelExpoTheme.COL_EXPO_THEME));
                Log.i("getExpoTheme===>>>>>>", "" + expoThemeStr);
            } else {
                expoThemeStr = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return expoThemeStr;
    }
}
