/*
 * Keeps a local SQLite table that links speakers to sessions within each expo (the payloads call
 * it event), fills it from JSON sync payloads and reads it back as lists of maps. The two bulk
 * writers take an object holding an "xp_session_speaker" array and process it inside one
 * transaction, keyed on the triple speaker id, session id and expo id. The list readers collect
 * linked ids and turn them into detail maps through ModelSpeaker, ModelSession or a join on
 * tbl_speaker, then sort them by name or title. Every access first goes through checkIfOpen, which
 * opens the helper's writable database on demand, so callers never need to call open first.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdanex.xporience.utils.LocalStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelSessionSpeaker {

	/**
	 * Null until the first access; checkIfOpen reopens it whenever it is null or reports closed.
	 */
	private SQLiteDatabase db;
	private IceDBHelper mHelper;
	public final String TAG = "MODEL_SESSION_SPEAKER";
	/**
	 * Read only for the "selected_expo_id" value passed to the speaker detail lookups.
	 */
	LocalStorage mStorage;
	private ModelSpeaker dbSpeaker;
	private ModelSession dbSession;



	private Context mContext;
	
	/**
	 * Opens no database here; the first read or write opens it through checkIfOpen.
	 */
	public ModelSessionSpeaker(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbSpeaker = new ModelSpeaker(ctx);
		dbSession = new ModelSession(ctx);
		mStorage = new LocalStorage(ctx);
		mContext = ctx;

	}

	/**
	 * Asks the helper for a database only when none is held or the held one is closed, so repeated
	 * calls reuse the open handle.
	 */
	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes through the helper rather than the db field; a later call reaches checkIfOpen, which
	 * reopens db once it reports closed.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Rows are matched by the speaker, session and expo columns together, and the JSON payload
	 * supplies the expo value under the key "event_id".
	 */
	public static final String TBL_NAME = "tbl_session_speaker";
	public static final String COL_ID = "_id";
	public static final String COL_SESSION_ID = "session_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_SPEAKER_ID = "speaker_id";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";


	/*
	 * inserting into database
	 */
	public boolean insert(JSONObject jobj) 
	{

		// Set by db.insert, or to -1 on a JSON error, so it holds the row id of the last inserted row; 0 means no
		// row was inserted and -1 means that insert failed.
		long flagexpo = 0;
		try {


			try {
				// open db
				checkIfOpen();
				db.beginTransaction();
				// A missing array or a missing "last_modified_date" throws JSONException, which is
				// caught below and turns the result into false.
				JSONArray jobjArray = jobj.getJSONArray("xp_session_speaker");
				
				Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());

				// last modified date
				String lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));


				// An empty array returns true at once; the finally block still ends the
				// transaction, but it was never marked successful and nothing was written.
				if (jobjArray.length() > 0) {

					for (int i = 0; i < jobjArray.length(); i++) {
						
						
						JSONObject objectjson = jobjArray.getJSONObject(i);

						checkIfOpen();

						ContentValues cv = docEntityToContentValue(objectjson,lmDate);

						// The existence check picks insert or update, so a triple repeated in one
						// payload is inserted once and then updated in place.
						if (!isSessionSpeakerExist(objectjson.getString("speaker_id"),objectjson.getString("session_id"),objectjson.getString("event_id"))) {
							flagexpo = db.insert(TBL_NAME, null, cv);
						} else {
							// The update's row count is not kept, so a payload whose rows all
							// exist already leaves flagexpo at 0 and the method returns false.
							db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=? AND "+COL_SESSION_ID+" =? AND "+COL_EXPO_ID+" =?", new String[] {objectjson.getString("speaker_id"), objectjson.getString("session_id"), objectjson.getString("event_id")});
						}

					}
					
					// Reached only after every element is written; a JSONException part way skips
					// it, and endTransaction then rolls back the whole batch.
					db.setTransactionSuccessful();
					
				} else {
					return true;
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				flagexpo = -1;
			}
		} finally {
			db.endTransaction();
		}
		boolean result = true;

		// Negative zero equals zero, so this reads as: true unless flagexpo is 0 or -1. For
		// example, a last insert with row id 17 gives true, a last insert that fails gives -1 and
		// so false, and a batch with no insert gives 0 and so false.
		if (flagexpo != -0) {
			if (flagexpo == -1) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;

	}

	/*
	 * inserting into sql table
	 */

	public boolean updateOrInsertSessionSpeaker(JSONObject jobj) {

		long flagexpo = 0;
		try {
			try {
				// open db
				checkIfOpen();
				db.beginTransaction();
				JSONArray jobjArray = jobj.getJSONArray("xp_session_speaker");
				Log.i("exposize---" + "insert " + "updateOrInsertSessionSpeaker" + "->>>>", "----->>" + jobjArray.length());
				// Without the key the column is written with an empty string instead of failing
				// the batch.
				String lmDate = "";
				if (jobj.has("last_modified_date")) {
					lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));
				}

				if (jobjArray.length() > 0) {

					for (int i = 0; i < jobjArray.length(); i++) {
						JSONObject objectjson = jobjArray.getJSONObject(i);
						// A status equal to "1" upserts the triple; any other status deletes it.
						String status = objectjson.getString("status");
						String speaker_id = objectjson.getString(COL_SPEAKER_ID);
						String session_id = objectjson.getString(COL_SESSION_ID);
						String expo_id = objectjson.getString("event_id");

						if (status.equals("1")) {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSessionSpeaker update or insert");
							if (isSessionSpeakerExist(speaker_id, session_id, expo_id)) {
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSessionSpeaker update");

								checkIfOpen();
								ContentValues cv = docEntityToContentValue(objectjson,lmDate);
								// flagexpo is overwritten on each element with a row id or an
								// affected-row count, so only the last element decides the result:
								// if it is a delete that matches nothing, the count is 0 and the
								// method returns false even when earlier elements inserted rows.
								flagexpo = db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=? AND "+COL_SESSION_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {speaker_id, session_id, expo_id});
							} else {
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSessionSpeaker insert");
								checkIfOpen();
								ContentValues cv = docEntityToContentValue(objectjson,lmDate);
								flagexpo = db.insert(TBL_NAME, null, cv);
							}
						} else {
							checkIfOpen();
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertSessionSpeaker delete");
							flagexpo = db.delete(TBL_NAME,COL_SPEAKER_ID + "=? AND "+COL_SESSION_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {speaker_id, session_id, expo_id});
						}
					}
					// Committed only when every element parsed; the result check below then uses
					// the same rule as insert.
					db.setTransactionSuccessful();
				} else {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flagexpo = -1;
			}
		} finally {
			db.endTransaction();
		}
		boolean result = true;

		if (flagexpo != -0) {
			if (flagexpo == -1) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;

	}

	/**
	 * A null where clause updates every row of the table, and this runs outside any transaction.
	 */
	public void updateLastModifiedDateSessSpeaker(String lmDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, new String[] {});
		Log.i("====> " + "Updating last modified date",
				"last modified date updated in " + "Session Speaker"
						+ " table" + lmDate);
	}
	/*
	 * checking sql table for record
	 */
	public boolean isSessionSpeakerExist(String speaker_id,String session_id,String expo_id) {
		// Counts rows for the triple. String.valueOf turns a null id into the text "null", and any
		// exception, including a failed open, is reported as false, which sends the bulk writers
		// down the insert path.
		boolean bool;
		String sql = "select * FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + " = ? AND " + COL_SESSION_ID + " = ? AND " + COL_EXPO_ID + " = ?";

		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(speaker_id), String.valueOf(session_id), String.valueOf(expo_id)});
			if (cursor.getCount() > 0) {
				bool = true;
			} else {
				bool = false;
			}
			cursor.close();
		} catch (Exception e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;

	}
	/**
	 * Same check as isSessionSpeakerExist but on the session and expo pair only, so any speaker in
	 * that session matches.
	 */
	public boolean isSessionExpoExist(String session_id,String expo_id) {
		boolean bool;
		String sql = "select * FROM " + TBL_NAME + " WHERE " + COL_SESSION_ID + " = ? AND " + COL_EXPO_ID + " = ?";

		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(session_id), String.valueOf(expo_id)});
			if (cursor.getCount() > 0) {
				bool = true;
			} else {
				bool = false;
			}
			cursor.close();
		} catch (Exception e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;

	}
	/**
	 * Same check on the speaker and expo pair, true when the speaker is linked to any session of
	 * that expo.
	 */
	public boolean isSpeakerExpoExist(String speaker_id,String expo_id) {
		boolean bool;
		String sql = "select * FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + " = ? AND " + COL_EXPO_ID + " = ?";

		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(speaker_id), String.valueOf(expo_id)});
			if (cursor.getCount() > 0) {
				bool = true;
			} else {
				bool = false;
			}
			cursor.close();
		} catch (Exception e) {
			bool = false;
			e.printStackTrace();
		}
		return bool;

	}


	
	/*
	 * delete all the records from the db
	 */
	public void removeAllRecords() {
		// A null where clause removes every row across all expos.
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}
	
	/*
	 * create content values
	 */
	public ContentValues docEntityToContentValue( JSONObject expo,String lmDate) {
		Log.i("cv insert--->>", "->>>");

		ContentValues cv = new ContentValues();

		// Every exception is swallowed, so a missing key leaves the values holding only the
		// columns put before it: with no "speaker_id", only expo_id is set and last_modified_date
		// is never written.
		try {

			cv.put(COL_EXPO_ID, expo.getString("event_id").toString());

			cv.put(COL_SPEAKER_ID, expo.getString(COL_SPEAKER_ID).toString());
			cv.put(COL_SESSION_ID, expo.getString(COL_SESSION_ID).toString());

			cv.put(COL_LAST_MODIFIED_DATE, lmDate);



		} catch (Exception e) {
		}

		return cv;
	}

	/**
	 * Every public accessor calls this first, so the handle is reopened after close.
	 */
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}
	/**
	 * Compares the two maps' values for one key after lowercasing both, giving a case-insensitive
	 * sort; a map lacking the key makes sorting throw NullPointerException.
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

			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}




	/*
	 * method to get the speakers of a session
	 */
	public ArrayList<Map<String, String>> getSpeakers(String ExpoId,String SessionId) {

		// Details for each linked speaker come from ModelSpeaker using the expo id stored under
		// "selected_expo_id", not the ExpoId argument, which only filters the link rows; speakers
		// with no detail map are dropped.
		checkIfOpen();
		
		String query = "SELECT DISTINCT "+COL_SPEAKER_ID+" FROM "+ TBL_NAME +" WHERE "+COL_EXPO_ID+"=? AND "+COL_SESSION_ID+"=?";

		Log.i("","getSpeakers==>"+query);
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(ExpoId), String.valueOf(SessionId)});
		Log.i("","cursor get speaker ids count--1>"+cursor.getCount());

		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String eId = cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID));
			Log.i("eid---<>>>",""+eId);
			Map<String, String> mapCat= dbSpeaker.getSpeakerMap(eId,	mStorage.get("selected_expo_id", ""));
			if (mapCat != null)
				list.add(mapCat);

		}
		cursor.close();
		Collections.sort((List<Map<String, String>>) list, new MapComparator("name"));

		return list;

	}




	/*
	 * method to get the chair speakers of a session
	 */
	public ArrayList<Map<String, String>> getSpeakersChair(String ExpoId,String SessionId) {

		// Same walk as getSpeakers, but details come from getSpeakerMapChair, and its null results
		// are dropped too.
		checkIfOpen();
		
		String query = "SELECT DISTINCT "+COL_SPEAKER_ID+" FROM "+ TBL_NAME +" WHERE "+COL_EXPO_ID+"=? AND "+COL_SESSION_ID+"=?";


		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(ExpoId), String.valueOf(SessionId)});
		Log.i("","cursor get speaker ids count--1>"+cursor.getCount());

		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String eId = cursor.getString(cursor.getColumnIndex(COL_SPEAKER_ID));
			Log.i("eid---<>>>",""+eId);
			Map<String, String> mapCat= dbSpeaker.getSpeakerMapChair(eId,	mStorage.get("selected_expo_id", ""));
			if (mapCat != null)
				list.add(mapCat);

		}
		cursor.close();
		Collections.sort((List<Map<String, String>>) list, new MapComparator("name"));

		return list;

	}
	/*
	 * method to get the sessions of a speaker
	 */
	public ArrayList<Map<String, String>> getSpeakerSession(String ExpoId,String SpeakerId) {

		// Walks the sessions linked to one speaker and resolves each through ModelSession with an
		// empty second argument.
		checkIfOpen();
		
		String query = "SELECT DISTINCT "+COL_SESSION_ID+" FROM "+ TBL_NAME +" WHERE "+COL_EXPO_ID+"=? AND "+COL_SPEAKER_ID+"=?";


		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(ExpoId), String.valueOf(SpeakerId)});

		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String eId = cursor.getString(cursor.getColumnIndex(COL_SESSION_ID));
			Log.i("eid---<>>>",""+eId);
			// Unlike the speaker lists, each result is added without a null check before the sort
			// by "title".
			Map<String, String> mapCat= dbSession.getSessionMap(eId,"");
			list.add(mapCat);

		}
		cursor.close();
		Collections.sort((List<Map<String, String>>) list, new MapComparator("title"));

		return list;

	}
	
	/*
	 * speakers list of an expo
	 */
	public ArrayList<Map<String, String>> getExpoSpeakers(String expoId) {
		checkIfOpen();
		// DISTINCT covers the whole selected column list, so a speaker linked to several sessions
		// of the expo comes back once.
		String sql = "SELECT DISTINCT sp.speaker_id,sp.name,sp.biography,sp.pic,sp.address,sp.email_id,sp.gender,sp.phone,sp.speaker_type,sp.title,sp.designation FROM tbl_speaker AS sp INNER JOIN "+TBL_NAME+" AS sesp ON sp.speaker_id = sesp."+COL_SPEAKER_ID+" WHERE sesp."+COL_EXPO_ID+" = ?";
		ModelAllFavorites dbAllFavorites = new ModelAllFavorites(mContext);

		Log.i("sql==>",""+sql);
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(expoId)});
		Log.i("cursor==>",""+cursor.getCount());

		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("pic", cursor.getString(cursor.getColumnIndex("pic")));
			map.put("speaker_id", cursor.getString(cursor.getColumnIndex("speaker_id")));
			
			map.put("biography", cursor.getString(cursor.getColumnIndex("biography")));
			map.put("address", cursor.getString(cursor.getColumnIndex("address")));
			map.put("email_id", cursor.getString(cursor.getColumnIndex("email_id")));
			map.put("gender", cursor.getString(cursor.getColumnIndex("gender")));
			map.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
			map.put("speaker_type", cursor.getString(cursor.getColumnIndex("speaker_type")));
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("designation", cursor.getString(cursor.getColumnIndex("designation")));
			Log.i("speaker==>",""+cursor.getString(cursor.getColumnIndex("name")));

			map.put("expo_id",expoId);
			// The favourites list is fetched again for every speaker row; the first entry whose
			// "actionId" equals the speaker id supplies "isFav", otherwise the speaker gets "0".
			ArrayList<Map<String,String>> aFavlist = dbAllFavorites.getFavAll(expoId,"speaker");
			String fav = "0";
			for(int j=0;j<aFavlist.size();j++){ 
				if (aFavlist.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex("speaker_id")))){
					fav = aFavlist.get(j).get("isFav");
					break;
				}
			}

			map.put("is_favourite",fav);
			if (!map.isEmpty() || map != null) {
				list.add(map);
			}
		}
		cursor.close();
		// The sort by name runs only when at least one speaker was found.
		if (!list.isEmpty()) {
			Collections.sort((List<Map<String, String>>) list, new MapComparator(
					"name"));
		}
		return list;
	}

	public void deleteSessSpekFromExpoId(String expo_id) {
		// Delete errors are printed and swallowed, so callers cannot tell whether rows were
		// removed.
		try {
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID + "=?",new String[] {String.valueOf(expo_id)});


		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	public void deleteSessSpekFromSessExpoId(String session_id,String expo_id) {
		try {
			checkIfOpen();
			// Removes every speaker link of one session in one expo.
			db.delete(TBL_NAME, COL_SESSION_ID + "=? AND "+COL_EXPO_ID + "=?",new String[] {String.valueOf(session_id), String.valueOf(expo_id)});


		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	public void deleteSessSpekFromSpekExpoId(String speaker_id,String expo_id) {
		try {
			checkIfOpen();
			// Removes every session link of one speaker in one expo.
			db.delete(TBL_NAME, COL_SPEAKER_ID + "=? AND "+COL_EXPO_ID + "=?",new String[] {String.valueOf(speaker_id), String.valueOf(expo_id)});


		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public List<String> getexpoIdlist(String user_id) {
		checkIfOpen();
		Cursor cursor = null;
		List<String> tmp = new ArrayList<String>();
		try {
			// Selects expo_id from every row without DISTINCT, so three links in one expo give
			// three equal entries; any error ends the loop and returns the ids gathered so far.
			cursor = db.rawQuery("SELECT expo_id FROM " + TBL_NAME, null);
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				tmp.add(cursor.getString(cursor.getColumnIndex(COL_EXPO_ID)));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return tmp;
	}


}
