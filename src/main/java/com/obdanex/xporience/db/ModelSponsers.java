/*
 * Keeps a local SQLite table of sponsors for events, filled from server JSON and read back as
 * string maps. Writes take a JSON object holding an "xp_sponsers" array; docEntityToContentValue
 * turns each element into column values, and each element is inserted, updated or deleted inside
 * one transaction, matched on the pair of sponsor id and event id. The reads return either a list
 * of sponsors for one event and category, or every column of one sponsor. Each method that touches
 * db first calls checkIfOpen, which opens a writable database through IceDBHelper when db is null
 * or closed, so callers need not call open beforehand.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelSponsers {

	/**
	 * Column names of the sponsor table. Most match their JSON keys, but three do not: event_id is
	 * stored in expo_id, description in sponser_desc and website_url in website.
	 */
	public static final String TBL_NAME = "tbl_sponser";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_SPONSER_ID = "sponsor_id";
	public static final String COL_COMPANY_NAME = "company_name";
	public static final String COL_SPONSER_TYPE = "sponsor_type";
	public static final String COL_BANNER_LOGO = "banner_logo";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_FIRST_NAME = "first_name";
	public static final String COL_LAST_NAME = "last_name";
	public static final String COL_EMAIL_ID = "email_id";
	public static final String COL_MOBILE_EXTENTION = "mobile_extention";
	public static final String COL_MOBILE_NUMBER = "mobile_number";
	public static final String COL_ADDRESS1 = "address1";
	public static final String COL_ADDRESS2 = "address2";
	public static final String COL_COUNTRY_NAME = "country_name";
	public static final String COL_STATE_NAME = "state_name";
	public static final String COL_CITY_NAME = "city_name";
	public static final String COL_SPONSOR_CATEGORY = "sponsor_category";
	public static final String COL_SPONSOR_SEQUENCE="sequence";
	public static final String COL_SPONSER_DESC = "sponser_desc";
	public static final String COL_WEBSITE = "website";
	public static final String COL_SPONSER_BANNER_IMAGE = "banner_image";
	public static final String COL_SPONSER_LINK = "link";




	private IceDBHelper mHelper;
	/**
	 * Stays null until the first call to open or checkIfOpen. close does not clear it, so
	 * checkIfOpen relies on isOpen to notice that it was closed.
	 */
	private SQLiteDatabase db;
	public final String TAG = "MODEL_SPONSERS";

	public ModelSponsers(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts every element of "xp_sponsers" in one transaction, stamping each row with the
	 * batch's last_modified_date. A JSONException on any element rolls back the rows already
	 * written in this call, because setTransactionSuccessful is then skipped.
	 */
	public boolean insert(JSONObject jobj) {
		long flagexpo = 0;
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_sponsers");
			Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
			// getInt makes last_modified_date required here; if it is absent, the JSONException
			// returns false before any row is written. A value of 42 is stored as the text "42".
			String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {

					JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();

					ContentValues cv = docEntityToContentValue(objectjson,
							lmDate);
					// A row counts as existing only when both the sponsor id and the event id
					// match, and the update in the else branch matches on both as well.
					if (isSponserExist(objectjson.getString("sponsor_id"), objectjson.getString("event_id")) == false) {
						// db.insert returns the new row id, or -1 on failure; db.update below
						// returns the number of rows changed, so matching zero rows yields 0.
						flagexpo = db.insert(TBL_NAME, null, cv);
					}else{
						flagexpo = db.update(TBL_NAME, cv, COL_SPONSER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] { objectjson.getString("sponsor_id"), objectjson.getString("event_id") });

					}
				}
			} else {
				// Nothing to store: leave without committing the transaction
				return true;
			}
			db.setTransactionSuccessful();
		} catch (JSONException e) {

			e.printStackTrace();
			flagexpo = 0;
		} finally {
			db.endTransaction();
		}
		// The result reflects only the last insert or update.
		if (flagexpo != 0) {
			// Result rule: 0 (no row changed, or a JSON error) gives false; -1 (a failed insert)
			// gives false; any positive id or count gives true. For example, with two elements
			// where the first insert returns -1 and the second update returns 1, the result is
			// true.
			if (flagexpo == -1) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Applies a change list: each element carries a status that selects upsert or delete. Unlike
	 * insert, a missing last_modified_date is allowed and is stored as an empty string. Each
	 * element must still have "status", "sponsor_id" and "event_id"; if one is missing, the whole
	 * batch is rolled back and the result is false.
	 */
	public boolean updateOrInsertSponsers(JSONObject jobj) {
		long flagexpo = 0;
		try {
			checkIfOpen();
			db.beginTransaction();

			JSONArray jobjArray = jobj.getJSONArray("xp_sponsers");
			Log.i("exposize---insert updateOrInsertSponsers->>>>", "----->>" + jobjArray.length());
			String lmDate;
			if (!jobj.has("last_modified_date")){
				lmDate = "";
			}else{
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));

			}
			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);
					String status = objectjson.getString("status");
					String sponsor_id = objectjson.getString("sponsor_id");
					// Status "1" means upsert. Any other value deletes the sponsor's row for this
					// event only.
					if(status.equals("1")){
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSponsers update or insert");
						if ( (isSponserExist(sponsor_id,objectjson.getString("event_id")))){
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSponsers update");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson,lmDate);
							flagexpo = db.update(TBL_NAME, cv, COL_SPONSER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] { sponsor_id, objectjson.getString("event_id") });
						}else{
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSponsers insert");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson,lmDate);
							flagexpo = db.insert(TBL_NAME, null, cv);
						}
					}else{
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSponsers delete");
						checkIfOpen();
						// The number of deleted rows is not checked, so deleting a sponsor that is
						// not stored still counts as success.
						db.delete(TBL_NAME,COL_SPONSER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] { sponsor_id, objectjson.getString("event_id") });
						// Marks the run as successful for the result check below
						flagexpo = 123456;

					}



				}
			} else {
				// Nothing to store: leave without committing the transaction
				return true;
			}
			// Commits every insert, update and delete of the batch together. It is reached only if
			// no JSONException occurred.
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			e.printStackTrace();
			flagexpo = 0;
		} finally {
			db.endTransaction();
		}
		// Same result rule as insert. A batch whose last element is a delete always returns true
		// here.
		if (flagexpo != 0) {
			if (flagexpo == -1) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * The null where clause stamps every row in the table, whatever its event, with the same
	 * value.
	 */
	public void updateLastModifiedDateSponsers(String lmDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, null);
		Log.i("====> Updating last modified date",
				"last modified date updated in Sponsers table" + lmDate);
	}

	/**
	 * Existence check on the sponsor id and event id pair, used by both write paths to choose
	 * between update and insert. Any exception is printed and reported as false, which leads
	 * callers to insert.
	 */
	public boolean isSponserExist(String sponser_id,String event_id) {
		final String SQL = "SELECT * FROM " + TBL_NAME + " WHERE "
				+ COL_SPONSER_ID + " = ? AND "
				+ COL_EXPO_ID + " = ?";

		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(SQL, new String[] { sponser_id, event_id });
			// The inner finally closes the cursor even when returning true from inside the try.
			try {
				if (cursor.getCount() > 0) {
					return true;
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Empties the whole table for all events.
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(ModelSponsers.TBL_NAME, null, null);
	}

	/**
	 * Returns the sponsors of one event and category, each as a map holding a subset of the
	 * columns. There are no contact or address fields; getSponserDetails returns those. No match
	 * gives an empty list.
	 */
	public ArrayList<Map<String, String>> getSponsers(String expoId,String cat) {
		checkIfOpen();
		// The CAST sorts sequence as a number, so "2" comes before "10", whereas text order would
		// put "10" first. In SQLite, NULL sorts first in ascending order, and text that is not
		// numeric casts to 0.
		String query = "select * from " + TBL_NAME + " WHERE " + COL_EXPO_ID
				+ "=? AND "+ COL_SPONSOR_CATEGORY + "=? ORDER BY  CAST ("+COL_SPONSOR_SEQUENCE+ " As Integer) ASC";
		Log.i("@@@@@@@@@@@@", "getSponsers===>"	+ query);
		Cursor cursor = db.rawQuery(query, new String[] { expoId, cat });
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
		// On an empty cursor, isAfterLast is already true, so the loop body never runs.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			Map<String, String> map = new HashMap<String, String>();

			map.put(ModelSponsers.COL_COMPANY_NAME,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_COMPANY_NAME)));

			map.put(ModelSponsers.COL_SPONSER_ID,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_ID)));

			map.put(ModelSponsers.COL_EXPO_ID,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_EXPO_ID)));
			map.put(ModelSponsers.COL_SPONSER_TYPE,	cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_TYPE)));
			map.put(ModelSponsers.COL_BANNER_LOGO,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_BANNER_LOGO)));
			map.put(ModelSponsers.COL_WEBSITE,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_WEBSITE)));
			map.put(ModelSponsers.COL_SPONSER_DESC,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_DESC)));
			map.put(ModelSponsers.COL_SPONSER_BANNER_IMAGE,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_BANNER_IMAGE)));
			map.put(ModelSponsers.COL_SPONSER_LINK,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_LINK)));

			tmp.add(map);

			cursor.moveToNext();
		}
		cursor.close();

		return tmp;
	}


	/**
	 * Returns every stored column of one sponsor of one event except sequence and
	 * last_modified_date. The map is empty when no row matches, and only the first row is read if
	 * several match.
	 */
	public Map<String, String> getSponserDetails(String expoId,String SponsorId) {
		checkIfOpen();
		String query = "select * from " + TBL_NAME + " WHERE " + COL_EXPO_ID+ "=? AND "+ COL_SPONSER_ID + "=?";
		Cursor cursor = db.rawQuery(query, new String[] { expoId, SponsorId });
		cursor.moveToFirst();
		Map<String, String> map = new HashMap<String, String>();

		if (cursor.moveToFirst()) {

			map.put(ModelSponsers.COL_COMPANY_NAME,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_COMPANY_NAME)));

			map.put(ModelSponsers.COL_SPONSER_ID,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_ID)));

			map.put(ModelSponsers.COL_EXPO_ID,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_EXPO_ID)));
			map.put(ModelSponsers.COL_SPONSER_TYPE,	cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_TYPE)));
			map.put(ModelSponsers.COL_BANNER_LOGO,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_BANNER_LOGO)));

			map.put(ModelSponsers.COL_FIRST_NAME,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_FIRST_NAME)));
			map.put(ModelSponsers.COL_LAST_NAME,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_LAST_NAME)));
			map.put(ModelSponsers.COL_EMAIL_ID,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_EMAIL_ID)));
			map.put(ModelSponsers.COL_MOBILE_EXTENTION,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_MOBILE_EXTENTION)));
			map.put(ModelSponsers.COL_MOBILE_NUMBER,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_MOBILE_NUMBER)));
			map.put(ModelSponsers.COL_ADDRESS1,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_ADDRESS1)));
			map.put(ModelSponsers.COL_ADDRESS2,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_ADDRESS2)));
			map.put(ModelSponsers.COL_COUNTRY_NAME,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_COUNTRY_NAME)));
			map.put(ModelSponsers.COL_STATE_NAME,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_STATE_NAME)));
			map.put(ModelSponsers.COL_CITY_NAME,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_CITY_NAME)));
			map.put(ModelSponsers.COL_SPONSOR_CATEGORY,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSOR_CATEGORY)));
			map.put(ModelSponsers.COL_SPONSER_DESC,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_DESC)));
			map.put(ModelSponsers.COL_WEBSITE,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_WEBSITE)));
			map.put(ModelSponsers.COL_SPONSER_BANNER_IMAGE,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_BANNER_IMAGE)));
			map.put(ModelSponsers.COL_SPONSER_LINK,cursor.getString(cursor.getColumnIndex(ModelSponsers.COL_SPONSER_LINK)));


		}

		cursor.close();
		return map;
	}

	/**
	 * Builds the column values for one JSON sponsor element. last_modified_date is always put,
	 * even when empty, so every written row gets the batch stamp. The catch swallows any failure,
	 * and the values gathered up to that point are returned.
	 */
	public ContentValues docEntityToContentValue(JSONObject expo,
												 String lmDate) {
		Log.i("cv insert--sponsors->>", "->>>");
		ContentValues cv = new ContentValues();

		// The keys are read in this order. A missing key leaves only its own column out of cv;
		// the remaining keys are still stored.
		try {


			putIfPresent(cv, ModelSponsers.COL_EXPO_ID, expo, "event_id");
			putIfPresent(cv, ModelSponsers.COL_SPONSER_ID, expo, "sponsor_id");
			putIfPresent(cv, ModelSponsers.COL_COMPANY_NAME, expo, "company_name");
			putIfPresent(cv, ModelSponsers.COL_SPONSER_TYPE, expo, "sponsor_type");
			putIfPresent(cv, ModelSponsers.COL_BANNER_LOGO, expo, "banner_logo");
			cv.put(ModelSponsers.COL_LAST_MODIFIED_DATE, lmDate);
			putIfPresent(cv, ModelSponsers.COL_FIRST_NAME, expo, "first_name");
			putIfPresent(cv, ModelSponsers.COL_LAST_NAME, expo, "last_name");
			putIfPresent(cv, ModelSponsers.COL_EMAIL_ID, expo, "email_id");
			putIfPresent(cv, ModelSponsers.COL_MOBILE_EXTENTION, expo, "mobile_extention");
			putIfPresent(cv, ModelSponsers.COL_MOBILE_NUMBER, expo, "mobile_number");
			putIfPresent(cv, ModelSponsers.COL_ADDRESS1, expo, "address1");
			putIfPresent(cv, ModelSponsers.COL_ADDRESS2, expo, "address2");
			putIfPresent(cv, ModelSponsers.COL_COUNTRY_NAME, expo, "country_name");
			putIfPresent(cv, ModelSponsers.COL_STATE_NAME, expo, "state_name");
			putIfPresent(cv, ModelSponsers.COL_CITY_NAME, expo, "city_name");
			putIfPresent(cv, ModelSponsers.COL_SPONSOR_CATEGORY, expo, "sponsor_category");
			putIfPresent(cv, ModelSponsers.COL_SPONSOR_SEQUENCE, expo, "sequence");
			putIfPresent(cv, ModelSponsers.COL_SPONSER_DESC, expo, "description");
			putIfPresent(cv, ModelSponsers.COL_WEBSITE, expo, "website_url");
			putIfPresent(cv, ModelSponsers.COL_SPONSER_BANNER_IMAGE, expo, "banner_image");
			putIfPresent(cv, ModelSponsers.COL_SPONSER_LINK, expo, "link");

		} catch (Exception e) {

		}

		return cv;
	}

	/**
	 * optString stores numbers as text, so 3 becomes "3". Because an absent key adds nothing to
	 * cv, an update leaves that column's stored value unchanged.
	 */
	private static void putIfPresent(ContentValues cv, String col, JSONObject expo, String key) {
		if (expo.has(key)) {
			cv.put(col, expo.optString(key));
		}
	}
	/**
	 * Opens lazily before each database access, so the class also works after close() or if open()
	 * was never called.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen())
			open();
	}

	/**
	 * Removes all sponsors of one event. Errors are printed and not passed to the caller.
	 */
	public void deleteSponserFromExpoId(String expoId) {
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[] { expoId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Collects expo_id from every row of the table, one entry per row, so an event with three
	 * sponsors appears three times. An error stops the scan and returns the ids read so far.
	 */
	public List<String> getexpoIdlist(String userId) {
		checkIfOpen();
		Cursor cc = null;
		List<String> tmp = new ArrayList<String>();
		try {
			cc = db.rawQuery("SELECT "+COL_EXPO_ID+" FROM " + TBL_NAME,null);
			cc.moveToFirst();
			while (cc.isAfterLast() == false) {
				tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
				cc.moveToNext();
			}
		} catch (Exception e) {
		} finally {
			if (cc != null)
				cc.close();
		}
		return tmp;
	}
}
