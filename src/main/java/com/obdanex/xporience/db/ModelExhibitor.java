/*
 * Stores exhibitor rows for events in one SQLite table and reads them back as lists of string maps
 * for the app's screens. Sync code hands a JSON payload to insert2 or updateOrInsertExhibitor.
 * These turn each element of its "xp_exhibitor" array into ContentValues through
 * docEntityToContentValue and write the whole batch in one transaction, keyed by exhibitor_id
 * together with event_id. Read methods run parameterised queries and copy chosen columns into
 * HashMaps. getExhibitor can first collect exhibitor ids from the product, brand or category
 * mapping models and then load each exhibitor's row. Each method that touches the db field calls
 * checkIfOpen first, so callers need not open the database themselves.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance builds its own favourites, category-map and product models in the constructor. It
 * holds no open database until the first method call reaches checkIfOpen.
 */
public  class ModelExhibitor {

	public static final String TBL_NAME = "tbl_exhibitor";

	/**
	 * _id is the local row id. Writes and deletes identify an exhibitor by exhibitor_id and
	 * event_id together, so the same exhibitor can have one row per event.
	 */
	public static final String COL_ID = "_id";
	public static final String COL_EXHIBITOR_ID = "exhibitor_id";
	public static final String COL_EVENT_ID = "event_id";
	/**
	 * The name column is filled from the JSON key "first_name". Other columns also come from
	 * differently named keys: website from "website_add", address from "address1", description
	 * from "biography" and is_catlog from "prodCatlog_available".
	 */
	public static final String COL_NAME = "name";
	public static final String COL_EMAIL_ID = "email_id";
	public static final String COL_COMPANY_NAME = "company_name";
	public static final String COL_COMPANY_LOGO = "company_logo";
	public static final String COL_WEBSITE = "website";
	public static final String COL_COORDINATOR_NAME = "coordinator_name";
	public static final String COL_PHONE = "phone";
	public static final String COL_MOBILE_NUMBER = "mobile_number";
	public static final String COL_ADDRESS = "address";
	public static final String COL_ADDRESS2 = "address2";
	public static final String COL_COUNTRY_NAME = "country_name";
	public static final String COL_STATE_NAME = "state_name";
	public static final String COL_CITY_NAME = "city_name";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_PRODCATLOG_AVAILABLE="is_catlog";
	public static final String COL_REP_BY="rep_by";
	/**
	 * Holds the batch-level value passed into docEntityToContentValue, so every row written by one
	 * batch gets the same text. updateLastModifiedDateExhibitor overwrites it in every row.
	 */
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_LAST_NAME="last_name";
	public static final String COL_MOBILE_EXTENTION="mobile_extention";
	public static final String COL_STATUS="status";
	public static final String COL_DESIGNATION="designation";
	public static final String COL_HALL_NUMBER="hall_number";
	public static final String COL_STALL_NUMBER="stall_number";
	/**
	 * Queries compare this column with the text '1' to select enhanced exhibitors, so a stored
	 * value such as "01" or "true" does not match.
	 */
	public static final String COL_IS_ENHANCED="is_enhanced";
	public static final String COL_EXHIBITOR_BANNER_IMAGE="banner_image";
	public static final String COL_EXHIBITOR_LINK="link";


	/**
	 * Stays null until open or checkIfOpen fetches a writable database from the helper. It may
	 * later point to a closed database, which checkIfOpen detects through isOpen.
	 */
	private SQLiteDatabase db;

	/**
	 * Source of the writable database, obtained in the constructor and closed by close().
	 */
	private IceDBHelper mHelper;

	/**
	 * Stays null until getFavExhibitor creates it. No other method here uses it.
	 */
	ModelExhibitorExpo dbExhibitorExpo ;
	ModelAllFavorites dbAllFavorites ;	
	ModelCategoryExhibitorMap dbCategoryExhibitorMap ;
	ProductModel dbProductModel;
	/**
	 * Kept so that models created later, such as the brand map and the exhibitor-expo model, can
	 * be built with the same context.
	 */
	Context mContext;

	public final String TAG = "EXHIBITOR_MODEL";

	/**
	 * The database is not opened here, so building the model does no disk work. The first method
	 * that needs the database opens it through checkIfOpen.
	 */
	public ModelExhibitor(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
		dbAllFavorites = new ModelAllFavorites(ctx);
		dbCategoryExhibitorMap = new ModelCategoryExhibitorMap(ctx);
		dbProductModel = new ProductModel(ctx);
		mContext = ctx;
	}


