/*
 * Keeps registration records in one SQLite table, reached through a shared helper instance, and
 * lets the rest of the app add, list, sync and delete them. New rows are built from a RegisterData
 * object and stamped with failure count 0, sync status "0" and a Unix-seconds timestamp. A sync
 * pass reads one pending row at a time with getUnSyncedData, then marks it with updateIsSynced or
 * updateSyncedUserData, or records a failed attempt with updateFailureCount. Most reads are scoped
 * by expo id, tab user id and user type, and they hide rows whose failure count has reached 3.
 * Every data method calls checkIfOpen first, so callers need not call open beforehand.
 */
package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdanex.xporience.entities.RegisterData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access object for the registration table; it holds the column names and a lazily opened
 * writable database.
 */
public class ModelRegister {
	
	public final String TAG="MODEL_REGISTER";
	/**
	 * Name of the single table that every query and write in this class uses.
	 */
	public static final String TBL_NAME="tbl_register";
	public static final String COL_ID="_id";
	public static final String PHOTO_EXTENSION = "Photo_Extension";
	/**
	 * Null until the first data call; reopened by checkIfOpen whenever it is null or has been
	 * closed.
	 */
	private SQLiteDatabase db;
	/**
	 * Taken from IceDBHelper.getInstance, so it is not a per-model helper, and close acts through
	 * it.
	 */
	private IceDBHelper mHelper;
	public static final String CURRENT_DATE = "regdate";
	public static final String BUSINESS_EMAIL = "businessEmail";
	 public static final String LANDLINE_EXTENSION = "landlineExtension";
	 public static final String IS_USER_EXISTING = "is_user_existing";
	 public static final String EXHIBITOR_TAB_USER_ID = "exhibitor_tab_user_id";
	 public static final String USER_TYPE = "user_type";
	 public static final String EXPO_ID = "expoId";
	 public static final String USER_NAME = "userName";
	 public static final String PERSONAL_EMAIL = "personalEmail";
	 public static final String GENDER = "gender";
	 public static final String DOB = "dob";
	 public static final String BADGE = "badge";
	 public static final String MARITAL_STATUS = "maritalStatus";
	 public static final String MOBILE_NO = "mobileNo";
	 /**
	  * Holds how many sync attempts have failed for the row; rows at 3 or above are left out of
	  * counts, lists and the pending-sync query.
	  */
	 public static final String FAILURE_COUNT= "failureCount";
	 public static final String LANDLINE_NO = "landlineNo";
	 public static final String COMPANY_NAME = "companyName";
	 public static final String DESIGNATION = "designation";
	 public static final String COUNTRY = "country";
	 public static final String CITY = "city";
	 public static final String INDUSTRY = "industry";
	 public static final String WORK_EXPERIENCE = "workExperience";
	 public static final String WORKEXP="WorkExp";
	 
	 public static final String LEAD_TYPE = "lead_type";
	 public static final String INTERESTED_PRODUCTS = "interested_products";
	 public static final String PRIMARYINT="PrimaryInt";
	 public static final String PRIMARY_INTEREST = "primary_interest";
	 public static final String SALECYCLE="SaleCycle";
	 public static final String SALES_CYCLE = "sales_cycle";
	 public static final String COMMENT = "comment";
	 public static final String AUDIO_NOTE = "audio_note";
	 public static final String AUDIO_NOTE_EXTENSION = "audio_note_extension";
	 public static final String PHOTO_URL = "Photo_Url";
	 public static final String USER_FILES_1 = "user_files_1";
	 public static final String USER_FILES_2 = "user_files_2";
	 public static final String USER_FILES_3 = "user_files_3";
	 public static final String USER_FILE_EXTENSIONS = "user_file_extensions";
	 public static final String NEXT_ACTION_TYPE = "next_action_type";
	 public static final String NEXTACTIONTYPE = "NextActionType";
	 /**
	  * Stored as the decimal text of Unix seconds, and parsed back with Long.parseLong when the
	  * visitor list is built.
	  */
	 public static final String TIMESTAMP = "timestamp";
	 /**
	  * Written as "0" on insert; getUnSyncedData picks only rows whose value is the text '0'.
	  */
	 public static final String IS_SYNC_STATUS = "is_sync_status";
	 
	/**
	 * Only fetches the helper; no database is opened until the first call to open or checkIfOpen.
	 */
	public ModelRegister(Context ctx){
		mHelper=IceDBHelper.getInstance(ctx);
	}
	
