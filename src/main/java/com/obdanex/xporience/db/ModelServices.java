/*
 * Keeps the tbl_services table of per-expo service documents in step with server JSON and answers
 * lookups over it. Sync payloads carry an "xp_services" array; insert and updateOrInsertServices
 * write every item inside one transaction, match rows on service_id plus event_id, and record in
 * doc_status whether the document file is already on disk. Most methods call checkIfOpen first,
 * which lazily opens or reopens the writable handle kept in db. Favourite state lives in
 * ModelAllFavorites: getServices and getFavServices merge it into their results, and a service
 * deleted by sync also loses its favourite entry.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores services in the Service table
 */

public class ModelServices {

	public final String TAG = "MODEL_SERVICES";

	Context mContext;
	 
	/**
	 * Obtained from IceDBHelper.getInstance; close() closes it, and later calls reopen through
	 * checkIfOpen.
	 */
	private IceDBHelper mHelper;
	/**
	 * Null until the first checkIfOpen or open, and replaced whenever it is found closed.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Used to read favourite flags and to drop the favourite entry of a service deleted by sync.
	 */
	ModelAllFavorites dbAllFavorites;
	
	public static final String TBL_NAME = "tbl_services";

	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_SERVICE_ID = "service_id";
	public static final String COL_SERVICE_NAME = "service_name";
	public static final String COL_SERVICE_DOCUMENT = "service_document";
	public static final String COL_DOCUMENT_TYPE = "document_type";
	public static final String COL_DOC_STATUS = "doc_status";
	public static final String COL_DOC_SIZE = "doc_size";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";
	public static final String COL_DOC_LOCAL_PATH = "doc_local_path";

	/**
	 * Opens nothing; the database is opened on the first call that needs it.
	 */
	public ModelServices(Context ctx) {
		this.mContext = ctx;
		mHelper = IceDBHelper.getInstance(mContext);
		dbAllFavorites = new ModelAllFavorites(ctx);
	}

	/**
	 * Fetches a writable database only when none is held or the held one has been closed, so
	 * repeated calls reuse one handle.
	 */
	public void open() throws SQLException {
		if (db == null) {
			db = mHelper.getWritableDatabase();
		} else if (!db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}

	}

	
	/**
	 * The db field keeps its reference after this; checkIfOpen sees it closed and reopens on the
	 * next call.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Upserts every item whose service_document is non-empty, keyed on service_id plus event_id;
	 * items with an empty document are skipped.
	 */
	public boolean insert(JSONObject jobj) {

		long flagexpo = 0;
		try {

			checkIfOpen();

			db.beginTransaction();

			try 
			{
				JSONArray jobjArray = jobj.getJSONArray("xp_services");
				JSONObject objectjson;
				Log.i("---insert-xp_session>>>>", "----->>" + jobjArray.length());
				
				// A missing or non-integer last_modified_date throws JSONException, which the
				// outer catch turns into a false result with nothing committed.
				String lmDate = String.valueOf(jobj.getInt("last_modified_date"));
	            
				// The finally block still ends the transaction here; it is not marked successful,
				// but nothing has been written.
				if (jobjArray.length() <= 0) {
					return true;
				}
				for (int i = 0; i < jobjArray.length(); i++) 
				{
					ContentValues cv;
					objectjson = jobjArray.getJSONObject(i);
					cv = new ContentValues();
					try {
						// isUpdate stays empty, so the else branch runs and is_favourite is
						// written as "0" for new and updated rows alike.
						String isUpdate = "";
						cv.put(COL_EXPO_ID, objectjson.getString("event_id"));
						cv.put(COL_SERVICE_ID, objectjson.getString("service_id"));
						cv.put(COL_SERVICE_NAME, objectjson.getString("service_name"));
						cv.put(COL_SERVICE_DOCUMENT, objectjson.getString("service_document"));
						cv.put(COL_DOCUMENT_TYPE, objectjson.getString("document_type"));
						cv.put(COL_DOC_SIZE, objectjson.getString("document_size"));

						if (isUpdate.equals("update")) {
							Log.i("", "docEntityToContentValue Service update");
						} else {
							cv.put(COL_IS_FAVOURITE, "0");
						}
						
						cv.put(COL_LAST_MODIFIED_DATE, lmDate);
										
						String docUrl = objectjson.getString("service_document");
						String docType = objectjson.getString("document_type");
						// doc_status is "1" only when a non-empty URL maps to a file that already
						// exists locally; otherwise it is "0".
						if(docUrl.length() >0)
						{
							// For type "pdf" the name is the MD5 hex of the URL plus ".pdf",
							// passed through Utils.getFileName and looked up under
							// FileUtils.BASE_DIR + "documents/".
							String sPath = CryptUtils.md5(docUrl) + "." + docType;
							String fileFromPath = Utils.getFileName(sPath);

							if (Utils.chkIsFileExist(FileUtils.BASE_DIR + "documents/" + fileFromPath)) {
								cv.put(COL_DOC_STATUS, "1");
							} else {
								cv.put(COL_DOC_STATUS, "0");
							}
							
						}
						else
						{
							cv.put(COL_DOC_STATUS, "0");
						}
						
					} catch (Exception e) {
					}

					// If the inner try stopped early, cv holds only the fields put so far and is
					// still written. A missing "service_document" key throws here instead and
					// rolls back the whole batch.
					if (objectjson.getString("service_document").length() > 0) {
						// Existence and the update both match service_id and event_id together.
						if (!isServicesExist(objectjson.getString("service_id"), objectjson.getString("event_id"))) {
							// Only inserts change flagexpo, so it ends up holding the row id of
							// the last insert, or -1 if that insert failed.
							flagexpo = db.insert(TBL_NAME, null, cv);
						} else {
							db.update(TBL_NAME, cv, COL_SERVICE_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] { objectjson.getString("service_id"), objectjson.getString("event_id") });
						}
					}

				}
				// Reached only when no JSONException escaped the loop, so the items commit
				// together or not at all.
				db.setTransactionSuccessful();
			} catch (JSONException e) {
				e.printStackTrace();
				flagexpo = 0;
			}
		} finally {
			db.endTransaction();
		}

