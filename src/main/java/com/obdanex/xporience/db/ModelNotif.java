/*
 * Stores and reads notification records in the SQLite table tbl_notif through a writable database
 * taken from IceDBHelper. Server JSON batches enter through insert, which maps each item with
 * docEntityToContentValue and then inserts or updates it, keyed on user notification id plus expo
 * id. Readers list undeleted rows, deleted ids, expo ids or the stored last-modified value, and
 * the update methods flag rows as read or deleted. Every query and write first calls checkIfOpen,
 * so callers need not call open, and all methods of an instance share one db handle. A few queries
 * read tbl_news and TBNotification instead of tbl_notif.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelNotif {

	public static final String TBL_NAME = "tbl_notif";
	public static final String COL_ID = "_id";
	public static final String COL_ISREAD = "isread";
	public static final String COL_USER_NOTIFICATION_ID = "user_notification_id";
	public static final String COL_NOTIFICATION_MESSAGE = "notification_message";
	public static final String COL_NOTIFICATION_TITLE = "notification_title";
	public static final String COL_ADDED_DATE = "added_date";
	public static final String COL_EXPO_NAME = "expo_name";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_ISDELETED = "isdeleted";
	public static final String COL_DATE_TIMESTAMP = "date_timestamp";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public final String TAG = "MODEL_NOTIF";

	private IceDBHelper mHelper;
	/**
	 * Opened lazily by checkIfOpen and reopened whenever it reports closed.
	 */
	private SQLiteDatabase db;

	public ModelNotif(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	/**
	 * Fetches a writable database only when there is none or the held one is closed, so repeated
	 * calls reuse one handle.
	 */
	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes through the helper rather than the held handle; the next query reopens through
	 * checkIfOpen once the handle reports closed.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts every item in the "data" array inside one transaction. The result reflects only the
	 * last write: the insert row id or the update row count, and -1 from a failed insert or a JSON
	 * error returns false.
	 */
	public boolean insert(JSONObject jobj) {
		long flagexpo = 0;
		ContentValues cv;
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("data");
			Log.i("---insert->>>>", "insert nofi----->>" + jobjArray.length());
			// last_modified_date is read as an int from the envelope, so a missing or non-numeric
			// value throws JSONException and makes the method return false; the same value is
			// stamped on every row of the batch.
			String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			// An empty list counts as success but the transaction is not marked successful
			if (jobjArray.length() <= 0) {
				return true;
			}
			for (int i = 0; i < jobjArray.length(); i++) {
				JSONObject objectjson = jobjArray.getJSONObject(i);
				checkIfOpen();
				cv = docEntityToContentValue("", objectjson, lmDate);
				// Existence is keyed on user_notification_id together with event_id, stored as
				// expo_id, so the same notification sent for two events yields two rows.
				if (!isNotifExist(objectjson.getString("user_notification_id"),objectjson.getString("event_id"))) {
					flagexpo = db.insert(TBL_NAME, null, cv);
				} else {
					// update returns the number of rows changed, so a match gives a positive
					// count, while zero changed rows on the last item makes the result false.
					flagexpo = db.update(TBL_NAME, cv, "user_notification_id=? AND expo_id =?", new String[] { objectjson.getString("user_notification_id"), objectjson.getString("event_id") });
				}
			}
			db.setTransactionSuccessful();
		} catch (JSONException e1) {
			e1.printStackTrace();
			flagexpo = -1;
		} finally {
			// The batch is committed only if setTransactionSuccessful ran, so after a JSON error
			// every write from this batch rolls back.
			db.endTransaction();
		}
		// For example, a last insert returning row id 5 gives true, and a last update that changed
		// 0 rows gives false.
		if (flagexpo != 0) {
			if (flagexpo == -1) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Any exception is caught and reported as not existing, which leads insert to add a new row.
	 */
	public boolean isNotifExist(String notif_id, String eventId) {
		boolean flag = false;
		Cursor cursor;
		String query = "select " + "user_notification_id" + " FROM " + TBL_NAME + " WHERE " + "user_notification_id" + " = ? AND " + COL_EXPO_ID + " = ?";
		try {
			checkIfOpen();
			cursor = db.rawQuery(query, new String[] { String.valueOf(notif_id), String.valueOf(eventId) });
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Reads tbl_news and returns the expo_id of the first matching row, or "" when none matches.
	 */
	public String getExpoId(String news_id) {
		String expoId = "";
		checkIfOpen();
		String query = "select expo_id from tbl_news where news_id =?";
		Log.i("getExpoId===>>>>>>", "getExpoId query tbl_news=>" + query);
		Cursor cc = db.rawQuery(query, new String[] { String.valueOf(news_id) });
		Log.i("getExpoId cc===>>>>>>", "getExpoId cc tbl_news=>"+ cc.getCount());
		if (cc.moveToFirst()) {
			expoId = cc.getString(cc.getColumnIndex("expo_id"));
			Log.i("expoId=== tbl_news>>>>>>", "expoId=== tbl_news>>>>>>"+ expoId);
		}
		cc.close();
		return expoId;
	}

	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * True only when the id occurs more than once for that exhibitor and user type, because of
	 * HAVING COUNT(*) > 1, so a single row gives false. Arguments go straight into the SQL text,
	 * with userType quoted and both ids unquoted.
	 */
	private boolean chkNotificationIdisPresent(String exhibitorTabUserId,String userType, String notificationId) {
		checkIfOpen();
		String query = "SELECT notification_id, COUNT(*) FROM TBNotification where exhibitor_tab_user_id="
				+ exhibitorTabUserId
				+ " AND user_type='"
				+ userType
				+ "' AND notification_id="
				+ notificationId
				+ " GROUP BY notification_id  HAVING  COUNT(*) > 1";

		Log.i("******* Db query......", "chkNotification is exist query----->"+ query);
		Cursor chkNotification = db.rawQuery(query, null);

		Log.i("******* Db......", "chkNotification is exist----->"+ chkNotification.getCount());
		if (chkNotification.getCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any row in TBNotification gives true, and an empty table gives false.
	 */
	public boolean isLoadednotification() {
		checkIfOpen();
		String query = "select * from TBNotification";
		boolean flag = false;
		Cursor cursor = db.rawQuery(query, null);
		Log.i("TBNotification size db", "" + cursor.getCount());
		if (cursor.getCount() > 0) {
			flag = true;
			cursor.close();
		} else {
			flag = false;
			cursor.close();
		}

		return flag;
	}

	/**
	 * Returns "1" when the table is empty; otherwise returns whichever row comes first, since the
	 * query has no ORDER BY.
	 */
	public String getLastMDateNotification() {
		String ldate = "1";
		checkIfOpen();
		String query = "select " + COL_LAST_MODIFIED_DATE + " from " + TBL_NAME;
		Cursor cc = db.rawQuery(query, null);

		if (cc.moveToFirst()) {
			ldate = cc.getString(cc.getColumnIndex(COL_LAST_MODIFIED_DATE));
			Log.i("ldate===>>>>>>", "" + ldate);
		}
		cc.close();
		return ldate;

	}

	/**
	 * Errors are swallowed and yield a partial or empty list. Prefixing "" turns a null id into
	 * the text "null".
	 */
	public ArrayList<String> getDeletedNoti() {
		ArrayList<String> alist = new ArrayList<String>();
		try {
			checkIfOpen();
			String query = "select " + COL_USER_NOTIFICATION_ID + " from " + TBL_NAME + " WHERE " + COL_ISDELETED
					+ " = '1'";
			Log.i("!!!!!!!!!!! ", "Unread Notification count db query====> "+ query);
			Cursor cc = db.rawQuery(query, null);
			System.out.println("Unread Notification COUNT : " + cc.getCount());
			if (cc.moveToFirst()) {
				do {
					alist.add("" + cc.getString(cc.getColumnIndex(COL_USER_NOTIFICATION_ID)));
				} while (cc.moveToNext());
			}
			cc.close();
		} catch (Exception e) {
		}
		return alist;
	}

	/**
	 * Only rows with isdeleted '0' are listed. Grouping on user_notification_id collapses copies
	 * of one id across expos into a single row, and the newest date_timestamp comes first.
	 */
	public ArrayList<Map<String, String>> getAllNotifications() {
		checkIfOpen();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME+ " WHERE " + COL_ISDELETED	+ " = '0'"+ "GROUP BY user_notification_id ORDER BY date_timestamp DESC", null);
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(COL_USER_NOTIFICATION_ID,cursor.getString(cursor.getColumnIndex(COL_USER_NOTIFICATION_ID)));
			map.put(COL_NOTIFICATION_MESSAGE,cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_MESSAGE)));
			map.put(COL_NOTIFICATION_TITLE,cursor.getString(cursor.getColumnIndex(COL_NOTIFICATION_TITLE)));
			map.put(COL_ADDED_DATE, cursor.getString(cursor.getColumnIndex(COL_ADDED_DATE)));
			map.put(COL_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
			map.put(COL_EXPO_NAME, cursor.getString(cursor.getColumnIndex(COL_EXPO_NAME)));
			map.put(COL_ISREAD, cursor.getString(cursor.getColumnIndex(COL_ISREAD)));
			tmp.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}

	/**
	 * Soft delete: flags every row with this id, across all expos, so getAllNotifications hides it
	 * and getDeletedNoti reports it.
	 */
	public void updateDeleted(String noti_id) {
		try {
			checkIfOpen();
			ContentValues cv1;
			cv1 = new ContentValues();
			cv1.put(COL_ISDELETED, "1");
			db.update(TBL_NAME, cv1,
					COL_USER_NOTIFICATION_ID + "=?",
					new String[] { String.valueOf(noti_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks all rows of the id as read, whatever their expo. A later insert of the same item
	 * resets isread to "0", because docEntityToContentValue always writes "0".
	 */
	public void updateNotificationStatus(String notifId) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_ISREAD, "1");
		db.update(TBL_NAME, cv, COL_USER_NOTIFICATION_ID + "=?", new String[] { String.valueOf(notifId) });

	}

	/**
	 * Overwrites the value that getLastMDateNotification later returns.
	 */
	public void updateNotificationTimeStamp(String notifId, String timestamp) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, timestamp);
		db.update(TBL_NAME, cv, COL_USER_NOTIFICATION_ID + "=?",
				new String[] { String.valueOf(notifId) });

	}

	/**
	 * Any missing key or unparsable date is swallowed, so the result holds only the fields put
	 * before the failure. For example, a bad added_date leaves every field set except
	 * date_timestamp.
	 */
	public ContentValues docEntityToContentValue(String isUpdate,
			JSONObject expo, String lmDate) {
		Log.i("cv insert--->>", "->>>");
		ContentValues cv = new ContentValues();
		try {
			cv.put(COL_EXPO_ID, expo.getString("event_id"));
			cv.put("user_notification_id",
					expo.getString("user_notification_id"));
			cv.put(COL_NOTIFICATION_MESSAGE,
					expo.getString("notification_message"));
			cv.put(COL_NOTIFICATION_TITLE,
					expo.getString("notification_title"));
			cv.put(COL_ADDED_DATE, expo.getString("added_date"));
			cv.put(COL_EXPO_NAME, expo.getString("event_name"));
			cv.put(COL_ISREAD, "0");
			cv.put(COL_ISDELETED, "0");
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);

			// kk is the 1 to 24 hour field, so midnight is written as 24.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
            Date date = sdf.parse(expo.getString("added_date"));
            // Milliseconds divided by 1000 give seconds, so 1000000000000 ms is stored as
            // 1000000000.
            long timeInMinutesSinceEpoch = date.getTime() / 1000 ;
            cv.put(COL_DATE_TIMESTAMP, ""+timeInMinutesSinceEpoch);

			Log.i("---insert->>>>", "insert nofi----->>"
					+ expo.getString("notification_title"));
		} catch (Exception e) {

		}
		return cv;
	}

	/**
	 * Reopens when the handle was never opened or has been closed.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	/**
	 * Hard delete of every row with this id, across all expos, unlike the flag set by
	 * updateDeleted.
	 */
	public void deletefromTBNotification(String notification_id) {
		checkIfOpen();
		db.execSQL("delete from tbl_notif where user_notification_id = ?",
				new Object[] { String.valueOf(notification_id) });
	}

	public void deletefromTBNotification() {
		checkIfOpen();
		db.execSQL("delete from tbl_notif");
	}

	/**
	 * Returns the expo_id of every row, duplicates included, in the order the query returns them.
	 * An error leaves a partial list, and the cursor is still closed in finally.
	 */
	public List<String> getexpoIdlist(String userId) {
		checkIfOpen();
		List<String> tmp = new ArrayList<String>();
		Cursor cc = null;
		try {
			cc = db.rawQuery("SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME,null);
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
				cc.moveToNext();
			}
		} catch (Exception e) {
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return tmp;
	}

	/**
	 * Orders maps by the value under key, ignoring case by lowercasing both values. Both maps must
	 * hold a non-null value for key, or compare throws NullPointerException.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(Map<String, String> first,
                Map<String, String> second) {
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return firstValue.toLowerCase()
                    .compareTo(secondValue.toLowerCase());
        }
    }

}
