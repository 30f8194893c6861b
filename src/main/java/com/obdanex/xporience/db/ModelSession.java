/*
 * Stores conference sessions per expo in one SQLite table and hands them to screens as lists of
 * string maps. Server JSON comes in through insert or updateOrInsertSession; each element passes
 * through docEntityToContentValue, which also derives two second-based timestamps that drive all
 * ordering and day paging. Read methods pick a query from the filters given, walk the cursor and
 * copy columns into HashMaps, merging favourite flags from ModelAllFavorites by session id. The
 * database handle opens lazily: most methods first call checkIfOpen, so callers need not call open
 * themselves.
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session row is identified by session_id and expo_id together. The JSON writes match on both,
 * while updateAttending, updateFav, getSessionMap and getExpoId match on session_id alone.
 */
public class ModelSession {
	
    public final String TAG= "MODEL_SESSION";
    /** Table name */
    public static final String TBL_NAME            	= "tbl_session";
    /** Field Ids for database*/
    public static final String COL_ID              	= "_id";
    /**
     * Filled from the JSON key event_id, not expo_id. Every filtered read and both upsert paths
     * match on it.
     */
    public static final String COL_EXPO_ID 			= "expo_id";    
    public static final String COL_SESSION_ID   	= "session_id";    
    public static final String COL_HEADING  		= "heading";
    public static final String COL_LOCATION    		= "location";
    public static final String COL_TITLE    		= "title";
    public static final String COL_DESCRIPTION    	= "description";    
    /**
     * Kept as the server's text. docEntityToContentValue parses it as yyyy-MM-dd, and
     * getAllSessions and getSessionDateTimeStamp match it by exact string.
     */
    public static final String COL_SESSION_DATE		= "session_date";
    /**
     * Seconds since the epoch at the start of the session's day in the device time zone. All
     * sessions on one day share this value, which makes it the key for day paging in getSession,
     * getNextSessionDate and getPrevSessionDate.
     */
    public static final String COL_SESSION_DATE_TIMESTAMP	= "session_date_timestamp";
    /**
     * Seconds since the epoch of the session's date plus its start time, used for ORDER BY so a
     * day's sessions sort by start. Example: on a day without a clock change, 09:30 AM gives a
     * value 34200 above the day's COL_SESSION_DATE_TIMESTAMP (9.5 × 3600).
     */
    public static final String COL_SESSION_DT_TIMESTAMP	= "session_dt_timestamp";
    public static final String COL_SESSION_TYPE		= "session_type";
    /**
     * Set to "0" when the values are built in insert mode and left out in update mode. The list
     * reads below take their favourite flag from ModelAllFavorites, not from this column.
     */
    public static final String COL_IS_FAVOURITE    	= "is_favourite";
    public static final String COL_SESSION_ATTENDING= "session_attending";
    public static final String COL_START_TIME       = "start_time";
    public static final String COL_END_TIME   		= "end_time";
    public static final String COL_COLOR_CODE       = "color_code";
    public static final String COL_TEXT_COLOR       = "text_color";
    /**
     * Holds the last_modified_date of the batch that last wrote the row, or empty text when
     * updateOrInsertSession received none.
     */
    public static final String COL_LAST_MODIFIED_DATE	= "last_modified_date";
    
    private IceDBHelper mHelper;
    /**
     * Opened by open or checkIfOpen; updateAttending and updateFav instead reassign it straight
     * from the helper.
     */
    private SQLiteDatabase db;
    /**
     * Source of the favourite flags merged into the session lists. It is queried with the type
     * "session".
     */
    private ModelAllFavorites dbAllFavorites;
    private ModelSessionRating dbSessionRating;
    
    /**
     * Nothing is opened here; the first method that needs the database opens it.
     */
    public ModelSession(Context ctx) {
        mHelper = IceDBHelper.getInstance(ctx);
        dbAllFavorites = new ModelAllFavorites(ctx);
        dbSessionRating = new ModelSessionRating(ctx);
    }

    /**
     * A new handle is fetched only when none is held or the held one is closed, so repeated calls
     * reuse one handle.
     */
    public void open() throws SQLException {
        if(db==null){
        	db = mHelper.getWritableDatabase();
        }
        else if(!db.isOpen()){
        	db = mHelper.getWritableDatabase();
        }
       
    }
    
    /**
     * Closes through the helper; a later call reaches checkIfOpen, sees db closed and reopens it.
     */
    public void close() {
    	mHelper.close();
    }

