/*
 * Caches exhibition (expo) records from server JSON in one local SQLite table and reads them back
 * as maps, ExpoEntity objects, id lists or single fields. Writes come in two ways. insert copies
 * each item of a "data" array through docEntityToContentValue. updateOrInsertExpo applies per-item
 * status codes and stamps a sync value on every row of one event type. Every method that touches
 * the table reaches the shared db handle only after checkIfOpen, which opens it lazily from the
 * helper and reopens it after close. Write results are booleans derived from the last SQLite row
 * count or row id, and most failures are caught and turned into false, "", empty maps or empty
 * lists.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdanex.xporience.entities.ExpoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Construction opens nothing. The db handle stays null until the first query or write calls
 * checkIfOpen, and every method of one instance then shares that handle.
 */
public class ModelExpo {
    /**
     * Table name concatenated into every SQL statement here; it is public so other classes can
     * name the same table.
     */
    public static final String TBL_NAME = "tbl_expo";
    /**
     * Shared handle: null until first use and replaced whenever it is found closed.
     * updateOrInsertExpo also reassigns it from the helper in the middle of a sync.
     */
    private SQLiteDatabase db;
    /**
     * Obtained from IceDBHelper.getInstance; open() asks it for a writable database and close()
     * closes through it.
     */
    private IceDBHelper mHelper;
    /**
     * Favourites model, used only by getFavEvents to get the favourite ids of kind "expo".
     */
    ModelAllFavorites dbAllFavorite;

    public final String TAG = "EXPO_MODEL";

    /**
     * Column names of tbl_expo. Several JSON keys differ from these: COL_GEO is filled from
     * "lattitude_longitude" in insert and from "lat_long" in updateOrInsertExpo, so renaming a
     * constant changes only the column side of each mapping. The column expo_type, which several
     * queries filter on, has no constant and is written as a literal.
     */
    public static final String COL_ID = "_id";
    public static final String COL_EXPO_ID = "expo_id";
    public static final String COL_USER_ID = "user_id";
    public static final String COL_ORGANISER_ID = "organiser_id";
    public static final String COL_ORGANISER_NAME = "organiser_name";
    public static final String COL_EXPO_NAME = "expo_name";
    public static final String COL_EXPO_LOGO = "expo_logo";
    public static final String COL_ATTENDEES = "attendees";
    public static final String COL_EXPO_DESCRIPTION = "expo_description";
    public static final String COL_ADDRESS = "address";
    public static final String COL_COUNTRY = "country_name";
    public static final String COL_STATE = "state_name";
    public static final String COL_CITY = "city_name";
    public static final String COL_START_DATE = "start_date";
    public static final String COL_END_DATE = "end_date";
    public static final String COL_TIMING = "timing";
    public static final String COL_PHONE_NUMBER = "phone_number";
    public static final String COL_WEBSITE_URL = "website_url";
    public static final String COL_GEO = "geo";
    public static final String COL_QR_CODE = "qr_code";
    public static final String COL_VENUE_IMAGE = "venue_image";
    public static final String COL_INFO_EVENT_LOGO = "info_event_logo";
    public static final String COL_VENUE_CONTACT_NO = "venue_contact_no";
    public static final String COL_BROCHURE_URL = "brochure_url";
    public static final String COL_EVENT_TYPE = "event_type";
    public static final String COL_VISITOR_PAYMENT_AMOUNT = "visitor_payment_amount";
    public static final String COL_CURRENCY = "currency";
    public static final String COL_INDUSTRY_NAME = "industry_name";
    public static final String COL_IS_FAVOURITE = "is_favourite";
    public static final String COL_EVENT_LIST_IMGAGE = "event_list_images";
    public static final String COL_SLIDER_ARRAY = "slider_array";
    public static final String COL_END_USERS_EXPO_ID = "end_users_expo_id";
    public static final String COL_REG_ID = "reg_id";
    public static final String COL_REG_URL = "reg_url";
    public static final String COL_EXHIBITOR_SURVEY_URL = "exhibitor_survey_url";
    public static final String COL_VISITOR_SURVEY_URL = "visitor_survey_url";
    public static final String COL_SESSION_CHECKIN_URL = "session_checkin_url";
    public static final String COL_FLOOR_PLAN_URL = "floor_plan_url";
    public static final String COL_EVENT_SHORT_DESC = "event_short_description";
    /**
     * Sync stamp per row. updateOrInsertExpo writes the response's value into every row whose
     * event_type equals the synced type, not only the rows it changed.
     */
    public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
    public static final String COL_EXPO_RATING = "expo_rating";
    public static final String COL_EXPO_FEEDBACK = "expo_feedback";
    /**
     * Soft-delete flag stored as text. updateOrInsertExpo writes "no" and updateDeleteFlag writes
     * whatever the caller passes. getExpo("visited") keeps only rows equal to 'no', and
     * getExpoIdlistForDelete lists only rows equal to 'yes'.
     */
    public static final String COL_IS_DELETED_EXPO = "is_deleted_expo";



    public ModelExpo(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
        dbAllFavorite = new ModelAllFavorites(ctx);
    }

