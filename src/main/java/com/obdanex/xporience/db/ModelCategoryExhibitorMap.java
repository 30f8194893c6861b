/*
 * Keeps a local SQLite table that links categories, exhibitors and expos, with each row in
 * practice identified by its (category, exhibitor, expo) triple. Server JSON enters through insert
 * or updateOrInsertCatExhiMap. Each entry is turned into ContentValues by docEntityToContentValue,
 * and isCatExhiMapExist decides between an update and an insert. The read methods combine the
 * mapping with ModelProductCategory and ModelExhibitor, and getCategoriesExhibitor deletes
 * mappings whose category or exhibitor is missing there. Every database method opens the shared
 * writable handle lazily through checkIfOpen, so callers need not call open() first.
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

public class ModelCategoryExhibitorMap 
{
	public static final String TBL_NAME = "tbl_category_exhibitor_map";
	// ----------DB Field Names----------
	public static final String COL_ID = "_id";
	public static final String COL_CATEGORY_ID = "category_id";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_STATUS = "status";
	public static final String COL_EXHIBITOR_EXPO_ID = "exhibitor_expo_id";

	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	// ----------end of Field Names----------
	private SQLiteDatabase db;
	final public String TAG = "CATEGORY_EXHIBITOR_MODEL"; 
	private IceDBHelper mHelper;
	private Context mContext;
	/**
	 * Category lookups for the read methods: getExhibitorProductCategories resolves ids through
	 * it, getCategoriesExhibitor checks existence with it, and getCategoriesAllData takes names
	 * from it.
	 */
	ModelProductCategory dbProductCategory;

	/**
	 * Only sets up the helper and its collaborators; the database is not opened until the first
	 * call that goes through checkIfOpen.
	 */
	public ModelCategoryExhibitorMap(Context ctx) 
	{
		mHelper = IceDBHelper.getInstance(ctx);
		dbProductCategory = new ModelProductCategory(ctx);
		mContext = ctx;
	}

	public void open() throws SQLException 
	{
		// Asks for a writable handle only when none is held or the held one reports closed, so
		// repeated calls reuse the same handle.
		if (this.db == null) 
		{
			this.db = this.mHelper.getWritableDatabase();
		} 
		else 
		{
			if (!this.db.isOpen()) 
			{
				this.db = this.mHelper.getWritableDatabase();
			}
		}
	}

	public void close() 
	{
		// Closes through the helper rather than the held handle; db keeps its reference, and the
		// next checkIfOpen reopens only if that handle now reports closed.
		this.mHelper.close();
	}

	/**
	 * Writes each entry of "xp_category_exhibitor_map", updating the row if its triple exists and
	 * inserting it if not, all in one transaction. Status is stored as sent and never acted on.
	 * Returns true for an empty array. Otherwise the result comes from the last write only: the
	 * insert row id or the update row count.
	 */
	public boolean insert(JSONObject jobj) 
	{
		// Holds the result of the latest write only: an insert row id (-1 on failure) or an update
		// row count. Example: with two entries, a new triple inserted as row 7 and then an
		// existing one updated once, flag ends at 1 and the method returns true.
		long flag = 0;
		JSONObject objectjson = null;
		// For update last modified date 
		String lmDate = "";
		ContentValues initialValues = null;
		try 
		{
			checkIfOpen();
			// The transaction begins before the array is read, so the finally block always has one
			// to end, even when getJSONArray throws.
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_category_exhibitor_map");
			Log.i("exposize---insert->xp_category_exhibitor_map>>>","map----->>"+jobjArray);
			// A top-level last_modified_date must be an integer and is written as text into every
			// row, e.g. 42 becomes "42". A missing key gives an empty string; a non-integer value
			// throws, and the method returns false.
			if(!jobj.has("last_modified_date"))
		    {
				lmDate = "";
		    }
			else
			{
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			if(jobjArray.length() > 0)
			{
				for (int i = 0; i < jobjArray.length(); i++) 
				{
					objectjson = jobjArray.getJSONObject(i);
					// check if id already exists
					checkIfOpen();
					// Built before the existence check. If the entry lacks a key, this returns
					// partial values, and the getString calls on the next line then throw and end
					// the loop.
					initialValues = docEntityToContentValue(objectjson,lmDate);
					// The triple decides update versus insert; if the lookup itself fails it
					// reports false, and the entry is inserted.
					boolean check = isCatExhiMapExist(objectjson.getString("event_category_id"), objectjson.getString("exhibitor_id"), objectjson.getString("event_id"));

					if (check == false) 
					{
						flag = db.insert(TBL_NAME, null, initialValues);
					} 
					else 
					{
						flag = db.update(TBL_NAME, initialValues,
								COL_CATEGORY_ID+ "=? AND "+COL_EXHIBITOR_ID+" =? AND "+COL_EXPO_ID+" =?",
								new String[] {objectjson.getString("event_category_id"), objectjson.getString("exhibitor_id"), objectjson.getString("event_id")});
					}
				}
				// Reached only after every entry was written; a JSONException skips it, so
				// endTransaction rolls back all writes of this call.
				db.setTransactionSuccessful();
			}
			else
			{
				// The finally block still runs and ends the empty transaction without marking it
				// successful; nothing was written.
				return true;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			flag = 0;
		}
		finally
		{
			db.endTransaction();
		}
		// 0 means a JSON failure or an update that matched no rows, and -1 a failed insert; any
		// other value counts as success.
		if (flag == 0) 
		{
			return false;
		} 
		else if (flag == -1)
			return false;
		else
			return true;
	}

	/**
	 * Applies a server change list. Entries with status "1" are upserted by their category,
	 * exhibitor and expo triple, and any other status deletes that triple's rows. The transaction
	 * opens only for a non-empty array; an empty array returns true without touching the database.
	 * As in insert, the result reflects only the last write, so a final delete that matches no row
	 * yields 0 and false even though the transaction commits.
	 */
	public boolean updateOrInsertCatExhiMap(JSONObject jobj) 
	{
		long flag = 0;
		JSONObject objectjson = null;
		// For update last modified date 
		String lmDate = "";
		ContentValues initialValues = null;
		try 
		{
			JSONArray jobjArray = jobj.getJSONArray("xp_category_exhibitor_map");
			Log.i("exposize---insert updateOrInsertCatExhiMap->>>>","----->>"+jobjArray.length());
			if(!jobj.has("last_modified_date"))
		    {
				lmDate = "";
		    }
			else
			{
				// An integer date is stored as its decimal text. A non-integer value throws into
				// the outer catch before any transaction begins, leaving flag at 0 and the result
				// false.
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			if(jobjArray.length() > 0)
			{
				try 
				{
					checkIfOpen();
					db.beginTransaction();
					
					for (int i = 0; i < jobjArray.length(); i++) 
					{
						objectjson = jobjArray.getJSONObject(i);
						// A missing key throws here, before anything is written for this entry,
						// and the inner catch then rolls back every earlier entry as well.
						String status = objectjson.getString("status");
						String category_id = objectjson.getString("event_category_id");
						String exhi_id = objectjson.getString("exhibitor_id");
						String expo_id = objectjson.getString("event_id");
						
						// 1.update OR 2.insert=> if status = 1
						if(status.equals("1"))
						{
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap update or insert");
							
							// Example: status "1" with a stored triple updates it, so flag becomes
							// the row count; with a new triple it inserts, so flag becomes the row
							// id.
							boolean isCatExhiExist = isCatExhiMapExist(category_id, exhi_id, expo_id);
							if(isCatExhiExist == true)
							{
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap update");
								checkIfOpen();
								initialValues = docEntityToContentValue(objectjson,lmDate);
								flag = db.update(TBL_NAME, initialValues,
										COL_CATEGORY_ID+ "=? AND "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {category_id, exhi_id, expo_id});									
							}
							else
							{
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap insert");
								checkIfOpen();
								initialValues = docEntityToContentValue(objectjson,lmDate);
								flag = db.insert(TBL_NAME, null, initialValues);
							}
						}
						// 3.delete => otherwise
						else
						{
							checkIfOpen();
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertCatExhiMap delete");
							// Removes every row carrying the triple. Statuses such as "0" and "2"
							// both land here.
							flag = db.delete(TBL_NAME,
									COL_CATEGORY_ID+ "=? AND "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?", new String[] {category_id, exhi_id, expo_id});
						}
					}
					db.setTransactionSuccessful();
				} 
				catch (Exception e) 
				{
					// the transaction is left unmarked and gets rolled back
					flag = 0;
				}
				finally
				{
                 	db.endTransaction();
                }
			}
			else
			{
				return true;
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		if (flag == 0) 
		{
			return false;
		} 
		else if (flag == -1)
			return false;
		else
			return true;
	}
	/**
	 * Writes lmDate into last_modified_date of every row, since the update has no where clause; no
	 * transaction is used.
	 */
	public void updateLastModifiedDateCatExhiMap(String lmDate)
	{
		// Update Last modified date in Category Exhibitor map table
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(ModelCategoryExhibitorMap.COL_LAST_MODIFIED_DATE, lmDate);
		this.db.update(ModelCategoryExhibitorMap.TBL_NAME, cv, null, new String[] {});
		Log.i("====> Updating last modified date", "last modified date updated in Category Exhibitor map table"+lmDate);
	}
	
	/**
	 * Reports whether at least one row has the exact triple. Any error, including a failed open,
	 * is printed and reported as false.
	 */
	public boolean isCatExhiMapExist(String cat_id,String exhi_id,String expo_id) 
	{	
		boolean isDocExist = false;
		try 
		{
			checkIfOpen();
			String query = "select * FROM " + TBL_NAME + " WHERE " +COL_CATEGORY_ID +" = ? AND "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?";
			Cursor cursor = db.rawQuery(query, new String[] {cat_id, exhi_id, expo_id});
			if (cursor.moveToFirst()) 
			{
				isDocExist = true;
			}
			cursor.close();
		} 
		catch (Exception e) 
		{
			isDocExist = false;
			e.printStackTrace();
		}
		return isDocExist;
	}

	/**
	 * Same pattern with the category left out: true if the exhibitor has any mapping in the expo.
	 */
	public boolean isCatExhiExpoExist(String exhi_id, String expo_id) 
	{	
		boolean isDocExist = false;
		try 
		{
			checkIfOpen();
			String query = "select * FROM " + TBL_NAME + " WHERE "+COL_EXHIBITOR_ID+"=? AND "+COL_EXPO_ID+"=?";
			Cursor cursor = db.rawQuery(query, new String[] {exhi_id, expo_id});
			if(cursor.getCount() > 0)
			{
				isDocExist = true;
			}
			cursor.close();
		} 
		catch (Exception e) 
		{
			isDocExist = false;
			e.printStackTrace();
		}
		return isDocExist;
	}
	
	/**
	 * True if the category is mapped to any exhibitor in the expo; errors give false.
	 */
	public boolean isCatExpoExist(String cat_id, String expo_id) 
	{	
		boolean isDocExist = false;
		try 
		{
			checkIfOpen();
			String query = "select * FROM " + TBL_NAME + " WHERE "+ COL_CATEGORY_ID +"=? AND "+COL_EXPO_ID+"=?";
			Cursor cursor = db.rawQuery(query, new String[] {cat_id, expo_id});
			if(cursor.getCount() > 0)
			{
				isDocExist = true;
			}
			cursor.close();
		} 
		catch (Exception e) 
		{
			isDocExist = false;
			e.printStackTrace();
		}
		return isDocExist;
	}

	/**
	 * Deletes every row of the table, outside any transaction.
	 */
	public void removeAllRecords() 
	{
		checkIfOpen();
		db.delete(ModelCategoryExhibitorMap.TBL_NAME, null, null);
	}

	/**
	 * Returns one map per distinct category of the exhibitor in the expo, as built by
	 * ModelProductCategory.getCategories, leaving out categories for which that call gives null or
	 * an empty map. The binding order follows the query: expo id first, then exhibitor id.
	 */
	public ArrayList<Map<String, String>> getExhibitorProductCategories(String exhibitorId, String expoId)
	{
		checkIfOpen();
		String query = "SELECT DISTINCT "+COL_CATEGORY_ID+" FROM "+TBL_NAME+
						" WHERE "+COL_EXPO_ID+"=?"+
						" AND "+COL_EXHIBITOR_ID+"=?";
		Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(expoId), String.valueOf(exhibitorId)});
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		try {
		
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) 
		{
	        String cId = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID));
	        Log.i("cid---<>>>",""+cId);
	        Map<String, String> mapCat = dbProductCategory.getCategories(cId,expoId);
	        if(mapCat != null && !mapCat.isEmpty())
	        {
	        	list.add(mapCat);
	        }	        
	        cursor.moveToNext();
	    }
		} finally {
			// The cursor is closed even when a category lookup throws; that exception still
			// propagates to the caller.
			cursor.close();
		}
		
		return list;
	}

	/**
	 * Lists the exhibitors of a category within an expo and prunes mappings as it goes. If
	 * ModelProductCategory does not know the category for this expo, all its mappings in the expo
	 * are deleted and null is returned, so callers must handle null as well as an empty list. An
	 * empty catId drops the category filter and lists every exhibitor of the expo.
	 */
	public ArrayList<Map<String, String>> getCategoriesExhibitor(String catId, String expoId) 
	{
		checkIfOpen();
		if(dbProductCategory.isProductCatExist(catId, expoId))
		{
			Cursor cursor;
			String	query; 
			ArrayList<Map<String, String>> list = null;
			if (catId.toString().length() != 0)
			{
				 // DISTINCT collapses rows that share both exhibitor_id and exhibitor_expo_id, so
				 // one exhibitor linked twice in the category appears once.
				 query = "SELECT DISTINCT "
							+ COL_EXHIBITOR_ID + "," +COL_EXHIBITOR_EXPO_ID + " FROM "
							+ TBL_NAME + " WHERE " + COL_EXPO_ID + "=?"
							+ " AND " + COL_CATEGORY_ID + " = ?";
				
				 cursor = this.db.rawQuery(query, new String[] {String.valueOf(expoId), catId});
				 Log.i("sql1---<>>>", query);
			}
			else
			{
				 query = "SELECT DISTINCT "
							+ COL_EXHIBITOR_ID + "," +COL_EXHIBITOR_EXPO_ID + " FROM "
							+ TBL_NAME + " WHERE " + COL_EXPO_ID + "=?";
				cursor = this.db.rawQuery(query, new String[] {String.valueOf(expoId)}); 
				 Log.i("sql2---<>>>", query);
			}
			
			list = new ArrayList<Map<String, String>>();
			cursor.moveToFirst();
			Log.i("c count---<>>>",""+cursor.getCount() );
			while (!cursor.isAfterLast()) 
			{
				String eid = cursor.getString(cursor
						.getColumnIndex(COL_EXHIBITOR_ID));
				String exhibitor_expo_id = cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID));
				Log.i("cid---<>>>", "" + eid);
				ModelExhibitor dbExhibitor = new ModelExhibitor(mContext);
				// A mapped exhibitor missing from ModelExhibitor is not listed, and the whole
				// category's mappings in this expo are deleted, not only that exhibitor's.
				if (dbExhibitor.isExhibitorExist(eid, expoId)) 
				{
					Map<String, String> mapCat = new HashMap<String, String>();
					mapCat.put(COL_EXHIBITOR_ID, eid);
					mapCat.put(COL_EXHIBITOR_EXPO_ID, exhibitor_expo_id);
					list.add(mapCat);
				}
				else
				{
					Log.i("getCategoriesExhibitor:","delete cat from mapping: catId:"+catId+ " ExpoId:"+expoId);  
					this.deleteCatExhiFromCatExpoId(catId, expoId);
				}
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		else 
		{
			//** delete from mapping
			Log.i("getCategoriesExhibitor ","getCategoriesExhibitor delete cat from mapping: catId:"+catId+ " ExpoId:"+expoId); 
			this.deleteCatExhiFromCatExpoId(catId, expoId);
			return null;
		}
	}
	
	/**
	 * Returns one map per category in the expo, because GROUP BY collapses each category's rows;
	 * exhibitor_id and exhibitor_expo_id come from whichever row SQLite picks for that group. Each
	 * map also gets category_name from getCategoriesNm, which takes the expo id first, then the
	 * category id.
	 */
	public ArrayList<Map<String, String>> getCategoriesAllData(String expoId) 
	{
		checkIfOpen();
		String query = "SELECT "+COL_CATEGORY_ID+","+COL_EXHIBITOR_ID+","+COL_EXHIBITOR_EXPO_ID+" FROM "+TBL_NAME
		+" WHERE "+COL_EXPO_ID+" =? GROUP BY "+COL_CATEGORY_ID;
		Cursor cursor = this.db.rawQuery(query, new String[] {String.valueOf(expoId)});
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			String catId = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID));
			
			Map<String, String> map = new HashMap<String, String>();
			
			map.put(COL_CATEGORY_ID, cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
			map.put(COL_EXHIBITOR_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_ID)));
			map.put(COL_EXHIBITOR_EXPO_ID, cursor.getString(cursor.getColumnIndex(COL_EXHIBITOR_EXPO_ID)));
			
			Log.i("cateeeee---", "cate--->" + cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
			String catName = dbProductCategory.getCategoriesNm(expoId,catId) ;
			map.put("category_name", catName);
			list.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
		
	// [START Create ContentValue]
	public ContentValues docEntityToContentValue(JSONObject expo,String lmDate) 
	{
		// Maps one server entry to the table's columns, renaming event_category_id to category_id
		// and event_id to expo_id. Errors are swallowed, so a missing key keeps only the puts made
		// before it; without "status", the values hold the three ids but neither status nor
		// last_modified_date.
		ContentValues cv = new ContentValues();
		try {

			cv.put(ModelCategoryExhibitorMap.COL_CATEGORY_ID, expo.getString("event_category_id"));
			cv.put(ModelCategoryExhibitorMap.COL_EXHIBITOR_ID, expo.getString("exhibitor_id"));
			cv.put(ModelCategoryExhibitorMap.COL_EXPO_ID, expo.getString("event_id"));
			cv.put(ModelCategoryExhibitorMap.COL_STATUS, expo.getString("status"));
			cv.put(ModelCategoryExhibitorMap.COL_LAST_MODIFIED_DATE, lmDate);
		} 
		catch (Exception e) 
		{

		}
		return cv;
	}

	// [END Create ContentValue]
	private void checkIfOpen() 
	{
		// Called at the start of each database method, so callers never need open(); it also
		// reopens after the handle has been closed.
		if (db == null || !db.isOpen()) 
		{
			open();
		}
	}

	/**
	 * Deletes every mapping of the expo. Failures, including a failed open, are printed and
	 * otherwise ignored.
	 */
	public void deleteCatExhiFromExpoId(String expoId) 
	{
		try 
		{
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXPO_ID + "=?",
					new String[] {expoId});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
    
	/**
	 * Removes all category links of one exhibitor in one expo, with the same error handling.
	 */
	public void deleteCatExhiFromExhiExpoId(String exhibitorId,String expoId) 
	{
		try 
		{
			checkIfOpen();
			db.delete(TBL_NAME, COL_EXHIBITOR_ID + "=? AND "+COL_EXPO_ID+ "=?",
					new String[] {exhibitorId, expoId});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Removes one category's links to every exhibitor in an expo; getCategoriesExhibitor calls
	 * this to prune.
	 */
	public void deleteCatExhiFromCatExpoId(String categoryId,String expoId) 
	{
		try 
		{
			checkIfOpen();
			db.delete(TBL_NAME, COL_CATEGORY_ID + "=? AND "+COL_EXPO_ID+ "=?",
					new String[] {categoryId, expoId});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Returns the expo id of every row, one entry per row with no DISTINCT, so an expo with three
	 * mappings appears three times.
	 */
	public List<String> getexpoIdlist(String userId) 
	{
		checkIfOpen();
		String query = "SELECT "+COL_EXPO_ID+" FROM "+TBL_NAME;
		final List<String> tmp = new ArrayList<String>();
		Cursor cc = null;
		try {
			cc = this.db.rawQuery(query, null);
			cc.moveToFirst();
			while (!cc.isAfterLast()) {
				tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
				cc.moveToNext();
			}
		} catch (Exception e) {
			// ids read so far are returned
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return tmp;
	}
}