		// Returns true only if the last insert produced a row id. A payload whose two services
		// both already exist runs only updates, leaves flagexpo at 0 and returns false.
		if (flagexpo != 0) {
			if (flagexpo == -1) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**insert or update service details to service table*/
	public boolean updateOrInsertServices(JSONObject jobj) {

		// Every write overwrites flagexpo: an update stores its changed-row count, an insert its
		// row id or -1, a delete the marker 123456. Only the last write decides the result.
		long flagexpo = 0;
		try {

			checkIfOpen();
			db.beginTransaction();

			try {
				JSONArray jobjArray = jobj.getJSONArray("xp_services");
				JSONObject objectjson;
				Log.i("exposize---insert updateOrInsertServices->>>>", "----->>" + jobjArray.length());

				String lmDate ="";
				// Unlike insert, a missing last_modified_date is allowed here, and an empty string
				// is stored.
				if(!jobj.has("last_modified_date"))
				{
					lmDate ="";
				}
				else
				{
					lmDate = String.valueOf(jobj.getInt("last_modified_date"));
				}
				
				if (jobjArray.length() <= 0) {
					return true;
				}
				for (int i = 0; i < jobjArray.length(); i++) {
					ContentValues cv;
					objectjson = jobjArray.getJSONObject(i);

					// "1" means upsert; any other status deletes the service. A missing "status"
					// key throws JSONException and rolls back the batch.
					String status = objectjson.getString("status");
					String service_id = objectjson.getString("service_id");
					String expo_id = objectjson.getString("event_id");
					
					if (status.equals("1")) 
					{
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertServices update or insert");
						
						if (isServicesExist(service_id, expo_id)) {
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertServices update");
							/*update table*/
							checkIfOpen();
							cv = new ContentValues();
							try {
								// isUpdate is "update", so an existing row keeps its is_favourite
								// value.
								String isUpdate = "update";
								// The expo_id column is filled from the item's "expo_id" key,
								// while the lookup and the WHERE clause use "event_id". If a
								// getString in this block throws, the catch below swallows it and
								// the update is not run.
								cv.put(COL_EXPO_ID, objectjson.getString("expo_id"));
								cv.put(COL_SERVICE_ID, objectjson.getString("service_id"));
								cv.put(COL_SERVICE_NAME, objectjson.getString("service_name"));
								cv.put(COL_SERVICE_DOCUMENT, objectjson.getString("service_document"));
								cv.put(COL_DOCUMENT_TYPE, objectjson.getString("document_type"));
								cv.put(COL_DOC_SIZE, objectjson.getString("document_size"));
								if (isUpdate.equals("update")) {
									Log.i("", "docEntityToContentValue Service update");
								} else {
									cv.put(COL_IS_FAVOURITE, "0");
								}
								
								cv.put(COL_LAST_MODIFIED_DATE, lmDate);
								
								String docUrl = objectjson.getString("service_document");
								String docType = objectjson.getString("document_type");
								if(docUrl.length() >0)
								{
									String sPath = CryptUtils.md5(docUrl) + "." + docType;
									String fileFromPath = Utils.getFileName(sPath);

									if (Utils.chkIsFileExist(FileUtils.BASE_DIR + "documents/" + fileFromPath)) 
									{
										cv.put(COL_DOC_STATUS, "1");
									} 
									else
									{
										cv.put(COL_DOC_STATUS, "0");
									}
									
								}
								else
								{
									cv.put(COL_DOC_STATUS, "0");
								}

								if (objectjson.getString("service_document").length() > 0) {
									// Stores the number of rows changed; 0 when no row matches,
									// which yields false if this is the last write.
									flagexpo = db.update(TBL_NAME, cv, COL_SERVICE_ID + "=? AND " + COL_EXPO_ID + "=?", new String[] { service_id, expo_id });
								}
							} catch (Exception e) {
							}
						} 
						else 
						{
							Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertServices insert");
							/*insert to table*/
							checkIfOpen();
							cv = new ContentValues();
							try {
								// isUpdate is empty, so new rows start with is_favourite "0".
								String isUpdate = "";
								cv.put(COL_EXPO_ID, objectjson.getString("expo_id"));
								cv.put(COL_SERVICE_ID, objectjson.getString("service_id"));
								cv.put(COL_SERVICE_NAME, objectjson.getString("service_name"));
								cv.put(COL_SERVICE_DOCUMENT, objectjson.getString("service_document"));
								cv.put(COL_DOCUMENT_TYPE, objectjson.getString("document_type"));
								cv.put(COL_DOC_SIZE, objectjson.getString("document_size"));

								if (isUpdate.equals("update")) {
									Log.i("", "docEntityToContentValue Service update");
								} else {
									cv.put(COL_IS_FAVOURITE, "0");
								}
								
								cv.put(COL_LAST_MODIFIED_DATE, lmDate);
								
								String docUrl = objectjson.getString("service_document");
								String docType = objectjson.getString("document_type");
								if(docUrl.length() >0)
								{
									String sPath = CryptUtils.md5(docUrl) + "." + docType;
									String fileFromPath = Utils.getFileName(sPath);

									if (Utils.chkIsFileExist(FileUtils.BASE_DIR + "documents/" + fileFromPath)) 
									{
										cv.put(COL_DOC_STATUS, "1");
									} 
									else
									{
										cv.put(COL_DOC_STATUS, "0");
									}
									
								}
								else
								{
									cv.put(COL_DOC_STATUS, "0");
								}
							} catch (Exception e) {
							}

							// The insert runs even if the try above stopped partway, using
							// whatever cv holds.
							if (objectjson.getString("service_document").length() > 0) {
								flagexpo = db.insert(TBL_NAME, null, cv);
							}
						}
					} 
					else 
					{
						/*delete from table and delete all related favorite entry*/
						checkIfOpen();
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>updateOrInsertServices delete " + service_id);
						// Rows are deleted by service_id in this payload's expo only.
						db.execSQL("delete from " + TBL_NAME + " where " + COL_SERVICE_ID + " = ? AND " + COL_EXPO_ID + " = ?", new Object[] { service_id, expo_id });
						// Any non-zero value other than -1 counts as success, so a delete as the
						// last write makes the method return true.
						flagexpo = 123456;
						Log.i("@@@@@@@@@@@@@@@@@@@@ ", "==>deleted delete");
						
						if (dbAllFavorites.isFavExist(service_id, expo_id, "service")) {
							/* element exists in table ,delete from there*/
							dbAllFavorites.deleteParticularFav(expo_id, service_id, "service");
						}						

					}

				}
				db.setTransactionSuccessful();
			} catch (JSONException e) {
				e.printStackTrace();
				flagexpo = 0;
			}
		} finally {
			db.endTransaction();
		}

		// For items [update matching one row, delete] flagexpo ends at 123456 and the result is
		// true; for [delete, update matching no row] it ends at 0 and the result is false.
		if (flagexpo != 0) {
			// 123456=delete message received
			if (flagexpo == -1) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Does not call checkIfOpen, so db must already have been opened by an earlier call. Matches
	 * service_id in every expo.
	 */
	public void deletefromTB(String service_id) {
		db.execSQL("delete from " + TBL_NAME + " where " + COL_SERVICE_ID + " = ?", new Object[] { service_id });
	}

	
	/*set the last modified date on every service row*/
	public void updateLastModifiedDateService(String lmDate)
	{
		// A null where clause updates every row in the table.
		checkIfOpen();
		ContentValues cv;
		cv = new ContentValues();
		cv.put(COL_LAST_MODIFIED_DATE, lmDate);
		db.update(TBL_NAME, cv, null, new String[] {});
		Log.i("====> Updating last modified date", "last modified date updated in Service table" +lmDate);
	}
	
	public void updateLocalPathById(String localPath,String serviceId)
	{
		checkIfOpen();
		ContentValues cv;
		cv = new ContentValues();
		cv.put(COL_DOC_LOCAL_PATH, localPath);
		// Matches service_id alone, so the path is set in every expo that lists the service.
		db.update(TBL_NAME, cv, COL_SERVICE_ID + "=?", new String[] { String.valueOf(serviceId) });
		Log.i("====> Updating localPath service", "localPath updated in Service table==>"+localPath);
	}
	
	/**check for service already exists in db or not....*/
	public boolean isServicesExist(String service_id,String eventId)
	{
		// Any error while querying yields false, which sends the sync methods to their insert
		// branch.
		boolean isFlag = false;
		String query = "select * FROM " + TBL_NAME + " WHERE " + COL_SERVICE_ID + " = ? AND "+COL_EXPO_ID+" = ?";
		Cursor c = null;
		try {
			checkIfOpen();
			c = db.rawQuery(query, new String[] { String.valueOf(service_id), String.valueOf(eventId) });
			if (c.getCount() > 0) {
				isFlag = true;
			} else {
				isFlag = false;
			}
		} catch (Exception e) {
			isFlag = false;
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return isFlag;
	}

	/**get the expo id of particular documents*/
	public String getExpoId(String service_id) {
		checkIfOpen();
		String query = "select " + COL_EXPO_ID + " from " + TBL_NAME + " where " + COL_SERVICE_ID + " = ?";
		Log.i("getExpoId===>>>>>>", "getExpoId query tbl_services=>" + query);
		// When several expos hold the service, the first row returned decides the result.
		Cursor cc = db.rawQuery(query, new String[] { String.valueOf(service_id) });
		Log.i("getExpoId cc===>>>>>>", "getExpoId cc tbl_services=>" + cc.getCount());
		String expoId = "";
		if (cc.moveToFirst()) {
			expoId = cc.getString(cc.getColumnIndex(COL_EXPO_ID));
			Log.i("expoId=== tbl_services>>>>>>", "" + expoId);
		}
		cc.close();
		// Returns an empty string when no row matches.
		return expoId;
	}

	/** remove all record from service table */
	public void removeAllRecords() {
		checkIfOpen();
		// A null where clause deletes every row.
		db.delete(TBL_NAME, null, null);
	}

	/** get all services of an expo with their favourite status */
	public ArrayList<Map<String, String>> getServices(String expoId) {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		// DISTINCT over the selected columns merges rows that agree on all six values.
		String query = "SELECT DISTINCT " + COL_SERVICE_NAME + "," + COL_SERVICE_ID + "," + COL_SERVICE_DOCUMENT + "," + COL_DOCUMENT_TYPE + "," + COL_DOC_STATUS +","+COL_DOC_SIZE+
				" FROM " + TBL_NAME + " WHERE " + COL_EXPO_ID + " = ?";
		Log.i("", "getServices===>" + query);
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(expoId) });
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(COL_SERVICE_NAME, cursor.getString(cursor.getColumnIndex(COL_SERVICE_NAME)));
			map.put(COL_SERVICE_ID, cursor.getString(cursor.getColumnIndex(COL_SERVICE_ID)));
			map.put(COL_SERVICE_DOCUMENT, cursor.getString(cursor.getColumnIndex(COL_SERVICE_DOCUMENT)));
			map.put(COL_DOCUMENT_TYPE, cursor.getString(cursor.getColumnIndex(COL_DOCUMENT_TYPE)));
			map.put(COL_DOC_STATUS, cursor.getString(cursor.getColumnIndex(COL_DOC_STATUS)));
			map.put(COL_DOC_SIZE, cursor.getString(cursor.getColumnIndex(COL_DOC_SIZE)));
			map.put(COL_EXPO_ID, expoId);

			String fav = "0";
			/* get fav staus anf fav id and expo id from one table and check its value with the current idd*/
			ArrayList<Map<String, String>> aFavlist = dbAllFavorites.getFavAll(expoId,"service");

			for (int j = 0; j < aFavlist.size(); j++) {

				if (aFavlist.get(j).get("actionId").equals(cursor.getString(cursor.getColumnIndex(COL_SERVICE_ID)))) {
					fav = aFavlist.get(j).get("isFav");
					Log.i("is fav in db--->>","->>>"+ fav);
					break;
				}
			}
			map.put(COL_IS_FAVOURITE, fav + "");
			alist.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return alist;
	}
	
	/*get one service details*/
	public Map<String, String> getServiceMap(String serviceId,String expoId)
	{
		// Filters on service_id only and takes the first row. expoId is just copied into the
		// result. At least one row must exist, or reading the empty cursor throws.
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		String query = "SELECT DISTINCT " + COL_SERVICE_NAME + "," + COL_SERVICE_ID + "," + COL_SERVICE_DOCUMENT + "," + COL_DOCUMENT_TYPE + "," + COL_DOC_STATUS +","+COL_DOC_SIZE+
				" FROM " + TBL_NAME + " WHERE " + COL_SERVICE_ID + " = ?";
		Log.i("", "getServices===>" + query);
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(serviceId) });
		ArrayList<Map<String, String>> aFavlist = new ArrayList<Map<String, String>>();
		cursor.moveToFirst();


		Map<String, String> map = new HashMap<String, String>();
		map.put(COL_SERVICE_NAME, cursor.getString(cursor.getColumnIndex(COL_SERVICE_NAME)));
		map.put(COL_SERVICE_ID, cursor.getString(cursor.getColumnIndex(COL_SERVICE_ID)));
		map.put(COL_SERVICE_DOCUMENT, cursor.getString(cursor.getColumnIndex(COL_SERVICE_DOCUMENT)));
		map.put(COL_DOCUMENT_TYPE, cursor.getString(cursor.getColumnIndex(COL_DOCUMENT_TYPE)));
		map.put(COL_DOC_STATUS, cursor.getString(cursor.getColumnIndex(COL_DOC_STATUS)));
		map.put(COL_DOC_SIZE, cursor.getString(cursor.getColumnIndex(COL_DOC_SIZE)));
		map.put(COL_EXPO_ID, expoId);

		cursor.moveToNext();
		cursor.close();
		
		return map;
	}
	/*get Fav services*/
	public ArrayList<Map<String, String>> getFavServices() {
		
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		// Each entry supplies actionId, expo_id and is_favourite, and the flag from the favourites
		// store overrides this table's column.
		ArrayList<Map<String, String>> alistId = dbAllFavorites.getAllFavId("service");

		for (int i = 0; i < alistId.size(); i++) 
		{
			// Every favourite id needs a matching service row, or getServiceMap throws.
			Map<String, String> map = getServiceMap(alistId.get(i).get("actionId"), alistId.get(i).get("expo_id"));
			map.put(COL_IS_FAVOURITE, alistId.get(i).get("is_favourite"));
			alist.add(map);
		}
		return alist;
	}
	
