/*
 * Keeps product categories per expo in a SQLite table, filled from a JSON payload whose
 * "xp_product_category" array holds one object per category, and serves them back as lists of
 * string maps. insert and updateOrInsertProductCat write each batch in one transaction and match
 * rows on the pair of category id and expo id; the second also deletes rows whose status is not
 * "1". Reads merge each row with the "productCategory" entries from ModelAllFavorites. Most
 * methods call checkIfOpen first, so callers need not call open, and a handle closed through close
 * is reopened on the next call.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelProductCategory  {
	
	public static final String TBL_NAME = "tbl_product_category";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_CATEGORY_ID = "category_id";
	public static final String COL_CATEGORY_NAME = "category_name";
	public static final String COL_CATEGORY_DESCRIPTION = "category_description";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	
	/**
	 * Cached handle from mHelper; checkIfOpen replaces it whenever it is null or no longer open.
	 */
	private SQLiteDatabase db;
	private IceDBHelper mHelper;
	public final String TAG = "PRODUCT_CATEGORY_MODEL";
	/**
	 * Source of per-user favourite flags, looked up by expo id or by the "productCategory" type.
	 */
	private ModelAllFavorites dbAllFavorites;
	private Context mContext;
	
	public ModelProductCategory(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbAllFavorites = new ModelAllFavorites(ctx);
		mContext = ctx;
	}
	
	/**
	 * Fetches a writable database only when none is cached or the cached one is closed; otherwise
	 * the existing handle is kept.
	 */
	public void open() throws SQLException{
		if(null == db){
			db = mHelper.getWritableDatabase();
		}else if(!db.isOpen()){
			db = mHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Closes the helper rather than just this handle, so db becomes closed and the next
	 * checkIfOpen fetches a fresh one.
	 */
	public void close (){
		mHelper.close();
	}
	
	/**
	 * Returns true when the last write succeeded: an insert row id or a non-zero update row
	 * count. A JSON error rolls back the batch and returns false.
	 */
	public boolean insert(JSONObject jobj) {
		// Holds only the result of the last write in the loop, e.g. an insert returning row id 5
		// followed by an update matching no rows leaves 0 and the method returns false.
		long flag = 0;
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_product_category");
			Log.i("exposize---insert-xp_product_category>>>>", "----->>"+jobjArray.length());
			Log.i("exposize---insert-xp_product_category>>>>", "----->>"+jobjArray);
			
			// The date is read with getInt and stored as text, so a value that cannot be read as
			// an int throws JSONException and the whole batch rolls back.
			String lmDate = "";
			if (!jobj.has("last_modified_date")) {
				lmDate = "";
			} else {
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			// With an empty array the transaction ends without being marked successful, which is
			// harmless since nothing was written.
			if (jobjArray.length() > 0){
				for (int i = 0; i < jobjArray.length(); i++) {
					final JSONObject objectjson = jobjArray.getJSONObject(i);
					checkIfOpen();
					final ContentValues cv = docEntityToContentValue("", objectjson,lmDate);
					// The check runs inside the open transaction, so it sees rows inserted earlier
					// in the same batch; a pair repeated in one payload is inserted once and then
					// updated.
					if(!isProductCatExist(objectjson.getString("event_category_id"), objectjson.getString("event_id"))){
						flag = db.insert(TBL_NAME, null, cv);
					}else{
						// This matches on category id and expo id, so only this expo's row is
						// overwritten.
						flag = db.update(TBL_NAME, cv, COL_CATEGORY_ID+"=? AND "+COL_EXPO_ID+"=?", new String[]{objectjson.getString("event_category_id"), objectjson.getString("event_id")});
					}
						
				}
				// Reached only when every row was handled; a JSONException skips this, and
				// endTransaction then rolls back all rows of the batch.
				db.setTransactionSuccessful();
			} else {
				// nothing to store counts as success
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flag = 0;
		}finally{
			db.endTransaction();
		}
		

		boolean isInserted = false;

		// Zero is a failed or empty update and -1 is the value db.insert returns on failure, so
		// both count as not stored.
		if (flag == 0) {
			isInserted = false;
		} else if (flag == -1) {
			isInserted = false;
		} else {
			isInserted = true;
		}
		return isInserted;
	
	}
	
	/**
	 * A status of "1" upserts the row and any other status deletes it by category and expo id. The return
	 * value reflects only the last operation: a row id from insert, or a row count from update or
	 * delete. Zero or -1 gives false.
	 */
	public boolean updateOrInsertProductCat(JSONObject jobj){
		long flag = 0;
		try{
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_product_category");
			Log.i("exposize---insert updateOrInsertProductCat->>>>", "----->>"+jobjArray.length());
			
			String lmDate = "";
			if (!jobj.has("last_modified_date")) {
				lmDate = "";
			} else {
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			if (jobjArray.length() > 0){
				for (int i = 0; i < jobjArray.length(); i++) {
					final JSONObject objectjson = jobjArray.getJSONObject(i);
					// The status is compared as a string, so any value other than "1", including
					// "0" or an empty string, takes the delete branch.
					String status=objectjson.getString("status");
					String category_id = objectjson.getString("event_category_id");
					if(status.equals("1")){
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat update or insert");
						if(isProductCatExist(category_id,objectjson.getString("event_id"))){
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat update");
							checkIfOpen();
							// The "update" mode leaves is_favourite out of the values, so an
							// existing row keeps its stored flag while a new row below starts at
							// "0".
							ContentValues cv = docEntityToContentValue("update", objectjson,lmDate);
							flag = db.update(TBL_NAME, cv, COL_CATEGORY_ID+"=? AND "+COL_EXPO_ID+"=?", new String[]{category_id, objectjson.getString("event_id")});
						}else{
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat insert");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue("", objectjson,lmDate);
							flag = db.insert(TBL_NAME, null, cv);
						}
					}else{
						checkIfOpen();
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertProductCat delete");
						// Deleting a pair that is not stored returns 0, which makes the method
						// return false when it is the last entry.
						flag = db.delete(TBL_NAME,  COL_CATEGORY_ID+"=? AND "+COL_EXPO_ID+"=?", new String[]{category_id, objectjson.getString("event_id")});
					}
				}
				db.setTransactionSuccessful();
			} else {
				// nothing to store counts as success
				return true;
			}
			
		}catch(JSONException e){
			e.printStackTrace();
			flag = 0;
		}finally{
			db.endTransaction();
		}

		boolean isInserted = false;

		if (flag == 0) {
			isInserted = false;
		} else if (flag == -1) {
			isInserted = false;
		} else {
			isInserted = true;
		}
		return isInserted;

	
	}
	
	/**
	 * A null where clause updates every row of every expo to the given date.
	 */
	public void updateLastModifiedDateProductCat(String lmDate){
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, new String[]{});
		Log.i("====> Updating last modified date", "last modified date updated in Product category table"+lmDate);
		
	}
	
	/**
	 * Any exception during the query is printed and treated as not found.
	 */
	public boolean isProductCatExist(String cat_id, String eventId) {
		String query = "select * FROM "+TBL_NAME+" WHERE "+COL_CATEGORY_ID+" = ? AND "+COL_EXPO_ID+" =?";
		
		boolean rslt = false;

		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(cat_id), String.valueOf(eventId)});
			
			System.out.println("COUNT : "+cursor.getCount());
			if(cursor.moveToFirst())
				rslt = true;
			cursor.close();
		} catch (Exception e) {
			rslt = false;
			e.printStackTrace();
		}

		return rslt;
	}
	
	/**
	 * True when the expo has at least one category row; errors count as false.
	 */
	public boolean isProductCatExist(String eventId) {
		String query = "select "+COL_CATEGORY_ID+" FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+" =?";
		
		boolean rslt = false;

		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(eventId)});
			
			if(cursor.moveToFirst())
				rslt = true;
			cursor.close();
		} catch (Exception e) {
			rslt = false;
			e.printStackTrace();
		}

		return rslt;
	}
	
	/**
	 * Returns the expo id of the first row with this category id, or an empty string when none
	 * exists; a category stored under several expos yields whichever row the query returns first.
	 */
	public String getExpoId(String category_id){
		checkIfOpen();
		Cursor cc = null;
		String expoId="";
		String query = "select expo_id from tbl_product_category where category_id =?";
		Log.i("getExpoId===>>>>>>", "getExpoId query "+TBL_NAME+"=>"+query);
		cc = db.rawQuery(query , new String[]{String.valueOf(category_id)});
		Log.i("getExpoId cc===>>>>>>", "getExpoId cc "+TBL_NAME+"=>"+cc.getCount());
		
		if (cc.moveToFirst()) {
			expoId = cc.getString(cc.getColumnIndex(COL_EXPO_ID));
			Log.i("expoId=== "+TBL_NAME+">>>>>>", "expoId=== "+TBL_NAME+">>>>>>"+expoId);
		}
		cc.close();
		return expoId;
	}
	
	/**
	 * Deletes every row for every expo.
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}
	
	/**
	 * Orders maps by one key ignoring case; a map whose value for that key is null makes compare
	 * throw NullPointerException.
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
	
	/**
	 * Returns one map per distinct category of the expo, with isChecked set to "0", sorted by name
	 * ignoring case.
	 */
	public ArrayList<Map<String, String>> getProductCategories(String expoId) {
		checkIfOpen();
		Cursor cursor = null;
		
		//creating an array for favorites
		ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId,"productCategory");
		
		// DISTINCT over these four columns merges rows that differ only in columns not selected,
		// such as last_modified_date.
		cursor = db.rawQuery("SELECT DISTINCT "+COL_CATEGORY_ID+","+COL_CATEGORY_NAME+","+COL_IS_FAVOURITE+","+COL_CATEGORY_DESCRIPTION+ " FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+" =?", new String[]{String.valueOf(expoId)});
		
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
				//creating default values of every favorites.
				String fav = "0";
				Map<String, String> map = new HashMap<String, String>();
				map.put("category_id", cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
				map.put("category_name", cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
				map.put("is_favourite", cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE)));
				map.put("category_description", cursor.getString(cursor.getColumnIndex(COL_CATEGORY_DESCRIPTION)));
				
				
				// Linear search per row, so the cost is rows times favourites; the first entry
				// whose actionId matches wins.
				for(int j = 0; j<alistFav.size();j++){
					//if the category is in the favorites, take its flag and stop looking.
					if(alistFav.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)))){
						
						fav =alistFav.get(j).get("isFav");
						Log.i("is fav in db getSession--->>", "->>>" + fav);
						break;
					}
				}
				
				// Replaces the column value put above, so is_favourite is "0" unless a favourites
				// entry for this category supplies another flag.
				map.put("is_favourite", fav);
				map.put("isChecked", "0");

				list.add(map);
				cursor.moveToNext();
		}
		
		
		cursor.close();
		Collections.sort(list, new MapComparator("category_name"));
		return list;
	}
	
	/**
	 * Returns an empty string when the pair is not stored or the query fails, since the exception
	 * is swallowed.
	 */
	public String getCategoriesNm(String expoId, String catId){
		checkIfOpen();
		Cursor cursor = null;
		String catName = "";
		cursor = db.rawQuery("SELECT DISTINCT "+COL_CATEGORY_NAME+ " FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+" =? AND "+COL_CATEGORY_ID+" =?", new String[]{String.valueOf(expoId), String.valueOf(catId)});
		try{
			if(cursor.moveToFirst()){
				catName = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME));
				Log.i("catName===>>>>>>", ""+catName);
			}else{
				catName = "";
			}
		}catch( Exception e){
			
		}finally{
			if (cursor != null){
				cursor.close();
			}
		}
		return catName;
	}
	
	/**
	 * Builds one map per stored favourite via getCategories; a favourite whose category no longer
	 * exists adds a null entry to the list.
	 */
	public ArrayList<Map<String, String>> getFavCat(){
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> alistId = dbAllFavorites.getAllFavId("productCategory");
    	
    	for(int i=0;i<alistId.size();i++){
    		Map<String,String> map =null;
    		map = getCategories(alistId.get(i).get("actionId"), alistId.get(i).get("expo_id"));
    		alist.add(map);
    	}
    	return  alist;
    }
	
	/**
	 * Returns null when the pair is missing, after removing that category's exhibitor mappings for
	 * the expo.
	 */
	public Map<String,String> getCategories(String catId, String expoId){
		Map<String, String> map = null;
		checkIfOpen();
		if(isProductCatExist(catId, expoId)){
			Cursor cursor = null;
			ArrayList<Map<String, String>> alistFav = dbAllFavorites.getFavAll(expoId,"productCategory");
			// Only the first matching row is read even though all columns of all matches are
			// selected.
			cursor = db.rawQuery("SELECT * FROM "+TBL_NAME+" WHERE "+COL_EXPO_ID+"=? AND "+COL_CATEGORY_ID+"=?", new String[]{String.valueOf(expoId), String.valueOf(catId)});
			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			
			cursor.moveToFirst();
			//creating default values of every favorites.
			String fav = "0";
				map = new HashMap<String, String>();
				map.put("category_id", cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
				map.put("category_name", cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
				map.put("is_favourite", cursor.getString(cursor.getColumnIndex(COL_IS_FAVOURITE)));
				map.put("category_description", cursor.getString(cursor.getColumnIndex(COL_CATEGORY_DESCRIPTION)));
				
				for(int j = 0; j<alistFav.size();j++){
					//if the category is in the favorites, take its flag and stop looking.
					if(alistFav.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)))){
						
						fav =alistFav.get(j).get("isFav");
						Log.i("is fav in db getSession--->>", "->>>" + fav);
						break;
					}
				}
				// Here the favourite flag goes under "fav" and is_favourite keeps the table value,
				// unlike getProductCategories.
				map.put("fav", fav);
				map.put("expo_id", expoId);
				cursor.close();
		}else{
			Log.i("", "delete cat from mapping: catId:"+catId+" ExpoId:"+expoId);
			ModelCategoryExhibitorMap dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(mContext);
			dbCategoryExhibitorMap.deleteCatExhiFromCatExpoId(catId, expoId);
		}
		
		return map;
	}

	/**
	 * Any string other than "update" puts is_favourite as "0".
	 */
	public ContentValues docEntityToContentValue(String isUpdate, JSONObject expo, String lmDate) {
		Log.i("cv insert--->>", "->>>");
		ContentValues cv = new ContentValues();
		// A missing key is swallowed, leaving only the columns put before it; e.g. without
		// category_description the values hold expo id, category id and name but no favourite flag
		// or date.
		try {
			cv.put(COL_EXPO_ID,expo.getString("event_id"));
			cv.put(COL_CATEGORY_ID,expo.getString("event_category_id"));
			cv.put(COL_CATEGORY_NAME,expo.getString("category_name"));
			cv.put(COL_CATEGORY_DESCRIPTION,expo.getString("category_description"));
			if(isUpdate.equals("update")){
				Log.i("", "docEntityToContentValue ProductCategory update");
			}else{
				cv.put(COL_IS_FAVOURITE,"0");
			}
			cv.put(COL_LAST_MODIFIED_DATE,lmDate);
		} catch (Exception e) {
		}
		return cv;
	}
	
	/**
	 * Matches on category id alone, so the flag changes for that category in every expo.
	 */
	public void updateFav(String calegoryId, String isFav){
		db = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_FAVOURITE, isFav);
		db.update(ModelProductCategory.TBL_NAME, cv, COL_CATEGORY_ID+"=?", new String[]{String.valueOf(calegoryId)});
	}
	
	/**
	 * Lets each method work whether or not open was called or close ran earlier.
	 */
	private void checkIfOpen() {
		if(null == db || !db.isOpen()){
			open();
		}
	}
	
	/**
	 * Removes all categories of one expo; failures are printed and ignored.
	 */
	public void deleteProdCatFromExpoId(String expoId){
		try{
			checkIfOpen();
			db.delete(TBL_NAME,COL_EXPO_ID+"=?",new String[]{String.valueOf(expoId)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the expo id of every row in the product category table.
	 * @param userId not used
	 * @return list of expo ids
	 */
	public List<String> getexpoIdlist(String userId){
		// One entry per row with no ordering, so an expo with three categories appears three
		// times; a failure mid-read returns the ids read so far.
		checkIfOpen();
		Cursor cc = null;
		List<String> tmp = new ArrayList<String>();
		try{
			cc=db.rawQuery("SELECT "+ModelProductCategory.COL_EXPO_ID+" FROM "+ModelProductCategory.TBL_NAME,null);
			for(cc.moveToFirst(); !cc.isAfterLast(); cc.moveToNext()){
				
					tmp.add(cc.getString(cc.getColumnIndex(ModelProductCategory.COL_EXPO_ID)));
			}
		}catch(Exception e){
			
		}finally{
			if(cc != null){
				cc.close();	
			}
		}
		return tmp;
	}
}
