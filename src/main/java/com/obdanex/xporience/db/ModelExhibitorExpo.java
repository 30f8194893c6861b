/*
 * Keeps the rows of tbl_exhibitor_expo, which tie an exhibitor to an expo and hold its hall,
 * stall, QR code, visited flag, favourite flag and last modified date. Server JSON under
 * "xp_exhibitor_expos" goes into the table through insert or updateOrInsertExhibitorExpo, and
 * docEntityToContentValue turns each array element into a row. The list methods either join the
 * table with tbl_exhibitor or go through ModelCategoryExhibitorMap and ModelExhibitor, and they
 * read favourite state from ModelAllFavorites. Most methods first call checkIfOpen, which opens
 * the writable database from the helper when the db field is null or closed, so callers need not
 * call open themselves.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelExhibitorExpo {
	public final String TAG = "EXHIBITOR_MODEL";

	/**
	 * Stays null until the first open or checkIfOpen call, and is reopened whenever isOpen()
	 * reports false.
	 */
	private SQLiteDatabase db;
	private IceDBHelper mHelper;
	
	public static final String TBL_NAME = "tbl_exhibitor_expo";
	public static final String COL_ID = "_id";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_EXHIBITOR_EXPO_ID = "exhibitor_expo_id";
	public static final String COL_HALL = "hall";
	public static final String COL_STALL = "stall";
	public static final String COL_QR_CODE = "qr_code";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_IS_EXHIBITOR_VISITED = "is_exhibitor_visited";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	
	/**
	 * These three models serve the list queries with per-exhibitor maps, favourite lookups and
	 * category membership; the constructor builds each of them once from the same Context.
	 */
	ModelExhibitor dbExhibitor;
	    ModelAllFavorites dbAllFavorites;
		ModelCategoryExhibitorMap dbCategoryExhibitorMap;

	    public ModelExhibitorExpo(Context ctx) {

		mHelper = IceDBHelper.getInstance(ctx);
		dbExhibitor = new ModelExhibitor(ctx);
		 dbAllFavorites = new ModelAllFavorites(ctx);
		 dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(ctx);
	}

	//open data base
		public void open() throws SQLException {
			// Gets a new handle only when none exists or the current one is closed; an open handle
			// is kept as is.
			if(db == null)
			{
				db = mHelper.getWritableDatabase();
			}
			else if (!db.isOpen()){
				db = mHelper.getWritableDatabase();
			}
		}

	//close data base
		public void close() {

			// Closes through the helper and leaves the db field set, so the next checkIfOpen sees
			// isOpen() as false and reopens it.
			mHelper.close();
		}
		
		/**
		 * Inserts or updates one row per element of "xp_exhibitor_expos", matching existing rows
		 * on the pair of exhibitor_expo_id and expo_id; an empty array returns true without
		 * touching the database.
		 */
		public boolean insert(JSONObject jobj) 
		{
			long flagexpo = 0;
			try 
			{
				JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_expos");	// xp_exhibitor_expos array
				Log.i("exposize---insert->>>>","----->>"+jobjArray.length());
				String lmDate = "";
				// The top-level last_modified_date is read as an int and stored as its decimal
				// string on every row of this batch; when it is absent every row gets "", and a
				// non-integer value throws JSONException, so the call returns false before any row
				// is written.
				if(!jobj.has("last_modified_date"))
				{
					lmDate = "";
				}
				else
				{
					lmDate = String.valueOf(jobj.getInt("last_modified_date"));
				}
				if ( jobjArray.length() > 0 )
				{
					for ( int i = 0 ; i < jobjArray.length() ; i++ )
					{
						JSONObject objectjson = jobjArray.getJSONObject(i);
						
						checkIfOpen();
						// Built before the existence check with the insert flag. The update below
						// builds its own values, so is_favourite is kept.
						ContentValues cv = docEntityToContentValue("",objectjson,lmDate);
						// Matching needs both ids to agree, so the same exhibitor_expo_id under a
						// different expo_id is inserted as a new row.
						if(!isExhiexpoIdExpoExist(objectjson.getString("exhibitor_expo_id"),objectjson.getString("expo_id")))
						{
							flagexpo = db.insert(TBL_NAME, null, cv);
						}
						else
						{
							// update returns the number of rows changed, so an element whose
							// values match no row leaves flagexpo at 0.
							flagexpo = db.update(TBL_NAME, docEntityToContentValue("update",objectjson,lmDate),COL_EXHIBITOR_EXPO_ID+" = ? AND "+ COL_EXPO_ID+" = ?", new String[] {objectjson.getString("exhibitor_expo_id"), objectjson.getString("expo_id")});
						}
					}
				}
				else
				{
					// nothing to insert counts as success
					return true;
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				return false;
			}
			
			// Only the last write decides the result: the insert row id or the update row
			// count. A JSON error always returns false,
			// and rows written before the error are kept.
			if (flagexpo != 0)
			{
				if ( flagexpo == -1 )
				{
					return false;
				}
				return true;
			}
			else
			{
				return false;
			}
		}

		/**
		 * Syncs the table from a status-tagged array: status "1" inserts or updates the row, any
		 * other status deletes it; unlike insert, rows are matched on exhibitor_expo_id alone.
		 */
		public boolean updateOrInsertExhibitorExpo(JSONObject jobj)
		{
			long flagexpo = 0;
			try
			{
				JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_expos");	// xp_exhibitor_expos array
				Log.i("exposize---insert updateOrInsertExhibitorExpo->>>>","----->>"+jobjArray.length());
				String lmDate = "";
				if(!jobj.has("last_modified_date"))
				{
					lmDate = "";
				}
				else
				{
					lmDate = String.valueOf(jobj.getInt("last_modified_date"));
				}
				if ( jobjArray.length() > 0 )
				{
					for ( int i = 0 ; i < jobjArray.length() ; i++ )
					{
						JSONObject objectjson = jobjArray.getJSONObject(i);

						String status = objectjson.getString("status");
						String exhibitorExpoId = objectjson.getString("exhibitor_expo_id");

						// The comparison is on the string, so a numeric 1 only matches because
						// getString turns it into "1".
						if(status.equals("1"))
						{
							// An update here rewrites every row sharing this exhibitor_expo_id
							// across all expos and, through the "update" flag, leaves is_favourite
							// unchanged.
							if(isExhibitorExpoExist(exhibitorExpoId))
							{
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo update");
								checkIfOpen();
								ContentValues cv = docEntityToContentValue("update",objectjson,lmDate);
								flagexpo = db.update(TBL_NAME, cv,COL_EXHIBITOR_EXPO_ID+" = ?", new String[] {exhibitorExpoId});
							}
							else
							{
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo insert");
								checkIfOpen();
								ContentValues cv = docEntityToContentValue("",objectjson,lmDate);
								flagexpo = db.insert(TBL_NAME, null, cv);
							}

						}
						else
						{
							checkIfOpen();
							Log.i("@@@@@@@@@@@@@@@@@@@@ 1","==>updateOrInsertExhibitorExpo delete");
							// A delete for an id not in the table writes nothing and leaves
							// flagexpo at its previous value; for example, a one-element array
							// with status "0" and an unknown id returns false.
							if(isExhibitorExpoExist(exhibitorExpoId))
							{
								flagexpo = db.delete(TBL_NAME, COL_EXHIBITOR_EXPO_ID+" = ?", new String[] {exhibitorExpoId});
								Log.i("@@@@@@@@@@@@@@@@@@@@ 2","==>updateOrInsertExhibitorExpo deleted");
							}
						}
					}
				}
				else
				{
					// nothing to process counts as success
					return true;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return false;
			}

			// Only the last write counts: a final delete of 2 rows gives true, a final insert that
			// returns -1 gives false, and a final update of 0 rows gives false, whatever happened
			// to the earlier elements.
			if (flagexpo != 0)
			{
				if ( flagexpo == -1 )
				{
					return false;
				}
				return true;
			}
			else
			{
				return false;
			}
		}
	
	/**
	 * True when at least one row has this exhibitor_expo_id; a query error is swallowed and reads
	 * as false.
	 */
	public boolean isExhibitorExpoExist(String exhibitor_expo_id) 
	{
		String query = "select * FROM " + TBL_NAME + " WHERE "+ COL_EXHIBITOR_EXPO_ID + " = ?";
		checkIfOpen();
		boolean exists = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, new String[] {exhibitor_expo_id});
			if (cursor.getCount() > 0) {
				exists = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return exists;
	}
	
	/**
	 * This overload matches on exhibitor_id, not exhibitor_expo_id, together with expo_id.
	 */
	public boolean isExhibitorExpoExist(String exhibitorId, String expo_id)
	{
		String query = "select * FROM " + TBL_NAME + " WHERE "+ COL_EXHIBITOR_ID + " = ? AND "+ COL_EXPO_ID + " = ?";
		checkIfOpen();
		boolean exists = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, new String[] {exhibitorId, expo_id});
			if (cursor.getCount() > 0) {
				exists = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return exists;
	}
	
	/**
	 * insert uses this pair check to choose between insert and update; a query error returns
	 * false, which sends the element to the insert path.
	 */
	public boolean isExhiexpoIdExpoExist(String exhibitor_expo_id,String expo_id) 
	{
		String query = "select * FROM " + TBL_NAME + " WHERE " + COL_EXHIBITOR_EXPO_ID + " = ? AND " + COL_EXPO_ID + " = ?";
		checkIfOpen();
		boolean exists = false;
		Cursor cursor = null;
		try 
		{
			cursor = db.rawQuery(query, new String[] {exhibitor_expo_id, expo_id});
			if (cursor.getCount() > 0) 
			{
				exists = true;
			}
		} 
		catch (Exception e) 
		{
			return exists;
		} 
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
		return exists;
	}
	
	public void updateLastModifiedDateExhiExpo(String lmDate)
	{
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		// The null where clause updates every row in the table, across all expos, to the same date
		// string.
		db.update(TBL_NAME, cv, null, new String[] {});
		Log.i("====> Updating last modified date", "last modified date updated in Exhibitor Expo table" + lmDate);
	}
	
	
	public void removeAllRecords()
	{
		checkIfOpen();
		// Empty the whole table; no expo or exhibitor filter is applied.
		db.delete(TBL_NAME, null, null);
	}
	
	//get particular exhibitor id of perticular exhibitor_expo_id and expo_id
	public String getParticularExhibitorId(String exhibitorExpoId,String expoId)
	{
		String strExhibitorId = "";
		checkIfOpen();
		Cursor cursor = null;
		// Reads exhibitor_id from the first row matching both ids; no match or a query error
		// returns "".
		String query = "select "+COL_EXHIBITOR_ID+" from " + TBL_NAME + " where "+ COL_EXHIBITOR_EXPO_ID + " = ? AND "+COL_EXPO_ID+" = ?";
		try {
			cursor = db.rawQuery(query, new String[] {exhibitorExpoId, expoId});
			if (cursor.moveToFirst()) 
			{				
				strExhibitorId = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID));
				Log.i("strExhibitorExpoId===>>>>>>",">>==="+strExhibitorId); 
			}
			else
			{
				strExhibitorId = "";
			}
		} 
		catch (Exception e)
		{
		} 
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
		return strExhibitorId;
	}
	//get particular exhibitor_expo_id of perticular exhibitor_id and expo_id
		public String getParticularExhibitorExpoId(String exhibitorId,String expoId) 
		{
			String strExhibitorExpoId = "";
			checkIfOpen();
			Cursor cursor = null;
			// Same lookup as getExhibitorExpoId but with the arguments in the order exhibitorId,
			// expoId; the first matching row wins and a miss returns "".
			String query = "select "+COL_EXHIBITOR_EXPO_ID+" from " + TBL_NAME + " where "+ COL_EXHIBITOR_ID + " = ?"
					+" AND "+COL_EXPO_ID+" = ?";
			
			Log.i("getParticularExhibitorExpoId===>>>>>>","getParticularExhibitorExpoId query=>"+query); 
			
			try 
			{
				cursor = db.rawQuery(query, new String[] {exhibitorId, expoId});
				Log.i("getParticularExhibitorExpoId cc===>>>>>>","getParticularExhibitorExpoId cc=>"+cursor.getCount());
				
				if (cursor.moveToFirst()) 
				{				
					strExhibitorExpoId = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
					Log.i("strExhibitorExpoId===>>>>>>",""+strExhibitorExpoId); 
				}
				else
				{
					strExhibitorExpoId = "";
				}
			} 
			catch (Exception e)
			{
			} 
			finally 
			{
				if (cursor != null)
					cursor.close();
			}
			return strExhibitorExpoId;
		}

	/**
	 * Returns one page of exhibitor maps for an expo when whatExhibitors is "all" (trimmed, any
	 * case), or every exhibitor of catId otherwise, with each map built by
	 * ModelExhibitor.getExhibitorMap.
	 */
	public ArrayList<Map<String,String>> getExhibitor2(String expoId,String whatExhibitors,String catId,int start,int limit) 
	{
		checkIfOpen();
		Cursor cursor = null;
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		String query = "";

		if(whatExhibitors.trim().equalsIgnoreCase("all"))
		{
			try
			{
				// SQLite's "LIMIT offset,count" form: start 20 and limit 10 return the 21st to
				// 30th rows of this expo, in the table's own order since there is no ORDER BY.
				query = "SELECT " + COL_EXHIBITOR_ID + "," + COL_EXHIBITOR_EXPO_ID + " FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ? LIMIT " + start + ","+limit;
				cursor = db.rawQuery(query, new String[] {expoId});
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					Map<String, String> mapCat = null;
					String eId = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID));
					String exhibitorExpoId = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
					Log.i("eid---<>>>",""+eId);
					mapCat = dbExhibitor.getExhibitorMap(eId,expoId,exhibitorExpoId);
					// Maps with an empty name are dropped after paging, so a page can hold fewer
					// than limit entries; an exception inside the loop ends it and returns the
					// entries gathered so far.
					if(mapCat.get("name").length()>0)
					{
						alist.add(mapCat);
					}
					cursor.moveToNext();
				}
			}
			catch (Exception e)
			{}
			finally
			{
				if ( cursor != null )
				{
					cursor.close();
				}
			}
		}
		else
		{
			// The category branch ignores start and limit and returns every exhibitor in the
			// category for this expo.
			ArrayList<Map<String, String>> alistId = dbCategoryExhibitorMap
					.getCategoriesExhibitor(catId, expoId);

			if (alistId != null || !alistId.isEmpty())
			{
				for (int i = 0; i < alistId.size(); i++)
				{
					Map<String, String> mapCat = null;
					mapCat = dbExhibitor
							.getExhibitorMap(
									alistId.get(i).get("exhibitor_id"),
									expoId,
									alistId.get(i).get("exhibitor_expo_id"));
					alist.add(mapCat);
				}
			}
		}
		return alist;
	}


	/**
	 * Builds exhibitor maps for an expo: "all" lists every exhibitor, optionally narrowed to one
	 * country_name by a non-empty filter; "country" always filters by country; any other value
	 * lists the exhibitors of catId.
	 */
	public ArrayList<Map<String,String>> getExhibitor(String expoId,String whatExhibitors,String catId,String filter) 
	{
		checkIfOpen();
		Cursor cursor = null;
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		String query = "";
		Log.i("whatExhibitors---<>>>",""+whatExhibitors);
		if(whatExhibitors.trim().equalsIgnoreCase("all"))
		{
			try
			{
				String[] args;
				// An empty filter means no country restriction; otherwise filter must equal
				// eh.country_name exactly. Both queries sort by company_name ascending.
				if(filter.equals(""))
				{
					query = "SELECT DISTINCT eh.exhibitor_id,eh.name,eh.company_logo,eh.company_name,eh.stall_number,ex." + COL_IS_EXHIBITOR_VISITED + ",ex." + COL_EXHIBITOR_EXPO_ID + ",ex." + COL_EXHIBITOR_ID + ",ex." + COL_EXPO_ID + " FROM tbl_exhibitor AS eh INNER JOIN "+TBL_NAME+" AS ex ON eh.exhibitor_id = ex."+COL_EXHIBITOR_ID+" WHERE ex."+COL_EXPO_ID + " = ? ORDER BY eh.company_name ASC";
					args = new String[] {expoId};
				}
				else
				{
					query = "SELECT DISTINCT eh.exhibitor_id,eh.name,eh.company_logo,eh.company_name,eh.country_name,eh.stall_number,ex." + COL_IS_EXHIBITOR_VISITED + ",ex." + COL_EXHIBITOR_EXPO_ID + ",ex." + COL_EXHIBITOR_ID + ",ex." + COL_EXPO_ID + " FROM tbl_exhibitor AS eh INNER JOIN "+TBL_NAME+" AS ex ON eh.exhibitor_id = ex."+COL_EXHIBITOR_ID+" WHERE ex."+COL_EXPO_ID + " = ? AND eh.country_name = ? ORDER BY eh.company_name ASC";
					args = new String[] {expoId, filter};
				}
				Log.i("whatExhibitors---<>>>query","query===>"+query);
				cursor = db.rawQuery(query, args);
				Log.i("whatExhibitors---<>>>cc","cc===>"+cursor);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					Log.i("---<>>>query","===>>>>stallllll===>"+cursor.getString(cursor.getColumnIndex("stall_number")));
					Map<String, String> map = new HashMap<String, String>();
					map.put("exhibitor_id",cursor.getString(cursor.getColumnIndex("exhibitor_id")));
					map.put("name",cursor.getString(cursor.getColumnIndex("name")));
					map.put("company_name",cursor.getString(cursor.getColumnIndex("company_name")));
					map.put("expo_id", expoId);
					map.put(COL_IS_EXHIBITOR_VISITED,cursor.getString(cursor.getColumnIndex(COL_IS_EXHIBITOR_VISITED)));
					map.put("company_logo",cursor.getString(cursor.getColumnIndex("company_logo")));
					map.put("stall_number",cursor.getString(cursor.getColumnIndex("stall_number")));


					// The favourite flag put in each map comes from ModelAllFavorites under type
					// "exhibitor", not from this table's is_favourite column.
					String fav = dbAllFavorites.getFavAll2(expoId,"exhibitor",cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));
					map.put(COL_IS_FAVOURITE,fav);
					map.put(COL_EXHIBITOR_EXPO_ID,cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));
					
					alist.add(map);
					cursor.moveToNext();
				}
			}
			catch (Exception e)
			{}
			finally
			{
				if ( cursor != null )
				{
					cursor.close();
				}
			}
		}
		else if(whatExhibitors.trim().equalsIgnoreCase("country"))
		{
			try
			{
				// Unlike the "all" branch, this query and its maps carry no stall_number, and the
				// filter is always applied, so an empty filter only matches an empty country_name.
				query = "SELECT DISTINCT eh.exhibitor_id,eh.name,eh.company_logo,eh.company_name,eh.country_name,ex." + COL_IS_EXHIBITOR_VISITED + ",ex." + COL_EXHIBITOR_EXPO_ID + ",ex." + COL_EXHIBITOR_ID + ",ex." + COL_EXPO_ID + " FROM tbl_exhibitor AS eh INNER JOIN "+TBL_NAME+" AS ex ON eh.exhibitor_id = ex."+COL_EXHIBITOR_ID+" WHERE ex."+COL_EXPO_ID + " = ? AND eh.country_name = ? ORDER BY eh.company_name ASC";
				Log.i("whatExhibitors---<>>>query","query===>"+query);
				cursor = db.rawQuery(query, new String[] {expoId, filter});
				Log.i("whatExhibitors---<>>>cc","cc===>"+cursor);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) 
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("exhibitor_id",cursor.getString(cursor.getColumnIndex("exhibitor_id")));
					map.put("name",cursor.getString(cursor.getColumnIndex("name")));
					map.put("company_name",cursor.getString(cursor.getColumnIndex("company_name")));
					map.put("expo_id", expoId);
					map.put(COL_IS_EXHIBITOR_VISITED,cursor.getString(cursor.getColumnIndex(COL_IS_EXHIBITOR_VISITED)));
					map.put("company_logo",cursor.getString(cursor.getColumnIndex("company_logo")));

					String fav = dbAllFavorites.getFavAll2(expoId,"exhibitor",cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));
					map.put(COL_IS_FAVOURITE,fav);
					map.put(COL_EXHIBITOR_EXPO_ID,cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));
					
					alist.add(map);
					cursor.moveToNext();
				}
			}
			catch (Exception e)
			{}
			finally
			{
				if ( cursor != null )
				{
					cursor.close();
				}
			}
		}
		else
		{
			// The category branch skips the join and DISTINCT; each entry is whatever
			// getExhibitorMap returns for the ids listed by ModelCategoryExhibitorMap.
			ArrayList<Map<String, String>> alistId = dbCategoryExhibitorMap
					.getCategoriesExhibitor(catId, expoId);
			Log.i("alistId--size---->",""+alistId.size());
			if (alistId != null || !alistId.isEmpty())
			{
				for (int i = 0; i < alistId.size(); i++)
				{
					Map<String, String> mapCat = null;
					mapCat = dbExhibitor
							.getExhibitorMap(
									alistId.get(i).get("exhibitor_id"),
									expoId,
									alistId.get(i).get("exhibitor_expo_id"));
					alist.add(mapCat);
				}
			}
		}
		return alist;
	}
	//getexhiboitorexpoId by expo_id and exhibitorid
	public String getExhibitorExpoId(String expoId,String exhibitorId) 
	{
		String strExhibitorExpoId = "";
		checkIfOpen();
		Cursor cursor = null;
		// Same result as getParticularExhibitorExpoId but takes expoId first; callers must pass
		// the arguments in this order.
		String query = "select "+COL_EXHIBITOR_EXPO_ID+" from " + TBL_NAME + " where "+ COL_EXPO_ID + " = ?"
				+" AND "+COL_EXHIBITOR_ID+" = ?";
		
		Log.i("getExhibitorExpoId===>>>>>>","getExhibitorExpoId query=>"+query); 
		
		try 
		{
			cursor = db.rawQuery(query, new String[] {expoId, exhibitorId});
			Log.i("getExhibitorExpoId cc===>>>>>>","getExhibitorExpoId cc=>"+cursor.getCount());
			
			if (cursor.moveToFirst()) 
			{				
				strExhibitorExpoId = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
				Log.i("strExhibitorExpoId===>>>>>>",""+strExhibitorExpoId); 
			}
			else
			{
				strExhibitorExpoId = "";
			}
		} 
		catch (Exception e)
		{
		} 
		finally 
		{
			if (cursor != null)
				cursor.close();
		}
		
		return strExhibitorExpoId;
	}
	
	/*CONVERT JSON OBJECT TO CONTENT VALUE*/
	public ContentValues docEntityToContentValue(String isUpdate,JSONObject expo,String lmDate)
	{
		ContentValues cv = new ContentValues();
		try
		{
			// qr_code, stall and hall are put only when present. If another key is missing,
			// getString throws and the fill stops there. The partial values come back without
			// last_modified_date.
			cv.put(COL_EXHIBITOR_EXPO_ID, expo.getString(COL_EXHIBITOR_EXPO_ID));
			cv.put(COL_EXHIBITOR_ID, expo.getString(COL_EXHIBITOR_ID));
			cv.put(COL_EXPO_ID, expo.getString(COL_EXPO_ID));
			if (expo.has(COL_QR_CODE)) cv.put(COL_QR_CODE, expo.getString(COL_QR_CODE));
			if (expo.has(COL_STALL)) cv.put(COL_STALL, expo.getString(COL_STALL));
			if (expo.has(COL_HALL)) cv.put(COL_HALL, expo.getString(COL_HALL));
			cv.put(COL_IS_EXHIBITOR_VISITED, expo.getString(COL_IS_EXHIBITOR_VISITED));
			
			// Any value other than "update" marks a new row and sets is_favourite to "0"; an
			// update leaves the column out so the stored flag survives.
			if(isUpdate.equals("update"))
			{
				Log.i("","docEntityToContentValue ExhibitorExpo update");
			}
			else
			{
				cv.put(COL_IS_FAVOURITE, "0");
			}


			cv.put(COL_LAST_MODIFIED_DATE, lmDate);
			Log.i("inserting---","exhibitor expo map");
		}
		catch(Exception exception)
		{
		}
		return cv;
	}
	
	/**
	 * Orders maps by the value under one key, ignoring case.
	 */
	class MapComparator implements Comparator<Map<String, String>>  
	{  
	    private final String key;  
	  
	    public MapComparator(String key) { this.key = key; }  
	  
	    @Override
	    public int compare(Map<String, String> first,  Map<String, String> second)  
	    {  
	        // TODO: Null checking, both for maps and values  
	        String firstValue = first.get(key);  
	        String secondValue = second.get(key);  
	        // Both values are lowercased first, so "Zeta" against "alpha" compares "zeta" with
	        // "alpha" and returns a positive number, which places "alpha" first.
	        return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());  
	    }  
	}
	/**
	 * Lets every query method run without an explicit open(), including after close().
	 */
	private void checkIfOpen()
	{
		if (db == null || !db.isOpen()) 
		{
			open();
		}
	}


	/**
	 * Sets is_favourite on every row with this exhibitor_expo_id, whichever expo it belongs to;
	 * the list methods read favourites from ModelAllFavorites instead.
	 */
	public void updateFav(String exhibExpoId,String isFav)
	{
		Log.i("isfav-->",">---updated is fav-----"+isFav);

		// Takes a writable handle directly instead of going through checkIfOpen and replaces the
		// current db field with it.
		db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_FAVOURITE, isFav);
		db.update(TBL_NAME, cv, COL_EXHIBITOR_EXPO_ID+" = ?", new String[] {String.valueOf(exhibExpoId)});
	}

	//	get expo_id from exhibitor_expo_id
	public String getExpoId(String exhibitor_expo_id)
	{
		checkIfOpen();

		// Returns the expo_id of the first row with this exhibitor_expo_id, or "" when there is
		// none or the query fails.
		String query = "select "+COL_EXPO_ID+" from " + TBL_NAME + " where "+ COL_EXHIBITOR_EXPO_ID + " = ?";
		Log.i("getExpoId===>>>>>>","getExpoId query=>"+query);

		String expoId = "";
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(query, new String[] {exhibitor_expo_id});
			Log.i("getExpoId cc===>>>>>>","getExpoId cc=>"+cursor.getCount());
			if (cursor.moveToFirst())
			{
				expoId = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
				Log.i("ldate===>>>>>>",""+expoId);
			}
			else
			{
				expoId = "";
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return expoId;
	}

	//get hall stall
	public Map<String , String> getHallStall(String exhibitor_id,String expoId)
	{
		checkIfOpen();

		// Stays null when no row matches or the query fails, so callers must tell that apart from
		// a row whose hall and stall are empty.
		Map<String, String> map = null;
		String query = "select "+ COL_HALL + "," + COL_STALL + " from " + TBL_NAME + " where "+ COL_EXHIBITOR_ID + " = ? AND " + COL_EXPO_ID + " = ?";
		Log.i("getExpoId===>>>>>>","getExpoId query=>"+query);
		Cursor cursor = null;
		try
		{
			cursor = db.rawQuery(query, new String[] {exhibitor_id, expoId});
			Log.i("getExpoId cc===>>>>>>","getExpoId cc=>"+cursor.getCount());
			if (cursor.moveToFirst())
			{
				map = new HashMap<String, String>();

				// A NULL hall or stall becomes "", so a returned map always holds both keys.
				if(cursor.getString(cursor.getColumnIndex(COL_STALL)) != null)
				{
					map.put(COL_STALL,cursor.getString(cursor.getColumnIndex(COL_STALL)));
				}
				else
				{
					map.put(COL_STALL,"");
				}

				if(cursor.getString(cursor.getColumnIndex(COL_HALL)) != null)
				{
					map.put(COL_HALL,cursor.getString(cursor.getColumnIndex(COL_HALL)));
				}
				else
				{
					map.put(COL_HALL,"");
				}

			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return map;
	}

	/**
	 * Removes every link for one expo; errors are printed and not passed to the caller.
	 */
	public void deleteExhiExpoFromExpoId(String expoId)
	{
		try
		{
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID+" = ?", new String[] {expoId});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes by exhibitor_id and expo_id, not by exhibitor_expo_id; errors are printed only.
	 */
	public void deleteExhiExpoFromExhiExpoId(String exhibitorId , String expoId )
	{
		try
		{
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXHIBITOR_ID+" = ? AND "+COL_EXPO_ID+" = ?", new String[] {exhibitorId, expoId});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the expo_id of every row in the table, one entry per row, so an expo with three
	 * exhibitors appears three times.
	 */
	public List<String> getexpoIdlist(String userId)
	{

		checkIfOpen();
		Cursor cursor = null;
		List<String> tmp = new ArrayList<String>();

		try
		{
			// No WHERE clause: the result covers the whole table and does not depend on userId.
			String query = "SELECT "+COL_EXPO_ID+" FROM " + TBL_NAME;

			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				String expoId = cursor.getString(cursor.getColumnIndex(COL_EXPO_ID));
				tmp .add(expoId);
				cursor.moveToNext();
			}
		}
		catch (Exception e)
		{}
		finally
		{
			if ( cursor != null )
			{
				cursor.close();
			}
		}
		return tmp;
	}
}
