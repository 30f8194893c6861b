/*
 * Keeps expo meetings in the SQLite table tbl_meeting and reads them back as lists of string maps
 * for the rest of the app. JSON batches from the server go through docEntityToContentValue, which
 * turns each entry into a row. The insert and upsert methods then write each row with either an
 * insert or an update, and the row key is meeting_id together with expo_id. Every public method
 * first calls checkIfOpen, which opens the shared db handle on demand. The list queries leave out
 * rows with status '4' and rows whose canby is 'v'.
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelMeeting {

	public final String TAG = "MODEL_MEETING";

	private IceDBHelper mHelper;

	/**
	 * Database handle shared by every method; it stays null until checkIfOpen or open first sets
	 * it.
	 */
	private SQLiteDatabase db;

	public ModelMeeting(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);

	}

	/**
	 * Gets a writable database from the helper only when no handle exists yet or the current one
	 * has been closed, so calling it again is cheap.
	 */
	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the helper's database. Because db then reports that it is not open, the next
	 * checkIfOpen gets a fresh handle.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Column names for tbl_meeting. Most of them double as JSON keys in docEntityToContentValue,
	 * but COL_EXPO_ID is filled from the JSON key "event_id".
	 */
	public static final String TBL_NAME = "tbl_meeting";
	public static final String COL_ID = "_id";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_MEETING_ID = "meeting_id";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EVENT_NAME = "event_name";
	public static final String COL_USER_FNM = "first_name";
	public static final String COL_USER_LNM = "last_name";
	public static final String COL_USER_EMAIL = "email_id";
	public static final String COL_USER_MOBILE = "mobile_number";
	public static final String COL_USER_PIC = "visitor_photo";
	public static final String COL_IS_READ = "is_read";
	public static final String COL_IS_SYNCED = "is_synced";
	public static final String COL_MEETING_SUBJECT = "meeting_subject";
	public static final String COL_MEETING_DESCRIPTION = "meeting_description";
	public static final String COL_MEETING_DATE = "meeting_date";
	public static final String COL_MEETING_TIME = "meeting_time";
	public static final String COL_MEETING_VENUE = "meeting_venue";
	public static final String COL_MEETING_STATUS = "meeting_status";
	public static final String COL_REASON = "reason";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_MEETING_DT_TIMESTAMP = "meeting_dt_timestamp";
	public static final String COL_CANBY = "canby";

	/**
	 * Writes every entry of the "xp_meetings" array inside a single transaction. Each entry is
	 * inserted when its meeting_id and event_id pair is new, and updated otherwise. The result
	 * reflects only the last entry: a row id from an insert, or a row count from an update.
	 */
	public boolean insert(JSONObject jobj, String user_id, String userType) {

		long flagexpo = 0;
		try {

			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_meetings");
			Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());

			// getInt throws when "last_modified_date" is missing, so this method needs that key;
			// updateOrInsertMeetings does not.
			String lmDate = String.valueOf(jobj.getInt("last_modified_date"));

			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {

					JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();

					ContentValues cv = docEntityToContentValue(objectjson,
							lmDate, user_id, userType);

					// isMeetingsExist returns false when its query fails, so a lookup error sends
					// the entry down the insert branch.
					if (!isMeetingsExist(objectjson.getString(COL_MEETING_ID),
							objectjson.getString("event_id"))) {

						flagexpo = db.insert("tbl_meeting", null, cv);

					} else {

						flagexpo = db.update("tbl_meeting", cv, COL_MEETING_ID + "=? AND " + COL_EXPO_ID + "=?",
								new String[] { objectjson.getString(COL_MEETING_ID), objectjson.getString("event_id") });

					}

				}

				db.setTransactionSuccessful();
			} else {
				// An empty array counts as success. The finally block still ends the transaction,
				// and since nothing was marked successful and nothing was written, nothing
				// changes.
				return true;
			}

		} catch (JSONException e) {
			// Because setTransactionSuccessful was never reached, endTransaction rolls back every
			// row written earlier in this call.
			e.printStackTrace();
			flagexpo = 0;
		} finally {
			db.endTransaction();

		}
		// Maps a failed insert (-1) and an update that matched nothing (0) to false. For example,
		// a last entry that inserts as row 57 gives true, even if an earlier entry failed.
		boolean flag = (flagexpo != 0) ? (flagexpo != -1 ? true : false) : false;
		return flag;

	}

	/**
	 * Same flow as insert, but it reads the array from the "data" key of the incoming message.
	 */
	public boolean InsertReqstedMFrmGCM(JSONObject jobj, String user_id,
			String userType) {

		long flagexpo = 0;
		try {

			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("data");
			Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());

			String lmDate = String.valueOf(jobj.getInt("last_modified_date"));

			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {

					JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();

					ContentValues cv = docEntityToContentValue(objectjson,
							lmDate, user_id, userType);

					if (!isMeetingsExist(objectjson.getString(COL_MEETING_ID),
							objectjson.getString("event_id"))) {

						flagexpo = db.insert("tbl_meeting", null, cv);

					} else {

						flagexpo = db.update("tbl_meeting", cv, COL_MEETING_ID + "=? AND " + COL_EXPO_ID + "=?",
								new String[] { objectjson.getString(COL_MEETING_ID), objectjson.getString("event_id") });

					}

				}

				db.setTransactionSuccessful();
			} else {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			flagexpo = 0;
		} finally {
			db.endTransaction();

		}
		boolean flag = (flagexpo != 0) ? (flagexpo != -1 ? true : false) : false;
		return flag;

	}

	/**
	 * Inserts the single object found under "data" without checking for an existing row, so a
	 * repeated call can add a second row with the same key. It passes an empty userType, so the
	 * contact fields are stored empty and user_id comes from the argument.
	 */
	public boolean insertRequested(JSONObject jobj, String user_id) {

		long flagexpo = 0;
		try {

			checkIfOpen();
			db.beginTransaction();
			JSONObject objectjson = jobj.getJSONObject("data");

			ContentValues cv = docEntityToContentValue(objectjson, "", user_id,
					"");
			flagexpo = db.insert("tbl_meeting", null, cv);

			db.setTransactionSuccessful();

		} catch (JSONException e) {
			e.printStackTrace();
			flagexpo = 0;
		} finally {
			db.endTransaction();

		}
		// An insert returns the new row id, or -1 on failure; 0 is also treated as failure here.
		boolean flag = (flagexpo != 0 && flagexpo != -1) ? true : false;
		return flag;

	}

	/**
	 * Statuses "1", "2" and "3" are upserted; any other status deletes that meeting_id's row in
	 * its event. flagexpo holds a row id after an insert but a row count after an update or
	 * delete, and only the last entry counts. For example, a final delete that matches no row
	 * gives 0 and so false.
	 */
	public boolean updateOrInsertMeetings(JSONObject jobj, String user_id,
			String userType) {

		long flagexpo = 0;
		try {

			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_meetings");
			Log.i("exposize---insert updateOrInsertMeetings->>>>",
					"----->>" + jobjArray.length());

			// "last_modified_date" is optional for this method; when it is missing, rows get an
			// empty string in that column.
			String lmDate = "";
			if (!jobj.has("last_modified_date")) {
				lmDate = "";
			} else {

				lmDate = String.valueOf(jobj.getInt("last_modified_date"));

			}

			if (jobjArray.length() > 0) {
				for (int i = 0; i < jobjArray.length(); i++) {

					JSONObject objectjson = jobjArray.getJSONObject(i);
					// Status and meeting_id are read before branching, so an entry that lacks
					// either one throws JSONException and rolls back the whole batch.
					String status = objectjson.getString("status");

					String meeting_id = objectjson.getString(COL_MEETING_ID);

					if (status.equals("1") || status.equals("2")
							|| status.equals("3")) {
						Log.i("@@@@@@@@@@@@@@@@@@@@ ",
								"==>updateOrInsertMeetings update or insert");

						if (isMeetingsExist(objectjson.getString(COL_MEETING_ID), objectjson.getString("event_id"))) {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ",
									"==>updateOrInsertMeetings update");

							checkIfOpen();

							ContentValues cv = docEntityToContentValue(
									objectjson, lmDate, user_id, userType);
							flagexpo = db.update("tbl_meeting", cv,
									COL_MEETING_ID + "=? AND " + COL_EXPO_ID + "=?",
									new String[] { meeting_id, objectjson.getString("event_id") });
						} else {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ",
									"==>updateOrInsertMeetings insert");

							checkIfOpen();

							ContentValues cv = docEntityToContentValue(
									objectjson, lmDate, user_id, userType);
							flagexpo = db.insert("tbl_meeting", null, cv);
						}

					} else {

						// Any status other than "1", "2" or "3" (for example "4") removes the
						// local row for that meeting and event instead of storing it.
						checkIfOpen();
						Log.i("@@@@@@@@@@@@@@@@@@@@ ",
								"==>updateOrInsertMeetings delete");

						flagexpo = db.delete("tbl_meeting", COL_MEETING_ID
								+ "=? AND " + COL_EXPO_ID + "=?", new String[] { meeting_id, objectjson.getString("event_id") });

					}

				}

				db.setTransactionSuccessful();
			} else {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			flagexpo = 0;
		} finally {
			db.endTransaction();

		}
		boolean flag = (flagexpo != 0) ? (flagexpo != -1 ? true : false) : false;
		return flag;

	}

	// update lastModifiedDate to db
	public void updateLastModifiedDateMeeting(String lmDate) {

		checkIfOpen();

		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		// With a null where clause, every row in the table gets the same last_modified_date;
		// getLastMDateMeetings later reads it back from a single row.
		db.update(TBL_NAME, cv, null, new String[] {});
		Log.i("====> Updating last modified date",
				"last modified date updated in Meeting table" + lmDate);

	}

	// update isRead to db
	public void updateMeetingIsRead(String isRead, String expoId,
			String meetingId) {

		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_READ, isRead);

		// An empty meetingId marks every meeting of the expo; otherwise only the matching meeting
		// in that expo is marked.
		if (meetingId.equals("")) {

			db.update(TBL_NAME, cv, COL_EXPO_ID + " =?",
					new String[] { String.valueOf(expoId) });

		} else {
			db.update(TBL_NAME, cv, COL_MEETING_ID + "=? AND "
					+ COL_EXPO_ID + " =?", new String[] { meetingId,
					String.valueOf(expoId) });

		}
		Log.i("====> Updating isRead", "isRead updated in Meeting table"
				+ isRead);

	}

	// update sync status
	public void updateSyncStatus(String status, String meetingId) {

		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_SYNCED, status);

		// Matches on meeting_id alone, so the same meeting id under different expos is updated in
		// all of them.
		db.update(TBL_NAME, cv, COL_MEETING_ID + "=?",
				new String[] { String.valueOf(meetingId) });
		Log.i("====> Updating is sync", "sync updated in Meeting table"
				+ status);

	}

	public void updateMeetingIsSync(String exhibitor_id, String meetingId,
			String isSync) {
		try {
			checkIfOpen();
			ContentValues cv1 = new ContentValues();
			cv1.put(COL_IS_SYNCED, isSync);
			Log.i("==========isSync=====>", "isSync in update query =>" + isSync);
			// Narrows the update to rows that match both the exhibitor and the meeting; an error
			// is only printed and the method returns normally.
			db.update(TBL_NAME, cv1, "" + COL_EXHIBITOR_ID + "=? AND "
					+ COL_MEETING_ID + "=?", new String[] {
					String.valueOf(exhibitor_id), String.valueOf(meetingId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateMeetingStatus(String meetingId, String meetingStatus,
			String reason, String canby) {
		try {
			checkIfOpen();
			ContentValues cv1 = new ContentValues();
			cv1.put(COL_MEETING_STATUS, meetingStatus);
			cv1.put(COL_REASON, reason);
			cv1.put(COL_CANBY, canby);

			// Sets the status, reason and canby on every row with this meeting_id, in whatever
			// expo it belongs to.
			db.update(TBL_NAME, cv1, "" + COL_MEETING_ID + "=?",
					new String[] { String.valueOf(meetingId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// delete cancelled meetings of the exhibitor
	public void deletefromTBMeetingParticular(String exhibitor_id) {
		checkIfOpen();
		// Removes this exhibitor's rows with status 3. The exhibitor id is bound as a parameter,
		// while the status is written into the SQL text.
		db.execSQL("delete from " + TBL_NAME + " where " + COL_EXHIBITOR_ID
				+ " = ? AND " + COL_MEETING_STATUS + " =3",
				new Object[] { String.valueOf(exhibitor_id) });
		Log.i("===deletefromTBMeetingParticular===",
				"Meeting deleted successfully......");

	}

	public int getUnreadMeetings(String expoId) {

		checkIfOpen();
		String query;

		Cursor cursor = null;
		int meetingCount = 0;
		try {
			// Grouping by meeting_id makes the row count the number of distinct unread meetings.
			// For example, three unread rows covering two meeting ids give 2.
			query = "select " + COL_IS_READ + " from " + TBL_NAME + " WHERE "
					+ COL_EXPO_ID + " =? AND " + COL_IS_READ
					+ " = 0  group by " + COL_MEETING_ID;
			Log.i("!!!!!!!!!!! ", "Unread Meeting db query====> " + query);
			cursor = db.rawQuery(query, new String[] { String.valueOf(expoId) });

			// An empty result leaves the count at 0. Any exception is swallowed, so the method
			// also returns 0 in that case.
			if (cursor.moveToFirst()) {

				meetingCount = cursor.getCount();
			}
			System.out.println("Unread Meeting COUNT : " + cursor.getCount());

		}

		catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return meetingCount;
	}

	/**
	 * Checks for any row with this meeting_id and expo_id pair, which is the key the write methods
	 * upsert on. The method returns false if the query throws.
	 */
	public boolean isMeetingsExist(String meeting_id, String eventId) {

		String query = "select * FROM " + TBL_NAME + " WHERE " + COL_MEETING_ID
				+ " = ? AND " + COL_EXPO_ID + " =?";

		Cursor cursor = null;

		boolean result = false;

		checkIfOpen();

		try {
			cursor = db.rawQuery(query, new String[] {
					String.valueOf(meeting_id), String.valueOf(eventId) });


			if (cursor.getCount() > 0) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;

	}

	/**
	 * Compares the given string with meeting_date by exact equality, so it must use the same text
	 * format that the server sends. Rows with status '4' or canby 'v' are not counted.
	 */
	public boolean isMeetingstoday(String yyyyddmm, String expoId) {

		String query = "select * FROM " + TBL_NAME + " WHERE "
				+ COL_MEETING_DATE + " = ? AND " + COL_EXPO_ID
				+ " = ? AND " + COL_MEETING_STATUS + " !='4' AND "
				+ COL_CANBY + "!='v' ";

		Cursor cursor = null;

		boolean result = false;

		checkIfOpen();

		try {
			cursor = db.rawQuery(query, new String[] {
					String.valueOf(yyyyddmm), String.valueOf(expoId) });
			if (cursor.getCount() > 0) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;

	}

	/**
	 * Deletes every row from the table, whatever its expo or user.
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	public ArrayList<Map<String, String>> getMeeting(String expoId) {
		Cursor cursor = null;
		checkIfOpen();
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

		try {
			// Returns the visible meetings of one expo, newest row id first. If reading fails part
			// way, the rows collected so far are still returned.
			cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE "
					+ COL_EXPO_ID + " = ? AND "
					+ COL_MEETING_STATUS + " !='4' AND " + COL_CANBY
					+ "!='v' ORDER BY " + COL_ID + " DESC",
					new String[] { String.valueOf(expoId) });
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				String fav = "0";
				Map<String, String> map = new HashMap<String, String>();
				map.put(COL_MEETING_DATE, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_DATE)));
				map.put(COL_MEETING_DESCRIPTION, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_DESCRIPTION)));
				map.put(COL_MEETING_ID, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_ID)));
				map.put(COL_MEETING_SUBJECT, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_SUBJECT)));
				map.put(COL_MEETING_TIME, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_TIME)));
				map.put(COL_MEETING_VENUE, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_VENUE)));

				map.put(COL_EXHIBITOR_ID, cursor.getString(cursor
						.getColumnIndex(COL_EXHIBITOR_ID)));
				map.put(COL_CANBY, cursor.getString(cursor
						.getColumnIndex(COL_CANBY)));
				map.put(COL_REASON, cursor.getString(cursor
						.getColumnIndex(COL_REASON)));

				map.put(COL_MEETING_STATUS, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_STATUS)));
				// fav is always "0" here; this method never reads a favourite flag from the table.
				map.put("fav", "" + fav);
				tmp.add(map);
				cursor.moveToNext();
			}
		}

		catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return tmp;
	}

	public ArrayList<Map<String, String>> getMeetingByDate(String expoId,
			String date, String userType) {

		String query;

		// For user type "2", status '3' rows are hidden as well. This branch is also the only list
		// query that returns the visitor contact fields.
		if (userType.equals("2")) {

			query = "select * FROM " + TBL_NAME + " WHERE " + COL_MEETING_DATE
					+ " = ? AND " + COL_EXPO_ID + " = ?"
					+ " AND " + COL_MEETING_STATUS + " !='4' AND "
					+ COL_MEETING_STATUS + " !='3' AND " + COL_CANBY
					+ "!='v' ORDER BY " + COL_ID + " DESC";

		} else {

			query = "select * FROM " + TBL_NAME + " WHERE " + COL_MEETING_DATE
					+ " = ? AND " + COL_EXPO_ID + " = ?"
					+ " AND " + COL_MEETING_STATUS + " !='4' AND " + COL_CANBY
					+ "!='v' ORDER BY " + COL_ID + " DESC";

		}
		Cursor cursor = null;
		checkIfOpen();
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

		try {
			cursor = db.rawQuery(query, new String[] { String.valueOf(date),
					String.valueOf(expoId) });
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				String fav = "0";
				Map<String, String> map = new HashMap<String, String>();

				map.put(COL_MEETING_DATE, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_DATE)));
				map.put(COL_MEETING_DESCRIPTION, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_DESCRIPTION)));
				map.put(COL_MEETING_ID, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_ID)));
				map.put(COL_MEETING_SUBJECT, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_SUBJECT)));
				map.put(COL_MEETING_TIME, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_TIME)));
				map.put(COL_MEETING_VENUE, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_VENUE)));

				map.put(COL_EXHIBITOR_ID, cursor.getString(cursor
						.getColumnIndex(COL_EXHIBITOR_ID)));
				map.put(COL_MEETING_STATUS, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_STATUS)));

				map.put(COL_CANBY, cursor.getString(cursor
						.getColumnIndex(COL_CANBY)));
				map.put(COL_REASON, cursor.getString(cursor
						.getColumnIndex(COL_REASON)));

				map.put(COL_EVENT_NAME, cursor.getString(cursor
						.getColumnIndex(COL_EVENT_NAME)));
				map.put(COL_USER_FNM, cursor.getString(cursor
						.getColumnIndex(COL_USER_FNM)));
				map.put(COL_USER_LNM, cursor.getString(cursor
						.getColumnIndex(COL_USER_LNM)));
				map.put(COL_USER_EMAIL, cursor.getString(cursor
						.getColumnIndex(COL_USER_EMAIL)));
				map.put(COL_USER_MOBILE, cursor.getString(cursor
						.getColumnIndex(COL_USER_MOBILE)));
				map.put(COL_USER_PIC, cursor.getString(cursor
						.getColumnIndex(COL_USER_PIC)));

				map.put("fav", "" + fav);
				tmp.add(map);
				cursor.moveToNext();

			}
		}

		catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return tmp;

	}

	public ArrayList<Map<String, String>> getUnsyncedMeeting(String expoId) {
		Cursor cursor = null;
		checkIfOpen();
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

		try {
			// Rows written by docEntityToContentValue start with is_synced "1", so only rows later
			// set to '0' through updateSyncStatus or updateMeetingIsSync appear here. Each map
			// includes expo_id for the caller.
			cursor = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE "
					+ COL_IS_SYNCED + " = '0' AND " + COL_EXPO_ID + " =?",
					new String[] { String.valueOf(expoId) });
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				String fav = "0";
				Map<String, String> map = new HashMap<String, String>();
				map.put(COL_MEETING_DATE, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_DATE)));
				map.put(COL_MEETING_DESCRIPTION, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_DESCRIPTION)));
				map.put(COL_MEETING_ID, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_ID)));
				map.put(COL_MEETING_SUBJECT, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_SUBJECT)));
				map.put(COL_MEETING_TIME, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_TIME)));
				map.put(COL_MEETING_VENUE, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_VENUE)));

				map.put(COL_EXHIBITOR_ID, cursor.getString(cursor
						.getColumnIndex(COL_EXHIBITOR_ID)));
				map.put(COL_CANBY, cursor.getString(cursor
						.getColumnIndex(COL_CANBY)));
				map.put(COL_REASON, cursor.getString(cursor
						.getColumnIndex(COL_REASON)));

				map.put(COL_EXPO_ID, cursor.getString(cursor
						.getColumnIndex(COL_EXPO_ID)));

				map.put(COL_MEETING_STATUS, cursor.getString(cursor
						.getColumnIndex(COL_MEETING_STATUS)));
				map.put("fav", "" + fav);
				tmp.add(map);
				cursor.moveToNext();
			}
		}

		catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return tmp;
	}

	/**
	 * Builds one row from a server JSON entry. A missing key or a time that cannot be parsed stops
	 * the filling at that point, and the values put so far are returned with no error raised.
	 */
	public ContentValues docEntityToContentValue(JSONObject expo,
			String lmDate, String user_id, String userType) {

		Log.i("cv insert--->>", "json->>>" + expo);
		ContentValues cv = new ContentValues();
		try {

			cv.put(COL_EXPO_ID, expo.getString("event_id"));
			cv.put(COL_MEETING_ID, expo.getString(COL_MEETING_ID));
			cv.put(COL_EXHIBITOR_ID, expo.getString(COL_EXHIBITOR_ID));

			// For user type "2", the user id, event name and visitor contact details come from the
			// JSON. For any other type, user_id comes from the argument and those fields are
			// stored as empty strings.
			if (userType.equals("2")) {

				cv.put(COL_USER_ID, expo.getString("user_id"));
				cv.put(COL_EVENT_NAME, expo.getString("event_name"));
				cv.put(COL_USER_FNM, expo.getString("first_name"));
				cv.put(COL_USER_LNM, expo.getString("last_name"));
				cv.put(COL_USER_EMAIL, expo.getString("email_id"));
				// Stores the mobile number as the extension, a space and the number, all in one
				// column.
				cv.put(COL_USER_MOBILE, expo.getString("mobile_extention") + " "+ expo.getString("mobile_number"));
				cv.put(COL_USER_PIC, expo.getString("visitor_photo"));

			} else {

				cv.put(COL_USER_ID, user_id);
				cv.put(COL_EVENT_NAME, "");
				cv.put(COL_USER_FNM, "");
				cv.put(COL_USER_LNM, "");
				cv.put(COL_USER_EMAIL, "");
				cv.put(COL_USER_MOBILE, "");
				cv.put(COL_USER_PIC, "");

			}

			cv.put(COL_MEETING_SUBJECT, expo.getString(COL_MEETING_SUBJECT));
			cv.put(COL_MEETING_DESCRIPTION,
					expo.getString(COL_MEETING_DESCRIPTION).trim());
			cv.put(COL_MEETING_DATE, expo.getString(COL_MEETING_DATE));
			cv.put(COL_MEETING_TIME, expo.getString(COL_MEETING_TIME));
			cv.put(COL_MEETING_VENUE, expo.getString(COL_MEETING_VENUE));

			cv.put(COL_MEETING_STATUS, expo.getString("status"));
			// Every row written from JSON gets canby "e", so the list filters on canby 'v' only
			// drop rows changed later by updateMeetingStatus.
			cv.put(COL_CANBY, "e");
			cv.put(COL_REASON, expo.getString("reason"));

			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
			// Rows from the server start out as read and synced.
			cv.put(COL_IS_READ, "1");
			cv.put(COL_IS_SYNCED, "1");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a",
					Locale.US);

			// The date and time are joined and parsed as a 12-hour time with AM/PM. For example,
			// "02:30 PM" is formatted back as "14:30", parsed again in the default time zone, and
			// stored as epoch milliseconds divided by 1000, giving seconds.
			String date_time = expo.getString(COL_MEETING_DATE) + " "
					+ expo.getString(COL_MEETING_TIME);

			Date date = sdf.parse(date_time);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.US);
			String convertedDate = sdf2.format(date);
			Date dateConverted = sdf2.parse(convertedDate);
			cv.put(COL_MEETING_DT_TIMESTAMP, (dateConverted.getTime()) / 1000);

			Log.i("cv --->>", "insertreason->>>" + expo.getString("reason"));

		} catch (Exception e) {
		}
		// This may be only partly filled when the try block stopped early; callers write it as it
		// is.
		return cv;
	}

	/**
	 * Runs before every query, so callers never need to call open themselves.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}

	}

	/**
	 * Removes all meetings of one expo; any error is printed and not passed back to the caller.
	 */
	public void deleteMeetingsFromExpoId(String expoId) {

		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID + "=?",
					new String[] { String.valueOf(expoId) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes only the status '3' rows whose canby is 'v'; status 3 rows with canby 'e' are kept.
	 */
	public void deletefromTBMeetingCancelled() {
		checkIfOpen();
		db.execSQL("delete from " + TBL_NAME + " where " + COL_MEETING_STATUS
				+ " ='3' AND " + COL_CANBY + "='v'");
		Log.i("===cancelled fromTBMeetingParticular===",
				"Meeting deleted successfully......");

	}

	/**
	 * Deletes every status '4' row, whatever its expo or exhibitor.
	 */
	public void deletefromTBMeetingDeleted() {
		checkIfOpen();
		db.execSQL("delete from " + TBL_NAME + " where " + COL_MEETING_STATUS
				+ " = '4'");
		Log.i("===deleted fromTBMeetingParticular===",
				"Meeting deleted successfully......");

	}

	/**
	 * Returns expo_id for every row in the table, repeats included, so an expo with three meetings
	 * appears three times. The userId argument does not filter the rows.
	 */
	public List<String> getexpoIdlist(String userId) {

		Cursor cursor = null;
		checkIfOpen();
		List<String> tmp = new ArrayList<String>();

		try {
			cursor = db.rawQuery("SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME
					+ "", null);

			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {

				tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
				cursor.moveToNext();

			}
		}

		catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return tmp;
	}

	public String getLastMDateMeetings() {

		checkIfOpen();

		// Reads the value from whichever row SQLite returns first. This works as a single stored
		// value because updateLastModifiedDateMeeting writes the same date to all rows.
		String query = "select last_modified_date from " + TBL_NAME;
		Cursor cursor = db.rawQuery(query, null);
		String ldate = "";
		if (cursor.moveToFirst()) {
			ldate = cursor.getString(cursor.getColumnIndex("last_modified_date"));
			Log.i("ldate===>>>>>>", "" + ldate);
		} else {
			// An empty table returns "1" instead of an empty string.
			ldate = "1";
		}
		cursor.close();
		return ldate;
	}

	/**
	 * Returns the date of the first row found with this meeting_id, in any expo, or an empty
	 * string when no row matches or the query fails.
	 */
	public String getMeetingDate(String meetingId) {
		checkIfOpen();
		String query = "select meeting_date from " + TBL_NAME
				+ " where "+COL_MEETING_ID+" =?";
		Log.i("getMeetingDate===>>>>>>", "getMeetingDate=>" + query);
		String meetingDate = "";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, new String[] { String.valueOf(meetingId) });
			Log.i("getMeetingDate cc===>>>>>>", "getMeetingDate cc=>"
					+ cursor.getCount());
			if (cursor.moveToFirst()) {
				meetingDate = cursor.getString(cursor.getColumnIndex(COL_MEETING_DATE));
				Log.i("getMeetingDate===>>>>>>", "getMeetingDate=" + meetingDate);
			} else {
				meetingDate = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return meetingDate;
	}

}
