/*
 * Declares the city table's name and column names as public constants. The class has no
 * constructor or methods, only these names, a tag and two fields.
 */
package com.obdanex.xporience.db;

import android.database.sqlite.SQLiteDatabase;

public class ModelCity 
{
	public static final String TBL_NAME = "tbl_city";
	// ----------DB Field Names----------
	public static final String COL_ID = "_id";

	public static final String COL_CITY_NAME = "city_name";

	public static final String COL_CITY_ID = "city_id";
	
	public static final String COL_COUNTRY_CODE = "country_code";
	
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	// ----------end of Field Names----------
	private SQLiteDatabase db;
	final public String TAG = "MODEL_CITY"; 
	private IceDBHelper mHelper;
}