    /**
     * Asks the helper for a writable handle only when none is held or the held one is closed, so
     * repeated calls reuse the same object. getWritableDatabase throws an SQLException subclass
     * when the database cannot be opened, and that propagates from here.
     */
    public void open() throws SQLException {
        if(db == null) {
            db = mHelper.getWritableDatabase();
        } else if(!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * Closes through the helper, not through db, so db keeps a reference that is now closed. The
     * next checkIfOpen sees isOpen() return false and fetches a fresh handle.
     */
    public void close() {
        mHelper.close();
    }

    /**
     * Bulk-loads the "data" array in one transaction. Rows whose expo_id already exists are
     * updated and the rest are inserted, all filled by docEntityToContentValue. Returns true when
     * the array is empty, or when the last item's update changed a row or its insert got a row id;
     * earlier items do not affect the result. Example: three items where the last insert returns
     * row id 12 gives true. A missing "data" key gives false.
     */
    public boolean insert(JSONObject jobj, String userId, Context mContext) {

        String lmDate = "";
        long flagexpo = 0;
        try {

            // getJSONArray throws when "data" is missing or is not an array. The outer catch then
            // leaves flagexpo at 0, so nothing is written and the method returns false.
            JSONArray jobjArray = jobj.getJSONArray("data");
            Log.i("exposize---insert->>>>", "----->>"+jobjArray.length());

            if (jobjArray.length() > 0) {

                try {
                    // The handle must be open before beginTransaction, which is called on db
                    // directly. The checkIfOpen inside the loop finds it open and does nothing.
                    checkIfOpen();
                    db.beginTransaction();
                    // flagexpo is overwritten by each item, so only the outcome of the last item
                    // reaches the return.
                    for (int i = 0; i < jobjArray.length(); i++) {
                        JSONObject objectjson = jobjArray.getJSONObject(i);
                        checkIfOpen();
                        // getString throws when "event_id" is absent. That lands in the inner
                        // catch and rolls back every row this call has written so far.
                        String expoId = objectjson.getString("event_id");
                        // The existence test matches on expo_id alone, so an existing row of any
                        // type is overwritten with the new fields.
                        if (isExpoExist(expoId)) {
                            Log.i("@@@@@@@@@@@@", "====> expoId exist");
                            ContentValues cv = docEntityToContentValue(objectjson, userId, lmDate);
                            // update returns the number of rows changed; with a matched expo_id
                            // this is at least 1.
                            flagexpo = db.update(TBL_NAME,
                                    cv, COL_EXPO_ID + "=?",
                                    new String[] {expoId}
                            );

                        } else {
                            Log.i("@@@@@@@@@@@@", "====> expoId not exist");
                            ContentValues cv = docEntityToContentValue(objectjson, userId, lmDate);
                            // insert returns the new row id, or -1 when SQLite rejects the row;
                            // the value is kept for the final check.
                            flagexpo = db.insert(TBL_NAME, null, cv);

                        }
                    }
                    // Marking the transaction successful before endTransaction is what makes it
                    // commit. Without this call, endTransaction rolls back every row from this
                    // call.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    // Error in between database transaction
                    flagexpo = 0;
                } finally {
                    // Runs on both paths: a commit when setTransactionSuccessful ran, a rollback
                    // after an exception.
                    db.endTransaction();
                }
            } else {
                // An empty array counts as success: nothing is written, and the 1 makes the result
                // true.
                flagexpo = 1;
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Maps the SQLite result to a boolean. 0 (no row updated, or a failure) and -1 (a failed
        // insert) give false; any other count or row id gives true. Example: 5 is neither 0 nor
        // -1, so the result is true.
        return flagexpo != 0 ? flagexpo != -1 : false;

    }

    /**
     * Deletes every row whatever its type or delete flag. No exception is caught here and nothing
     * reports how many rows went.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }

    /**
     * Removes the rows whose expo_type column equals 'upcomming'. SQL errors propagate to the
     * caller.
     */
    public void deleteUpcommingExpo() {
        checkIfOpen();
        db.execSQL("delete from "+ TBL_NAME + " where expo_type = 'upcomming'");
    }


    /**
     * Returns every expo_id in the table whatever its type, in cursor order. getFavEvents casts
     * the result to ArrayList, which holds because the list is built as one here.
     */
    public List<String> getexpoIdlist(String userId) {

        checkIfOpen();
        Cursor cursor = null;
        List<String> tmp = new ArrayList<String>();
        try {

            String query = "SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME;
            cursor = db.rawQuery(query, null);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return tmp;
    }

    /**
     * Same walk as the one-argument form, limited to rows whose expo_type column equals expoType,
     * which is bound as a query parameter.
     */
    public List<String> getexpoIdlist(String userId, String expoType) {

        checkIfOpen();
        Cursor cursor = null;
        List<String> tmp = new ArrayList<String>();
        try {

            String query = "SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME+ " WHERE expo_type =?";
            Log.i("-->service getexpoIdlist ","-->service getexpoIdlist "+query);
            cursor = db.rawQuery(query, new String[]{expoType});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return tmp;
    }

    /**
     * Maps one server JSON item to table columns. Each getString throws on an absent key, and the
     * catch below then stops filling. The returned values hold only the columns put before the
     * first absent key, and later columns are left out of the write. Example: an item without
     * "brochure_url" keeps expo_id through geo and nothing after.
     */
    public ContentValues docEntityToContentValue(JSONObject expo, String userId, String lmDate) {
        ContentValues cv = new ContentValues();
        try {
            cv.put(COL_EXPO_ID, expo.getString("event_id"));
            cv.put(COL_EXPO_NAME, expo.getString("event_name"));
            cv.put(COL_EVENT_SHORT_DESC, ""+ expo.getString("event_short_description"));
            cv.put(COL_EXPO_DESCRIPTION, expo.getString("event_long_description"));
            cv.put(COL_START_DATE, expo.getString("start_date"));
            cv.put(COL_END_DATE, expo.getString("end_date"));
            cv.put(COL_EXPO_LOGO, expo.getString("event_logo"));
            cv.put(COL_EVENT_TYPE, expo.getString("event_type"));
            cv.put(COL_WEBSITE_URL, expo.getString("website_url"));
            cv.put(COL_ADDRESS, expo.getString("address"));
            // The payload key is spelled "lattitude_longitude" here, while updateOrInsertExpo
            // reads geo from "lat_long".
            cv.put(COL_GEO, expo.getString("lattitude_longitude"));
            cv.put(COL_BROCHURE_URL, expo.getString("brochure_url"));
            cv.put(COL_VISITOR_PAYMENT_AMOUNT, expo.getString("visitor_payment_amount"));
            cv.put(COL_CURRENCY, expo.getString("currency"));
            cv.put(COL_REG_URL, expo.getString("registration_url"));
            cv.put(COL_FLOOR_PLAN_URL, expo.getString("floor_plan_url"));
            cv.put(COL_EXHIBITOR_SURVEY_URL, expo.getString("exhibitor_survey_url"));
            cv.put(COL_VISITOR_SURVEY_URL, expo.getString("visitor_survey_url"));
            // Joins extension and number with a single space: "22" and "1234567" become "22
            // 1234567".
            cv.put(COL_PHONE_NUMBER, expo.getString("landline_ext") + " " + expo.getString("landline_number"));
            // The organiser id column receives the organiser e-mail field of the payload.
            cv.put(COL_ORGANISER_ID, expo.getString("event_org_email"));
            cv.put(COL_EVENT_LIST_IMGAGE, ""+ expo.getString("event_list_images"));
            cv.put(COL_INFO_EVENT_LOGO, ""+ expo.getString("info_event_logo"));
            cv.put(COL_VENUE_IMAGE, ""+ expo.getString("venue_image"));
            cv.put(COL_VENUE_CONTACT_NO, ""+ expo.getString("venue_contact_no"));
            cv.put(COL_QR_CODE, expo.getString("qr_code"));
            cv.put(COL_COUNTRY, expo.getString("country_name"));
            cv.put(COL_STATE, expo.getString("state_name"));
            cv.put(COL_CITY, expo.getString("city_name"));
            cv.put(COL_INDUSTRY_NAME, expo.getString("industry_name"));
            cv.put(COL_ORGANISER_NAME, expo.getString("organiser_name"));
            cv.put(COL_ATTENDEES, expo.getString("attendees"));
            cv.put(COL_TIMING, expo.getString("timing"));
            cv.put(COL_SESSION_CHECKIN_URL, expo.getString("session_checkin_url"));
        } catch (Exception e) {
        }
        return cv;
    }

    /**
     * Private twin of open(), called before every use of db. On first use, or after close(), it
     * reopens through open(); otherwise it does nothing.
     */
    private void checkIfOpen() {
        if(db == null){
            open();
        } else if(!db.isOpen()) {
            open();
        }

    }

    /**
     * True when at least one row has event_type 'upcomming'; a query error gives false. This tests
     * the event_type column, while isvisitedexist tests expo_type.
     */
    public boolean isupcommingexist() {
        boolean state;
        checkIfOpen();
        Cursor cursor = null;
        try {
            String query = "SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME
                      +" WHERE "
                    +COL_EVENT_TYPE+" = 'upcomming'";
            cursor = db.rawQuery(query, null);
            // getCount runs the query and counts all matches, so the result depends only on
            // whether any row matched.
            if(cursor.getCount() != 0) {
                state = true;
            } else {
                state = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return state;
    }

    /**
     * True when at least one row has expo_type 'visited'; a query error gives false.
     */
    public boolean isvisitedexist() {
        boolean state;
        checkIfOpen();
        Cursor cursor = null;
        try {
            String query = "SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME
                    +" WHERE "
                    +"expo_type = 'visited'";
            cursor = db.rawQuery(query, null);
            if(cursor.getCount() != 0) {
                state = true;
            } else {
                state = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return state;
    }

    /**
     * True when the table holds any row at all, of any type. A query error gives false.
     */
    public boolean isExpoExists() {
        boolean state;
        checkIfOpen();
        Cursor cursor = null;
        try {
            String query = "SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME;
            cursor = db.rawQuery(query, null);
            if(cursor.getCount() != 0) {
                state = true;
            } else {
                state = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return state;
    }

    // get last modified date
    public String  getLastMDateVExpo(String expo_type) {

        // Returns last_modified_date from the first row whose expo_type matches, or "" when no row
        // matches or the query fails. There is no ORDER BY, so if the stamps differ the result is
        // whichever row SQLite returns first.
        checkIfOpen();
        String ldate = "";
        String query = "select "+COL_LAST_MODIFIED_DATE+" from " + TBL_NAME
                + " where expo_type =?";

        Log.i("getLastMDateVExpo===>>>>>>", "getLastMDateVExpo=>"+query);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{expo_type});
            Log.i("getLastMDateVExpo cc===>>>>>>", "getLastMDateVExpo cc=>"+cursor.getCount());
            if (cursor.moveToFirst()) {
                ldate = cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", ""+ldate);
            } else {
                ldate = "";
            }

        }  catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();

        }

        return ldate;
    }

    // get expo name
    public String  getExpoName(String expoId) {

        // Returns expo_name of the first row with this expo_id, or "" when no row matches or the
        // query fails. A stored NULL name comes back as null from the cursor.
        checkIfOpen();
        String expoName = "";
        String query = "select "+COL_EXPO_NAME+" from " + TBL_NAME
                + " where "+ COL_EXPO_ID+" =?";

        Log.i("getExpoName===>>>>>>", "getExpoName=>"+query);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{expoId});
            Log.i("getExpoName cc===>>>>>>", "getExpoName cc=>"+cursor.getCount());
            if (cursor.moveToFirst()) {
                expoName = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                Log.i("expoName===>>>>>>", ""+expoName);
            } else {
                expoName = "";
            }

        }  catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();

        }

        return expoName;
    }

    // get expo logo
    public String  getExpoLogo(String expoId) {

        // Same lookup pattern as getExpoName, for the logo column.
        checkIfOpen();
        String expoLogo = "";
        String query = "select "+COL_EXPO_LOGO+" from " + TBL_NAME
                + " where "+ COL_EXPO_ID+" =?";

        Log.i("getExpoLogo===>>>>>>", "expo_logo=>"+query);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{expoId});
            Log.i("getExpoLogo cc===>>>>>>", "getExpoLogo cc=>"+cursor.getCount());
            if (cursor.moveToFirst()) {
                expoLogo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                Log.i("expoLogo===>>>>>>", ""+expoLogo);
            } else {
                expoLogo = "";
            }

        }  catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();

        }

        return expoLogo;
    }

    // get expo start and end date
    public String  getExpoStartAndEndDate(String expoId) {

        // Joins the start and end dates of the matching row with a comma: start "S" and end "E"
        // give "S,E". A stored date that itself contains a comma makes the joined string
        // ambiguous. Returns "" when no row matches or the query fails.
        checkIfOpen();
        String startEndDt = "";
        String query = "select "+COL_START_DATE+","+COL_END_DATE+" from " + TBL_NAME
                + " where "+ COL_EXPO_ID+" =?";

        Log.i("getExpoName===>>>>>>", "getExpoName=>"+query);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{expoId});
            Log.i("getExpoName cc===>>>>>>", "getExpoName cc=>"+cursor.getCount());
            if (cursor.moveToFirst()) {
                String startDt = cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                String endDt = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                startEndDt = startDt +","+endDt;
                Log.i("startEndDt===>>>>>>", ""+startEndDt);
            } else {
                startEndDt = "";
            }

        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return startEndDt;
    }

    // get expo type
    public String  getExpoType(String expoId) {

        // Returns the expo_type column for this id, which differs from event_type, or "" when no
        // row matches or the query fails.
        checkIfOpen();
        String expoType = "";
        String query = "select expo_type from " + TBL_NAME
                + " where "+ COL_EXPO_ID+" =?";

        Log.i("getExpoName===>>>>>>", "getExpoType=>"+query);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{expoId});
            Log.i("getExpoType cc===>>>>>>", "getExpoType cc=>"+cursor.getCount());
            if (cursor.moveToFirst()) {
                expoType = cursor.getString(cursor.getColumnIndex("expo_type"));
                Log.i("getExpoType===>>>>>>", ""+expoType);
            } else {
                expoType = "";
            }

        }  catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();

        }

        return expoType;
    }