	/**
	 * Shared guard: opens the database when none is held or the held one has been closed.
	 */
	private void checkIfOpen() {
		if (db == null ||  !db.isOpen()) {
			open();
		}
	}

	/**update favorite for unfavorite services*/
	public void updateFav(String servicId, String isFav) {
		checkIfOpen();
		// Fetches the handle again from the helper, replacing the one checkIfOpen ensured.
		db = mHelper.getWritableDatabase();
		ContentValues cv;
		cv = new ContentValues();
		cv.put(COL_IS_FAVOURITE, isFav);
		// Matches service_id in every expo.
		db.update(TBL_NAME, cv, COL_SERVICE_ID + "=?", new String[] { String.valueOf(servicId) });
	}
	
	/**updated the status after document downloaded*/
	public void updateDownloadStatus(String servicId, String status) {
		checkIfOpen();
		db = mHelper.getWritableDatabase();
		ContentValues cv;
		cv = new ContentValues();
		// Matches service_id in every expo. A status of "1" matches the "file already on disk"
		// value set during sync.
		cv.put(COL_DOC_STATUS, status);
		db.update(TBL_NAME, cv, COL_SERVICE_ID + "=?", new String[] { String.valueOf(servicId) });
	}
	
	/** check if local path already exists or not */
	public boolean isLocalPathExist(String url) 
	{
		checkIfOpen();
		boolean isexist = false;
		// Counts rows for this URL whose local path is neither NULL nor empty, so a row without a
		// path does not count.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TBL_NAME + " WHERE ("+ModelServices.COL_DOC_LOCAL_PATH+" IS NOT NULL) AND " + "("+ModelServices.COL_DOC_LOCAL_PATH+"<>'') AND " + ModelServices.COL_SERVICE_DOCUMENT + "=?", new String[] { String.valueOf(url) });
		c.moveToFirst();
		int count = c.getInt(0);
		if (count > 0) {
			isexist = true;
		}
		c.close();
		return isexist;
	}

