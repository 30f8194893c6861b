/*
 * Keeps a local SQLite copy of a user's leads in tbl_leads, scoped by exhibitor id and user type,
 * and fills it from server JSON shaped like {"data":[...],"last_modified_date":...}. Every method
 * that touches the table first calls checkIfOpen, which fetches a writable database from the
 * helper when the cached handle is null or closed, so callers never need to call open first.
 * insertMyLeads replaces all of a user's rows in one transaction. updateOrInsertMyleads merges
 * record by record, using isMyleadExist to choose between update and insert. Both mark rows as
 * synced and stamp them with the batch's last_modified_date, which getLastMDateMyLeads reads back.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model class for Lead
 * @table tbl_leads
 */
public class ModelLeads {

    public final String TAG = "MODEL_LEADS";
    private IceDBHelper mHelper;
    /**
     * Cached handle shared by all methods; close() can leave it closed, which is why each method
     * re-checks it through checkIfOpen rather than trusting it.
     */
    private SQLiteDatabase db;

    public static final String TBL_NAME = "tbl_leads";
    public static final String EXHIBITOR_ID = "exhibitor_id";
    public static final String USER_TYPE = "user_type";
    public static final String COL_ID = "_id";
    public static final String LEAD_EXHIBITOR_END_USERS_ID = "lead_exhibitor_end_users_id";
    public static final String LEAD_NAME = "lead_name";
    public static final String LEAD_EMAIL = "lead_email";
    public static final String LEAD_MOBILE = "lead_mobile";
    public static final String LEAD_GENDER = "lead_gender";
    public static final String LEAD_DOB = "lead_dob";
    public static final String LEAD_MARITAL_STATUS = "lead_marital_status";
    public static final String LEAD_BUSI_EMAIL = "lead_busi_email";

    public static final String LEAD_LANDLINE_EXT = "lead_landline_ext";
    public static final String LEAD_LANDLINE = "lead_landline";
    public static final String LEAD_COMP_NAME = "lead_comp_name";
    public static final String LEAD_DESIGNATION = "lead_designation";
    public static final String LEAD_COUNTRY_NAME = "lead_country_name";
    public static final String LEAD_CITY_NAME = "lead_city_name";
    public static final String LEAD_IS_SYNCED = "lead_is_synced";
    public static final String LEAD_STATUS = "lead_status";
    /**
     * Despite the constant's name, this column stores the lead's registration date, converted to
     * whole seconds since the epoch rather than kept as the server's text.
     */
    public static final String CURRENT_DATE = "regdate";
    public static final String LAST_MODIFIED_DATE = "last_modified_date";