    // get last modified date
    public String  getLastMDateExpo(String expoId) {

        // Per-expo version of the stamp lookup: the first row with this expo_id, or "" when absent
        // or on error.
        checkIfOpen();
        String ldate = "";
        String query = "select "+COL_LAST_MODIFIED_DATE+" from " + TBL_NAME
                + " where "+ COL_EXPO_ID+" =?";

        Log.i("getLastMDateExpo===>>>>>>", "getLastMDateExpo=>"+query);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{expoId});
            Log.i("getLastMDateExpo cc===>>>>>>", "getLastMDateExpo cc=>"+cursor.getCount());
            if (cursor.moveToFirst()) {
                ldate = cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", ""+ldate);
            } else {
                ldate = "";
            }

        }  catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();

        }

        return ldate;
    }

    /**
     * Sets last_modified_date on every row with this expo_id. It returns true only when at least
     * one row changed, so an unknown id gives false.
     */
    public boolean updateExpoLastMDate(String expoId, String lMDate) {
        long flag = 0;

        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_LAST_MODIFIED_DATE, lMDate);
            flag = db.update(TBL_NAME,
                    cv,
                    COL_EXPO_ID + "=?",
                    new String []{expoId}
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag != 0 ? flag != -1 : false;


    }


    /**************************************************************************************************
     * ************************** get expo json data and insert in sqllite DB **************************
     * ********************************************************************************************/


    public boolean updateOrInsertExpo(JSONObject response, String userId, Context mContext, String expoType) {

        // Applies one sync response for a single expo type inside one transaction. An item with
        // status "1" is upserted by expo_id, status "4" deletes the row matching both id and type,
        // and other statuses write nothing. After each handled item, every row whose event_type
        // equals expoType gets the response's last_modified_date. The result follows the last
        // write, as in insert.
        long flag = 0;
        try {
            checkIfOpen();
            // The transaction begins before any JSON is parsed. An absent key in any item, even
            // the last one, reaches the catch without setTransactionSuccessful and rolls back
            // every row written by this call.
            db.beginTransaction();

            JSONArray datacity =response.getJSONArray("data");
            // The stamp must be an integer in the payload, and getInt throws otherwise, cancelling
            // the whole sync. Example: 42 is stored as the string "42".
            String last_modified_date = String.valueOf(response.getInt("last_modified_date"));
            Log.i("resp-visited Expo in Sync last_modify_date database ->  ", last_modified_date+"");

            if (datacity.length() > 0) {
                for (int i = 0; i < datacity.length(); i++) {
                    Log.i("================>","----------------in updateOrInsertExpo----------------------");
                    JSONObject objectjson = datacity.getJSONObject(i);

                    // Every key below is read before status is checked, so even an item with
                    // status "4" must carry all of these fields or the sync fails.
                    String expoId = objectjson.getString("event_id");
                    String organiserId = objectjson.getString("event_org_email");
                    String expoQr = objectjson.getString("qr_code");
                    String expoName = objectjson.getString("expo_name");
                    String websiteUrl = objectjson.getString("website_url");
                    String phoneNumber = objectjson.getString("phone_number");
                    String expoDescription = objectjson.getString("expo_description");
                    String address = objectjson.getString("address");
                    String country = objectjson.getString("country_name");
                    String city = objectjson.getString("city_name");
                    String state = objectjson.getString("state_name");
                    String startDate = objectjson.getString("start_date");
                    String endDate = objectjson.getString("end_date");
                    String timing = objectjson.getString("timing");
                    String expoLogo = objectjson.getString("expo_logo");
                    String eventListImage = ""+ objectjson.getString("event_list_images");

                    String eventType = objectjson.getString("event_type");
                    String visitorPaymentAmount = "";
                    String currency = "";
                    // Payment and currency are read only for the exact type "upcomming". For other
                    // types they stay "" and are never put, so an update leaves those columns as
                    // they were.
                    if (expoType.equals("upcomming")) {
                        visitorPaymentAmount = objectjson.getString("visitor_payment_amount");
                        currency = objectjson.getString("currency");
                    }



                    String industryName = objectjson.getString("industry_name");
                    String isFavourite = objectjson.getString("is_favourite");
                    String sliderArray = objectjson.getString("slider_array");
                    String endUsersExpoId = objectjson.getString("end_users_expo_id");
                    String status = objectjson.getString("status");
                    String short_desc = ""+ objectjson.getString("event_short_description");
                    String reg_id = objectjson.getString("reg_id");
                    String reg_url = objectjson.getString("reg_url");
                    String exhibitor_survey_url = objectjson.getString("exhibitor_survey_url");
                    String visitor_survey_url = objectjson.getString("visitor_survey_url");
                    String session_checkin_url = objectjson.getString("session_checkin_url");
                    String floor_plan_url = objectjson.getString("floor_plan_url");
                    // Geo comes from the "lat_long" key in this path.
                    String geo = objectjson.getString("lat_long");
                    Log.i("updated status Expo","updated status Expo"+status);
                    // Status "1" leads to an upsert and "4" to a delete. Any other value writes
                    // nothing and leaves flag as the previous item set it, or 0.
                    if (status.equals("1")) {

                        // The match is on expo_id alone, so an existing row of another type is
                        // overwritten, and its type becomes expoType through the later put.
                        if (isExpoExist(expoId)) {
                            Log.i("updated isExpoExist Expo", "In isExpoExist");
                            // Reassigns db from the helper while the transaction is open; the
                            // writes below use this handle.
                            db = mHelper.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put(COL_EXPO_ID, expoId);
                            cv.put(COL_ORGANISER_ID, organiserId);
                            cv.put(COL_QR_CODE, expoQr);
                            cv.put(COL_GEO, geo);
                            cv.put(COL_EXPO_NAME, expoName);
                            cv.put(COL_WEBSITE_URL, websiteUrl);
                            cv.put(COL_PHONE_NUMBER, phoneNumber);
                            cv.put(COL_EXPO_DESCRIPTION, expoDescription);
                            cv.put(COL_ADDRESS, address);
                            cv.put(COL_COUNTRY, country);
                            cv.put(COL_CITY, city);
                            cv.put(COL_STATE, state);
                            cv.put(COL_START_DATE, startDate);
                            cv.put(COL_END_DATE, endDate);
                            cv.put(COL_TIMING, timing);
                            cv.put(COL_EXPO_LOGO, expoLogo);
                            cv.put(COL_EVENT_LIST_IMGAGE, eventListImage);
                            cv.put(COL_EVENT_TYPE, eventType);
                            cv.put(COL_REG_URL, reg_url);
                            cv.put(COL_EXHIBITOR_SURVEY_URL, exhibitor_survey_url);
                            cv.put(COL_VISITOR_SURVEY_URL, visitor_survey_url);
                            cv.put(COL_SESSION_CHECKIN_URL, session_checkin_url);
                            cv.put(COL_EVENT_SHORT_DESC, short_desc);
                            cv.put(COL_REG_ID, reg_id);
                            cv.put(COL_FLOOR_PLAN_URL, floor_plan_url);
                            if (expoType.equals("upcomming")) {
                                cv.put(COL_VISITOR_PAYMENT_AMOUNT, visitorPaymentAmount);
                                cv.put(COL_CURRENCY, currency);
                            }
                            cv.put(COL_INDUSTRY_NAME, industryName);
                            cv.put(COL_IS_FAVOURITE, isFavourite);
                            cv.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                            // ContentValues keeps one value per key, so this put replaces the
                            // payload's eventType, and the stored event_type is always the
                            // expoType argument. Example: payload "conference" with expoType
                            // "visited" stores "visited".
                            cv.put(COL_EVENT_TYPE, expoType);
                            cv.put(COL_SLIDER_ARRAY, sliderArray);
                            cv.put(COL_END_USERS_EXPO_ID, endUsersExpoId);
                            // A re-synced row is reset to "no", which undoes an earlier
                            // updateDeleteFlag to "yes".
                            cv.put(COL_IS_DELETED_EXPO, "no");

                            flag = db.update(TBL_NAME,
                                    cv,
                                    COL_EXPO_ID + "=?", new String[]{expoId});
                            // Stamps every row of this type, not only the one just written, so all
                            // rows of the type carry the latest response value. Its own catch
                            // prints a failure here and lets the loop go on.
                            try {
                                db = mHelper.getWritableDatabase();
                                ContentValues cv1 = new ContentValues();
                                cv1.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                                db.update(TBL_NAME,
                                        cv1,
                                        COL_EVENT_TYPE + "=?", new String[]{expoType});
                                Log.i("updated LAST_MODIFIED_DATE Expo", "updated LAST_MODIFIED_DATE Expo");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Log.i("updated insert Expo", "In insert expo");
                            // The insert path fills the same columns as the update path, and
                            // event_type again ends up as expoType. insert returns -1 when SQLite
                            // rejects the row, which makes the result false if no later item
                            // writes.
                            ContentValues initialValues = new ContentValues();
                            initialValues.put(COL_EXPO_ID, expoId);
                            initialValues.put(COL_ORGANISER_ID, organiserId);
                            initialValues.put(COL_QR_CODE, expoQr);
                            initialValues.put(COL_EXPO_NAME, expoName);
                            initialValues.put(COL_GEO, geo);
                            initialValues.put(COL_WEBSITE_URL, websiteUrl);
                            initialValues.put(COL_PHONE_NUMBER, phoneNumber);
                            initialValues.put(COL_EXPO_DESCRIPTION, expoDescription);
                            initialValues.put(COL_ADDRESS, address);
                            initialValues.put(COL_COUNTRY, country);
                            initialValues.put(COL_CITY, city);
                            initialValues.put(COL_STATE, state);
                            initialValues.put(COL_START_DATE, startDate);
                            initialValues.put(COL_END_DATE, endDate);
                            initialValues.put(COL_TIMING, timing);
                            initialValues.put(COL_EXPO_LOGO, expoLogo);
                            initialValues.put(COL_EVENT_LIST_IMGAGE, eventListImage);
                            initialValues.put(COL_EVENT_TYPE, eventType);
                            initialValues.put(COL_EVENT_SHORT_DESC, short_desc);
                            initialValues.put(COL_REG_ID, reg_id);
                            initialValues.put(COL_REG_URL, reg_url);
                            initialValues.put(COL_EXHIBITOR_SURVEY_URL, exhibitor_survey_url);
                            initialValues.put(COL_VISITOR_SURVEY_URL, visitor_survey_url);
                            initialValues.put(COL_SESSION_CHECKIN_URL, session_checkin_url);
                            initialValues.put(COL_FLOOR_PLAN_URL, floor_plan_url);
                            if (expoType.equals("upcomming")) {
                                initialValues.put(COL_VISITOR_PAYMENT_AMOUNT, visitorPaymentAmount);
                                initialValues.put(COL_CURRENCY, currency);
                            }
                            initialValues.put(COL_INDUSTRY_NAME, industryName);
                            initialValues.put(COL_IS_FAVOURITE, isFavourite);
                            initialValues.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                            initialValues.put(COL_EVENT_TYPE, expoType);
                            initialValues.put(COL_SLIDER_ARRAY, sliderArray);
                            initialValues.put(COL_END_USERS_EXPO_ID, endUsersExpoId);
                            initialValues.put(COL_IS_DELETED_EXPO, "no");

                            Log.d("inserted-----CITY_NAME----", "----------");
                            flag = db.insert(TBL_NAME,
                                    null,
                                    initialValues);


                            // Same type-wide stamp as after an update.
                            try {
                                db = mHelper.getWritableDatabase();
                                ContentValues cv1 = new ContentValues();
                                cv1.put(COL_LAST_MODIFIED_DATE, last_modified_date);

                                db.update(TBL_NAME,
                                        cv1,
                                        COL_EVENT_TYPE + "=?", new String[]{expoType});
                                Log.i("updated LAST_MODIFIED_DATE expo", "updated LAST_MODIFIED_DATE expo");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (status.equals("4")) {

                        Log.i("updated delete Expo", "In delete expo");
                        // Deletes only when both id and type match, so the same id stored under
                        // another type survives. flag becomes the number of rows removed, 0 when
                        // none matched.
                        flag = db.delete(TBL_NAME,
                                COL_EXPO_ID + "=? AND " + COL_EVENT_TYPE + "=?", new String[]{expoId, expoType});


                        // The type-wide stamp is applied after a delete as well.
                        try {
                            db = mHelper.getWritableDatabase();
                            ContentValues cv1 = new ContentValues();
                            cv1.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                            db.update(TBL_NAME,
                                    cv1,
                                    COL_EVENT_TYPE + "=?", new String[]{expoType});
                            Log.i("updated LAST_MODIFIED_DATE expo", "updated LAST_MODIFIED_DATE expo");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // Commit point for a non-empty array. It is reached only when every item parsed
                // and no write threw outside its inner catch.
                db.setTransactionSuccessful();

            }else{

                // With an empty array, only the stamp on rows of this type changes and the
                // transaction commits. flag stays 0, so the method returns false on this path even
                // though the commit succeeded.
                db = mHelper.getWritableDatabase();
                Log.i("********** update last modified date", "if data array is blank");
                ContentValues cv1 = new ContentValues();
                cv1.put(COL_LAST_MODIFIED_DATE, last_modified_date);
                db.update(TBL_NAME,
                        cv1,
                        COL_EVENT_TYPE + "=?", new String[]{expoType});
                Log.i("updated LAST_MODIFIED_DATE Expo", "updated LAST_MODIFIED_DATE Expo");
                db.setTransactionSuccessful();

            }

        }catch (SQLException e) {
            // This first handler takes errors of the database layer, and the next one takes JSON
            // and all other failures. Both zero flag, and neither marks the transaction
            // successful, so it rolls back.
            flag = 0;
            e.printStackTrace();
        } catch (Exception e) {
            flag = 0;
            e.printStackTrace();
        } finally {
            // Ends the transaction begun above: it commits when setTransactionSuccessful ran and
            // rolls back otherwise.
            db.endTransaction();
        }
        // Same mapping as in insert: 0 or -1 give false, and any other count or row id gives true.
        return flag != 0 ? flag != -1 : false;
    }


    /**
     * Removes every row with this expo_id, whatever its type. Returns true when at least one row
     * went, and false for an unknown id or an error.
     */
    public boolean deleteParticularExpo(String expoId) {
        long flag = 0;

        try {
            checkIfOpen();
            flag = db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[]{expoId});

        }catch (Exception e) {

            e.printStackTrace();
        }


        return flag != 0 ? flag != -1 : false;
    }

    /**
     * True when a row matches both type and id. Arguments come type first, id second; swapped
     * values match nothing and return false without error.
     */
    public boolean isExpoExist(String expoType, String expo_id) {

        boolean exists ;

        String query = "select * FROM " + TBL_NAME +" WHERE "+ COL_EVENT_TYPE+" = ?"
                + " AND " + COL_EXPO_ID + "=?";
        checkIfOpen();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{expoType, expo_id});
            if (cursor.getCount() > 0) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return exists;
    }

    /**
     * Matches any type by id; insert and updateOrInsertExpo use it to choose between update and
     * insert. A query error reports false, which sends those callers to the insert branch.
     */
    public boolean isExpoExist(String expo_id) {


        String query = "select * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=?";
        checkIfOpen();
        Cursor cursor = null;
        boolean exists ;

        try {
            cursor = db.rawQuery(query, new String[]{expo_id});
            if(cursor.moveToFirst()){
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return exists;

    }

    /**************************************************************************************************
     * ******************** expo  END **************************
     * ********************************************************************************************/


    /**************************************************************************************************
     * ************************** get Expo fav. by user id **************************
     * ********************************************************************************************/

    public ArrayList<Map<String, String>> getFavEvents(String userId) {
        // Builds full detail maps for favourites of kind "expo" that also exist in this table.
        // Favourite ids come from ModelAllFavorites as maps keyed "actionId". Each id found among
        // the local expo_ids is fetched by getExpoDetails, so the result follows the favourites
        // order, a repeated favourite id appears twice, and ids with no local row are skipped.
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        ArrayList<Map<String, String>> alistId = dbAllFavorite.getAllFavId("expo");
        ArrayList<String> alistExpoId = (ArrayList<String>) getexpoIdlist(userId);
        Map<String, String> map = null;
        for (int i=0; i<alistId.size(); i++) {
            // contains() scans the id list once per favourite, and a matching favourite then costs
            // one more query in getExpoDetails.
            if (alistExpoId.contains(alistId.get(i).get("actionId"))) {
                map = getExpoDetails(alistId.get(i).get("actionId"));
                alist.add(map);
            }
        }
        return alist;
    }
    /**
     * Loads one row into an ExpoEntity. When no row matches, a new entity with none of these
     * setters called comes back. Payment amount and currency are always set to "", whatever the
     * row stores.
     */
    public ExpoEntity getExpoDetails1(String expoId) {
        ExpoEntity mExpoEntity = new ExpoEntity();
        String query = "";
        Cursor cursor = null;
        try {
            query = "select * from "+ TBL_NAME +" WHERE "+ COL_EXPO_ID + " =?";
            Log.i("!!!!!!!!!!! ", "getExpo db query====> "+query);
            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{expoId});

            // getCount runs the query, and moveToFirst places the cursor on the single row read
            // below.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String mExpo_id = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
                String mOrganiser_id = cursor.getString(cursor.getColumnIndex(COL_ORGANISER_ID));
                String mExpo_name = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                String mWebsite_url = cursor.getString(cursor.getColumnIndex(COL_WEBSITE_URL));
                String mExpo_qr = cursor.getString(cursor.getColumnIndex(COL_QR_CODE));
                String mPhone_number = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER));
                String mExpo_description = cursor.getString(cursor.getColumnIndex(COL_EXPO_DESCRIPTION));
                String mAddress = cursor.getString(cursor.getColumnIndex(COL_ADDRESS));
                String mCountry = cursor.getString(cursor.getColumnIndex(COL_COUNTRY));
                String mCity = cursor.getString(cursor.getColumnIndex(COL_CITY));
                String mStart_date = cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                String mEnd_date = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                String mTiming = cursor.getString(cursor.getColumnIndex(COL_TIMING));
                String mExpo_logo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                // Concatenating with "" turns a NULL column into the text "null" for these four
                // fields, while the other fields stay null.
                String mEvent_list_image = ""+ cursor.getString(cursor.getColumnIndex(COL_EVENT_LIST_IMGAGE));
                String mInfo_event_logo = ""+ cursor.getString(cursor.getColumnIndex(COL_INFO_EVENT_LOGO));
                String mVenue_image = ""+ cursor.getString(cursor.getColumnIndex(COL_VENUE_IMAGE));
                String mVenue_contact_no = ""+ cursor.getString(cursor.getColumnIndex(COL_VENUE_CONTACT_NO));
                String mEvent_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                String mVisitor_payment_amount = "";
                String mCurrency = "";

                String mIndustry_name = cursor.getString(cursor.getColumnIndex(COL_INDUSTRY_NAME));
                String mIs_favourite = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
                String mSlider_array = cursor.getString(cursor.getColumnIndex(COL_SLIDER_ARRAY));
                String mEnd_users_expo_id = cursor.getString(cursor.getColumnIndex(COL_END_USERS_EXPO_ID));
                String reg_id = cursor.getString(cursor.getColumnIndex(COL_REG_ID));
                String reg_url = cursor.getString(cursor.getColumnIndex(COL_REG_URL));
                String exhibitor_survey_url = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_SURVEY_URL));
                String visitor_survey_url = cursor.getString(cursor.getColumnIndex(COL_VISITOR_SURVEY_URL));
                String session_checkin_url = cursor.getString(cursor.getColumnIndex(COL_SESSION_CHECKIN_URL));
                String floor_plan_url = cursor.getString(cursor.getColumnIndex(COL_FLOOR_PLAN_URL));
                String short_desc = ""+ cursor.getString(cursor.getColumnIndex(COL_EVENT_SHORT_DESC));
                String geo = cursor.getString(cursor.getColumnIndex(COL_GEO));


                // A NULL logo makes length() throw before any setter runs. The catch prints it,
                // and the entity comes back unfilled.
                if(mExpo_logo.length()<=0) {
                    mExpo_logo = "";
                }

                mExpoEntity.setExpoId(mExpo_id);
                mExpoEntity.setOrganiserId(mOrganiser_id);
                mExpoEntity.setExpoName(mExpo_name);
                mExpoEntity.setWebsiteUrl(mWebsite_url);
                mExpoEntity.setQrCode(mExpo_qr);
                mExpoEntity.setPhoneNumber(mPhone_number);
                mExpoEntity.setExpoDescription(mExpo_description);
                mExpoEntity.setAddress(mAddress);
                mExpoEntity.setCountryName(mCountry);
                mExpoEntity.setCityName(mCity);
                mExpoEntity.setStartDate(mStart_date);
                mExpoEntity.setEndDate(mEnd_date);
                mExpoEntity.setTiming(mTiming);
                mExpoEntity.setExpoLogo(mExpo_logo);
                mExpoEntity.setEventListImage(mEvent_list_image);
                mExpoEntity.setInfoEventLogo(mInfo_event_logo);
                mExpoEntity.setVenueImage(mVenue_image);
                mExpoEntity.setVenueContactNo(mVenue_contact_no);
                mExpoEntity.setEventType(mEvent_type);
                mExpoEntity.setVisitorPaymentAmount(mVisitor_payment_amount);
                mExpoEntity.setCurrency(mCurrency);
                mExpoEntity.setExpoIndustryName(mIndustry_name);
                mExpoEntity.setIsFavourite(mIs_favourite);
                mExpoEntity.setSlidingArray(mSlider_array);
                mExpoEntity.setEndUsersExpoId(mEnd_users_expo_id);
                mExpoEntity.setRegId(reg_id);
                mExpoEntity.setRegUrl(reg_url);
                mExpoEntity.setExhibitorSurveyUrl(exhibitor_survey_url);
                mExpoEntity.setVisitorSurveyUrl(visitor_survey_url);
                mExpoEntity.setSessionCheckiUrl(session_checkin_url);
                mExpoEntity.setFloorPlanUrl(floor_plan_url);
                mExpoEntity.setShortDesc(short_desc);
                mExpoEntity.setGeo(geo);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mExpoEntity;
    }
    /**
     * Map form of one row, empty when no row matches. Its keys differ from getExpo's: the list
     * image is under "expoListImage", the type under "expoType", and there is no "geo" key.
     */
    public Map<String, String> getExpoDetails(String expoId) {
        String query = "";
        Cursor cursor = null;

        Map<String, String> map = new HashMap<String, String>();


        try {
            query = "select * from "+ TBL_NAME +" WHERE "+ COL_EXPO_ID + " =?";
            Log.i("!!!!!!!!!!! ", "getExpo db query====> "+query);
            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{expoId});

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String expo_id = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
                String organiser_id = cursor.getString(cursor.getColumnIndex(COL_ORGANISER_ID));
                String expo_name = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                String website_url = cursor.getString(cursor.getColumnIndex(COL_WEBSITE_URL));
                String expo_qr = cursor.getString(cursor.getColumnIndex(COL_QR_CODE));
                String phone_number = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER));
                String expo_description = cursor.getString(cursor.getColumnIndex(COL_EXPO_DESCRIPTION));
                String address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS));
                String country = cursor.getString(cursor.getColumnIndex(COL_COUNTRY));
                String city = cursor.getString(cursor.getColumnIndex(COL_CITY));
                String start_date = cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                String end_date = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                String timing = cursor.getString(cursor.getColumnIndex(COL_TIMING));
                String expo_logo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                String event_list_image = cursor.getString(cursor.getColumnIndex(COL_EVENT_LIST_IMGAGE));
                String event_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                // Both locals read the event_type column, so "eventType" and "expoType" in the map
                // always hold the same value.
                String expo_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                String visitor_payment_amount = "";
                String currency = "";
                // Here the choice follows the stored row's type, unlike getExpo, which tests its
                // argument. A NULL event_type makes equals throw before any put, so the map comes
                // back empty.
                if (expo_type.equals("upcomming")) {
                    visitor_payment_amount = cursor.getString(cursor.getColumnIndex(COL_VISITOR_PAYMENT_AMOUNT));
                    currency = cursor.getString(cursor.getColumnIndex(COL_CURRENCY));
                }
                String industry_name = cursor.getString(cursor.getColumnIndex(COL_INDUSTRY_NAME));
                String is_favourite = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
                String slider_array = cursor.getString(cursor.getColumnIndex(COL_SLIDER_ARRAY));
                String end_users_expo_id = cursor.getString(cursor.getColumnIndex(COL_END_USERS_EXPO_ID));
                String regId = cursor.getString(cursor.getColumnIndex(COL_REG_ID));
                String regUrl = cursor.getString(cursor.getColumnIndex(COL_REG_URL));
                String exhibitor_survey_url = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_SURVEY_URL));
                String visitor_survey_url = cursor.getString(cursor.getColumnIndex(COL_VISITOR_SURVEY_URL));
                String session_checkin_url = cursor.getString(cursor.getColumnIndex(COL_SESSION_CHECKIN_URL));
                String floorPlanUrl = cursor.getString(cursor.getColumnIndex(COL_FLOOR_PLAN_URL));
                String short_desc = ""+ cursor.getString(cursor.getColumnIndex(COL_EVENT_SHORT_DESC));


                // A NULL logo throws here the same way, and the map returned is empty.
                if(expo_logo.length()>0) {
                    Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is not blank "+expo_logo);
                }else{

                    expo_logo = "";
                    Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is blank "+expo_logo);
                }
                map.put("expoid", expo_id);
                map.put("organiserId", organiser_id);
                map.put("name", expo_name);
                map.put("websiteUrl", website_url);
                map.put("qrCode", expo_qr);
                map.put("phoneNumber", phone_number);
                map.put("expoDescription", expo_description);
                map.put("address", address);
                map.put("country", country);
                map.put("city", city);
                map.put("startDate", start_date);
                map.put("endDate", end_date);
                map.put("timing", timing);
                map.put("expoLogo", expo_logo);
                map.put("expoListImage", event_list_image);
                map.put("eventType", event_type);
                map.put("visitorPaymentAmount", visitor_payment_amount);
                map.put("currency", currency);
                map.put("industryName", industry_name);
                map.put("isFavourite", is_favourite);
                map.put("sliderArray", slider_array);
                map.put("endUsersExpoId", end_users_expo_id);
                map.put("expoType", expo_type);
                map.put("regId", regId);
                map.put("regUrl", regUrl);
                map.put("exhibitor_survey_url", exhibitor_survey_url);
                map.put("visitor_survey_url", visitor_survey_url);
                map.put("session_checkin_url", session_checkin_url);
                map.put("floorPlanUrl", floorPlanUrl);
                map.put("shortDesc", short_desc);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return map;
    }


    /**************************************************************************************************
     * ************************** get Expo by type: visited, upcoming or all **************************
     * ********************************************************************************************/

    public ArrayList<Map<String, String>> getExpo(String expoType) {
        // Lists rows as maps by mode. "visited", in any letter case, returns rows of that type not
        // flagged as deleted. "upcomming" returns all rows of that type, flagged ones included.
        // Any other value returns the whole table. Each map uses the keys "eventListImage" and
        // "expo_type", unlike getExpoDetails, and also carries "geo".
        String query = "";
        String[] args = null;
        Cursor cursor = null;
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        try {


            Log.i("!!!!!!!!!!! ", "getExpo db expoType====> "+expoType);

            if (expoType.equalsIgnoreCase("visited")) {
                query = "select * from "+ TBL_NAME +" WHERE "+ COL_EVENT_TYPE +" =?"
                        +" AND "+ COL_IS_DELETED_EXPO +"='no'";
                // The argument is bound as given, not lowered, even though the branch test ignored
                // case.
                args = new String[]{expoType};
            } else if (expoType.equalsIgnoreCase("upcomming")) {
                query = "select * from "+ TBL_NAME +" WHERE "+ COL_EVENT_TYPE +" =?";
                args = new String[]{expoType};
            } else {
                // This query has no placeholders, so args stays null, as rawQuery accepts for a
                // query without parameters.
                query = "select * from "+ TBL_NAME;
            }


            Log.i("!!!!!!!!!!! ", "getExpo db query====> "+query);
            checkIfOpen();
            cursor = db.rawQuery(query, args);

            // getCount runs the query, moveToFirst places the cursor on the first row, and the
            // do-while visits each row once.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String expo_id = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
                    String organiser_id = cursor.getString(cursor.getColumnIndex(COL_ORGANISER_ID));
                    String expo_name = cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME));
                    String website_url = cursor.getString(cursor.getColumnIndex(COL_WEBSITE_URL));
                    String expo_qr = cursor.getString(cursor.getColumnIndex(COL_QR_CODE));
                    String phone_number = cursor.getString(cursor.getColumnIndex(COL_PHONE_NUMBER));
                    String expo_description = cursor.getString(cursor.getColumnIndex(COL_EXPO_DESCRIPTION));
                    String address = cursor.getString(cursor.getColumnIndex(COL_ADDRESS));
                    String country = cursor.getString(cursor.getColumnIndex(COL_COUNTRY));
                    String city = cursor.getString(cursor.getColumnIndex(COL_CITY));
                    String start_date = cursor.getString(cursor.getColumnIndex(COL_START_DATE));
                    String end_date = cursor.getString(cursor.getColumnIndex(COL_END_DATE));
                    String timing = cursor.getString(cursor.getColumnIndex(COL_TIMING));
                    String expo_logo = cursor.getString(cursor.getColumnIndex(COL_EXPO_LOGO));
                    String event_list_image = cursor.getString(cursor.getColumnIndex(COL_EVENT_LIST_IMGAGE));
                    String event_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));

                    String visitor_payment_amount = "";
                    String currency = "";
                    // Payment and currency are filled only when the argument is exactly
                    // "upcomming", the type that the sync stores for upcoming events.
                    if (expoType.equals("upcomming")) {
                        visitor_payment_amount = cursor.getString(cursor.getColumnIndex(COL_VISITOR_PAYMENT_AMOUNT));
                        currency = cursor.getString(cursor.getColumnIndex(COL_CURRENCY));
                    }
                    String industry_name = cursor.getString(cursor.getColumnIndex(COL_INDUSTRY_NAME));
                    // Read from the same event_type column as event_type above, so "eventType" and
                    // "expo_type" in each map are equal.
                    String expo_type = cursor.getString(cursor.getColumnIndex(COL_EVENT_TYPE));
                    String geo = cursor.getString(cursor.getColumnIndex(COL_GEO));
                    String is_favourite = cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE));
                    String slider_array = cursor.getString(cursor.getColumnIndex(COL_SLIDER_ARRAY));
                    String end_users_expo_id = cursor.getString(cursor.getColumnIndex(COL_END_USERS_EXPO_ID));
                    String regId = cursor.getString(cursor.getColumnIndex(COL_REG_ID));
                    String regUrl = cursor.getString(cursor.getColumnIndex(COL_REG_URL));
                    String exhibitor_survey_url = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_SURVEY_URL));
                    String visitor_survey_url = cursor.getString(cursor.getColumnIndex(COL_VISITOR_SURVEY_URL));
                    String session_checkin_url = cursor.getString(cursor.getColumnIndex(COL_SESSION_CHECKIN_URL));
                    String floorPlanUrl = cursor.getString(cursor.getColumnIndex(COL_FLOOR_PLAN_URL));
                    String short_desc = ""+ cursor.getString(cursor.getColumnIndex(COL_EVENT_SHORT_DESC));

                    // A NULL logo throws here. The catch ends the walk, and only the maps built
                    // for earlier rows are returned.
                    if(expo_logo.length()>0) {
                        Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is not blank "+expo_logo);
                    }else{

                        expo_logo = "";
                        Log.i("$$$$$$$$$$$$$$$$$ ", "url----> expo_logo is blank "+expo_logo);
                    }

                    // A new map per row, so list entries share no state.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("expoid", expo_id);
                    map.put("organiserId", organiser_id);
                    map.put("name", expo_name);
                    map.put("websiteUrl", website_url);
                    map.put("qrCode", expo_qr);
                    map.put("phoneNumber", phone_number);
                    map.put("expoDescription", expo_description);
                    map.put("address", address);
                    map.put("country", country);
                    map.put("city", city);
                    map.put("startDate", start_date);
                    map.put("endDate", end_date);
                    map.put("timing", timing);
                    map.put("expoLogo", expo_logo);
                    map.put("eventListImage", event_list_image);
                    map.put("eventType", event_type);
                    map.put("visitorPaymentAmount", visitor_payment_amount);
                    map.put("currency", currency);
                    map.put("industryName", industry_name);
                    map.put("isFavourite", is_favourite);
                    map.put("sliderArray", slider_array);
                    map.put("endUsersExpoId", end_users_expo_id);
                    map.put("expo_type", expo_type);
                    map.put("regId", regId);
                    map.put("regUrl", regUrl);
                    map.put("exhibitor_survey_url", exhibitor_survey_url);
                    map.put("visitor_survey_url", visitor_survey_url);
                    map.put("session_checkin_url", session_checkin_url);
                    map.put("floorPlanUrl", floorPlanUrl);
                    map.put("geo", geo);
                    map.put("shortDesc", short_desc);

                    alist.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return alist;
    }



    public void deleteVisitedExpo(String expoId) {

        // Accepts ids as a bracketed, comma-separated list: "[12,15]" yields "12" and "15". Spaces
        // are not trimmed, so "[12, 15]" binds " 15", which matches only an id stored with that
        // leading space.
        String expo[] = expoId.replace("[","").replace("]","").split(",");
        Log.i("########### after sync delete ids","delete user ids===> "+ Arrays.toString(expo));
        // Get reference of writable DB

        checkIfOpen();
        // One delete per id, outside any transaction, each removing every row with that id
        // whatever its type. An exception stops the loop and reaches the caller, and the ids
        // already deleted stay deleted.
        for (int i=0; i<expo.length; i++) {
            Log.i("########### after sync delete ids 111111","delete user ids==> "+ expo[i].toString());
            db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[]{expo[i]});
        }
    }

    /**
     * Writes the caller's flag as given. getExpo("visited") shows only 'no' and
     * getExpoIdlistForDelete lists only 'yes', so any other string drops the row from both.
     * Returns true when at least one row with that id changed.
     */
    public boolean updateDeleteFlag(String expoId, String isDelete) {
        long flag = 0;

        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_IS_DELETED_EXPO, isDelete);
            flag = db.update(TBL_NAME,
                    cv,
                    COL_EXPO_ID + "=?",
                    new String []{expoId}
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag != 0 ? flag != -1 : false;
    }


    /**
     * Stores rating and comment on every row with this id, and returns true when at least one row
     * was updated. The sync update in updateOrInsertExpo does not touch these columns, so feedback
     * survives a re-sync of the same row.
     */
    public boolean updateExpoFeedback(String expoId, String rating, String comment) {
        long flag = 0;

        try {
            checkIfOpen();
            ContentValues cv = new ContentValues();
            cv.put(COL_EXPO_RATING, rating);
            cv.put(COL_EXPO_FEEDBACK, comment);
            flag = db.update(TBL_NAME,
                    cv,
                    COL_EXPO_ID + "=?",
                    new String []{expoId}
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag != 0 ? flag != -1 : false;
    }

    public Map<String, String> getExpoFeedback(String expoId) {
        String query = "";
        Cursor cursor = null;

        Map<String, String> map = new HashMap<String, String>();


        try {
            // Selects only the two feedback columns. If several rows share the id, only the first
            // row's values are used.
            query = "select "+COL_EXPO_RATING+","+COL_EXPO_FEEDBACK+" from "+ TBL_NAME +" WHERE "+ COL_EXPO_ID + " =?";
            Log.i("!!!!!!!!!!! ", "getExpoFeedback db query====> "+query);
            checkIfOpen();
            cursor = db.rawQuery(query, new String[]{expoId});

            // With no match the map stays empty, so callers can tell an unknown id from a row that
            // has feedback columns.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String expo_rating = cursor.getString(cursor.getColumnIndex(COL_EXPO_RATING));
                String expo_comment = cursor.getString(cursor.getColumnIndex(COL_EXPO_FEEDBACK));

                map.put("expo_rating", expo_rating);
                map.put("expo_feedback", expo_comment);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return map;
    }


    /**************************************************************************************************
     * ************************** get ids of expos flagged as deleted **************************
     * ********************************************************************************************/

    public List<String> getExpoIdlistForDelete() {

        // Collects the expo_ids flagged 'yes' by updateDeleteFlag, across all types. Errors are
        // swallowed, so the result holds whatever was read before the failure.
        checkIfOpen();
        Cursor cursor = null;
        List<String> tmp = new ArrayList<String>();
        try {

            String query = "SELECT "+ COL_EXPO_ID+" FROM "+ TBL_NAME +" WHERE "+COL_IS_DELETED_EXPO+"='yes'";
            cursor = db.rawQuery(query, null);
            // An empty result leaves isAfterLast true at once, so the returned list is empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();

        }

        return tmp;
    }
}