	/**
	 * Asks the helper for a writable database only when there is none or the current one is
	 * closed, so repeated calls reuse an open handle.
	 */
	public void open() throws SQLException {
		if(db==null)
		{
			db = mHelper.getWritableDatabase();	
		}
		else if(!db.isOpen()){
			db = mHelper.getWritableDatabase();  
		} 
	}

	/**
	 * Closes the database through the helper but keeps the db reference, so the next checkIfOpen
	 * sees it closed and opens it again.
	 */
	public void close() {
		mHelper.close();
	}
	/**
	 * Guard run at the start of every data method, so a closed or never-opened handle is replaced
	 * before use.
	 */
	private void checkIfOpen() {
		if(db==null || !db.isOpen())
		{
			open();
		}
	}
	
	/**
	 * @purpose : delete the all data in table
	 */
	public void removeAllRecords(){
		// Passing a null where clause deletes every row in the table, including unsynced ones.
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}
	
	/**
	 * Builds a full row from regData plus the given user type and returns the new row id, or -1 if
	 * SQLiteDatabase.insert fails.
	 */
	public long insert_RegisteredData(RegisterData regData,String userType){
	
		
		long flag_id = 0;
		checkIfOpen();
		
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(IS_USER_EXISTING, regData.getExisting_user()); //  1.1  existing user or new user
		initialValues.put(EXHIBITOR_TAB_USER_ID, regData.getExhibitor_tab_user_id()); //  1.2   user id
		initialValues.put(USER_TYPE, userType); // 1.3   exhibitor or visitor
		initialValues.put(EXPO_ID, regData.getExpo_id()); //  1.4   expo id
		
		initialValues.put(USER_NAME, regData.getName()); // 1
		initialValues.put(PERSONAL_EMAIL, regData.getEmail_id()); // 4
		initialValues.put(GENDER, regData.getGender()); // 5
		initialValues.put(DOB, regData.getDate_of_birth()); // 6
		initialValues.put(MARITAL_STATUS, regData.getMarital_status()); // 7
		initialValues.put(BUSINESS_EMAIL, regData.getBusiness_email_id()); // 8
		initialValues.put(MOBILE_NO, regData.getMobile_number()); // 9
		initialValues.put(LANDLINE_NO, regData.getLandline_number()); // 10
		initialValues.put(LANDLINE_EXTENSION, regData.getLandline_ext()); // 11
		initialValues.put(COMPANY_NAME, regData.getCompany_name()); // 12
		initialValues.put(DESIGNATION, regData.getDesignation()); // 13
		initialValues.put(COUNTRY, regData.getCountry_id()); // 14
		initialValues.put(CITY, regData.getCity_id()); // 15
		initialValues.put(INDUSTRY, regData.getIndustry_id()); // 16
		initialValues.put(WORK_EXPERIENCE, regData.getWork_experience()); // 17
		initialValues.put(LEAD_TYPE, regData.getLead_type()); // 18
		initialValues.put(INTERESTED_PRODUCTS, regData.getInterested_products()); // 19
		initialValues.put(PRIMARY_INTEREST, regData.getPrimary_interest()); // 20
		initialValues.put(NEXT_ACTION_TYPE, regData.getNext_action_type()); // 21
		initialValues.put(SALES_CYCLE, regData.getSales_cycle()); // 22
		initialValues.put(COMMENT, regData.getComment()); // 23
		initialValues.put(AUDIO_NOTE, regData.getAudio_note()); // 24
		initialValues.put(AUDIO_NOTE_EXTENSION, regData.getAudio_note_extension()); // 25
		initialValues.put(PHOTO_URL, regData.getPhoto_Url()); // 26
		initialValues.put(PHOTO_EXTENSION, regData.getPhoto_Extension()); // 27
		initialValues.put(USER_FILES_1, regData.getUser_files_1()); // 28
		initialValues.put(USER_FILES_2, regData.getUser_files_2()); // 29
		initialValues.put(USER_FILES_3, regData.getUser_files_3()); // 30
		initialValues.put(USER_FILE_EXTENSIONS, regData.getUser_file_extensions());//31
		// Each new row starts with no failed sync attempts, so it is visible to the counts and
		// lists.
		initialValues.put(FAILURE_COUNT,0); //32
		// String concatenation stores the badge as text; a null badge id becomes the text "null".
		initialValues.put(BADGE , ""+regData.getBadgeId()); //33
		
		// Stays 0 if parsing fails, and the row is then stored with timestamp "0".
		long time_stamp=0;
		try {
		    // parse a date string according to a specific format
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.US);
		   String reg_date = sdf.format(new Date());
		   Date d = sdf.parse(reg_date); 

		   // Date.getTime is milliseconds, and dividing by 1000 gives Unix seconds, the unit
		   // getAllVisitors multiplies back by 1000.
		   time_stamp=(long) (d.getTime()/1000); 
		    
		} catch(ParseException e){
		    e.printStackTrace();
		}
		
