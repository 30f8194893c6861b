/*
 * Stores and reads expo speakers in one SQLite table, using a shared helper whose writable
 * database checkIfOpen opens on demand before each query. Server JSON holding an xp_speaker array
 * is turned into columns by docEntityToContentValue and written inside one transaction. insert
 * upserts every item, while updateOrInsertSpeaker upserts items whose status is "1" and deletes
 * the rest. The list and map readers return rows as string maps and take the favourite flag from
 * ModelAllFavorites, matching its actionId to speaker_id, instead of reading the table's
 * is_favourite column. Speakers typed 'Chair' are kept apart from the others by the read queries.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelSpeaker {
	
	public final String TAG = "MODEL_SPEAKER";

	public static final String TBL_NAME = "tbl_speaker";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_SPEAKER_ID = "speaker_id";
	public static final String COL_SPEAKER_TYPE = "speaker_type";
	public static final String COL_TITLE = "title";
	public static final String COL_NAME = "name";
	public static final String COL_EMAIL_ID = "email_id";
	public static final String COL_LNAME = "last_name";
	public static final String COL_LANDLINE_EXT = "landline_ext";
	public static final String COL_COMPANY_NAME = "company_name";
	public static final String COL_DESIGNATION = "designation";
	public static final String COL_ADDRESS2 = "address2";
	public static final String COL_PHONE = "phone";
	public static final String COL_ADDRESS = "address";
	public static final String COL_PIC = "pic";
	public static final String COL_BIOGRAPHY = "biography";
	public static final String COL_GENDER = "gender";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	

	
	/**
	 * Obtained through IceDBHelper.getInstance, so every model built from the same context shares
	 * one helper and its database connection.
	 */
	private IceDBHelper mHelper;
	/**
	 * Cached connection. It stays null until open or checkIfOpen first runs, and it is replaced
	 * when the connection has been closed.
	 */
	private SQLiteDatabase db;

	/**
	 * Supplies favourite flags to getFavSpeaker, getSpeakerMap and getSpeakerMapChair. getSpeaker
	 * builds its own instance from mContext instead.
	 */
	ModelAllFavorites dbAllFav;
	private Context mContext;

	
	public ModelSpeaker(Context ctx) {
		mHelper=IceDBHelper.getInstance(ctx);
		dbAllFav=new ModelAllFavorites(ctx);
		mContext=ctx;
	}
	
	/**
	 * Asks the helper for a writable database only when there is no cached connection or the
	 * cached one is closed, so repeated calls reuse an open connection.
	 */
	public void open() throws SQLException {
		if(db==null){
			db = mHelper.getWritableDatabase();
		} else if(!db.isOpen()){
			db = mHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the helper itself, not just this model's connection. Since the helper is shared, any
	 * later query here or elsewhere gets a new connection through checkIfOpen.
	 */
	public void close(){
		mHelper.close();
	}

	/**
	 * Upserts every item of jobj's xp_speaker array for the given event, keyed on speaker_id plus
	 * expo_id, and stamps each row with the top-level last_modified_date. That key must be present
	 * here, because getInt throws otherwise.
	 */
	public boolean insert(JSONObject jobj,String eventId){
		// Create ContentValues to pass to insert method 
		ContentValues cv = null;
		long result = 0;

		try {
			try {
				checkIfOpen();
				db.beginTransaction();
				JSONArray jobjArray = jobj.getJSONArray("xp_speaker");
				JSONObject detailsObj = null;
				Log.i("---insert-xp_speaker>>>>", "----->>"+jobjArray.length());
				// The date is read as an int and stored as text. For example, 1700 becomes "1700".
				String lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));
				if (jobjArray.length() > 0) {
					for (int i = 0; i < jobjArray.length(); i++) {						
						detailsObj =  jobjArray.getJSONObject(i);
						// The values are built in insert mode, so is_favourite is set to "0" on
						// new rows and also on rows that are updated here.
						cv = docEntityToContentValue("",detailsObj,lmDate,eventId);
						if(isSpeakerExist(detailsObj.getString(COL_SPEAKER_ID), eventId)){
							Log.i("---insert-xp_speaker>>>>", "---exist speaker-->>"+detailsObj.getString(COL_SPEAKER_ID));
							result = db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{detailsObj.getString(COL_SPEAKER_ID), String.valueOf(eventId)});
							continue;
						}
						result = db.insert(TBL_NAME, null, cv);
					}
				} else {
					// An empty array returns true with nothing written. The finally block still
					// ends the transaction that was begun.
					return true;
				}
				db.setTransactionSuccessful();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}finally{
			db.endTransaction();
		}
		// True when the last row's insert returned a row id other than -1, or when its update
		// changed a row.
		return result != 0 ? result != -1 : false ;
	}

	
	
	/**
	 * Syncs the xp_speaker array for one event: status "1" inserts or updates the row, and any
	 * other status deletes it. Only the outcome of the last item decides the returned flag.
	 */
	public boolean updateOrInsertSpeaker(JSONObject jobj,String eventId){
		// Create ContentValues to pass to insert method 
		ContentValues cv = null;
		long result = 0;

		try {
			try {
				checkIfOpen();
				db.beginTransaction();
				JSONArray jobjArray = jobj.getJSONArray("xp_speaker");
				JSONObject detailsObj = null;
				Log.i("exposize---insert updateOrInsertSpeaker->>>>", "----->>"+jobjArray.length());

				String lmDate="";
				// Here the top-level date is optional. When it is missing, rows get an empty
				// last_modified_date instead of throwing.
				if(!jobj.has(COL_LAST_MODIFIED_DATE)){
					lmDate="";
				}else{
					lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));
				}
				if (jobjArray.length() > 0) {
					for (int i = 0; i < jobjArray.length(); i++) {						
						detailsObj =  jobjArray.getJSONObject(i);
						String status=detailsObj.getString("status");
						String speaker_id = detailsObj.getString(COL_SPEAKER_ID);
						if(status.equals("1")){
							Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSpeaker update or insert");
							if(isSpeakerExist(speaker_id, eventId)){
								Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSpeaker update");
								checkIfOpen();
								// Update mode leaves is_favourite out of the values, so a stored
								// favourite flag survives the update.
								cv = docEntityToContentValue("update",detailsObj,lmDate,eventId); 
								// The existence check and the update both match on speaker_id
								// and the event, so only this expo's row is rewritten.
								result = db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{speaker_id, String.valueOf(eventId)});
							}else{
								Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSpeaker insert");
								checkIfOpen();
								// Insert mode writes is_favourite "0" for the new row.
								cv = docEntityToContentValue("",detailsObj,lmDate,eventId); 
								result = db.insert(TBL_NAME, null, cv);
							}
						}else{
							checkIfOpen();
							Log.i("@@@@@@@@@@@@@@@@@@@@ ","==>updateOrInsertSpeaker delete speaker_id"+speaker_id);
							// The delete matches on speaker_id and the event, so the speaker is
							// removed from this expo only.
							result = db.delete(TBL_NAME, COL_SPEAKER_ID + "=? AND " + COL_EXPO_ID + "=?", new String[]{speaker_id, String.valueOf(eventId)});
						}
					}
				} else {
					// With an empty array nothing is written and the method returns true.
					return true;
				}
				db.setTransactionSuccessful();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}finally{
			db.endTransaction();
		}
		// A delete or update that matched no row returns 0 and gives false. For example, deleting
		// an unknown speaker as the last item returns false even if earlier items were written.
		return result != 0 ? result != -1 : false ;
	}
	
	
	
	
	/**
	 * Passes a null where-clause, so the date is written to every row of the table, for all expos.
	 */
	public void updateLastModifiedDateSpeaker(String lmDate) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, new String[]{});
		Log.i("====> Updating last modified date", "last modified date updated in Speaker table"+lmDate);
	}		
	
	
	/**
	 * Both values are bound as strings. Any exception, including a failure to open, is logged and
	 * reported as false, which makes callers take the insert branch.
	 */
	public boolean isSpeakerExist(String speaker_id,String eventId){
		String sql = "select * FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + " = ? AND "+ COL_EXPO_ID +" = ?";
		Log.i("!!!!!", "isSpeakerExist==>"+sql);
		try {
			checkIfOpen();
			Cursor cc= db.rawQuery(sql, new String[]{String.valueOf(speaker_id), String.valueOf(eventId)});
			boolean exists = cc.getCount() > 0 ? true : false;
			cc.close();
			return exists;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Returns the expo_id of the first row found for the speaker, or "" when none exists. The
	 * query has no ORDER BY, so a speaker listed under several expos may yield any of them.
	 */
	public String  getExpoId(String speaker_id) {
		checkIfOpen();
		String sql = "select " + COL_EXPO_ID + " from " + TBL_NAME + " where speaker_id = ?";
		Log.i("getExpoId===>>>>>>","getExpoId query "+TBL_NAME+"=>"+sql);
		Cursor cc = db.rawQuery(sql, new String[]{String.valueOf(speaker_id)});
		Log.i("getExpoId cc===>>>>>>","getExpoId cc "+TBL_NAME+"=>"+cc.getCount());
		String expoId = "";
		if (cc.moveToFirst()) {
			expoId = cc.getString(cc.getColumnIndex(COL_EXPO_ID));
			Log.i("expoId=== "+TBL_NAME+">>>>>>","expoId=== "+TBL_NAME+">>>>>>"+expoId);
		}
		cc.close();
		return expoId;
	}
	
	

	
	
	//To remove all the speakers
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}
	
	
	
	//To get the non-chair speakers of an expo
	public ArrayList<Map<String, String>> getSpeaker(String expoId) {
		// Rows whose speaker_type is exactly 'Chair' are excluded. GROUP BY speaker_id collapses
		// duplicate rows of one speaker in this expo into one result.
		checkIfOpen();
		ModelAllFavorites dbAllFavorites=new ModelAllFavorites(mContext);
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String,String>>();
		String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + "=? AND "+COL_SPEAKER_TYPE+"!='Chair' group by " + COL_SPEAKER_ID;
		Cursor cc = db.rawQuery(query, new String[]{String.valueOf(expoId)});
		cc.moveToFirst();
		while(!cc.isAfterLast()){
			Map<String, String> map =new HashMap<String, String>();
			map.put("name", cc.getString(cc.getColumnIndex(COL_NAME)));
			map.put(COL_SPEAKER_ID, cc.getString(cc.getColumnIndex(COL_SPEAKER_ID)));
			map.put(COL_BIOGRAPHY, cc.getString(cc.getColumnIndex(COL_BIOGRAPHY)));
			map.put(COL_ADDRESS, cc.getString(cc.getColumnIndex(COL_ADDRESS)));
			map.put(COL_EMAIL_ID, cc.getString(cc.getColumnIndex(COL_EMAIL_ID)));
			map.put(COL_GENDER, cc.getString(cc.getColumnIndex(COL_GENDER)));
			map.put(COL_PHONE, cc.getString(cc.getColumnIndex(COL_PHONE)));
			map.put(COL_SPEAKER_TYPE, cc.getString(cc.getColumnIndex(COL_SPEAKER_TYPE)));
			map.put(COL_TITLE, cc.getString(cc.getColumnIndex(COL_TITLE)));
			map.put(COL_PIC, cc.getString(cc.getColumnIndex(COL_PIC)));
			map.put("designation", cc.getString(cc.getColumnIndex(COL_DESIGNATION)));
			
			
			// The favourite list is fetched again for each row. fav stays "0" unless an entry's
			// actionId equals this speaker_id, and then that entry's isFav is used.
			ArrayList<Map<String, String>> aFavlist = dbAllFavorites.getFavAll(expoId,"speaker");
			String fav="0";
			for(int j=0;j<aFavlist.size();j++){
				if(aFavlist.get(j).get("actionId").equals(cc.getString(cc.getColumnIndex(COL_SPEAKER_ID)))){
					fav=aFavlist.get(j).get("isFav");
					break;
				}
			}
			map.put(COL_IS_FAVOURITE, fav);
			
			
			alist.add(map);
			cc.moveToNext();
		}
		cc.close();
		return alist;

	}	
	
	
	
	
	
	//To get all favorites
	public ArrayList<Map<String, String>> getFavSpeaker() {
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> alistId=dbAllFav.getAllFavId("speaker");
		for(int i=0;i<alistId.size();i++){
			Map<String, String> map = getSpeakerMap(alistId.get(i).get("actionId"),alistId.get(i).get("expo_id"));
			alist.add(map);
		}
		return alist;
	}
	
	
	/**
	 * Maps one server item to table columns and renames some keys: landline_number goes to phone,
	 * address1 to address and photo_url to pic.
	 */
	public ContentValues docEntityToContentValue(String isUpdate,JSONObject expo,String lmDate,String eventId){
		Log.i("cv insert--->>", "->>>");
		ContentValues cv=new ContentValues();
		// Any exception is swallowed, and the values put before the failing key are kept. A
		// missing key therefore yields a partial row without last_modified_date.
		try {
			cv.put(COL_EXPO_ID, eventId);
			cv.put(COL_SPEAKER_ID, expo.getString("speaker_id"));
			cv.put(COL_SPEAKER_TYPE, expo.getString("speaker_type"));
			cv.put(COL_TITLE, expo.getString("title"));
			// Both parts are trimmed before joining. For example, " Ana " and "Diaz " become "Ana
			// Diaz".
			cv.put(COL_NAME, expo.getString("first_name").trim()+" "+expo.getString("last_name").trim());
			cv.put(COL_EMAIL_ID, expo.getString("email_id"));
			cv.put(COL_LNAME, expo.getString("last_name"));
			cv.put(COL_LANDLINE_EXT, expo.getString("landline_ext"));
			cv.put(COL_COMPANY_NAME, expo.getString("company_name"));
			cv.put(COL_DESIGNATION, expo.getString("designation"));
			cv.put(COL_ADDRESS2, expo.getString("address2"));
			cv.put(COL_PHONE, expo.getString("landline_number"));
			cv.put(COL_BIOGRAPHY, expo.getString("biography"));
			cv.put(COL_ADDRESS, expo.getString("address1"));
			cv.put(COL_GENDER, expo.getString("gender"));
			cv.put(COL_PIC, expo.getString("photo_url"));
			
			
			// Only the exact string "update" keeps is_favourite out of the values. Any other flag,
			// including "", resets it to "0".
			if(isUpdate.equals("update")){
				Log.i("", "docEntityToContentValue Speaker update");
			}else{
				cv.put(COL_IS_FAVOURITE, "0");
			}
			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		} catch (Exception e) {
		}
		return cv;
	}	
	
	
	
	/**
	 * Opens the database directly instead of through checkIfOpen. It matches on speaker_id alone,
	 * so the flag changes for that speaker in every expo.
	 */
	public void updateFav(String speakerId,String isFav){
		db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_FAVOURITE, isFav);
		db.update(TBL_NAME, cv, COL_SPEAKER_ID + "=?", new String[]{String.valueOf(speakerId)});
	}	

	//Map of Speaker
		public Map<String, String> getSpeakerMap(String speakerId,String expoId) {
			checkIfOpen();
			Map<String, String> map=null;
			String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + " = ?";
			Log.i("", "getSpeakers Map==>"+query);
			Cursor cc = db.rawQuery(query, new String[]{String.valueOf(speakerId)});
			cc.moveToFirst();
			// Prefixing "" turns a null type into the text "null", so equals cannot throw and such
			// rows count as non-chair.
			String speaker_type=""+cc.getString(cc.getColumnIndex(COL_SPEAKER_TYPE));
			
			// Chair speakers give null, and the cursor is still closed below.
			if(!speaker_type.equals("Chair")){
				 map =new HashMap<String, String>();
				
				map.put("name", cc.getString(cc.getColumnIndex(COL_NAME)).trim());
				map.put(COL_PIC, cc.getString(cc.getColumnIndex(COL_PIC)));
				map.put(COL_SPEAKER_ID, cc.getString(cc.getColumnIndex(COL_SPEAKER_ID)));
				map.put(COL_BIOGRAPHY, cc.getString(cc.getColumnIndex(COL_BIOGRAPHY)));
				map.put(COL_ADDRESS, cc.getString(cc.getColumnIndex(COL_ADDRESS)).trim());
				map.put(COL_ADDRESS2, cc.getString(cc.getColumnIndex(COL_ADDRESS2)).trim());
				map.put(COL_EMAIL_ID, cc.getString(cc.getColumnIndex(COL_EMAIL_ID)).trim());
				map.put(COL_GENDER, cc.getString(cc.getColumnIndex(COL_GENDER)).trim());
				map.put(COL_LANDLINE_EXT, cc.getString(cc.getColumnIndex(COL_LANDLINE_EXT)).trim());
				map.put(COL_PHONE, cc.getString(cc.getColumnIndex(COL_PHONE)).trim());
				map.put(COL_SPEAKER_TYPE, cc.getString(cc.getColumnIndex(COL_SPEAKER_TYPE)));
				map.put(COL_TITLE, cc.getString(cc.getColumnIndex(COL_TITLE)));
				map.put(COL_DESIGNATION, cc.getString(cc.getColumnIndex(COL_DESIGNATION)));
				map.put(COL_COMPANY_NAME, cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
				map.put(COL_EXPO_ID, expoId);
				
				ArrayList<Map<String, String>> aFavlist = dbAllFav.getFavAll(expoId,"speaker");
				String fav="0";
				for(int j=0;j<aFavlist.size();j++){							
					if(aFavlist.get(j).get("actionId").equals(cc.getString(cc.getColumnIndex(COL_SPEAKER_ID)))){
						fav=aFavlist.get(j).get("isFav");
						break;
					}
				}
				map.put(COL_IS_FAVOURITE, fav);
				
				Log.i("name speakers==>>", ""+cc.getString(cc.getColumnIndex(COL_NAME)));
				
			}
			cc.close();
			return map;
			
		}
	
		
	//Map of Chair Speaker		
	public Map<String, String> getSpeakerMapChair(String speakerId,String expoId) {
		checkIfOpen();
		Map<String, String> map=null;
		String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + " = ?";
		Cursor cc = db.rawQuery(query, new String[]{String.valueOf(speakerId)});
		cc.moveToFirst();
		String speaker_type=""+cc.getString(cc.getColumnIndex(COL_SPEAKER_TYPE));
		
		if(speaker_type.equals("Chair")){
			 map =new HashMap<String, String>();
			
			map.put("name", cc.getString(cc.getColumnIndex(COL_NAME)).trim());
			map.put(COL_PIC, cc.getString(cc.getColumnIndex(COL_PIC)));
			map.put(COL_SPEAKER_ID, cc.getString(cc.getColumnIndex(COL_SPEAKER_ID)));
			map.put(COL_BIOGRAPHY, cc.getString(cc.getColumnIndex(COL_BIOGRAPHY)));
			map.put(COL_ADDRESS, cc.getString(cc.getColumnIndex(COL_ADDRESS)).trim());
			map.put(COL_EMAIL_ID, cc.getString(cc.getColumnIndex(COL_EMAIL_ID)).trim());
			map.put(COL_GENDER, cc.getString(cc.getColumnIndex(COL_GENDER)).trim());
			map.put(COL_PHONE, cc.getString(cc.getColumnIndex(COL_PHONE)).trim());
			map.put(COL_SPEAKER_TYPE, cc.getString(cc.getColumnIndex(COL_SPEAKER_TYPE)));
			map.put(COL_TITLE, cc.getString(cc.getColumnIndex(COL_TITLE)));
			map.put(COL_DESIGNATION, cc.getString(cc.getColumnIndex(COL_DESIGNATION)));
			map.put(COL_COMPANY_NAME, cc.getString(cc.getColumnIndex(COL_COMPANY_NAME)));
			map.put(COL_EXPO_ID, expoId);
			
			ArrayList<Map<String, String>> aFavlist = dbAllFav.getFavAll(expoId,"speaker");
			String fav="0";
			for(int j=0;j<aFavlist.size();j++){							
				if(aFavlist.get(j).get("actionId").equals(cc.getString(cc.getColumnIndex(COL_SPEAKER_ID)))){
					fav=aFavlist.get(j).get("isFav");
					break;
				}
			}
			map.put(COL_IS_FAVOURITE, fav);
			
			Log.i("name speakers==>>", ""+cc.getString(cc.getColumnIndex(COL_NAME)));
			
		}
		cc.close();
		return map;
		
	}
		
		
	
	
	
	/**
	 * Reads the first row for the speaker, whatever its expo, with no favourite lookup. Its map is
	 * keyed by column names, so the name key is COL_NAME.
	 */
	public Map<String, String> getSpeakerDetail(String speakerId) {
		checkIfOpen();
		String query = "SELECT * FROM " + TBL_NAME + " WHERE " + COL_SPEAKER_ID + "=?";
		Cursor cc = db.rawQuery(query, new String[]{String.valueOf(speakerId)});
		cc.moveToFirst();
	    Map<String, String> map = new HashMap<String, String>();
        map.put(COL_SPEAKER_ID, cc.getString(cc.getColumnIndex(COL_SPEAKER_ID)));
        map.put(COL_NAME, cc.getString(cc.getColumnIndex(COL_NAME)));
        map.put(COL_TITLE, cc.getString(cc.getColumnIndex(COL_TITLE)));
        map.put(COL_SPEAKER_TYPE, cc.getString(cc.getColumnIndex(COL_SPEAKER_TYPE)));
        map.put(COL_ADDRESS, cc.getString(cc.getColumnIndex(COL_ADDRESS)));
        map.put(COL_BIOGRAPHY, cc.getString(cc.getColumnIndex(COL_BIOGRAPHY)));
        map.put(COL_EMAIL_ID, cc.getString(cc.getColumnIndex(COL_EMAIL_ID)));
        map.put(COL_GENDER, cc.getString(cc.getColumnIndex(COL_GENDER)));
        map.put(COL_PHONE, cc.getString(cc.getColumnIndex(COL_PHONE)));
        map.put(COL_PIC, cc.getString(cc.getColumnIndex(COL_PIC)));
        cc.moveToNext();
        cc.close();
		return map;
		
	}
	

	
//To Check if database is open or not
	private void checkIfOpen() {
		if (db == null || !db.isOpen()) 
			open();
	}

	
}