    /**
     * Only obtains the helper; no database is opened until the first method call reaches
     * checkIfOpen.
     */
    public ModelLeads(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);

    }

    /**
     * Reuses the cached handle while it is open, and asks the helper for a writable database only
     * when the field is null or the handle was closed.
     */
    public void open() throws SQLException {
        if (db == null) {
            db = mHelper.getWritableDatabase();
        } else if (!db.isOpen()) {
            db = mHelper.getWritableDatabase();
        }
    }

    /**
     * The db field is not cleared here; checkIfOpen relies on isOpen() to notice a closed handle
     * and reopen on the next call.
     */
    public void close() {
        mHelper.close();
    }

    private void checkIfOpen() {
        if (db == null || !db.isOpen()) {
            open();
        }
    }

    /**
     * Unlike deletefromtbl_leads, this has no WHERE clause, so it empties the table for every
     * exhibitor and user type.
     */
    public void removeAllRecords() {
        checkIfOpen();
        db.delete(TBL_NAME, null, null);
    }



    /*****************delete tbl_leads rows of the user and insert mylead*****************/
    //{"data":[],"last_modified_date":""}
    public boolean insertMyLeads(JSONObject  jobj, String exhibitor_tab_user_id, String userType) {
        // Holds the row id returned by the most recent insert, or -1 once any exception is caught;
        // it alone decides the boolean result.
        long flagcountry = 0;
        try {
            checkIfOpen();


            // The delete of the user's old rows and all new inserts share this transaction, so a
            // record that fails midway rolls back the delete too and the previous rows survive.
            db.beginTransaction();

            JSONArray dataArray= jobj.getJSONArray("data");
            // getString throws when the key is absent, which jumps to the catch below, rolls
            // everything back and makes the method return false.
            String last_modified_date  =  jobj.getString("last_modified_date");

            Log.d("db insertMyLeads-------last_modified_date--", "------last_modified_date----" + last_modified_date);

            // Replaces rather than merges: every existing row for this exhibitor and user type is
            // removed before the server's list is written.
            deletefromtbl_leads(exhibitor_tab_user_id,userType);

            Log.d("db-------dataArray.length();--", "------product----" + dataArray.length());

            for (int i = 0; i < dataArray.length(); i++) {
                checkIfOpen();

                JSONObject obj = dataArray.getJSONObject(i);

                ContentValues initialValues = new ContentValues();

                // Every field is read with getString, so a record missing any one of these keys
                // aborts the whole batch, not just that record.
                initialValues.put(LEAD_EXHIBITOR_END_USERS_ID, obj.getString("exhibitor_end_users_id"));

                initialValues.put(EXHIBITOR_ID, exhibitor_tab_user_id);
                initialValues.put(USER_TYPE, userType);
                initialValues.put(LEAD_NAME, obj.getString("name"));
                initialValues.put(LEAD_EMAIL, obj.getString("email_id"));
                initialValues.put(LEAD_MOBILE, obj.getString("mobile_number"));
                initialValues.put(LEAD_GENDER, obj.getString("gender"));
                initialValues.put(LEAD_DOB, obj.getString("date_of_birth"));
                initialValues.put(LEAD_MARITAL_STATUS, obj.getString("marital_status"));
                initialValues.put(LEAD_BUSI_EMAIL, obj.getString("business_email_id"));

                initialValues.put(LEAD_LANDLINE_EXT, obj.getString("landline_ext"));
                initialValues.put(LEAD_LANDLINE, obj.getString("landline_number"));
                initialValues.put(LEAD_COMP_NAME, obj.getString("company_name"));
                initialValues.put(LEAD_DESIGNATION, obj.getString("designation"));

                initialValues.put(LEAD_COUNTRY_NAME, obj.getString("country_name"));
                initialValues.put(LEAD_CITY_NAME, obj.getString("city_name"));
                initialValues.put(LEAD_STATUS, obj.getString("lead_status"));

                initialValues.put(LEAD_IS_SYNCED, "1");

                String currentDate = obj.getString("registration_date");
                // kk is the 1-24 hour field, so the server's hour must follow that form; the
                // pattern is built with Locale.US so digits parse the same on any device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);

                try {
                    Date date = sdf.parse(currentDate);
                    // Milliseconds are divided down to seconds with integer division, for example
                    // 1234567 ms becomes 1234, dropping the remaining 567 ms.
                    initialValues.put(CURRENT_DATE, date.getTime() / 1000);

                } catch (ParseException e) {
                    // On a bad registration_date the regdate value is simply left out of this row
                    // and the insert still goes ahead.
                    e.printStackTrace();
                }
                initialValues.put(LAST_MODIFIED_DATE,last_modified_date);
                // Overwritten on every pass, so after the loop it reflects only the last insert's
                // outcome.
                flagcountry = db.insert(TBL_NAME, null, initialValues);

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Without setTransactionSuccessful having run, endTransaction below rolls back the
            // delete and all inserts made so far.
            flagcountry = -1;
        } finally {
            db.endTransaction();
        }

        // Traces: an empty data array leaves 0 and returns false even though the delete committed;
        // a failed last insert gives -1 and returns false; a row id such as 5 returns true.
        return flagcountry != 0 ? flagcountry != -1 : false;
    }

    /*****************update tbl_leads table or insert record*****************/
    //{"data":[],"last_modified_date":""}
    public void updateOrInsertMyleads(JSONObject jobj, String exhibitorTabUserId, String userType) {
        // Merges the server list into existing rows instead of replacing them, so local rows
        // absent from this batch are kept.
        Log.d("db-------jsonlength--", "----------" + jobj);
        checkIfOpen();
        // All records share this transaction, so a record missing a field rolls back the whole
        // merge, dates included, and the next sync asks for the same records again.
        db.beginTransaction();
        try {
            JSONArray dataArray = jobj.getJSONArray("data");

            // Stored on every touched row and re-stamped onto all the user's rows below, so one
            // batch leaves a single shared value.
            String last_modified_date = jobj.getString("last_modified_date");
            for (int i = 0; i < dataArray.length(); i++) {

                checkIfOpen();

                JSONObject obj = dataArray.getJSONObject(i);


                String exhibitor_end_users_id = obj.getString("exhibitor_end_users_id");
                String name = obj.getString("name");
                String email_id = obj.getString("email_id");
                String mobile_number = obj.getString("mobile_number");
                String gender = obj.getString("gender");
                String date_of_birth = obj.getString("date_of_birth");
                String marital_status = obj.getString("marital_status");
                String business_email_id = obj.getString("business_email_id");

                String landline_ext = obj.getString("landline_ext");
                String landline_number = obj.getString("landline_number");
                String company_name = obj.getString("company_name");
                String designation = obj.getString("designation");

                String country_name = obj.getString("country_name");
                String city_name = obj.getString("city_name");
                String lead_status = obj.getString("lead_status");




                String currentDate = obj.getString("registration_date");
                // A lead is matched on the triple of end-user id, exhibitor id and user type; the
                // same triple is the WHERE clause of the update below.
                if (isMyleadExist(exhibitor_end_users_id,exhibitorTabUserId,userType)) {//update tbl_leads table

                    checkIfOpen();
                    ContentValues cv = new ContentValues();

                    cv.put(LEAD_EXHIBITOR_END_USERS_ID, exhibitor_end_users_id);

                    cv.put(EXHIBITOR_ID, exhibitorTabUserId);
                    cv.put(USER_TYPE, userType);
                    cv.put(LEAD_NAME, name);
                    cv.put(LEAD_EMAIL, email_id);
                    cv.put(LEAD_MOBILE, mobile_number);
                    cv.put(LEAD_GENDER, gender);
                    cv.put(LEAD_DOB, date_of_birth);
                    cv.put(LEAD_MARITAL_STATUS, marital_status);
                    cv.put(LEAD_BUSI_EMAIL, business_email_id);

                    cv.put(LEAD_LANDLINE_EXT, landline_ext);
                    cv.put(LEAD_LANDLINE, landline_number);
                    cv.put(LEAD_COMP_NAME, company_name);
                    cv.put(LEAD_DESIGNATION, designation);

                    cv.put(LEAD_COUNTRY_NAME, country_name);
                    cv.put(LEAD_CITY_NAME, city_name);
                    cv.put(LEAD_STATUS, lead_status);

                    // records coming from the server are marked as synced
                    cv.put(LEAD_IS_SYNCED, "1");
                    cv.put(LAST_MODIFIED_DATE, last_modified_date);
                    // Same parsing as the insert path: on failure the update simply omits regdate,
                    // so the row keeps whatever registration time it already had.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);

                    try {
                        Date date = sdf.parse(currentDate);
                        cv.put(CURRENT_DATE, date.getTime() / 1000);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Writes the same full set of columns the insert path uses, so an updated row
                    // ends up indistinguishable from a freshly inserted one.
                    db.update(TBL_NAME, cv,
                            LEAD_EXHIBITOR_END_USERS_ID + "=? AND " + EXHIBITOR_ID + "=? AND " + USER_TYPE + "=?",
                            new String[]{exhibitor_end_users_id, String.valueOf(exhibitorTabUserId), String.valueOf(userType)});

                    // Update the last_modified_date of all leads of this user
                    try{
                        // Re-stamps every row of this user, including ones not in the batch, so
                        // getLastMDateMyLeads gets the same value whichever row it reads; the
                        // inner catch keeps a failure here from abandoning the remaining records.
                        checkIfOpen();
                        ContentValues cv1 = new ContentValues();
                        cv1.put(LAST_MODIFIED_DATE, last_modified_date);
                        db.update(TBL_NAME, cv1,
                                EXHIBITOR_ID + "=? AND " + USER_TYPE + "=?",
                                new String[]{String.valueOf(exhibitorTabUserId), String.valueOf(userType)});
                        Log.i("myleads updated LAST_MODIFIED_DATE","updated LAST_MODIFIED_DATE");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {//insert in tbl_leads table

                    checkIfOpen();

                    ContentValues initialValues = new ContentValues();


                    initialValues.put(LEAD_EXHIBITOR_END_USERS_ID, exhibitor_end_users_id);

                    initialValues.put(EXHIBITOR_ID, exhibitorTabUserId);
                    initialValues.put(USER_TYPE, userType);
                    initialValues.put(LEAD_NAME, name);
                    initialValues.put(LEAD_EMAIL, email_id);
                    initialValues.put(LEAD_MOBILE, mobile_number);
                    initialValues.put(LEAD_GENDER, gender);
                    initialValues.put(LEAD_DOB, date_of_birth);
                    initialValues.put(LEAD_MARITAL_STATUS, marital_status);
                    initialValues.put(LEAD_BUSI_EMAIL, business_email_id);

                    initialValues.put(LEAD_LANDLINE_EXT, landline_ext);
                    initialValues.put(LEAD_LANDLINE, landline_number);
                    initialValues.put(LEAD_COMP_NAME, company_name);
                    initialValues.put(LEAD_DESIGNATION, designation);

                    initialValues.put(LEAD_COUNTRY_NAME, country_name);
                    initialValues.put(LEAD_CITY_NAME, city_name);
                    initialValues.put(LEAD_STATUS, lead_status);

                    // records coming from the server are marked as synced
                    initialValues.put(LEAD_IS_SYNCED, "1");

                    initialValues.put(LAST_MODIFIED_DATE, last_modified_date);


                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);

                    try {
                        Date date = sdf.parse(currentDate);
                        initialValues.put(CURRENT_DATE, date.getTime() / 1000);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Log.d("inserted-------MyLead_NAME--", "----------");
                    // The return value is ignored, so a failed insert here does not stop the loop
                    // or mark the transaction as failed.
                    db.insert(TBL_NAME, null, initialValues);

                    // Update the last_modified_date of all leads of this user
                    try{
                        // Same user-wide re-stamp as on the update path, repeated after each
                        // insert.
                        checkIfOpen();
                        ContentValues cv1 = new ContentValues();
                        cv1.put(LAST_MODIFIED_DATE, last_modified_date);
                        db.update(TBL_NAME, cv1,
                                EXHIBITOR_ID + "=? AND " + USER_TYPE + "=?",
                                new String[]{String.valueOf(exhibitorTabUserId), String.valueOf(userType)});
                        Log.i("myleads updated LAST_MODIFIED_DATE","updated LAST_MODIFIED_DATE");
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }
            // Reached only if every record was read without throwing; the empty catch below means
            // the caller gets no signal when the merge was rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    /*************delete from tbl_leads table****************/
    public void deletefromtbl_leads(String exhibitor_tab_user_id,String userType) {

        checkIfOpen();
        // String.valueOf on a null argument yields the text "null", which is bound as that literal
        // string rather than as SQL NULL, so it matches no normally stored id.
        db.execSQL("delete from " + TBL_NAME + " where " + EXHIBITOR_ID + " = ? AND "+ USER_TYPE +" =?",
                new Object[]{String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});
    }





    /*************check my lead exist************/
    public boolean isMyleadExist(String exhibitor_end_users_id, String exhibitorTabUserId, String userType) {

        checkIfOpen();
        // Only existence matters, so the selected columns are irrelevant; the parameters bind in
        // the order end-user id, exhibitor id, user type.
        String s11 = "select * FROM " + TBL_NAME + " WHERE " + LEAD_EXHIBITOR_END_USERS_ID + " = ? AND "+ EXHIBITOR_ID+"=? AND "+ USER_TYPE +"=?";
        boolean result;
        Cursor cursor = db.rawQuery(s11, new String[]{String.valueOf(exhibitor_end_users_id),
                String.valueOf(exhibitorTabUserId), String.valueOf(userType)});

        // moveToFirst is true when at least one row matches, so duplicates for the same triple
        // also count as existing.
        if (cursor.moveToFirst()) result = true;
        else result = false;
        cursor.close();

        return result;
    }



    /*************check unsynced leads add or edit************/
    public ArrayList<Map<String, String>> getUnSyncedLeads(String exhibitor_tab_user_id,  String userType) {
        ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
        try{
            checkIfOpen();
            // Rows written by this class's own insert and merge methods carry "1", so this query
            // only picks up rows whose flag is 0.
            String s11 = "select * from " + ModelLeads.TBL_NAME + " where " + EXHIBITOR_ID + " = ? AND "+ USER_TYPE +" =? "+
                    "AND "+ LEAD_IS_SYNCED + " = 0 ";
            Cursor cursor = db.rawQuery(s11, new String[]{String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});

            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> map = new HashMap<String, String>();
                    // Only the end-user id and status are exported, under these fixed map keys
                    // that callers read.
                    map.put("key_lead_exhibitor_end_users_id", cursor.getString(cursor.getColumnIndex(LEAD_EXHIBITOR_END_USERS_ID)));
                    map.put("key_lead_status", cursor.getString(cursor.getColumnIndex(LEAD_STATUS)));
                    alist.add(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception e){
            // Any failure returns whatever was collected before it, possibly an empty list,
            // instead of throwing.
            e.printStackTrace();
        }
        return alist;
    }


    /*****************get lastMdate from tbl_leads table*****************/
    public String getLastMDateMyLeads(String exhibitor_tab_user_id,String userType) {

        checkIfOpen();
        // There is no ORDER BY, so the first row SQLite returns supplies the date; this relies on
        // every row of the user carrying the same stamp.
        String s11 = "select " + LAST_MODIFIED_DATE + " from " + TBL_NAME + " where " + EXHIBITOR_ID + " = ? AND "+ USER_TYPE +" =?";
        Log.i("query my lead getLastMDateMyLeads===>>>>>>",  "sync registered...mylead s11 query"+s11);
        String ldate = "";

        try{
            Cursor cc = db.rawQuery(s11, new String[]{String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});
            if (cc.moveToFirst()) {
                ldate = cc.getString(cc.getColumnIndex(LAST_MODIFIED_DATE));
                Log.i("ldate===>>>>>>", "ldate sync registered...mylead "+ldate);
            } else ldate = "";
            cc.close();
        }catch (Exception e){
            // Query errors are reported the same way as having no rows, so callers cannot tell the
            // two cases apart.
            ldate = "";
            e.printStackTrace();
        }

        return ldate;
    }

}