		initialValues.put(TIMESTAMP, ""+time_stamp);   // for time stamp. 34
		// Marks the row as pending so getUnSyncedData will pick it up.
		initialValues.put(IS_SYNC_STATUS, "0");   // 35
		Log.i("inserted===>", "registered-->>  gender "+regData.getGender());
		Log.i("inserted===>", "registered-->>  dob  "+regData.getDate_of_birth());  
		Log.i("inserted===>", "registered-->>  M status"+regData.getMarital_status()); 
		Log.i("inserted===>", "registered-->>  usertype"+regData.getExisting_user());
		flag_id = db.insert(TBL_NAME, null, initialValues);
		return flag_id;
	}
	
	 /**
	  * Returns an open cursor of personal emails for the given expo, tab user and user type; the
	  * caller must close it. The values are bound as ? arguments, not concatenated into the SQL.
	  */
	 public Cursor getEmailData(String expo_id,String exhibitor_tab_user_id,String userType)
   {
  	 
		    checkIfOpen();  
	        Cursor c =null;
           String query="select "+PERSONAL_EMAIL+" from "+TBL_NAME+" where "+EXPO_ID+" = ? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=?";
		    Log.i("getEmailData", "query====>"+query);
		    c = db.rawQuery(query, new String[]{String.valueOf(expo_id), String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});
	 
	    return c;
   }
   /**
    * Same scoping as getEmailData, but it selects the badge column; the returned cursor is owned
    * and closed by the caller.
    */
   public  Cursor  getBadge(String expo_id,String exhibitor_tab_user_id,String userType)
   {
  	 
		    checkIfOpen();  
	        Cursor c;
           String query="select "+BADGE+" from "+TBL_NAME+" where "+EXPO_ID+" = ? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=?";
		    Log.i("getBadge", "query====>"+query);
		    c = db.rawQuery(query, new String[]{String.valueOf(expo_id), String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});
	 
     return c;
   }
	 /**
	  * Counts rows in the scope whose failure count is under 3, whether synced or not, and closes
	  * its cursor before returning.
	  */
	 public int getLeadsCount(String tabUserId, String expoId,
			String userType) {
		    checkIfOpen();    
		    Cursor c = db.rawQuery("select "+COL_ID+" from "+TBL_NAME+" where "+FAILURE_COUNT+"<3 AND "+EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=?", new String[]{String.valueOf(expoId), String.valueOf(tabUserId), String.valueOf(userType)});
		    int count = c.getCount();
		    Log.i("count to sync===>", "sync-->>registartion unsynced count"+count);
		    c.close();
		    return count;
			
		}
		/**
		 * Reads at most one pending row across all expos and users, with no scope filter, because
		 * of LIMIT 1. The result's dbcount is 1 when a row was found and 0 when none is left, and
		 * callers use it to know when to stop.
		 */
		public RegisterData getUnSyncedData()
		{
			
			    
			    checkIfOpen();
			    RegisterData Data = new RegisterData();
			  
			    // Rows with 3 or more failures are skipped, so a record that keeps failing stops
			    // being offered and no longer blocks the rows behind it.
			    Cursor c = db.rawQuery("select * from "+TBL_NAME+" where "+FAILURE_COUNT+"<3 AND "+IS_SYNC_STATUS+" = '0' LIMIT 1", null);
			    Log.i("count to sync===>", "sync-->>registartion"+c.getCount());
			    if (c.moveToFirst()) {
			           Data.setUser_type(c.getString(c.getColumnIndex(USER_TYPE)));//1.3   exhibitor or visitor
			           Data.setExisting_user(c.getString(c.getColumnIndex(IS_USER_EXISTING))); //  1.1  existing user or new user
					   // With LIMIT 1, getCount can only be 1 here, since moveToFirst succeeded.
					   Data.setDbcount(c.getCount());
					   Data.set_id(c.getString(c.getColumnIndex(COL_ID)));
					   Data.setExhibitor_tab_user_id(c.getString(c.getColumnIndex(EXHIBITOR_TAB_USER_ID))); //  1.2   user id
					   Data.setExpo_id(c.getString(c.getColumnIndex(EXPO_ID))); //  1.4   expo id
					   Data.setName(c.getString(c.getColumnIndex(USER_NAME))); // 1
					   Data.setBadgeId(c.getString(c.getColumnIndex(BADGE)));
					   Data.setEmail_id(c.getString(c.getColumnIndex(PERSONAL_EMAIL))) ;// 4
					   Data.setGender(c.getString(c.getColumnIndex(GENDER))); // 5
					   Data.setDate_of_birth(c.getString(c.getColumnIndex(DOB))); // 6
					   Data.setMarital_status(c.getString(c.getColumnIndex(MARITAL_STATUS))); // 7
					   Data.setBusiness_email_id(c.getString(c.getColumnIndex(BUSINESS_EMAIL))); // 8
					   Data.setMobile_number(c.getString(c.getColumnIndex(MOBILE_NO))); // 9
					   Data.setLandline_number(c.getString(c.getColumnIndex(LANDLINE_NO))); // 10
					   Data.setLandline_ext(c.getString(c.getColumnIndex(LANDLINE_EXTENSION))); // 11
					   Data.setCompany_name(c.getString(c.getColumnIndex(COMPANY_NAME))); // 12
					   Data.setDesignation(c.getString(c.getColumnIndex(DESIGNATION))); // 13
					   Data.setCountry_id(c.getString(c.getColumnIndex(COUNTRY))); // 14
					   Data.setCity_id(c.getString(c.getColumnIndex(CITY))); // 15
					   Data.setIndustry_id(c.getString(c.getColumnIndex(INDUSTRY))); // 16
					   Data.setWork_experience(c.getString(c.getColumnIndex(WORK_EXPERIENCE))); // 17
					   Data.setLead_type(c.getString(c.getColumnIndex(LEAD_TYPE))); // 18
					   Data.setInterested_products(c.getString(c.getColumnIndex(INTERESTED_PRODUCTS))); // 19
					   Data.setPrimary_interest(c.getString(c.getColumnIndex(PRIMARY_INTEREST))); // 20
					   Data.setNext_action_type(c.getString(c.getColumnIndex(NEXT_ACTION_TYPE))); // 21
					   Data.setSales_cycle((c.getString(c.getColumnIndex(SALES_CYCLE)))); // 22
					   Data.setComment((c.getString(c.getColumnIndex(COMMENT)))); // 23
					   Data.setAudio_note(c.getString(c.getColumnIndex(AUDIO_NOTE))); // 24
					   Data.setAudio_note_extension((c.getString(c.getColumnIndex(AUDIO_NOTE_EXTENSION)))); // 25
					   Data.setPhoto_Url((c.getString(c.getColumnIndex(PHOTO_URL)))); // 26
					   Data.setPhoto_Extension((c.getString(c.getColumnIndex(PHOTO_EXTENSION)))); // 27
					   Data.setUser_files_1((c.getString(c.getColumnIndex(USER_FILES_1)))); // 28
					   Data.setUser_files_2((c.getString(c.getColumnIndex(USER_FILES_2)))); // 29
					   Data.setUser_files_3((c.getString(c.getColumnIndex(USER_FILES_3)))); // 30
					   Data.setUser_file_extensions(c.getString(c.getColumnIndex(USER_FILE_EXTENSIONS)));//31
					   // The failure count is read as text, so a caller that wants to add one must
					   // parse it first.
					   Data.setFailureCount(c.getString(c.getColumnIndex(FAILURE_COUNT)));
			    }
			    else
			    {
			    	// The other fields keep RegisterData's defaults, and only dbcount tells the
			    	// caller that nothing is pending.
			    	Data.setDbcount(0);
			    }
			    c.close();
			    return Data;
			 
			
		}
		
		/**
		 * Returns one map per visible row in the scope, newest first, with string keys such as
		 * "badge", "email" and "date". searchtext must be non-null, and an empty string lists
		 * every row.
		 */
		public ArrayList<Map<String, String>> getAllVisitors(String exhibitor_tab_user_id,String userType,String expoId,String searchtext)
		{

		    checkIfOpen();
		  
			  Log.i("count to sync===>", "Character "+searchtext);
			  Cursor c;
			  if (searchtext.length() != 0) {
			  // Each field gets the pattern searchtext followed by %, so this is a prefix match on
			  // email, name or badge, e.g. "jo" matches "john@x" but not "ajo". SQLite LIKE
			  // ignores ASCII case, and a % or _ typed by the user acts as a wildcard.
			  c = db.rawQuery("select "+BADGE+","+PERSONAL_EMAIL+","+USER_NAME+","+MOBILE_NO+","+DESIGNATION+","+COUNTRY+","+CITY+","+PHOTO_URL+","+IS_SYNC_STATUS+","+TIMESTAMP+" from "+TBL_NAME+" where "+FAILURE_COUNT+"<3 AND "+EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=? AND ("+PERSONAL_EMAIL+" LIKE ? OR "+USER_NAME+" LIKE ? OR "+BADGE+" LIKE ?) ORDER BY "+TIMESTAMP+" DESC", new String[]{String.valueOf(expoId), String.valueOf(exhibitor_tab_user_id), String.valueOf(userType), searchtext+"%", searchtext+"%", searchtext+"%"});
			  }else{
			  c = db.rawQuery("select "+BADGE+","+PERSONAL_EMAIL+","+USER_NAME+","+MOBILE_NO+","+DESIGNATION+","+COUNTRY+","+CITY+","+PHOTO_URL+","+IS_SYNC_STATUS+","+TIMESTAMP+" from "+TBL_NAME+" where "+FAILURE_COUNT+"<3 AND "+EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=? ORDER BY "+TIMESTAMP+" DESC", new String[]{String.valueOf(expoId), String.valueOf(exhibitor_tab_user_id), String.valueOf(userType)});
			  }
			  ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
			  Map<String, String> mp;
			  String formattedDate;
			    Log.i("count to sync===>", "sync-->>registartion@@@"+c.getCount());
			    if (c.moveToFirst()) {
			        do{
			       
			           mp = new HashMap<String, String>();
			           
			           // Assumes the column holds numeric text, as insert_RegisteredData writes;
			           // other text would throw NumberFormatException and end the listing.
			           long tm = Long.parseLong(c.getString(c.getColumnIndex(TIMESTAMP)));
			           Log.i("date==>", "date-1->>registartion"+tm);
			           long unixSeconds = tm;
						// Seconds are turned back into milliseconds, e.g. a stored "90" becomes
						// Date(90000).
						Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
						 // Formats in the device's default time zone; the raw timestamp itself is
						 // not put into the map, only this formatted "date".
						 SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss a", Locale.US); // the format of your date
						 formattedDate = sdf.format(date);
						Log.i("date==>", "date-2->>registartion"+tm);
						System.out.println(formattedDate);
						   mp.put("date", formattedDate);   
			           mp.put("badge", c.getString(c.getColumnIndex(BADGE)));
			           mp.put("email", c.getString(c.getColumnIndex(PERSONAL_EMAIL)));
			           mp.put("userName", c.getString(c.getColumnIndex(USER_NAME)));
			           mp.put("mobileNo", c.getString(c.getColumnIndex(MOBILE_NO)));
			           mp.put("designation", c.getString(c.getColumnIndex(DESIGNATION)));
			           mp.put("country", c.getString(c.getColumnIndex(COUNTRY)));
			           mp.put("city", c.getString(c.getColumnIndex(CITY)));
			           mp.put("Photo_Url", c.getString(c.getColumnIndex(PHOTO_URL)));
			           mp.put("is_sync_status", c.getString(c.getColumnIndex(IS_SYNC_STATUS)));
			           
			          
			           alist.add(mp);
			       } while ( c.moveToNext());
			    }
			    c.close();
			    return alist;
			    
			    
		}
   
		/**
		 * Sets the sync status on the one row whose _id matches, and only if the expo, tab user
		 * and user type also match; otherwise nothing changes. Any exception is printed and
		 * swallowed, so the caller gets no sign of failure.
		 */
		public void updateIsSynced(String exhibitor_tab_user_id, String expo_id, String userType,String status,String id)
		{
			      try 
				  {
			    	 checkIfOpen();	    	
			    	 
			    	 ContentValues cv1 = new ContentValues();
			    	 cv1.put(IS_SYNC_STATUS,""+status);
			    	 
			    	 db.update(TBL_NAME, cv1, EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{String.valueOf(expo_id), String.valueOf(exhibitor_tab_user_id), String.valueOf(userType), String.valueOf(id)});		    
					  
			      } 
				  catch (Exception e) 
				  {
				       e.printStackTrace();
				  }
		}
		
		/**
		 * Deletes the row matching the id, scope and badge text together, and returns true only if
		 * at least one row was removed.
		 */
		public boolean deleteParticularBadge(String badgeNumber,
				String exhibitor_tab_user_id, String expo_id, String userType,
				String id) {
			
             boolean toatalbadge = false;  
             // Stays 0 when the delete throws, so an exception also leads to a false result.
             long flagexpo=0;
			  try 
			  {
			       checkIfOpen();
			       flagexpo=db.delete(TBL_NAME, EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=? AND "+BADGE+"=? AND  "+COL_ID+"=?", new String[]{String.valueOf(expo_id), String.valueOf(exhibitor_tab_user_id), String.valueOf(userType), String.valueOf(badgeNumber), String.valueOf(id)});		    
					  
			  } 
			  catch (Exception e) 
			  {
			       e.printStackTrace();
			  }
			 
			   if (flagexpo != 0 && flagexpo != -1)
			   {
				   toatalbadge = true;
				   
			   }
			   return toatalbadge;
		}

		/**
		 * Overwrites the row's contact and display fields with the server's answer and sets its
		 * sync status, all inside one transaction. It returns true only when the update touched at
		 * least one row.
		 */
		public boolean updateSyncedUserData(JSONObject jobj,
				String exhibitor_tab_user_id, String expo_id,
				String userType, String status, String id) {
			 long flagexpo = 0;
			 try {
				 checkIfOpen();
				 // The transaction is ended in the finally block whatever happens; it is committed
				 // only if setTransactionSuccessful was reached.
				 db.beginTransaction();
				 
				 // The JSON must have a "data" object with every key read below; a missing key
				 // throws JSONException before the update, leaving 0 and returning false.
				 JSONObject objectjson = jobj.getJSONObject("data");
				 
				 checkIfOpen();	 
				 ContentValues initialValues = new ContentValues();
				 
				 initialValues.put(EXHIBITOR_TAB_USER_ID, exhibitor_tab_user_id);
				 initialValues.put(USER_TYPE, userType);
				 initialValues.put(EXPO_ID, expo_id); 
				 // The stored name is the first and last name joined by one space.
				 initialValues.put(USER_NAME,objectjson.getString("first_name")+" "+objectjson.getString("last_name"));
				 initialValues.put(PERSONAL_EMAIL, objectjson.getString("email_id"));
				 initialValues.put(MOBILE_NO, objectjson.getString("mobile_number"));
				 initialValues.put(COUNTRY, objectjson.getString("country_name"));
				 initialValues.put(CITY, objectjson.getString("city_name"));
				 initialValues.put(DESIGNATION, objectjson.getString("designation"));
				 initialValues.put(PHOTO_URL, objectjson.getString("photo_url"));
				 initialValues.put(BADGE, ""+objectjson.getString("badge_number"));
				 initialValues.put(IS_SYNC_STATUS, ""+status);
				 
			        flagexpo= db.update(TBL_NAME, initialValues,EXPO_ID+"=? AND "+EXHIBITOR_TAB_USER_ID+"=? AND "+USER_TYPE+"=? AND  "+COL_ID+"=?", new String[]{String.valueOf(expo_id), String.valueOf(exhibitor_tab_user_id), String.valueOf(userType), String.valueOf(id)});
			        
			        
			      // Reached only after the update has run, so any JSON error rolls back.
			      // Exceptions other than JSONException still end the transaction and then
			      // propagate to the caller.
			      db.setTransactionSuccessful();
			 }
			 catch (JSONException e) {
				e.printStackTrace();
			}
			 finally{
				 db.endTransaction();
			 }
			 return flagexpo != 0
						&& flagexpo != -1;
		}

		/**
		 * Stores count as the new absolute value rather than adding to it, so the caller passes
		 * the next number. At 3 the row drops out of every filtered query. The row is matched by
		 * _id alone.
		 */
		public void updateFailureCount(int count, String id) 
		{
			Log.i("%%%%%%%%%%%%% ","id for updation-----> "+id);
			checkIfOpen();
			ContentValues cv = new ContentValues();
			cv.put(FAILURE_COUNT,count);
			db.update(TBL_NAME, cv, COL_ID+"=?",new String[] {String.valueOf(id)});			
		}
		
}