    /**
     * Writes every element of xp_session inside one transaction, updating the row of an existing
     * session_id and event_id pair and inserting otherwise. last_modified_date is required here:
     * without it getInt throws, nothing is written and the result is false. A JSONException in any
     * element rolls back the whole batch, because setTransactionSuccessful is reached only after
     * the loop.
     */
    public boolean insert(JSONObject jobj) {
    	long n=0;
    	boolean result=true;
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_session");
			Log.i("---insert-xp_session>>>>", "----->>"+jobjArray.length());	
			String lmDate= String.valueOf(jobj.getInt("last_modified_date"));
			// The early return for an empty array still runs the finally block, so the open
			// transaction is ended with nothing committed.
			if(jobjArray.length()>0){
				for (int i = 0; i < jobjArray.length(); i++){
					JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();
					// Insert mode, so is_favourite is reset to "0" even when the pair already
					// exists and the row is updated.
					ContentValues cv=docEntityToContentValue("",objectjson, lmDate);
					// isSessionExist reads through the same connection inside the transaction, so
					// rows inserted earlier in this batch are visible; a pair repeated in one
					// array updates rather than inserting twice.
					if(!isSessionExist(objectjson.getString(ModelSession.COL_SESSION_ID), objectjson.getString("event_id")))
				    	 n = db.insert(TBL_NAME, null, cv);
				    else
				    	n = db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID+"=? AND "+ModelSession.COL_EXPO_ID+"=?", new String[]{objectjson.getString(ModelSession.COL_SESSION_ID), objectjson.getString("event_id")});
				}
				db.setTransactionSuccessful();
				
			}else{
				// nothing to insert
				return result;
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
			n=0;
		}
		finally{
			// endTransaction commits only when setTransactionSuccessful ran; otherwise every write
			// of the batch is rolled back.
			db.endTransaction();
		}
		// n holds only the result of the last write: an insert row id or an update row count. When
		// parsing failed, n is 0 and the method reports false. An empty array returns true
		// earlier.
		if(n!=0)
			if(n==-1) result = false; else result = true; else result = false;
		return result;
	}
    
    /**
     * Applies a change list in one transaction: each element carries a status, where "1" upserts
     * and anything else deletes. Unlike insert, last_modified_date is optional, and when absent
     * the rows get empty text. The update path uses update mode, which keeps the stored
     * is_favourite; the insert path sets it to "0".
     */
    public boolean updateOrInsertSession(JSONObject jobj) {
    	long n=0;
    	boolean result=true;
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_session");
			Log.i("exposize---insert updateOrInsertSession->>>>", "----->>"+jobjArray.length());	
			String lmDate="";
			if(jobj.has("last_modified_date"))
				lmDate= String.valueOf(jobj.getInt("last_modified_date"));
			if(jobjArray.length()>0){
				for (int i = 0; i < jobjArray.length(); i++){
					JSONObject objectjson = jobjArray.getJSONObject(i);
					// status is required: a missing key throws JSONException, which rolls back the
					// whole batch and returns false.
					String status=objectjson.getString("status");
					String session_id=objectjson.getString(ModelSession.COL_SESSION_ID);
					// A status of "1" means insert or update. Any other status deletes this
					// session_id's row in its expo.
					if(status.equals("1")){
						if(isSessionExist(session_id, objectjson.getString("event_id"))){
							checkIfOpen();
							ContentValues cv=docEntityToContentValue("update",objectjson,lmDate);
							n = db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID+"=? AND "+ModelSession.COL_EXPO_ID+"=?", new String[]{session_id, objectjson.getString("event_id")});
						}else{
							checkIfOpen();
							ContentValues cv=docEntityToContentValue("",objectjson,lmDate);
							n = db.insert(ModelSession.TBL_NAME, null, cv);
						}
					}else{
						checkIfOpen();
						// n becomes 0 when no row matched. If that is the last element, the method
						// reports false although the transaction still commits.
						n=db.delete(ModelSession.TBL_NAME, ModelSession.COL_SESSION_ID+"=? AND "+ModelSession.COL_EXPO_ID+"=?", new String[]{session_id, objectjson.getString("event_id")});
					}
					
				}
				
				db.setTransactionSuccessful();
				
			}else{
				// nothing to update
				return result;
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
			n=0;
		}
		finally{
			db.endTransaction();
		}
		// Same rule as insert: only the last element's write decides. Example: a last update
		// touching 1 row gives true; a last delete of an absent row gives 0 and so false.
		if(n!=0)
			if(n==-1) result = false; else result = true; else result = false;
		return result;
	}
    
    /**
     * With a null where clause every row in the table, of every expo, gets lmDate; the empty
     * argument array binds nothing.
     */
    public void updateLastModifiedDateSession(String lmDate){
		checkIfOpen();
		ContentValues cv = new ContentValues();
			cv.put(ModelSession.COL_LAST_MODIFIED_DATE, lmDate);
		db.update(ModelSession.TBL_NAME, cv, null, new String[]{});
	}
	
   
    /**
     * True when at least one row has this session_id and expo_id. Any exception is logged and read
     * as false, so the upsert callers then take the insert path.
     */
    public boolean isSessionExist(String session_id, String eventId) {
        String sql = "select * FROM "+TBL_NAME +" WHERE "+COL_SESSION_ID+" = ? AND "+COL_EXPO_ID +" =?";
        boolean result = false;
        Log.i("@@@@@@@", "isSessionExist===>"+sql);
        try
        {
            checkIfOpen();
            Cursor cursor = db.rawQuery(sql, new String[]{session_id, eventId});
            if (cursor.getCount() > 0)
                result = true;
            else
                result = false;
            cursor.close();
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * The timestamp is written into the SQL as a number while expoId is bound. True when the expo
     * has a session whose start-of-day seconds equal seesionDateTimeStamp.
     */
    public boolean isSessionDateExist(String expoId, long seesionDateTimeStamp){
    	String sql = "select * FROM "+TBL_NAME +" WHERE "+COL_SESSION_DATE_TIMESTAMP+" = "+seesionDateTimeStamp + " AND "+COL_EXPO_ID +" =?";
        boolean result = false;
        try
        {
            checkIfOpen();
            Cursor cursor = db.rawQuery(sql, new String[]{expoId});
            if (cursor.getCount() > 0)
                result = true;
            else
                result = false;
        }
        catch (Exception e)
        {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
	
    /**
     * Matches session_id alone, so when that id occurs in several expos the first row the query
     * returns decides. Empty text when no row matches.
     */
    public String getExpoId(String session_id){
		checkIfOpen();
		String expoId;
		
		String sql = "select "+ModelSession.COL_EXPO_ID+" from "+TBL_NAME+ " where "+ModelSession.COL_SESSION_ID+" =?";
		Cursor cursor = db.rawQuery(sql, new String[]{session_id});
		Log.i("getExpoId cc===>>>>>>", "getExpoId cc "+TBL_NAME+"=>"+cursor.getCount());
		if(cursor.moveToFirst()){
			expoId=cursor.getString(cursor.getColumnIndex(ModelSession.COL_EXPO_ID));
		}else{
			expoId="";
		}
		return expoId;
	}
    
    public void removeAllRecords()
	{
		checkIfOpen();
		db.delete(ModelSession.TBL_NAME, null, null);
	}
    
    /**
     * Builds the favourites screen list from ModelAllFavorites ids, in that list's order, using
     * getSessionMap for each row's data.
     */
    public ArrayList<Map<String, String>> getFavSession(){
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> alistId= dbAllFavorites.getAllFavId("session");
		Log.i("===>alistId siz>>>>>", TBL_NAME+"=>"+alistId.size());		
		for(int a=0; a<alistId.size(); a++){
			// actionId and expo_id come from the favourites model. An empty map means no session
			// row has that id, and the entry is dropped.
			Map<String, String> map=getSessionMap(alistId.get(a).get("actionId"), alistId.get(a).get("expo_id"));
			if(!map.isEmpty())
				alist.add(map);
		}
		return alist;
	}   
    
    /**
     * Empty map when no row matches. Otherwise it returns one row's columns under short keys (id,
     * start, end, sessionType) with no favourite key, and expoId is echoed from the argument.
     */
    public Map<String, String> getSessionFrmSessionId(String expoId, String sessionId) {
    	checkIfOpen();
    	Log.i("=========> ", "selected session expoId db"+expoId);
    	String query="SELECT * FROM "+TBL_NAME +" WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_ID+"=?";
    	Cursor cursor = db.rawQuery(query, new String[]{expoId, sessionId});
    	Map<String, String> map= new HashMap<String, String>();
    	cursor.moveToFirst();
    	if (cursor.moveToFirst()) {
            map.put("id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
            map.put("title", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TITLE)));
            map.put("heading", cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
            map.put("start", cursor.getString(cursor.getColumnIndex(ModelSession.COL_START_TIME)));
            map.put("end", cursor.getString(cursor.getColumnIndex(ModelSession.COL_END_TIME)));
            map.put("color_code", cursor.getString(cursor.getColumnIndex(ModelSession.COL_COLOR_CODE)));
            map.put("text_color", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
            map.put("location", cursor.getString(cursor.getColumnIndex(ModelSession.COL_LOCATION)));
            map.put("date", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
            map.put("description", cursor.getString(cursor.getColumnIndex(ModelSession.COL_DESCRIPTION)));
            map.put("sessionType", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
            map.put("session_attending", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
            map.put("expoId", expoId);
        }
    	return map;
    }
    
    
    /**
     * Picks a query shape in this order: a non-empty dateWise first, then a non-empty sessionType,
     * then the whole expo; sortBy only matters when dateWise is set. Each row becomes a map with
     * keys id, title, heading, start, end, color_code, text_color, location, date, dateTimeStamp,
     * type, session_attending and is_favourite. is_favourite is the isFav of the first favourite
     * whose actionId equals the row's session id, else "0". A non-null listPref keeps only rows
     * whose heading it lists.
     */
    public ArrayList<Map<String, String>> getAllSessions(String expoId, String sessionType, String dateWise, String sortBy, ArrayList<String> listPref) {
    	checkIfOpen();
    	// Loaded once for the expo and scanned linearly for every row built below.
    	ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId, "session");
    	ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    	String query = "";
    	String[] args = null;
    	if(dateWise.length()>0){
    		if(sortBy.equalsIgnoreCase("Time") && listPref==null){
    			// Selects only the day's distinct headings; the loop turns each heading into its
    			// sessions through a second query, so the list comes out grouped by heading.
    			query="SELECT DISTINCT "+COL_HEADING+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE+"=? ORDER BY "+COL_SESSION_DT_TIMESTAMP+"  ASC";
    			args=new String[]{expoId, dateWise};
        			}else if(sortBy.equalsIgnoreCase("Conference")){
        				// Full rows of the day ordered by location; with listPref null, each row
        				// becomes one map in the last loop branch.
        				query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE+"=?  ORDER BY "+COL_LOCATION+" ASC";
        				args=new String[]{expoId, dateWise};
			}else if(sortBy.equalsIgnoreCase("Heading") && listPref==null){
				// Same query as the Time mode; the two modes also take the same loop branch, so
				// their results match.
				query="SELECT DISTINCT "+COL_HEADING+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE+"=? ORDER BY "+COL_SESSION_DT_TIMESTAMP+"  ASC";
				args=new String[]{expoId, dateWise};
			}else {
				// The day's sessions by start time: no mode, or headings chosen (listPref)
				query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE+"=?  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
				args=new String[]{expoId, dateWise};
			}
    	}
    	else if(sessionType.length()>0){
			query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_TYPE+"=?  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
			args=new String[]{expoId, sessionType};
		}
		else {
			// Column order differs from the other shapes, which is harmless because every read
			// below finds columns by name.
			query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_ATTENDING+"," +COL_SESSION_TYPE+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
			args=new String[]{expoId};
		}
		
		Cursor cursor = db.rawQuery(query, args);
		Log.i("--------------->", "getSession query========>"+query);	
		ArrayList<String> strList=new ArrayList<String>();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String fav="0";
			// A row is added once for each listPref entry equal to its heading, so a heading
			// listed twice adds the row twice, and rows matching no entry are dropped. Prefixing
			// "" turns a NULL heading into the text null, so equals never gets a null receiver.
			if(listPref!=null){
				for(int a=0; a<listPref.size(); a++){
	        		if((""+cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING))).equals(listPref.get(a))){
	        			Map<String, String> map= new HashMap<String, String>();
	        			map.put("id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
	        			map.put("title", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TITLE)));
	        			map.put("heading", cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
	        			map.put("start", cursor.getString(cursor.getColumnIndex(ModelSession.COL_START_TIME)));
	        			map.put("end", cursor.getString(cursor.getColumnIndex(ModelSession.COL_END_TIME)));
	        			map.put("color_code", cursor.getString(cursor.getColumnIndex(ModelSession.COL_COLOR_CODE)));
	        			map.put("text_color", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
	        			map.put("location", cursor.getString(cursor.getColumnIndex(ModelSession.COL_LOCATION)));
	        			map.put("date", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
	        			map.put("dateTimeStamp", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
	        			map.put("type", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
	        			map.put("session_attending", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
	        			for(int i=0; i<alistFav.size(); i++){
	        				if(alistFav.get(i).get("actionId").equals(cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)))){
	        					fav=alistFav.get(i).get("isFav");
	        					break;
	        				}
	        			}
	        			map.put("is_favourite", fav);
	        			alist.add(map);
	        		}
	        	}
			}else if((sortBy.equalsIgnoreCase("Heading") || sortBy.equalsIgnoreCase("Time")) && dateWise.length()>0){
				String query2="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "
								+COL_EXPO_ID+" =? AND "
								+COL_SESSION_DATE+"=? AND "
								+COL_HEADING+"=? ORDER BY "
								+COL_SESSION_DT_TIMESTAMP+"  ASC";
				Cursor cursor2 = db.rawQuery(query2, new String[]{expoId, dateWise, cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING))});
				Log.i("--------------->", "getSession query========>"+query);	
				cursor2.moveToFirst();
				while (cursor2.isAfterLast() == false) {
					// Reset for every session so one heading's favourite flag does not carry over
					// to the next session.
					fav="0";
					Map<String, String> map= new HashMap<String, String>();
					map.put("id", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_ID)));
					map.put("title", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_TITLE)));
					map.put("heading", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_HEADING)));
					map.put("start", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_START_TIME)));
					map.put("end", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_END_TIME)));
					map.put("color_code", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_COLOR_CODE)));
					map.put("text_color", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
					map.put("location", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_LOCATION)));
					map.put("date", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE)));
					map.put("dateTimeStamp", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
					map.put("type", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
					map.put("session_attending", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
					for(int i=0; i<alistFav.size(); i++){
        				if(alistFav.get(i).get("actionId").equals(cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_ID)))){
        					fav=alistFav.get(i).get("isFav");
        					break;
        				}
        			}
					map.put("is_favourite", fav);
					alist.add(map);
					cursor2.moveToNext();
				}
				cursor2.close();
			}
			else {
				Map<String, String> map= new HashMap<String, String>();
				map.put("id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
				map.put("title", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TITLE)));
				map.put("heading", cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
				map.put("start", cursor.getString(cursor.getColumnIndex(ModelSession.COL_START_TIME)));
				map.put("end", cursor.getString(cursor.getColumnIndex(ModelSession.COL_END_TIME)));
				map.put("color_code", cursor.getString(cursor.getColumnIndex(ModelSession.COL_COLOR_CODE)));
				map.put("text_color", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
				map.put("location", cursor.getString(cursor.getColumnIndex(ModelSession.COL_LOCATION)));
				map.put("date", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
				map.put("dateTimeStamp", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
				map.put("type", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
				map.put("session_attending", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
				for(int i=0; i<alistFav.size(); i++){
    				if(alistFav.get(i).get("actionId").equals(cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)))){
    					fav=alistFav.get(i).get("isFav");
    					break;
    				}
    			}
				map.put("is_favourite", fav);
				alist.add(map);
			}
			
			cursor.moveToNext();
		}
		cursor.close();
		return alist;
    }
    
    
    /**
     * Returns one representative session per heading of a day: GROUP BY heading collapses the
     * rows, and SQLite takes the other columns from one row of each group. The query is built only
     * when dateWise is non-empty and sortBy is Heading. Maps use the getAllSessions keys but have
     * no is_favourite.
     */
    public ArrayList<Map<String, String>> getAllSessionsUniqueHeading(String expoId, String sessionType, String dateWise, String sortBy) {
    	checkIfOpen();
    	ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    	String query = "";
    	String[] args = null;
    	if(dateWise.length()>0 && sortBy.equalsIgnoreCase("Heading")){
			query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE+"=? GROUP BY "+COL_HEADING+" ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
			args=new String[]{expoId, dateWise};
		}
		Cursor cursor = db.rawQuery(query, args);
		Log.i("--------------->", "getSession query========>"+query);	
		ArrayList<String> strList=new ArrayList<String>();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			Map<String, String> map= new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
			map.put("title", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TITLE)));
			map.put("heading", cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
			map.put("start", cursor.getString(cursor.getColumnIndex(ModelSession.COL_START_TIME)));
			map.put("end", cursor.getString(cursor.getColumnIndex(ModelSession.COL_END_TIME)));
			map.put("color_code", cursor.getString(cursor.getColumnIndex(ModelSession.COL_COLOR_CODE)));
			map.put("text_color", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
			map.put("location", cursor.getString(cursor.getColumnIndex(ModelSession.COL_LOCATION)));
			map.put("date", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
			map.put("dateTimeStamp", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
			map.put("type", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
			map.put("session_attending", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
			alist.add(map);	
			cursor.moveToNext();
		}
		cursor.close();
		return alist;
    }    
    
    /**
     * Lists attended sessions across every expo, since no expo filter is applied. A non-empty
     * dateWise narrows the list to that day. Each map adds expo_id, and favourites are fetched for
     * each row's own expo, so N rows make N getFavAll calls.
     */
    public ArrayList<Map<String, String>> getAttendingSessions(String sessionType, String dateWise) {
    	checkIfOpen();
    	ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    	String query = "";
    	String[] args = null;
    	if(dateWise.length()>0){
    		query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_EXPO_ID+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "+COL_SESSION_ATTENDING+"=1 AND "+COL_SESSION_DATE+"=?  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
    		args=new String[]{dateWise};
    	}else{
    		// No date (reset): every attended session
    		query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_EXPO_ID+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "+COL_SESSION_ATTENDING+"=1 ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
    	}
    	Cursor cursor = db.rawQuery(query, args);
		Log.i("--------------->", "getSession query========>"+query);	
		ArrayList<String> strList=new ArrayList<String>();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String fav="0";
			Map<String, String> map= new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
			map.put("title", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TITLE)));
			map.put("heading", cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
			map.put("start", cursor.getString(cursor.getColumnIndex(ModelSession.COL_START_TIME)));
			map.put("end", cursor.getString(cursor.getColumnIndex(ModelSession.COL_END_TIME)));
			map.put("color_code", cursor.getString(cursor.getColumnIndex(ModelSession.COL_COLOR_CODE)));
			map.put("text_color", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
			map.put("location", cursor.getString(cursor.getColumnIndex(ModelSession.COL_LOCATION)));
			map.put("date", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
			map.put("dateTimeStamp", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
			map.put("type", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
			map.put("session_attending", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
			map.put("expo_id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_EXPO_ID)));
			ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(cursor.getString(cursor.getColumnIndex(ModelSession.COL_EXPO_ID)), "session");
			for(int i=0; i<alistFav.size(); i++){
				if(alistFav.get(i).get("actionId").equals(cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)))){
					fav=alistFav.get(i).get("isFav");
					break;
				}
			}
			map.put("is_favourite", fav);
			alist.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return alist;
    }
    
    /**
     * Counts distinct attended session ids across all expos and returns the count as text; "0"
     * when none match or the query throws. An id attended in two expos counts once because of
     * DISTINCT.
     */
    public String getAttendingSessionsCount() { 
    	checkIfOpen();
    	String favCount="0";
    	String query="SELECT DISTINCT "+COL_SESSION_ID+" FROM "+TBL_NAME+ " WHERE "+COL_SESSION_ATTENDING+"=1";
		Cursor cursor=null;
		try {
			cursor = db.rawQuery(query, null);
			Log.i("--------------->", "getSession query========>"+query);	
			if(cursor.getCount()>0){
				favCount=String.valueOf(cursor.getCount()); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null)
	    		cursor.close();
		}
		return favCount;
    }
    
    /**
     * Finds an expo's first and last session date by running the same query ascending and then
     * descending by start time and taking the first row each time. Both keys are absent when the
     * expo has no sessions; with one session, min and max are the same date.
     */
    public Map<String, String> getMinMaxdates(String expoId, String sessionType){
    	checkIfOpen();
    	Map<String, String> mp=new HashMap<String, String>();
    	String query = "SELECT "+COL_SESSION_DATE
					+" FROM "+TBL_NAME+ " WHERE "
					+COL_EXPO_ID+" =? ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
		Cursor cursor = db.rawQuery(query, new String[]{expoId});
		Log.i("--------------->", "getSession query========>"+query);
		cursor.moveToFirst();
		if (cursor.moveToFirst()){
			Log.i("---1->", "get1===>"+cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
			mp.put("min", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));				
		}
		
		query = "SELECT "+COL_SESSION_DATE
				+" FROM "+TBL_NAME+ " WHERE "
				+COL_EXPO_ID+" =? ORDER BY "+COL_SESSION_DT_TIMESTAMP+" DESC";
		Cursor cursor2 = db.rawQuery(query, new String[]{expoId});
		Log.i("--------------->", "getSession query========>"+query);
		cursor2.moveToFirst();
		if (cursor2.moveToFirst()) {
			Log.i("---2->", "get2===>"+cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE)));
			mp.put("max", cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE)));				
		}
		
		return mp;
    }
    
    /**
     * Lists one day of an expo. currentTimeStamp must equal the stored start-of-day seconds
     * exactly, so a millisecond value or a time inside the day matches nothing. The number is
     * written into the SQL, and a non-empty sessionType narrows further.
     */
    public ArrayList<Map<String, String>> getSession(String expoId, long currentTimeStamp, String sessionType) {
    	checkIfOpen();
    	ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId, "session");
    	ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
    	String query = "";
    	String[] args;
    	if(sessionType.length()>0){
			query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_HEADING+","+COL_START_TIME+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_TYPE+","+COL_SESSION_ATTENDING+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE_TIMESTAMP+"="+currentTimeStamp+" AND "+COL_SESSION_TYPE+"=?  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
			args=new String[]{expoId, sessionType};
		}else{
			query="SELECT DISTINCT "+COL_SESSION_ID+","+COL_TITLE+","+COL_START_TIME+","+COL_HEADING+","+COL_END_TIME+","+COL_COLOR_CODE+","+COL_TEXT_COLOR+","+COL_LOCATION+","+COL_SESSION_DATE+","+COL_SESSION_DATE_TIMESTAMP+","+COL_SESSION_ATTENDING+"," +COL_SESSION_TYPE+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE_TIMESTAMP+"="+currentTimeStamp+"  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
			args=new String[]{expoId};
		}
		Cursor cursor = db.rawQuery(query, args);
		Log.i("--------------->", "getSession query========>"+query);	
		ArrayList<String> strList=new ArrayList<String>();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			String fav="0";
			Map<String, String> map= new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
			map.put("title", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TITLE)));
			map.put("heading", cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
			map.put("start", cursor.getString(cursor.getColumnIndex(ModelSession.COL_START_TIME)));
			map.put("end", cursor.getString(cursor.getColumnIndex(ModelSession.COL_END_TIME)));
			map.put("color_code", cursor.getString(cursor.getColumnIndex(ModelSession.COL_COLOR_CODE)));
			map.put("text_color", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
			map.put("location", cursor.getString(cursor.getColumnIndex(ModelSession.COL_LOCATION)));
			map.put("date", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
			map.put("dateTimeStamp", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
			map.put("type", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
			map.put("session_attending", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
			for(int i=0; i<alistFav.size(); i++){
				if(alistFav.get(i).get("actionId").equals(cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)))){
					fav=alistFav.get(i).get("isFav");
					break;
				}
			}
			map.put("is_favourite", fav);
			alist.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return alist;
    }

    /**
     * Steps forward to the next day that has sessions: the earliest row whose day value exceeds
     * currentTimeStamp supplies that day's start seconds. With no later day it returns
     * currentTimeStamp unchanged, so a caller can detect the end by equality. Example: days A < B
     * < C; from B it returns C, from C it returns C.
     */
    public long getNextSessionDate(String expoId, long currentTimeStamp) {
    	checkIfOpen();
    	long otherDateTimeStamp;
    	String sql="SELECT * FROM "+TBL_NAME +" WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE_TIMESTAMP+" >"+currentTimeStamp+"  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
		Cursor cursor2 = db.rawQuery(sql, new String[]{expoId});
		Log.i("getOtherSessionDate cc===>>>>>>", "getOtherSessionDate cc "+TBL_NAME+"=>"+cursor2.getCount());
		if(cursor2.moveToFirst()){
			otherDateTimeStamp=cursor2.getLong(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));
			Log.i("otherDateTimeStamp=== "+TBL_NAME+">>>>>>", "otherDateTimeStamp=== "+TBL_NAME+">>>>>>"+otherDateTimeStamp);
		}else{
			otherDateTimeStamp=currentTimeStamp;
		}
		return otherDateTimeStamp;
	}
    
    /**
     * Mirror of getNextSessionDate: sorting descending by start makes the first row belong to the
     * latest earlier day. From the first day A it returns A itself.
     */
    public long getPrevSessionDate(String expoId, long currentTimeStamp) {
    	checkIfOpen();
    	long otherDateTimeStamp;
    	String sql="SELECT * FROM "+TBL_NAME +" WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE_TIMESTAMP+" <"+currentTimeStamp+"  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" DESC";
		Cursor cursor2 = db.rawQuery(sql, new String[]{expoId});
		Log.i("getOtherSessionDate cc===>>>>>>", "getOtherSessionDate cc "+TBL_NAME+"=>"+cursor2.getCount());
		if(cursor2.moveToFirst()){
			otherDateTimeStamp=cursor2.getLong(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));
			Log.i("otherDateTimeStamp=== "+TBL_NAME+">>>>>>", "otherDateTimeStamp=== "+TBL_NAME+">>>>>>"+otherDateTimeStamp);
		}else{
			otherDateTimeStamp=currentTimeStamp;
		}
		return otherDateTimeStamp;
	}
    
    /**
     * Start-of-day seconds of the expo's earliest session, or 0 when the expo has no sessions.
     */
    public long getActualSessionDate(String expoId) {
    	checkIfOpen();
    	long sessionDateTimeStamp;
    	String sql="SELECT * FROM "+TBL_NAME +" WHERE "+COL_EXPO_ID+" =?  ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
		Cursor cursor2 = db.rawQuery(sql, new String[]{expoId});
		Log.i("getActualSessionDate cc===>>>>>>", "getActualSessionDate cc "+TBL_NAME+"=>"+cursor2.getCount());
		if(cursor2.moveToFirst()){
			sessionDateTimeStamp=cursor2.getLong(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));
			Log.i("getActualSessionDate=== "+TBL_NAME+">>>>>>", "getActualSessionDate=== "+TBL_NAME+">>>>>>"+sessionDateTimeStamp);
		}else{
			sessionDateTimeStamp=0;
		}
		return sessionDateTimeStamp;
	}
    
    /**
     * Converts a date string to its start-of-day seconds. All rows of one day share that value, so
     * the first row is enough; 0 when the date has no sessions.
     */
    public long getSessionDateTimeStamp(String expoId, String startDate){
    	long sessionDateTimeStamp;
    	checkIfOpen();
    	String sql = "SELECT * FROM "+TBL_NAME +" WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE+"=? ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
		Cursor cursor2 = db.rawQuery(sql, new String[]{expoId, startDate});
		Log.i("getSessionDateTimeStamp cc===>>>>>>", "getSessionDateTimeStamp cc "+TBL_NAME+"=>"+cursor2.getCount());
		if(cursor2.moveToFirst()){
			sessionDateTimeStamp=cursor2.getLong(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP));
			Log.i("getSessionDateTimeStamp=== "+TBL_NAME+">>>>>>", "getSessionDateTimeStamp=== "+TBL_NAME+">>>>>>"+sessionDateTimeStamp);
		}else{
			sessionDateTimeStamp=0;
		}
		return sessionDateTimeStamp;
    }
    
    /**
     * Reverse of getSessionDateTimeStamp: the timestamp is bound as text. Empty text when no row
     * of the expo has that day value.
     */
    public String getSessionDateFromTimeStamp(String expoId, String timeStamp){
    	String sessionDate;
    	checkIfOpen();
    	String sql = "SELECT "+COL_SESSION_DATE+" FROM "+TBL_NAME +" WHERE "+COL_EXPO_ID+" =? AND "+COL_SESSION_DATE_TIMESTAMP+"=? ORDER BY "+COL_SESSION_DT_TIMESTAMP+" ASC";
		Cursor cursor2 = db.rawQuery(sql, new String[]{expoId, timeStamp});
		Log.i("sessionDate cc===>>>>>>", "sessionDate cc "+TBL_NAME+"=>"+cursor2.getCount());
		if(cursor2.moveToFirst()){
			sessionDate=cursor2.getString(cursor2.getColumnIndex(ModelSession.COL_SESSION_DATE));
			Log.i("sessionDate=== "+TBL_NAME+">>>>>>", "sessionDate=== "+TBL_NAME+">>>>>>"+sessionDate);
		}else{
			sessionDate="";
		}
		return sessionDate;
    }
    
    /**
     * Builds the type filter choices: the literal All first, then each distinct session_type of
     * the expo via GROUP BY. Example: rows typed X, X and Y give All, X, Y.
     */
    public ArrayList<String> getAllSessionType(String expoId) {
    	checkIfOpen();
    	ArrayList<String> alist= new ArrayList<String>();
    	String query="SELECT "+COL_SESSION_TYPE+" FROM "+TBL_NAME+ " WHERE "+COL_EXPO_ID+" =? GROUP BY " +COL_SESSION_TYPE ;
		Cursor cursor = db.rawQuery(query, new String[]{expoId});
		Log.i("===================", "getAllSessionType query===> "+query);
		alist.add("All");
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			alist.add(cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));
			cursor.moveToNext();
		}
		return alist;
	}
    
    /**
     * Maps one server session object onto table columns; JSON keys equal the column names except
     * event_id, which fills expo_id. Errors are logged, not thrown: a missing key stops filling at
     * that key, and the columns put so far are returned and still written by the caller.
     */
    public ContentValues docEntityToContentValue(String isUpdate,JSONObject expo,String lmDate){
    	Log.i("cv insert--->>", "->>>");
        ContentValues cv = new ContentValues();
        try { 
			cv.put(COL_EXPO_ID, expo.getString("event_id"));
			cv.put(COL_SESSION_ID, expo.getString(ModelSession.COL_SESSION_ID));
			// Trimmed, so the exact heading comparisons in getAllSessions do not depend on
			// surrounding spaces.
			cv.put(COL_HEADING, expo.getString(ModelSession.COL_HEADING).trim());
			cv.put(COL_TITLE, expo.getString(ModelSession.COL_TITLE));
			cv.put(COL_DESCRIPTION, expo.getString(ModelSession.COL_DESCRIPTION));
			cv.put(COL_LOCATION, expo.getString(ModelSession.COL_LOCATION));
			cv.put(COL_SESSION_DATE, expo.getString(ModelSession.COL_SESSION_DATE));
			cv.put(COL_SESSION_ATTENDING, expo.getString(ModelSession.COL_SESSION_ATTENDING));
			cv.put(COL_START_TIME, expo.getString(ModelSession.COL_START_TIME));
			cv.put(COL_END_TIME, expo.getString(ModelSession.COL_END_TIME));
			cv.put(COL_COLOR_CODE, expo.getString(ModelSession.COL_COLOR_CODE));
			cv.put(COL_TEXT_COLOR, expo.getString(ModelSession.COL_TEXT_COLOR));
			cv.put(COL_SESSION_TYPE, expo.getString(ModelSession.COL_SESSION_TYPE));
			if(isUpdate.equals("update")){
				Log.i("", "docEntityToContentValue Session update");
			}else{
				cv.put(ModelSession.COL_IS_FAVOURITE, "0");
			}
        	cv.put(COL_LAST_MODIFIED_DATE, lmDate);
        	
        	try {
        		// Needs the date as yyyy-MM-dd and the start time as hh:mm followed by AM or PM;
        		// with hh, 12:15 AM parses to a quarter past midnight. No time zone is set, so the
        		// device's default zone fixes both results. If either parse fails, neither
        		// timestamp column is put.
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm a", java.util.Locale.US);
        		
        		String date_time=expo.getString(COL_SESSION_DATE)+" "+expo.getString(COL_START_TIME);
		       
		        Date date = sdf.parse(date_time);
		        // Divides milliseconds by 1000, so the stored value is in seconds.
		        long timeInMinutesSinceEpoch = date.getTime() / 1000;
		        Log.i("-date-->", "timeInMinutesSinceEpoch==>"+timeInMinutesSinceEpoch);
		        

		         SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
		         String sessionDate=expo.getString(COL_SESSION_DATE);
		         
		         Date date2 = sdf2.parse(sessionDate);

		         long timeInMinutesSinceEpoch2 = date2.getTime() / 1000;

		         Log.i("-date2-->", "timeInMinutesSinceEpoch2==>"+timeInMinutesSinceEpoch2);
		         
		        cv.put(COL_SESSION_DT_TIMESTAMP, timeInMinutesSinceEpoch);	
		        cv.put(COL_SESSION_DATE_TIMESTAMP, timeInMinutesSinceEpoch2);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
        	catch (Exception e) {e.printStackTrace();}
		} catch (Exception e) {e.printStackTrace();}
    	return cv;
    }
    
    /**
     * Matches session_id alone, so the flag changes for that id in every expo. It takes a handle
     * straight from the helper instead of going through checkIfOpen.
     */
    public void updateAttending(String sessionId, String attendingStatus) {
    	db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();{
			cv.put(ModelSession.COL_SESSION_ATTENDING, attendingStatus);
		}
		db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID+"=?", new String[]{sessionId});
	}
    
    /**
     * Same matching as updateAttending: every row with this session_id, in any expo, gets isFav.
     */
    public void updateFav(String sessionId, String isFav) {
    	db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();{
			cv.put(ModelSession.COL_IS_FAVOURITE, isFav);
		}
		db.update(ModelSession.TBL_NAME, cv, ModelSession.COL_SESSION_ID+"=?", new String[]{sessionId});
	}

    
    /**
     * Returns the first matching row's value, or empty text when the expo has no rows.
     */
    public String getLastMDateSession(String expo_id){
		checkIfOpen();
		String ldate;
		String sql = "select "+ModelSession.COL_LAST_MODIFIED_DATE+" from "+TBL_NAME + " where "+ModelSession.COL_EXPO_ID+" =?";
		Log.i("getLastMDateSession===>>>>>>", TBL_NAME+"=>"+sql);
		Cursor cursor = db.rawQuery(sql, new String[]{expo_id});
		Log.i("getLastMDateSession cc===>>>>>>", TBL_NAME+" cc=>"+cursor.getCount());
		if(cursor.moveToFirst()){
			ldate=cursor.getString(cursor.getColumnIndex(ModelSession.COL_LAST_MODIFIED_DATE));
			Log.i("ldate===>>>>>>", ""+ldate);
		}else{
			ldate="";
		}
		cursor.close();
		return ldate;
	}
    
    /**
     * Called at the start of most methods, so a closed or never-opened handle is reopened before
     * use.
     */
    private void checkIfOpen() {
    	if(db==null || !db.isOpen()){
			open();
		}
	}
    
    /**
     * Looks the row up by session_id alone; expoId only selects the favourites list. Keys follow
     * the column names (session_id, start_time, session_date) plus fav, unlike the short keys of
     * getAllSessions, so callers using both must read different keys. Returns an empty map when
     * the id is absent.
     */
    public Map<String, String> getSessionMap(String sessionId, String expoId){
    	String fav="0";
    	checkIfOpen();
		Cursor cursor = db.rawQuery("SELECT * FROM "+TBL_NAME +" WHERE "+ModelSession.COL_SESSION_ID+"=?", new String[]{sessionId});
		Map<String, String> map = new HashMap<String, String>();
		if(!cursor.moveToFirst()){
			cursor.close();
			return map;
		}
		map.put("session_id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
		map.put("title", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TITLE)));
		map.put("heading", cursor.getString(cursor.getColumnIndex(ModelSession.COL_HEADING)));
		map.put("start_time", cursor.getString(cursor.getColumnIndex(ModelSession.COL_START_TIME)));
		map.put("end_time", cursor.getString(cursor.getColumnIndex(ModelSession.COL_END_TIME)));
		map.put("color_code", cursor.getString(cursor.getColumnIndex(ModelSession.COL_COLOR_CODE)));
		map.put("text_color", cursor.getString(cursor.getColumnIndex(ModelSession.COL_TEXT_COLOR)));
		map.put("location", cursor.getString(cursor.getColumnIndex(ModelSession.COL_LOCATION)));
		map.put("session_date", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE)));
		map.put("session_date_timestamp", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_DATE_TIMESTAMP)));
		map.put("session_type", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_TYPE)));	
		map.put("session_attending", cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ATTENDING)));
		map.put("description", cursor.getString(cursor.getColumnIndex(ModelSession.COL_DESCRIPTION)));
		map.put("expo_id", cursor.getString(cursor.getColumnIndex(ModelSession.COL_EXPO_ID)));
		ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId, "session");
		for(int i=0; i<alistFav.size(); i++){
			Log.i("is fav in db alistFav.actionId--->>", "->>>"+alistFav.get(i).get("actionId"));
			Log.i("is fav in db cursor..COL_SESSION_ID))--->>", "->>>"+cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)));
			if(alistFav.get(i).get("actionId").equals(cursor.getString(cursor.getColumnIndex(ModelSession.COL_SESSION_ID)))){
				fav=alistFav.get(i).get("isFav");
				Log.i("is fav in db getSession--->>", "->>>"+fav);
				break;
			}
		}
		map.put("fav", fav);
		cursor.close();
		return map;
	}

	/**
	 * Removes every session of one expo; any failure is only logged.
	 */
	public void deleteSessionFromExpoId(String expoId) {
			try{
				checkIfOpen();
				db.delete(ModelSession.TBL_NAME, ModelSession.COL_EXPO_ID+"=?", new String[]{expoId});
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	/**
	 * Adds one entry per session row, so an expo id appears once for each of its sessions.
	 */
	public List<String> getexpoIdlist(String userId){
			checkIfOpen();
			List<String> tmp = new ArrayList<String>();
			Cursor cursor=null;
			try {
				cursor = db.rawQuery("SELECT "+ModelSession.COL_EXPO_ID+" FROM "+TBL_NAME,null);
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					tmp.add(cursor.getString(cursor.getColumnIndex(ModelSession.COL_EXPO_ID)));
					cursor.moveToNext();
				}
			}catch (Exception e) {
				// return whatever was read so far
			}finally{
				if(cursor!=null)
					cursor.close();
			}
			return tmp;
		}
}