	public String getDocumentByURL(String url) 
	{
		checkIfOpen();
		Log.i("11111111111111", "-->service getDocumentByURL url=====>" + url);
		String tmp = null;
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + ModelServices.COL_SERVICE_DOCUMENT + "=?", new String[] { String.valueOf(url) });
		c.moveToFirst();
		// Reads the first matching row; the result is null when no path has been stored. At least
		// one row must exist.
		tmp = c.getString(c.getColumnIndex(ModelServices.COL_DOC_LOCAL_PATH));
		Log.i("11111111111111", "-->service getDocumentByURL getDocLocalPath=====>" + tmp);
		c.close();
		return tmp;
	}
	
	public void deleteServiceFromExpoId(String expoId) 
	{
		try {
			checkIfOpen();
			// Errors are printed and swallowed, so the caller cannot tell whether rows were
			// removed.
			db.delete(TBL_NAME, COL_EXPO_ID + "=?", new String[] { String.valueOf(expoId) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * userId plays no part in the query. The list has one entry per row, duplicates included, and
	 * an error returns whatever was read before it.
	 */
	public List<String> getexpoIdlist(String  userId) 
	{
		checkIfOpen();
		List<String> tmp = new ArrayList<String>();
		Cursor cc = null;
			try {
				cc = db.rawQuery("SELECT " + COL_EXPO_ID + " FROM " + TBL_NAME, null);
				cc.moveToFirst();
				while (!cc.isAfterLast()) {
					tmp.add(cc.getString(cc.getColumnIndex(COL_EXPO_ID)));
					cc.moveToNext();
				}
			} catch (Exception e) {
			} finally {
				if (cc != null) {
					cc.close();
				}
			}
		return tmp;
	}
}
