/*
 * Keeps exhibitor products from a JSON feed in one SQLite table and reads them back as string maps
 * or ProductEntity objects. Both sync methods walk the "xp_exhibitor_products" array in one
 * transaction. For each element they use isProdExist on the product, exhibitor and event ids to
 * choose between insert, update or delete, and docEntityToContentValue builds the row values. Each
 * method that touches db calls checkIfOpen first, which lazily opens the writable database from
 * the shared IceDBHelper, so callers need not call open themselves. Map reads go through
 * cursorToMap, which asks ModelAllFavorites for each row's favourite flag; getFavProduct works the
 * other way, turning stored favourite ids into product maps.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdanex.xporience.entities.ProductEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Data model for the product table
public class ProductModel
{
	/**
	 * Instance tag used only by the log lines in isIdExist.
	 */
	public final String TAG = "PRODUCT_MODEL";
	public static final String TBL_NAME = "tbl_product";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_ID = "_id";
	public static final String COL_PRODUCT_NAME = "product_name";
	public static final String COL_PRODUCT_URL = "product_url";
	public static final String COL_PRODUCT_PRICE = "product_price";
	public static final String COL_PRODUCT_FEATURE = "product_feature";
	public static final String COL_PRODUCT_ID = "product_id";
	public static final String COL_PRODUCT_EXHIBITOR = "product_exhibitor_id";
	public static final String COL_PRODUCT_EVENT_ID = "product_event_id";
	public static final String COL_PRODUCT_DESCRIPTION = "product_description";

	/**
	 * db caches the handle from mHelper; checkIfOpen replaces it whenever it is null or reports
	 * closed.
	 */
	private IceDBHelper mHelper;
	private SQLiteDatabase db;
	/**
	 * Favourites model consulted by cursorToMap for every row and by getFavProduct for the list of
	 * favourite ids.
	 */
	ModelAllFavorites dbAllFav;

	/**
	 * Only obtains the helpers; no database is opened until open or the first checkIfOpen.
	 */
	public ProductModel(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbAllFav = new ModelAllFavorites(ctx);
	}

	public void open() throws SQLException {
		if(db == null)
			db = mHelper.getWritableDatabase();
		else if(!db.isOpen())
			db = mHelper.getWritableDatabase();
	}

	/**
	 * Closes through the helper; the stale db field stays set, and the next checkIfOpen reopens
	 * once isOpen reports false.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts the batch but reports only on inserts: flag takes just the row id of the last
	 * db.insert, so a batch that only updates existing rows commits yet returns false.
	 */
	public boolean insert(JSONObject jobj)
	{
		// Row id of the most recent insert, or -1 when that insert failed; updates never change
		// it.
		long flag=0;
		boolean result = true;
		try {
			checkIfOpen();
			db.beginTransaction();
			// A missing array key throws JSONException after beginTransaction, so the catch and
			// finally roll the transaction back and the method returns false.
			JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_products");
			Log.i("---insert-xp_exhibitor_products>>>>", "----->>"+jobjArray.length());
			// The date is required here, unlike in updateOrInsertProduct; for example 42 becomes
			// the stored string "42".
			String lmDate = String.valueOf(jobj.getInt(COL_LAST_MODIFIED_DATE));

			if (jobjArray.length()>0) {

				for (int i =0; i<jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);

					checkIfOpen();
					// Built before the existence check; the same values serve either the insert or
					// the update.
					ContentValues cv = docEntityToContentValue(objectjson, lmDate);
					// Existence and the update below both match product, exhibitor and event
					// ids, so only that row receives these values.
					if (!isProdExist(objectjson.getString("exhibitor_product_id"), objectjson.getString("exhibitor_id"), objectjson.getString("event_id"))) {
						flag = db.insert(TBL_NAME, null, cv);
					} else
						db.update(TBL_NAME, cv, COL_PRODUCT_ID + "=? AND " + COL_PRODUCT_EXHIBITOR + "=? AND " + COL_PRODUCT_EVENT_ID + "=?", new String[]{objectjson.getString("exhibitor_product_id"), objectjson.getString("exhibitor_id"), objectjson.getString("event_id")});

				}
			} else
				return result; // nothing to insert
			// Reached only after every element is written; without this call endTransaction rolls
			// back the whole batch.
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			// Forces the result to false whichever rows were written before the failure, matching
			// the rollback.
			flag = 0;
			e.printStackTrace();
		}
		finally {
			// Runs on every path, including the early return for an empty array, where nothing was
			// written so nothing is lost.
			db.endTransaction();
		}

		// Example: a last insert with row id 7 gives true, -1 gives false, and flag 0 (no insert,
		// or a JSON failure) gives false.
		if (flag != 0)
			result = (flag != -1); // TRUE: the last insert did not fail
		else
			result = false; // FALSE: nothing was inserted

		return result;
	}

	/**
	 * Syncs products by status: status "1" upserts the row and any other value deletes it if
	 * present. Unlike insert, last_modified_date is optional. flag holds the result of the last
	 * write made: an update or delete count, or an insert row id.
	 */
	public boolean updateOrInsertProduct(JSONObject jobj)
	{
		long flag=0;
		// One transaction for the batch: a JSONException part way rolls back every row of it.
		try {
			checkIfOpen();
			db.beginTransaction();
			JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor_products");
			Log.i("exposize---insert updateOrInsertProduct->>>>", "----->>"+jobjArray.length());
			String lmDate;

			// A missing date is stored as an empty string rather than failing the batch.
			if(!jobj.has("last_modified_date")) {
				lmDate = "";
			}else{
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}
			if (jobjArray.length()>0) {
				for (int i =0; i<jobjArray.length(); i++) {
					JSONObject objectjson = jobjArray.getJSONObject(i);

					// getString throws when status or any id is missing, which rolls back the
					// whole batch and returns false.
					String status = objectjson.getString("status");
					String exhibitorProdId = objectjson.getString("exhibitor_product_id");
					String exhibitorId = objectjson.getString("exhibitor_id");
					String eventId = objectjson.getString("event_id");
					// status "1" means the product is active; anything else removes it
					if (status.equals("1"))
					{
						// Existence, the update and the delete below all match product,
						// exhibitor and event ids.
						if ((isProdExist(exhibitorProdId, exhibitorId, eventId)))
						{
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo update");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson,lmDate);
							// Update count; the preceding existence check makes this at least 1.
							flag = db.update(TBL_NAME, cv,
									COL_PRODUCT_ID+ "=? AND " + COL_PRODUCT_EXHIBITOR + "=? AND "
											+ COL_PRODUCT_EVENT_ID+ "=?"
									, new String[]{exhibitorProdId, exhibitorId, eventId});
						} else {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitorExpo insert");
							checkIfOpen();
							ContentValues cv = docEntityToContentValue(objectjson,lmDate);
							// New row id, or -1 if SQLite rejected the row.
							flag = db.insert(TBL_NAME, null, cv);
						}
					} else {
						checkIfOpen();
						Log.i("@@@@@@@@@@@@@@@@@@@@ 1", "==>updateOrInsertExhibitorExpo delete");
						// An inactive product that is not stored causes no write and leaves flag
						// with the previous element's result.
						if (isProdExist(exhibitorProdId, exhibitorId, eventId))
						{
							flag = db.delete(TBL_NAME,
									COL_PRODUCT_ID+ "=? AND " + COL_PRODUCT_EXHIBITOR + "=? AND "
											+ COL_PRODUCT_EVENT_ID+ "=?"
									, new String[]{exhibitorProdId, exhibitorId, eventId});
							Log.i("@@@@@@@@@@@@@@@@@@@@ 2", "==>updateOrInsertExhibitorExpo deleted");
						}
					}
				}
			} else
				return true; // nothing to update
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			flag = 0;
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		// Example: an insert with id 12 followed by a delete of one row leaves flag 1, so true; an
		// empty-array batch returned true earlier.
		boolean result = (flag != 0) ? flag != -1 : false;

		return result;
	}

	/**
	 * Deletes every row outside any transaction and does not touch the favourites model.
	 */
	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Reads all rows unfiltered; an empty table makes isAfterLast true at once and returns an
	 * empty list.
	 */
	public List<ProductEntity> getVisitedProductList() {
		checkIfOpen();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME+" ", null);
		List<ProductEntity> tmp = new ArrayList<ProductEntity>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			ProductEntity item = cursorToProductEntity(cursor);
			tmp.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}

	/**
	 * Rows for one exhibitor at one event, each map carrying is_favourite from cursorToMap.
	 */
	public ArrayList<Map<String, String>> getProductListByExhibitor(String id, String eventId) {
		checkIfOpen();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME+" WHERE "+COL_PRODUCT_EXHIBITOR+"=? AND "+COL_PRODUCT_EVENT_ID+" =?", new String[]{String.valueOf(id), String.valueOf(eventId)});
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Map<String, String> item = cursorToMap(cursor);
			tmp.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}

	/**
	 * Lighter projection for selection lists; any exception is printed and the rows collected so
	 * far are returned.
	 */
	public ArrayList<Map<String, String>> getProductIdNameImg(String eventId) {
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		try {
			checkIfOpen();
			String sql = "select "+COL_PRODUCT_ID+","+COL_PRODUCT_NAME+","+COL_PRODUCT_URL+","+COL_PRODUCT_DESCRIPTION+" from " + TBL_NAME+" WHERE "+COL_PRODUCT_EVENT_ID+" =?";

			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(eventId)});
			Log.i("cursor----", ""+cursor.getCount());
			if(cursor.moveToFirst()) {
				do {
					String product_id = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_ID));
					String product_name = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_NAME));
					String product_url = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_URL));
					String product_desc = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_DESCRIPTION));

					Map<String, String> map1 = new HashMap<String, String>();
										map1.put("product_id", product_id);
					map1.put("product_name", product_name);
					map1.put("product_url", product_url);
					map1.put("product_description",product_desc);
					// Every row starts unchecked; callers toggle this key themselves.
					map1.put("isChecked","0");
					Log.i("get product_id ---"+product_id,"product_name  "+product_name);
					alist.add(map1);

				}while (cursor.moveToNext());
			}
			cursor.close();

		}catch(Exception e){
			e.printStackTrace();
		}

		return alist;
	}

	/**
	 * DISTINCT gives one map per exhibitor that lists this product at the event.
	 */
	public ArrayList<Map<String, String>> getProductExhibitorId(String prodId , String expoId) {
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		try {
			checkIfOpen();
			String sql = "select distinct "+COL_PRODUCT_EXHIBITOR+" from " + TBL_NAME+" WHERE "+COL_PRODUCT_ID+"=? AND "+COL_PRODUCT_EVENT_ID+"=?";

			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(prodId), String.valueOf(expoId)});
			Log.i("cursor----", ""+cursor.getCount());
			if(cursor.moveToFirst()) {
				do {
					String product_exhi_id = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_EXHIBITOR));


					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("product_exhibitor_id", product_exhi_id);
					Log.i("get product_exhi_id ---","product_exhi_id  "+product_exhi_id);
					alist.add(map1);

				}while (cursor.moveToNext());
			}
			cursor.close();

		}catch(Exception e){
			e.printStackTrace();
		}

		return alist;
	}

	/**
	 * One entry per stored favourite id, in the favourites model's order; a favourite with no
	 * matching product row adds an empty map rather than being skipped.
	 */
	public ArrayList<Map<String, String>> getFavProduct() {
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> alistId = dbAllFav.getAllFavId("product");
		for (int i = 0; i < alistId.size(); i++) {
			Map<String, String> map = getProductMap(alistId.get(i).get("actionId"), alistId.get(i).get("expo_id"));
			alist.add(map);
		}
		return alist;
	}

	/**
	 * Loops over every match and keeps only the last, so when several exhibitors list the same
	 * product at the event, the last row returned wins; no match yields an empty map.
	 */
	public Map<String, String> getProductMap(String prodId, String eventId) {
		checkIfOpen();
		String strQuery = "SELECT * FROM " + TBL_NAME+" WHERE "+COL_PRODUCT_ID+" =? AND "+COL_PRODUCT_EVENT_ID+" = ?";

		Log.i("@@@@@@@@","getProductMap====>"+strQuery);
		Cursor cursor = db.rawQuery(strQuery, new String[]{String.valueOf(prodId), String.valueOf(eventId)});
		Map<String, String> tmp = new HashMap<String, String>();

		Log.i("---get-xp_exhibitor_products   cursor >>>>", "pro----->>count"+cursor.getCount());
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			tmp = cursorToMap(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}

	public ArrayList<Map<String, String>> getProductList(String eventId) {
		checkIfOpen();
		// GROUP BY the name returns one row per product name; SQLite picks which row of each group
		// supplies the other columns.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TBL_NAME+" WHERE "+COL_PRODUCT_EVENT_ID+"=? GROUP BY "+COL_PRODUCT_NAME, new String[]{String.valueOf(eventId)});
		ArrayList<Map<String, String>> tmp = new ArrayList<Map<String, String>>();

		Log.i("---get-xp_exhibitor_products   cursor >>>>", "pro----->>count"+cursor.getCount());
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Map<String, String> item = cursorToMap(cursor);
			tmp.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return tmp;
	}
	/**
	 * Checks whether a product with the given id exists
	 * @param id To check if a record exists with this id
	 * @return TRUE: Exists
	 * 		  FALSE: Does Not Exist
	 */
	public boolean isIdExist(String id) {
		// Matches the product id across all exhibitors and events; COUNT(*) always yields one row,
		// so getInt(0) is safe on an empty table.
		boolean result = false;

		checkIfOpen();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM "+TBL_NAME+" WHERE "+COL_PRODUCT_ID+"=?", new String[]{String.valueOf(id)});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		if (count > 0) {
			result = true;
			Log.d(TAG, "RECORD EXIST: " + id);
		} else {
			Log.d(TAG, "RECORD NEW: " + id);
		}
		return result;
	}

	/**
	 * True when a row matches all three ids; a query failure is reported as false, which the sync
	 * methods treat as "insert".
	 */
	public boolean isProdExist(String prod_id, String exhiId, String eventId)
	{
		boolean exists;
		String sql = "select "+COL_PRODUCT_ID+" FROM " + TBL_NAME
				+ " WHERE "+COL_PRODUCT_ID+" = ?"
				+ " AND "+COL_PRODUCT_EXHIBITOR+" =?"
				+ " AND "+COL_PRODUCT_EVENT_ID+" =?";
		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(prod_id), String.valueOf(exhiId), String.valueOf(eventId)});
			if (cursor.moveToFirst()) {
				exists = true;
			} else {
				exists = false;
			}
			cursor.close();
		}catch (Exception e)
		{
			exists = false;
			e.printStackTrace();
		}
		return exists;
	}

	/**
	 * True when any product is stored for the event; failures also give false.
	 */
	public boolean isProdExist(String eventId)
	{
		boolean exists;
		String sql = "select "+COL_PRODUCT_ID+" FROM " + TBL_NAME
				+ " WHERE "+COL_PRODUCT_EVENT_ID+" =?";
		try {
			checkIfOpen();
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(eventId)});
			if (cursor.moveToFirst()) {
				exists = true;
			} else {
				exists = false;
			}
			cursor.close();
		}catch (Exception e)
		{
			exists = false;
			e.printStackTrace();
		}
		return exists;
	}

	/**
	 * Map keys are the column names, plus is_favourite, which is "0" unless the favourites model
	 * holds an entry for this product and event.
	 */
	public Map<String, String> cursorToMap(Cursor cursor)
	{
		Map<String, String> item = new  HashMap<String, String>();
		item.put(COL_PRODUCT_ID, cursor.getString(cursor.getColumnIndex(COL_PRODUCT_ID)));
		item.put(COL_PRODUCT_NAME, cursor.getString(cursor.getColumnIndex(COL_PRODUCT_NAME)));
		// The "" + concatenation turns a null URL into the text "null" rather than a null value.
		item.put(COL_PRODUCT_URL, "" + cursor.getString(cursor.getColumnIndex(COL_PRODUCT_URL)));
		item.put(COL_PRODUCT_PRICE, cursor.getString(cursor.getColumnIndex(COL_PRODUCT_PRICE)));
		item.put(COL_PRODUCT_FEATURE, cursor.getString(cursor.getColumnIndex(COL_PRODUCT_FEATURE)));
		item.put(COL_PRODUCT_EXHIBITOR, cursor.getString(cursor.getColumnIndex(COL_PRODUCT_EXHIBITOR)));
		item.put(COL_PRODUCT_DESCRIPTION, cursor.getString(cursor.getColumnIndex(COL_PRODUCT_DESCRIPTION)));
		item.put(COL_PRODUCT_EVENT_ID, cursor.getString(cursor.getColumnIndex(COL_PRODUCT_EVENT_ID)));
		item.put(COL_LAST_MODIFIED_DATE, cursor.getString(cursor.getColumnIndex(COL_LAST_MODIFIED_DATE)));
		Log.i("---get-xp_exhibitor_products>>>>", "pro----->>" + cursor.getString(cursor.getColumnIndex(COL_PRODUCT_NAME)));

		// Two favourites lookups per row, so large lists cost two extra queries per product.
		if(dbAllFav.isFavExist(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_ID)), cursor.getString(cursor.getColumnIndex(COL_PRODUCT_EVENT_ID)),"product")){
			item.put("is_favourite", dbAllFav.isFav(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_ID)), cursor.getString(cursor.getColumnIndex(COL_PRODUCT_EVENT_ID)),"product"));
		}
		else
		{	item.put("is_favourite","0");  }

		return item;
	}

	//Move data from the Database to a ProductEntity
	public ProductEntity cursorToProductEntity(Cursor cursor)
	{
		// Fills only id, name, photo URL, price and features; exhibitor, event, description and
		// date are left unset.
		ProductEntity item = new ProductEntity();
		item.setId(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_ID)));
		item.setName(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_NAME)));
		item.setPhotoUrl(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_URL)));
		item.setPrice(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_PRICE)));
		item.setFeatures(cursor.getString(cursor.getColumnIndex(COL_PRODUCT_FEATURE)));
		return item;
	}

	//Move data provided by JSON Object to the database
	public ContentValues docEntityToContentValue(JSONObject json, String ldate)
	{
		// Maps feed keys to columns. A JSONException is swallowed, so a missing key leaves cv
		// holding only the fields put before it.
		ContentValues cv = new ContentValues();
		try {

			cv.put(COL_PRODUCT_ID, json.getString("exhibitor_product_id"));
			cv.put(COL_PRODUCT_NAME, json.getString("product_name"));
			cv.put(COL_PRODUCT_URL, json.getString("product_image"));
			cv.put(COL_PRODUCT_PRICE, json.getString("price"));
			cv.put(COL_PRODUCT_FEATURE, json.getString("features"));
			cv.put(COL_PRODUCT_EXHIBITOR, json.getString("exhibitor_id"));
			cv.put(COL_PRODUCT_EVENT_ID, json.getString("event_id"));
			cv.put(COL_PRODUCT_DESCRIPTION, json.getString("description"));
			// Stored as text even when the feed gave an integer.
			cv.put(COL_LAST_MODIFIED_DATE, "" + ldate);
			Log.i("---insert-xp_exhibitor_products>>>>", "pro----->>" + json.getString("product_name"));


		} catch (JSONException e) {
			e.printStackTrace();
		}

		return cv;
	}

	/**
	 * Same test as in open: reopens only when the cached handle is missing or closed.
	 */
	private void checkIfOpen() {
		if(db == null)
			open();
		else if(!db.isOpen())
			open();
	}

}
