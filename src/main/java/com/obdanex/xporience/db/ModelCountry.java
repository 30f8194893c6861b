/*
 * Stores the country list in a local SQLite table and reads it back. insertCountry replaces the
 * whole table from a server "data" array in one transaction, skipping ids already written. The
 * getters return all countries, look one up by name, or report whether any are stored. Each method
 * opens the shared writable database lazily through checkIfOpen.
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
import org.json.JSONObject;

public class ModelCountry 
{
	public static final String TBL_NAME = "tbl_country";
	// ----------DB Field Names----------
	public static final String COL_ID = "_id";

	public static final String COL_COUNTRY_NAME = "country_name";

	public static final String COL_COUNTRY_ID = "country_id";
	
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	// ----------end of Field Names----------
	private SQLiteDatabase db;
	final public String TAG = "MODEL_COUNTRY"; 
	private IceDBHelper mHelper;
	public ModelCountry(Context ctx) 
	{
		// Only obtains the helper; the database opens on first use.
		mHelper = IceDBHelper.getInstance(ctx);
	}

	public void open() throws SQLException 
	{
		// Reuses the held handle unless it is missing or reports closed.
		if (this.db == null) {
			this.db = this.mHelper.getWritableDatabase();
		} else {
			if (!this.db.isOpen()) {
				this.db = this.mHelper.getWritableDatabase();
			}
		}
	}

	public void close() 
	{
		this.mHelper.close();
	}

	/**
	 * Empties the table and inserts each entry of "data" in one transaction. Any exception rolls
	 * back both the delete and the inserts, so the previous list stays, and returns false. Otherwise
	 * the result reflects only the last insert attempted.
	 */
	public boolean insertCountry(JSONObject jobj) 
	{

		// Tracks only the last insert: a row id, -1 on failure, or 0 if no insert ran. Example:
		// with data ids "1", "1" and "2", the second "1" is skipped because the first is already
		// visible inside the transaction, so flag ends as the row id of "2" and the result is
		// true.
		long flag = 0;
		JSONArray datacity ;
		try 
		{
			checkIfOpen();
			db.beginTransaction();
			Log.i("inserted  country ","in inserted country");
			datacity = jobj.getJSONArray("data");
			// The delete runs inside the transaction and commits together with the inserts. An
			// empty array therefore clears the table, commits and returns false, because flag
			// stays 0.
			deletefromTBCountry();
			JSONObject obj = null;
			// One ContentValues object is reused; each pass overwrites the same three keys, so no
			// value carries over between entries.
			ContentValues initialValues = new ContentValues();

			for (int i = 0; i < datacity.length(); i++) 
			{
				checkIfOpen();
				obj = datacity.getJSONObject(i);
				initialValues.put(COL_COUNTRY_ID, ""+obj.getString("country_id"));
				initialValues.put(COL_COUNTRY_NAME, ""+obj.getString("country_name"));
				// last_modified_date is always stored empty here.
				initialValues.put(COL_LAST_MODIFIED_DATE, "");
				Log.i("inserted country-id ---"+obj.getString("country_id"), "country  "+obj.getString("country_name"));
						
				if(isIDExist(obj.getString("country_id")) != true)
					flag = db.insert(ModelCountry.TBL_NAME, null,
						initialValues);
				
			}
			Log.i("inserted  city ","ccciiitttyy");
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			flag = -1;
		} 
		finally 
		{
			db.endTransaction();
		}
		if (flag == 0)
			return false;
		else if (flag == -1)
			return false;
		else
			return true;
	}

	/**
	 * True if any row has this country id; a query error is printed and gives false.
	 */
	public boolean isIDExist(String id) 
	{
		boolean isExist = false;
		String query = "select country_id FROM " + TBL_NAME + " WHERE " +COL_COUNTRY_ID +"=?";
		checkIfOpen();
		Cursor cc = null;

		try
		{
			cc = this.db.rawQuery(query, new String[] {id});
			System.out.println("COUNT : "+ cc.getCount()); 
			if (cc.getCount() == 0)
				isExist = false;
			else
				isExist = true;
		} 
		catch (Exception e)
		{
			
			e.printStackTrace();
		}
		finally
		{
			if(cc != null)
			{
				cc.close();
			}
		}

		return isExist;
	}
	
	/**
	 * True when the table has at least one row. Only SQLException is caught; other errors reach
	 * the caller.
	 */
	public boolean isLoadedCountry() 
	{
		boolean isLoaded = false;
		String selectquery;
		try 
		{
			checkIfOpen();
			selectquery = "select * from "+ModelCountry.TBL_NAME;
			Cursor c = this.db.rawQuery(selectquery, null);
			Log.i("city size db", ""+c.getCount());
			if(c.getCount() > 0)
			{
				isLoaded = true; 
				c.close();
			}
			else
			{
				c.close();
			}
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}
		return isLoaded;
	}

	/**
	 * Returns the id of the first row whose name matches exactly, or an empty string when none
	 * matches or the query fails.
	 */
	public String getCountryIdByName(String cName)
	{
		String id = "";

			try {
				checkIfOpen();
				String query = "select country_id from " + ModelCountry.TBL_NAME + " WHERE " +ModelCountry.COL_COUNTRY_NAME +" = ?";
				Cursor cursor = this.db.rawQuery(query, new String[] {cName});
				
				Log.i("cursor----", ""+cursor.getCount());
				
				if (cursor.moveToFirst()) {
					id = cursor.getString(cursor.getColumnIndex(ModelCountry.COL_COUNTRY_ID));
				}
				
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}	

		return id;
	}
	
	//country list

	public ArrayList<Map<String, String>> getCountry()
	{
		// Each map holds country_id, country_name and an isChecked flag that always starts as "0".
		// On a query error, the countries read so far are returned.
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		
			try {
				checkIfOpen();
				String query = "select * from "+ModelCountry.TBL_NAME;
				Cursor cursor = this.db.rawQuery(query, null);
				
				Log.i("cursor----", ""+cursor.getCount());
				if (cursor.moveToFirst()) 
				{
					do
					{
						String country_id = cursor.getString(cursor.getColumnIndex(ModelCountry.COL_COUNTRY_ID));
						String country_name = cursor.getString(cursor.getColumnIndex(ModelCountry.COL_COUNTRY_NAME));
						Map<String, String> map1 = new HashMap<String, String>();
						map1.put(ModelCountry.COL_COUNTRY_ID, country_id);
						map1.put(ModelCountry.COL_COUNTRY_NAME, country_name);
						map1.put("isChecked", "0");
						Log.i("get country-id ---"+country_id, "country  "+country_name);
						alist.add(map1);
					}while(cursor.moveToNext());
					
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}	
		return alist;
		
	}
	
	/**
	 * Removes every country row by raw SQL; insertCountry calls it inside its transaction.
	 */
	public void deletefromTBCountry()
	{
		checkIfOpen();
		db.execSQL("delete from tbl_country");
	}
	private void checkIfOpen() 
	{
		// Opens the database when no handle is held or the held one reports closed.
		if (db == null || !db.isOpen()) 
		{
			open();
		}
	}
}