	/**
	 * Asks the helper for a database only when there is no handle yet or the current one reports
	 * closed. Repeated calls therefore reuse the open handle.
	 */
	public void open() throws SQLException {

		if (db == null){
			db = mHelper.getWritableDatabase();
		}else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		} 
	}

	/**
	 * Closes the helper but leaves the db field as it is. A later call finds that handle closed
	 * through isOpen and reopens it through checkIfOpen.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts every element of "xp_exhibitor" for eventId without reading its status, so elements
	 * are never deleted here, unlike updateOrInsertExhibitor. Returns true for an empty array.
	 * Returns false when the JSON cannot be read, and all rows of the batch are then rolled back.
	 */
	public boolean insert2(JSONObject jobj, String eventId) {
		long flagexpo = 0l;
		try {

			checkIfOpen();
			// The transaction starts before any element is read. A JSONException in a later
			// element therefore rolls back the rows already written by earlier elements.
			db.beginTransaction();

			Log.i("exhibitor---insert-> start >>>", "timer==>>");
			JSONArray jobjArray = jobj.getJSONArray("xp_exhibitor");
			Log.i("exposize---insert->>>>", "----->>"+jobjArray.length());

			String lmDate;

			// Read with getInt, so a value such as 42 is stored as "42". A non-numeric value
			// throws JSONException, and the method returns false without writing anything.
			if(!jobj.has("last_modified_date")){
				lmDate = "";
			}else{
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}

			// Returns from inside the try, so the finally block still ends the transaction. Since
			// it was never marked successful and nothing was written, no rows change.
			if(jobjArray.length() <= 0){
				return true;
			}else{

				for (int index = 0; index < jobjArray.length(); index++) {
					JSONObject objectjson = jobjArray.getJSONObject(index);

					// isExhibitorExist reads inside the same open transaction, so it sees rows
					// inserted earlier in this loop. If an exhibitor_id appears twice in one
					// batch, the first copy is inserted and the second updates that row.
					checkIfOpen();
					if(isExhibitorExist(objectjson.getString("exhibitor_id"), eventId))
					{			
						Log.e("existt while --insert->>>>","----->>"+objectjson.getString("exhibitor_id"));
						ContentValues cv=docEntityToContentValue(objectjson, lmDate, eventId);
						// Returns the number of rows updated, normally 1 because the where clause
						// matches both exhibitor_id and event_id.
						flagexpo = db.update(TBL_NAME, cv,COL_EXHIBITOR_ID+"=? AND "+COL_EVENT_ID+"=?", new String[]{objectjson.getString("exhibitor_id"), eventId});
					}
					else{
						ContentValues cv = docEntityToContentValue(objectjson, lmDate, eventId);
						// Returns the new row id, or -1 if the insert fails. A failed insert does
						// not throw, so the loop goes on.
						flagexpo = db.insert(TBL_NAME, null, cv );
					}
				}

				// Reached only after every element has been written. The endTransaction in finally
				// then commits the batch.
				db.setTransactionSuccessful();
				Log.i("exhibitor---insert-> end >>>", "timer==>>");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			flagexpo = 0;
		}
		finally {

			// Runs on every exit path, including the early return for an empty array. It commits
			// only when setTransactionSuccessful was reached and otherwise rolls back.
			db.endTransaction();
		}

		// Only the last write decides the result: the row id of an insert or the row count of an
		// update. -1 is what SQLiteDatabase.insert returns on failure.
		return flagexpo != 0 &&  flagexpo != -1;
	}

	/**
	 * Applies one sync batch. An element with status "1" is updated or inserted; any other status
	 * deletes that exhibitor_id's row in this event. All changes share one transaction, so an exception
	 * in any element leaves the table as it was.
	 */
	public boolean updateOrInsertExhibitor(JSONObject jobj, String eventId) {
		// Ends as the count or row id from the last write in the loop, or 0 after a failure, and
		// decides the boolean returned.
		long flagexpo = 0l;
		String status = "";
		JSONObject objectjson;
		JSONArray jobjArray;
		new LocalStorage(mContext);

		try {

			jobjArray = jobj.getJSONArray("xp_exhibitor");
			Log.i("exposize---insert->>>>", "----->>"+jobjArray.length());

			String lmDate;

			// Same rule as in insert2: a non-numeric value throws JSONException here and jumps to
			// the outer catch before any transaction starts. flagexpo is still 0, so the call
			// returns false.
			if(!jobj.has("last_modified_date")){
				lmDate = "";
			}else{
				lmDate = String.valueOf(jobj.getInt("last_modified_date"));
			}

			// An empty batch counts as success and does not open a transaction.
			if(jobjArray.length() <= 0){
				return true;
			}else{

				// This inner catch handles any exception, not just JSONException. It sets flagexpo
				// to 0, so the caller gets false whenever the batch was rolled back.
				try{
					checkIfOpen();
					db.beginTransaction();

					for (int index = 0; index < jobjArray.length(); index++) {
						objectjson = jobjArray.getJSONObject(index);

						// getString throws when "status" or "exhibitor_id" is missing, unlike the
						// optString reads in docEntityToContentValue. Such an element ends the
						// loop and the whole batch is dropped.
						status = objectjson.getString("status");
						String exhibitorId = objectjson.getString("exhibitor_id");

						// status "1" keeps the exhibitor, anything else removes it
						if(status.equals("1")){
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitor update or insert");
							if(isExhibitorExist(exhibitorId, eventId))
							{			
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitor update");
							
								checkIfOpen();
								ContentValues cv=docEntityToContentValue(objectjson, lmDate, eventId);
								// Rewrites every mapped column, including status "1" and the batch
								// lmDate, for the row of this exhibitor in this event only.
								flagexpo = db.update(TBL_NAME, cv,COL_EXHIBITOR_ID+"=? AND "+COL_EVENT_ID+"=?", new String[]{exhibitorId, eventId});
							}
							else
							{
								Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitor insert");
								checkIfOpen();
								ContentValues cv = docEntityToContentValue(objectjson, lmDate, eventId);
								// A -1 here from a failed insert does not throw. It matters only
								// if this is the last element, where it makes the call return
								// false.
								flagexpo = db.insert(TBL_NAME, null, cv );

							}
						}else{
							checkIfOpen();
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertExhibitor delete");
							// Returns how many rows were removed. If the id was never stored
							// locally, the result is 0.
							flagexpo = db.delete(TBL_NAME,COL_EXHIBITOR_ID + "=? AND "+COL_EVENT_ID+"=?",new String[]{exhibitorId, eventId});
						}
					}

					// Marks the batch for commit once all elements have been handled. An exception
					// before this point leaves it unmarked.
					db.setTransactionSuccessful();

				}catch (Exception e) {
					flagexpo = 0;
				}finally {
					db.endTransaction();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Example: a batch whose last element has status "0" for an exhibitor that is not stored
		// locally. The delete returns 0, so the call returns false even though the earlier
		// elements were committed.
		return flagexpo != 0 &&  flagexpo != -1;
	}

	/**
	 * Sets last_modified_date to lmDate in every row of the table, across all events.
	 * getLastMDateExhibitor, which reads any one row, then returns this value.
	 */
	public void updateLastModifiedDateExhibitor(String lmDate) {

		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(ModelExhibitor.COL_LAST_MODIFIED_DATE, lmDate);
		// The null where clause selects every row. The empty argument array matches the absence of
		// placeholders.
		db.update(ModelExhibitor.TBL_NAME, cv, null, new String[0]);

		Log.i("====> Updating last modified date", "last modified date updated in Exhibitor table"+lmDate);
	}
	

	/**
	 * Picks a query by whatExhibitors, trimmed and compared without case: "all", "country",
	 * "enhanced", "product", "brands", and anything else is a category lookup using catId. The
	 * "country", "product" and "brands" modes read filter and may take a bracketed list. Every
	 * branch ends by passing the list through a HashSet.
	 */
	public ArrayList<Map<String, String>> getExhibitor(String expoId, String whatExhibitors,String catId,String filter) {
		checkIfOpen();
		Cursor cc = null;
		String query = "";
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> alistId;
		Map<String, String> map;
		Set<Map<String, String>> setObject;

		Log.i("whatExhibitors---<>>>", new StringBuilder().append(whatExhibitors).toString());

		// For "all", only an empty filter builds this query.
		if(whatExhibitors.trim().equalsIgnoreCase("all")){	
			try{
				String[] queryArgs = null;
				if(filter.equals("")){
					// Restricts rows to expoId through the bound argument. DISTINCT removes only
					// rows that repeat every selected column.
					query = "SELECT DISTINCT exhibitor_id,stall_number,hall_number"+
							",name,company_logo,banner_image,link,company_name,event_id,is_enhanced FROM " + ModelExhibitor.TBL_NAME 
							+" WHERE " + ModelExhibitor.COL_EVENT_ID +" = ? ORDER BY company_name ASC";
					queryArgs = new String[]{expoId};
				}

				Log.i("whatExhibitors---<>>>query",new StringBuilder("query===>").append(query).toString());
				cc = db.rawQuery(query, queryArgs);
				Log.i("whatExhibitors---<>>>cc", new StringBuilder("cc===>").append(cc).toString());
				// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
				// loop body never runs and the list stays empty.
				cc.moveToFirst();

				while (!cc.isAfterLast()) {

					map = new HashMap<String, String>();
					// getColumnIndex looks columns up by name, so each key read here must appear
					// in the SELECT list above. A column added to the map must also be added to
					// the query.
					map.put("exhibitor_id",cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
					map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
					map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
					// expo_id is copied from the argument rather than from the row's event_id
					// column. The two agree only because the query filters on expoId.
					map.put("expo_id", expoId);

					map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));

					map.put("is_enhanced", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

					map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

					map.put("hall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_HALL_NUMBER)));

					map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));

					map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));
					Log.i("get is enhanced-<>>>cc", "===e>"+cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

					alist.add(map);

					cc.moveToNext();
				}
			}catch (Exception e) {
			}finally {
				// Any exception in the block above ends reading silently and keeps the maps
				// gathered so far. This block still closes the cursor.
				if (cc != null) {
					cc.close();
				}
			}

			// The HashSet drops maps equal in every key and value, but it also discards the ORDER
			// BY company_name order. The returned list comes back in hash order.
			setObject = new HashSet<Map<String, String>>(alist);
			alist = new ArrayList<Map<String, String>>(setObject);

		}else if(whatExhibitors.trim().equalsIgnoreCase("country")){

			try{
				// the filter may hold a bracketed, comma separated list of countries
				if(filter.contains("[")){

					// Example: filter "[India,Japan]" becomes "India,Japan" and then the list
					// ["India", "Japan"]. split does not trim, so "[India, Japan]" yields "
					// Japan", which only matches a stored name with that leading space.
					String s = filter.replace("[", "").replace("]", "");
					ArrayList<String>   listPref = new ArrayList<String>(Arrays.asList(s.split(",")));

					Log.i("@@@@@@@ ", "final array11===> "+Arrays.toString(listPref.toArray()));

					// Runs one query per country and appends the results in list order. The final
					// HashSet merges exhibitors only when all their map values are identical.
					for(int i=0;i<listPref.size();i++){

						query = "SELECT DISTINCT exhibitor_id,name,company_logo,company_name"+
								",banner_image,link,country_name,stall_number,hall_number,event_id,is_enhanced FROM " + ModelExhibitor.TBL_NAME +
								" WHERE " + ModelExhibitor.COL_EVENT_ID +" = ? AND "+
								ModelExhibitor.COL_COUNTRY_NAME +" = ? "+
								"ORDER BY company_name ASC";

						Log.i("whatExhibitors---<>>>query",new StringBuilder("query===>").append(query).toString());
						cc = db.rawQuery(query, new String[]{expoId, listPref.get(i)});
						Log.i("whatExhibitors---<>>>cc", new StringBuilder("cc===>").append(cc).toString());
						cc.moveToFirst();

						while (!cc.isAfterLast()) {

							map = new HashMap<String, String>();
							map.put("exhibitor_id",cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
							map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
							map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
							map.put("expo_id", expoId);

							map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));

							map.put("is_enhanced", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

							map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

							map.put("hall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_HALL_NUMBER)));

							map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));

							map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));


							alist.add(map);
							cc.moveToNext();
						}
						// Closed inside the loop because cc is reassigned by the next query. The
						// finally block closes the last cursor again.
						cc.close();


					}


				}else{

					// Without brackets the whole filter is one country name compared exactly, so
					// "India" and "india" are different values.
					query = "SELECT DISTINCT exhibitor_id,name,company_logo,company_name,country_name"+
							",banner_image,link,stall_number,hall_number,event_id,is_enhanced FROM " + ModelExhibitor.TBL_NAME +
							" WHERE " + ModelExhibitor.COL_EVENT_ID +" = ? AND "+
							ModelExhibitor.COL_COUNTRY_NAME +" = ? "+
							"ORDER BY company_name ASC";

					Log.i("whatExhibitors---<>>>query",new StringBuilder("query===>").append(query).toString());
					cc = db.rawQuery(query, new String[]{expoId, filter});
					Log.i("whatExhibitors---<>>>cc", new StringBuilder("cc===>").append(cc).toString());
					cc.moveToFirst();

					while (!cc.isAfterLast()) {

						map = new HashMap<String, String>();
						map.put("exhibitor_id",cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
						map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
						map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
						map.put("expo_id", expoId);

						map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));

						map.put("is_enhanced", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

						map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

						map.put("hall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_HALL_NUMBER)));

						map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));

						map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));


						alist.add(map);
						cc.moveToNext();
					}

				}
			}catch (Exception e) {
			}finally {
				if (cc != null) {
					cc.close();
				}
			}

			setObject = new HashSet<Map<String, String>>(alist);
			alist = new ArrayList<Map<String, String>>(setObject);

		}else if(whatExhibitors.trim().equalsIgnoreCase("enhanced")){

			try{
				// filter is not used in this mode. Enhanced rows are those whose is_enhanced holds
				// '1' for expoId.
				query = "SELECT DISTINCT exhibitor_id,name,company_logo,company_name"+
						",banner_image,link,country_name,stall_number,hall_number,event_id,is_enhanced FROM " + ModelExhibitor.TBL_NAME 
						+" WHERE " + ModelExhibitor.COL_EVENT_ID +" = ? AND "+
						ModelExhibitor.COL_IS_ENHANCED +" = '1' "+
						"ORDER BY company_name ASC";

				Log.i("whatExhibitors---<>>>query",new StringBuilder("query===>").append(query).toString());
				cc = db.rawQuery(query, new String[]{expoId});
				Log.i("whatExhibitors---<>>>cc", new StringBuilder("cc===>").append(cc).toString());
				cc.moveToFirst();

				while (!cc.isAfterLast()) {

					map = new HashMap<String, String>();
					map.put("exhibitor_id",cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
					map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
					map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
					map.put("expo_id", expoId);

					map.put("is_enhanced", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

					map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));

					map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

					map.put("hall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_HALL_NUMBER)));

					map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));

					map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));


					alist.add(map);
					cc.moveToNext();
				}
			}catch (Exception e) {
			}finally {
				if (cc != null) {
					cc.close();
				}
			}

			setObject = new HashSet<Map<String, String>>(alist);
			alist = new ArrayList<Map<String, String>>(setObject);

		}else if(whatExhibitors.trim().equalsIgnoreCase("product")){

			// In product mode filter holds one product id or a bracketed list, parsed the same way
			// as the country list.
			if(filter.contains("[")){

				String s = filter.replace("[", "").replace("]", "");
				ArrayList<String>   listPref = new ArrayList<String>(Arrays.asList(s.split(",")));

				Log.i("@@@@@@@ ", "final array11===> "+Arrays.toString(listPref.toArray()));

				for(int i=0;i<listPref.size();i++){

					// Each returned map is expected to carry the exhibitor's id under
					// "product_exhibitor_id", which is the key read below.
					alistId = dbProductModel.getProductExhibitorId(listPref.get(i), expoId);

					Log.i("alistId--size---->", ""+alistId.size());

					if(alistId!=null || !alistId.isEmpty()){

						Map<String,String> mapProd;

						for(int j=0;j<alistId.size();j++){

							// getExhibitorDetail(String) looks the exhibitor up by exhibitor_id
							// alone, not by expoId. Its maps carry the detail keys, such as
							// address and email_id, and have no expo_id or is_enhanced.
							mapProd = getExhibitorDetail(alistId.get(j).get("product_exhibitor_id"));
							alist.add(mapProd);

						}

					}
				}

			}else {

				alistId = dbProductModel.getProductExhibitorId(filter, expoId);

				Log.i("alistId--size---->", ""+alistId.size());

				if(alistId!=null || !alistId.isEmpty()){

					Map<String,String> mapProd;
					for(int i=0;i<alistId.size();i++){

						mapProd = getExhibitorDetail(alistId.get(i).get("product_exhibitor_id"));
						alist.add(mapProd);
					}
				}
			}

			// An exhibitor reached through several products produces equal detail maps, so this
			// set keeps one copy of it.
			setObject = new HashSet<Map<String, String>>(alist);
			alist = new ArrayList<Map<String, String>>(setObject);

		}else if(whatExhibitors.trim().equalsIgnoreCase("brands")){

			// Brand mode parses filter like product mode but reads ids from the brand map model
			// under the key "exhibitor_id".
			if(filter.contains("[")){

				String s = filter.replace("[", "").replace("]", "");
				ArrayList<String>   listPref = new ArrayList<String>(Arrays.asList(s.split(",")));

				Log.i("@@@@@@@ ", "final array11===> "+Arrays.toString(listPref.toArray()));

				for(int i=0;i<listPref.size();i++){

					// A new brand map model is built for each brand id in the list.
					ModelExhibitorBrandMap dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);

					alistId = dbExhibitorBrandMap.getBrandExhibitorId(listPref.get(i), expoId);

					Log.i("alistId--size---->", ""+alistId.size());

					if(alistId!=null || !alistId.isEmpty()){

						Map<String,String> mapProd;

						for(int j=0;j<alistId.size();j++){

							// Each exhibitor found through a brand is loaded by id alone, the same
							// way as in product mode.
							mapProd = getExhibitorDetail(alistId.get(j).get("exhibitor_id"));
							alist.add(mapProd);

						}

					}
				}

			}else {

				ModelExhibitorBrandMap dbExhibitorBrandMap = new ModelExhibitorBrandMap(mContext);

				alistId = dbExhibitorBrandMap.getBrandExhibitorId(filter, expoId);

				Log.i("alistId--size---->", ""+alistId.size());

				if(alistId!=null || !alistId.isEmpty()){

					Map<String,String> mapProd;
					for(int i=0;i<alistId.size();i++){

						mapProd = getExhibitorDetail(alistId.get(i).get("exhibitor_id"));
						alist.add(mapProd);
					}
				}
			}

			setObject = new HashSet<Map<String, String>>(alist);
			alist = new ArrayList<Map<String, String>>(setObject);

		}else {

			// The category fallback parses catId, not filter. "[3,7]", for example, runs one
			// category lookup for "3" and one for "7".
			if(catId.contains("[")){

				String s = catId.replace("[", "").replace("]", "");
				ArrayList<String>   listPref = new ArrayList<String>(Arrays.asList(s.split(",")));

				Log.i("@@@@@@@ ", "final array11===> "+Arrays.toString(listPref.toArray()));

				for(int i=0;i<listPref.size();i++){

					// Each returned map supplies both the exhibitor_id and the exhibitor_expo_id
					// that getExhibitorMap needs to look up favourite state.
					alistId = dbCategoryExhibitorMap.getCategoriesExhibitor(listPref.get(i), expoId);

					Log.i("alistId--size---->", ""+alistId.size());

					if(alistId!=null || !alistId.isEmpty()){

						for(int j=0;j<alistId.size();j++){

							// getExhibitorMap adds is_favourite and exhibitor_expo_id. Two entries
							// for the same exhibitor with different exhibitor_expo_id values stay
							// separate after the HashSet.
							map = getExhibitorMap(alistId.get(j).get("exhibitor_id"), expoId,alistId.get(j).get("exhibitor_expo_id"));
							alist.add(map);
						}

					}
				}

			}else{

				alistId = dbCategoryExhibitorMap.getCategoriesExhibitor(catId, expoId);

				Log.i("alistId--size---->", ""+alistId.size());

				if(alistId!=null || !alistId.isEmpty()){

					for(int i=0;i<alistId.size();i++){

						map = getExhibitorMap(alistId.get(i).get("exhibitor_id"), expoId,alistId.get(i).get("exhibitor_expo_id"));
						alist.add(map);

					}
				}
			}

			// As in the other branches, removing duplicates here loses the insertion order.
			setObject = new HashSet<Map<String, String>>(alist);
			alist = new ArrayList<Map<String, String>>(setObject);
		}

		return alist;
	}
	
	/**
	 * Uses the same modes as getExhibitor, but "all" and "country" also require is_enhanced = '1',
	 * and "enhanced" compares is_enhanced with filter. "country" takes one name with no bracket
	 * list, and the fallback takes one catId. The results are not deduplicated, so the SQL
	 * ordering is kept.
	 */
	public ArrayList<Map<String, String>> getEnhancedExhibitor(String expoId, String whatExhibitors,String catId,String filter) {
		checkIfOpen();
		Cursor cc = null;
		String query = "";
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		ArrayList<Map<String, String>> alistId;
		Map<String, String> map;

		Log.i("whatExhibitors---<>>>", ""+whatExhibitors);

		if(whatExhibitors.trim().equalsIgnoreCase("all")){	
			try{
				String[] queryArgs = null;
				if(filter.equals("")){
					// The maps built from this query carry stall_number but not hall_number,
					// unlike getExhibitor.
					query = "SELECT DISTINCT exhibitor_id,name,banner_image,link,stall_number,company_logo,company_name,event_id,is_enhanced FROM " + ModelExhibitor.TBL_NAME + 
							" WHERE " + ModelExhibitor.COL_EVENT_ID +" = ? AND "+
							ModelExhibitor.COL_IS_ENHANCED +" = '1' "+
							"ORDER BY company_name ASC";
					queryArgs = new String[]{expoId};
				}

				Log.i("whatExhibitors---<>>>query","query===>" + query);
				cc = db.rawQuery(query, queryArgs);
				cc.moveToFirst();

				while (!cc.isAfterLast()) {

					map = new HashMap<String, String>();
					map.put("exhibitor_id" , cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
					map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
					map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
					map.put("expo_id", expoId);

					map.put("is_enhanced", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

					map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));

					map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

					map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));

					map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));

					alist.add(map);

					cc.moveToNext();
				}
			}catch (Exception e) {
			}finally {
				if (cc != null) {
					cc.close();
				}
			}
		}else if(whatExhibitors.trim().equalsIgnoreCase("country")){
			try{
				// Both the event and the single country in filter are bound as arguments, together
				// with the fixed enhanced flag.
				query = "SELECT DISTINCT exhibitor_id,name,banner_image,link,stall_number,company_logo,company_name"+
						",country_name,event_id,is_enhanced FROM " + ModelExhibitor.TBL_NAME +" WHERE " 
						+ ModelExhibitor.COL_EVENT_ID +" = ? AND "
						+ModelExhibitor.COL_COUNTRY_NAME +" = ? AND "
						+ModelExhibitor.COL_IS_ENHANCED +" = '1' "
						+"ORDER BY company_name ASC";

				Log.i("whatExhibitors---<>>>query","query===>" + query);
				cc = db.rawQuery(query, new String[]{expoId, filter});
				Log.i("whatExhibitors---<>>>cc", "cc===>" + cc);
				cc.moveToFirst();

				while (!cc.isAfterLast()) {

					map = new HashMap<String, String>();
					map.put("exhibitor_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
					map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
					map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
					map.put("expo_id", expoId);

					map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));

					map.put("is_enhanced", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

					map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

					map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));

					map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));


					alist.add(map);
					cc.moveToNext();
				}
			}catch (Exception e) {
			}finally {
				if (cc != null) {
					cc.close();
				}
			}

		}else if(whatExhibitors.trim().equalsIgnoreCase("enhanced")){
			try{
				// Here filter is the is_enhanced value to match: "1" returns enhanced exhibitors,
				// and "0" returns rows stored with "0".
				query = "SELECT DISTINCT exhibitor_id,name,stall_number,banner_image,link,company_logo,company_name"+
						",country_name,event_id,is_enhanced FROM " + ModelExhibitor.TBL_NAME +" WHERE " 
						+ ModelExhibitor.COL_EVENT_ID +" = ? AND "
						+ModelExhibitor.COL_IS_ENHANCED +" = ? "
						+"ORDER BY company_name ASC";

				Log.i("whatExhibitors---<>>>query","query===>" + query);
				cc = db.rawQuery(query, new String[]{expoId, filter});
				Log.i("whatExhibitors---<>>>cc", "cc===>" + cc);
				cc.moveToFirst();

				while (!cc.isAfterLast()) {

					map = new HashMap<String, String>();
					map.put("exhibitor_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
					map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
					map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
					map.put("expo_id", expoId);

					map.put("is_enhanced", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_IS_ENHANCED)));

					map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));

					map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

					map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));

					map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));


					alist.add(map);
					cc.moveToNext();
				}
			}catch (Exception e) {
			}finally {
				if (cc != null) {
					cc.close();
				}
			}
		}else{

			// Treats catId as a single category id. A bracketed list would be passed through
			// unchanged as one id.
			alistId = dbCategoryExhibitorMap.getCategoriesExhibitor(catId, expoId);

			Log.i("alistId--size---->", ""+alistId.size());

			if(alistId!=null || !alistId.isEmpty()){

				for(int i=0;i<alistId.size();i++){

					map = getExhibitorMap(alistId.get(i).get("exhibitor_id"), expoId,alistId.get(i).get("exhibitor_expo_id"));
					alist.add(map);

				}
			}
		}

		return alist;
	}

	/**
	 * Lists favourite exhibitors from every event and sorts them by company name. As a side
	 * effect, it removes the exhibitor-expo mapping for each favourite whose exhibitor row no
	 * longer exists for that event.
	 */
	public ArrayList<Map<String, String>> getFavExhibitor(){
		// A fresh expo model is created on each call and kept in the field.
		dbExhibitorExpo = new ModelExhibitorExpo(mContext);
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();

		String exhibitorId ="";


		// Each entry supplies the exhibitor id in "actionId" and its event in "expo_id".
		ArrayList<Map<String, String>> alistId   = dbAllFavorites.getAllFavId("exhibitor");
		Log.i("alistId size", ">>==="+alistId.size());
		for (int i = 0; i < alistId.size(); i++) {
			exhibitorId = alistId.get(i).get("actionId");
			if(isExhibitorExist(exhibitorId,alistId.get(i).get("expo_id"))){
				// actionId is passed both as the exhibitor id and as exhibitorExpoId. Favourite
				// state is therefore found by matching actionId against the same key in the
				// favourites list.
				Map<String, String> map = getExhibitorMap(exhibitorId, alistId.get(i).get("expo_id"), alistId.get(i).get("actionId"));
				alist.add(map);
			}else{
				Log.i("getFavExhibitor:", "delete exhibitorId from mapping: catId:"+exhibitorId+" ExpoId:"+alistId.get(i).get("expo_id"));
				// Runs during a read. The loop does not add this exhibitor to the result.
				dbExhibitorExpo.deleteExhiExpoFromExhiExpoId(exhibitorId, alistId.get(i).get("expo_id"));
			}
			Log.i("getfav size"+i, ">>==="+alist.size());
		}

		Log.i("getfav final size",">>==="+alist.size());

		// Sorts in place by company_name, ignoring case, so the screen gets alphabetical order
		// regardless of database order.
		Collections.sort(alist, new MapComparator("company_name"));

		return alist;
	}

	/**
	 * Orders maps by the lower-cased value of one key. Example: "apex" and "Zeta" compare as
	 * "apex" and "zeta", so "apex" comes first, whereas plain compareTo would put "Zeta" first
	 * because uppercase letters sort before lowercase ones.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first,
				Map<String, String> second) {

			String firstValue = first.get(key);
			String secondValue = second.get(key);
			// Both maps must hold a non-null value for the key, because toLowerCase is called on
			// each value.
			return firstValue.toLowerCase().compareTo(secondValue.toLowerCase());
		}
	}

	/**
	 * Returns true when at least one row matches both exhibitor_id and eventId. Any exception
	 * gives false, which the write paths treat as absent, so they insert.
	 */
	public boolean isExhibitorExist(String exhibitor_id,String eventId) {
		String sql = "select * FROM "+ ModelExhibitor.TBL_NAME +
				" WHERE "+ ModelExhibitor.COL_EXHIBITOR_ID +" = ? AND "+ ModelExhibitor.COL_EVENT_ID+"=?";
				checkIfOpen();
				Cursor cursor = null;

				try {
					cursor = db.rawQuery(sql, new String[]{exhibitor_id, eventId});
					// Only the count is needed, so no row values are read before the cursor is
					// closed in finally.
					if (cursor.getCount() > 0) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// Reached only when the query threw, since both branches above return.
				return false;
	}


	/**
	 * Deletes every row of the table for all events, outside any transaction.
	 */
	public void removeAllRecords(){
		checkIfOpen();
		db.delete(ModelExhibitor.TBL_NAME , null, null);
	}

	/**
	 * Queries the whole table with no where clause, so rows of every event are returned. Each map
	 * holds only name, exhibitor_id, banner_image and link.
	 */
	public ArrayList<Map<String, String>> getAllExhibitors(String expoId) {
		checkIfOpen();
		Cursor cc = null;
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {

			cc = db.rawQuery("SELECT * FROM " + ModelExhibitor.TBL_NAME, null);
			cc.moveToFirst();

			while (!cc.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
				map.put("exhibitor_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
				
				map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));
                
				map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));
				
				list.add(map);
				cc.moveToNext();
			}

		} catch (Exception e) {
		}
		finally {
			if (cc != null) {
				cc.close();
			}
		}

		return list;
	}
	
	/**
	 * Reads every row like getAllExhibitors. Each map also holds the given expo_id and default
	 * favourite fields, is_favourite "0" and an empty exhibitor_expo_id, instead of values from
	 * the favourites store.
	 */
	public ArrayList<Map<String, String>> getAllExhibitorsTest(String expoId) {
		checkIfOpen();
		Cursor cc = null;
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

		try {

			cc = db.rawQuery("SELECT * FROM " + ModelExhibitor.TBL_NAME, null);
			cc.moveToFirst();

			while (!cc.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("exhibitor_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
				map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
				map.put("expo_id", expoId);
				
				map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));
                
				map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));
				
				// Fixed defaults; no favourites lookup happens here.
				map.put("is_favourite", "0");
				map.put("exhibitor_expo_id", "");
				list.add(map);
				cc.moveToNext();
			}
			

		} catch (Exception e) {
		}
		finally {
			if (cc != null) {
				cc.close();
			}
		}
		
		return list;
	}

	/**
	 * Builds one exhibitor's list map and adds favourite state for exhibitorExpoId in expoId. When
	 * no row matches, the first getString throws and the catch returns an empty map.
	 */
	public Map<String, String> getExhibitorMap(String exhibId,String expoId,String exhibitorExpoId) {
		checkIfOpen();
		Map<String, String> map = new HashMap<String, String>();
		Cursor cc = null;
		try {
			// Filters on exhibitor_id alone. If the exhibitor is stored for several events, the
			// first row SQLite returns supplies the values, while expo_id in the map comes from
			// the argument.
			cc = db.rawQuery("SELECT * FROM " + ModelExhibitor.TBL_NAME
					+ " WHERE " + ModelExhibitor.COL_EXHIBITOR_ID+"=?", new String[]{exhibId});

			cc.moveToFirst();

			map.put("exhibitor_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
			map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
			map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
			map.put("expo_id", expoId);
			
			map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));
            
			map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));
			
			map.put("hall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_HALL_NUMBER)));
            
			map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));
            
			map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));
			
			// Loads all favourites of type "exhibitor" for expoId, and scans them linearly once
			// per call.
			ArrayList<Map<String, String>> aFavlist = dbAllFavorites.getFavAll(expoId, "exhibitor");
			String fav = "0";
			for (int i = 0; i < aFavlist.size(); i++) {
				// The first entry whose actionId equals exhibitorExpoId decides isFav. With no
				// match, is_favourite stays "0".
				if(aFavlist.get(i).get("actionId").equals(exhibitorExpoId)){
					fav = aFavlist.get(i).get("isFav");
					break;
				}
			}
			
			map.put("is_favourite", fav);
			map.put("exhibitor_expo_id", exhibitorExpoId);

			Log.i("name exhib==>>", ">>==="+cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));


		} catch (Exception e) {
		}
		finally {
			if (cc != null) {
				cc.close();
			}
		}

		return map;
	}

	/**
	 * Finds the exhibitor ids linked to prodId in expoId through the product model, then loads the
	 * full details of each.
	 */
	public ArrayList<Map<String, String>> getExhibitorByProduct(String prodId,String expoId) {

		ArrayList<Map<String, String>> alistId = dbProductModel.getProductExhibitorId(prodId, expoId);
		Log.i("alistId--size---->", ""+alistId.size());

		ArrayList<Map<String, String>> mapProd = getExhibitorDetail(alistId);

		return mapProd;
	}
	
	/**
	 * Queries once per element's "product_exhibitor_id" and appends every matching row. An
	 * exhibitor stored for two events therefore yields two maps. An empty input list returns an
	 * empty list without querying.
	 */
	public ArrayList<Map<String, String>> getExhibitorDetail(ArrayList<Map<String, String>> exhibitorIdArr) {
		
		 ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		 checkIfOpen();
		 Cursor cc = null;
		 try {
		
		     
		     if(exhibitorIdArr.size()>0){
			     
			     for(int i=0;i<exhibitorIdArr.size();i++){
			    	 
			    	 // The key is read without a null check. A missing key makes String.valueOf
			    	 // produce "null", so the query looks for that literal text.
			    	 String exhibitorId = exhibitorIdArr.get(i).get("product_exhibitor_id");
			    	 			     
				      cc = db.rawQuery("SELECT * FROM " + ModelExhibitor.TBL_NAME
								+ " WHERE " + ModelExhibitor.COL_EXHIBITOR_ID+"=?", new String[]{String.valueOf(exhibitorId)});
				     cc.moveToFirst();
					 // The moveToFirst above only repeats this check. This loop reads every row,
					 // not just the first.
					 if (cc.moveToFirst()) {
			                do {
			                    Map<String, String> map = new HashMap<String, String>();
	
			                    map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
			                    map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));
			                    map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));
	
			                    map.put("address", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_ADDRESS)));
			                    map.put("city_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_CITY_NAME)));
			                    map.put("country_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COUNTRY_NAME)));
	
			                    map.put("email_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EMAIL_ID)));
			                    
			                    map.put("exhibitor_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));
	
			                    map.put("mobile_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_MOBILE_NUMBER)));
			                    map.put("website", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_WEBSITE)));
	
			                    map.put("coordinator_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COORDINATOR_NAME)));
			                    map.put("phone", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_PHONE)));
			                    map.put("description", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_DESCRIPTION)));
			                    
			                    map.put("hall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_HALL_NUMBER)));
			                    map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));
	
			                    map.put("is_catlog", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_PRODCATLOG_AVAILABLE)));
			                    map.put("rep_by", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_REP_BY)));
			                    
			                    map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));
				                
						        map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));
	
			                    alist.add(map);
			                } while (cc.moveToNext());
			            }
			            // Closed inside the loop because cc is replaced on the next pass. The
			            // finally block closes the last cursor again.
			            cc.close();
			    	 
			    
			     }
		     }
		     
		 }catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cc != null) {
				cc.close();
			}
		}
		return alist;
	}
	
	/**
	 * Returns the detail map for the first row with this exhibitor_id from any event. When no row
	 * matches, the first getString throws and the catch returns an empty map.
	 */
	public Map<String, String> getExhibitorDetail(String  exhibitorId) {
		
		 checkIfOpen();
		 Cursor cc = null;
		 
		 Map<String, String> map = new HashMap<String, String>();
		 
		 try {

			      // Only the first row is read below. Rows of the same exhibitor in other events
			      // are ignored.
			      cc = db.rawQuery("SELECT * FROM " + ModelExhibitor.TBL_NAME
							+ " WHERE " + ModelExhibitor.COL_EXHIBITOR_ID+"=?", new String[]{exhibitorId});
			     cc.moveToFirst();
	                   
	                   map.put("name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_NAME)));
	                   map.put("company_logo", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO)));
	                   map.put("company_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME)));

	                   map.put("address", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_ADDRESS)));
	                   map.put("city_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_CITY_NAME)));
	                   map.put("country_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COUNTRY_NAME)));

	                   map.put("email_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EMAIL_ID)));
	                   
	                   map.put("exhibitor_id", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_ID)));

	                   map.put("mobile_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_MOBILE_NUMBER)));
	                   map.put("website", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_WEBSITE)));

	                   map.put("coordinator_name", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COORDINATOR_NAME)));
	                   map.put("phone", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_PHONE)));
	                   map.put("description", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_DESCRIPTION)));
	                   
	                   map.put("hall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_HALL_NUMBER)));
	                   map.put("stall_number", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_STALL_NUMBER)));

	                   map.put("is_catlog", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_PRODCATLOG_AVAILABLE)));
	                   map.put("rep_by", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_REP_BY)));
	                   
	                   map.put("banner_image", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE)));
		                
				       map.put("link", cc.getString(cc.getColumnIndex(ModelExhibitor.COL_EXHIBITOR_LINK)));
				       cc.moveToNext();
		     
		 }catch (Exception e) {
			
		}finally {
			if (cc != null) {
				cc.close();
			}
		}
		return map;
	}


	/**
	 * Maps one exhibitor JSON element to every column written by insert2 and
	 * updateOrInsertExhibitor. The phone column is never put, so an update leaves the stored phone
	 * as it was and an insert leaves it at the table default.
	 */
	public ContentValues docEntityToContentValue(JSONObject expo, String lmDate, String eventId) {
		ContentValues cv = new ContentValues();
		try{

			// optString gives "" for a missing key, so every column is written even when the
			// server leaves a field out of the object.
			Log.i("inserting---", "exhibitors===>>>"+expo.optString("is_enhanced"));
			// Note the key renames applied here: first_name goes to name, website_add to website,
			// address1 to address, biography to description and prodCatlog_available to is_catlog.
			cv.put(ModelExhibitor.COL_NAME, expo.optString("first_name"));
			cv.put(ModelExhibitor.COL_EXHIBITOR_ID, expo.optString("exhibitor_id"));
			// event_id and last_modified_date come from the arguments, not the element, so every
			// row of a batch shares them.
			cv.put(ModelExhibitor.COL_EVENT_ID, eventId);
			cv.put(ModelExhibitor.COL_EMAIL_ID, expo.optString("email_id"));
			cv.put(ModelExhibitor.COL_COMPANY_NAME, expo.optString("company_name"));
			cv.put(ModelExhibitor.COL_COMPANY_LOGO, expo.optString("company_logo"));
			cv.put(ModelExhibitor.COL_WEBSITE, expo.optString("website_add"));
			cv.put(ModelExhibitor.COL_COORDINATOR_NAME, expo.optString("coordinator_name"));
			cv.put(ModelExhibitor.COL_MOBILE_NUMBER, expo.optString("mobile_number"));
			cv.put(ModelExhibitor.COL_ADDRESS, expo.optString("address1"));
			cv.put(ModelExhibitor.COL_COUNTRY_NAME, expo.optString("country_name"));
			cv.put(ModelExhibitor.COL_CITY_NAME, expo.optString("city_name"));
			cv.put(ModelExhibitor.COL_DESCRIPTION, expo.optString("biography"));
			cv.put(ModelExhibitor.COL_PRODCATLOG_AVAILABLE, expo.optString("prodCatlog_available"));
			cv.put(ModelExhibitor.COL_REP_BY, expo.optString("rep_by"));
			cv.put(ModelExhibitor.COL_LAST_MODIFIED_DATE, lmDate);
			cv.put(ModelExhibitor.COL_LAST_NAME, expo.optString("last_name"));
			cv.put(ModelExhibitor.COL_MOBILE_EXTENTION, expo.optString("mobile_extention"));
			cv.put(ModelExhibitor.COL_ADDRESS2, expo.optString("address2"));
			cv.put(ModelExhibitor.COL_STATUS, expo.optString("status"));
			cv.put(ModelExhibitor.COL_DESIGNATION, expo.optString("designation"));
			cv.put(ModelExhibitor.COL_HALL_NUMBER, expo.optString("hall_number"));
			cv.put(ModelExhibitor.COL_STALL_NUMBER, expo.optString("stall_number"));
			cv.put(ModelExhibitor.COL_STATE_NAME, expo.optString("state_name"));
			cv.put(ModelExhibitor.COL_IS_ENHANCED, expo.optString("is_enhanced"));
			cv.put(ModelExhibitor.COL_EXHIBITOR_BANNER_IMAGE, expo.optString("banner_image"));
			cv.put(ModelExhibitor.COL_EXHIBITOR_LINK, expo.optString("link"));


		}catch(Exception e){

		}
		return cv;
	}

	/**
	 * Reopens when the handle is missing or closed, for example after close(). This is what lets
	 * every public method run without an explicit open().
	 */
	private void checkIfOpen(){

		if(db==null || !db.isOpen()){
			open();
		}
	}

	/**
	 * The query has no where or order clause, so the value comes from whichever row SQLite returns
	 * first. That value matches all rows after updateLastModifiedDateExhibitor has run. An empty
	 * table or an exception returns "".
	 */
	public String getLastMDateExhibitor() {
		checkIfOpen();
		String sql = "select last_modified_date from " + ModelExhibitor.TBL_NAME;
		Log.i("getLastMDateExhibitor===>>>>>>", ModelExhibitor.TBL_NAME+"=>"+sql);

		String ldate = "";
		Cursor cc = null;
		try {

			cc = db.rawQuery(sql, null);
			Log.i("getLastMDateExhibitor cc===>>>>>>", ModelExhibitor.TBL_NAME +" cc=>"+cc.getCount());
			// moveToFirst returns false on an empty table, which takes the branch that keeps "".
			if (cc.moveToFirst()) {

				ldate = cc.getString(cc.getColumnIndex(ModelExhibitor.COL_LAST_MODIFIED_DATE));
				Log.i("ldate===>>>>>>", ""+ldate);
			} else {
				ldate = "";
			}
		} catch (Exception e) {
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return ldate;
	}

	/**
	 * Looks the exhibitor up by id alone, across all events, and takes the first row's logo.
	 * Returns "" when nothing matches or the query fails.
	 */
	public String getExhibitorCompLogo(String exhiId) {
		checkIfOpen();
		String sql = "select company_logo from " + ModelExhibitor.TBL_NAME + " WHERE "+COL_EXHIBITOR_ID+"=?";
		Log.i("getExhibitorPic===>>>>>>", ModelExhibitor.TBL_NAME+"=>"+sql);

		String compLogo = "";
		Cursor cc = null;
		try {

			cc = db.rawQuery(sql, new String[]{exhiId});
			Log.i("getExhibitorPic cc===>>>>>>", ModelExhibitor.TBL_NAME +" cc=>"+cc.getCount());
			if (cc.moveToFirst()) {

				compLogo = cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_LOGO));
				Log.i("ldate===>>>>>>", ""+compLogo);
			} else {
				compLogo = "";
			}
		} catch (Exception e) {
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return compLogo;
	}

	/**
	 * Same lookup as getExhibitorCompLogo, returning company_name. It differs only in printing the
	 * stack trace when the query fails.
	 */
	public String getExhibitorCompNM(String exhiId) {
		checkIfOpen();
		String sql = "select company_name from " + ModelExhibitor.TBL_NAME + " WHERE "+COL_EXHIBITOR_ID+"=?";
		Log.i("getExhibitorCompNM===>>>>>>", "getExhibitorCompNM=>"+sql);

		String compName = "";
		Cursor cc = null;
		try {

			cc = db.rawQuery(sql, new String[]{exhiId});
			Log.i("getExhibitorCompNM cc===>>>>>>", "getExhibitorCompNM cc=>"+cc.getCount());
			if (cc.moveToFirst()) {

				compName = cc.getString(cc.getColumnIndex(ModelExhibitor.COL_COMPANY_NAME));
				Log.i("ldate===>>>>>>", ""+compName);
			} else {
				compName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cc != null) {
				cc.close();
			}
		}
		return compName;
	}

}
