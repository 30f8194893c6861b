package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obdanex.xporience.entities.ContactEntity;

/**
 * Local store for the user's contacts in tbl_contacts. A contact is keyed by user_id and
 * user_contact_type. user_is_delete / user_is_synced hold "yes" or "no": a contact added on the
 * device is "no"/"no" until the server knows it, a removed one stays as "yes"/"no" until the
 * deletion is sent. A fresh list from the server replaces the table.
 */
public class ContactModel {

	public static final String TBL_NAME = "tbl_contacts";
	public static final String COL_ID = "_id";
	public static final String COL_USER_ID = "user_id";
	public static final String COL_USER_NAME = "user_name";
	public static final String COL_USER_EMAIL = "user_email";
	public static final String COL_USER_BUSINESS_EMAIL = "user_business_email";
	public static final String COL_USER_MOBILE = "user_mobile";
	public static final String COL_USER_LANDLINE = "user_landline";
	public static final String COL_USER_COMPANY = "user_company";
	public static final String COL_USER_DESIGNATION = "user_designation";
	public static final String COL_USER_COUNTRY = "user_country";
	public static final String COL_STATE_NAME = "state_name";
	public static final String COL_USER_CITY = "user_city";
	public static final String COL_USER_INDUSTRY = "user_industry";
	public static final String COL_USER_CONTACT_TYPE = "user_contact_type";
	public static final String COL_USER_IS_DELETE = "user_is_delete";
	public static final String COL_PIC = "pic";
	public static final String COL_USER_IS_SYNCED = "user_is_synced";

	private static final String[] COLUMNS = { COL_ID, COL_USER_ID, COL_USER_NAME, COL_USER_EMAIL,
			COL_USER_BUSINESS_EMAIL, COL_USER_MOBILE, COL_USER_LANDLINE, COL_USER_COMPANY,
			COL_USER_DESIGNATION, COL_USER_COUNTRY, COL_STATE_NAME, COL_USER_CITY, COL_USER_INDUSTRY,
			COL_USER_CONTACT_TYPE, COL_USER_IS_DELETE, COL_PIC, COL_USER_IS_SYNCED };

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ContactModel(Context ctx) {
		mHelper = IceDBHelper.getInstance(ctx);
	}

	public void open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = mHelper.getWritableDatabase();
		}
	}

	public void close() {
		mHelper.close();
	}

	private void checkIfOpen() {
		if (db == null || !db.isOpen()) {
			open();
		}
	}

	public void insert(ContactEntity c) {
		checkIfOpen();
		db.insert(TBL_NAME, null, toContentValues(c));
	}

	/**
	 * Writes every field of the entity back to the row with its user id and contact type.
	 */
	public void update(ContactEntity c) {
		checkIfOpen();
		db.update(TBL_NAME, toContentValues(c), COL_USER_ID + "=? AND " + COL_USER_CONTACT_TYPE + "=?",
				new String[] { c.getId(), c.getContactType() });
	}

	public void removeAllRecords() {
		checkIfOpen();
		db.delete(TBL_NAME, null, null);
	}

	/**
	 * Every contact not removed by the user, one map per row keyed by column name.
	 */
	public ArrayList<Map<String, String>> getAllContacts2() {
		checkIfOpen();
		ArrayList<Map<String, String>> alist = new ArrayList<Map<String, String>>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE IFNULL(" + COL_USER_IS_DELETE + ",'no') <> ?",
				new String[] { "yes" });
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (String col : COLUMNS) {
				map.put(col, c.getString(c.getColumnIndex(col)));
			}
			alist.add(map);
		}
		c.close();
		return alist;
	}

	/** Whether a contact with this user id and contact type is stored. */
	public boolean isIDExist(String userId, String contactType) {
		checkIfOpen();
		Cursor c = db.rawQuery("SELECT " + COL_ID + " FROM " + TBL_NAME + " WHERE " + COL_USER_ID + "=? AND "
				+ COL_USER_CONTACT_TYPE + "=?", new String[] { userId, contactType });
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}

	/**
	 * The user id of the contact with this name, company and contact type, or "" when none.
	 */
	public String getColId(String name, String company, String contactType) {
		checkIfOpen();
		String id = "";
		Cursor c = db.rawQuery("SELECT " + COL_USER_ID + " FROM " + TBL_NAME + " WHERE " + COL_USER_NAME + "=? AND "
				+ COL_USER_COMPANY + "=? AND " + COL_USER_CONTACT_TYPE + "=?",
				new String[] { name, company, contactType });
		if (c.moveToFirst()) {
			id = c.getString(0);
		}
		c.close();
		return id;
	}

	/** User ids added on the device and not yet sent to the server. */
	public List<String> getUserIdlistForAdd() {
		return getUserIds("no");
	}

	/** User ids removed on the device and not yet sent to the server. */
	public List<String> getUserIdlistForDelete() {
		return getUserIds("yes");
	}

	private List<String> getUserIds(String isDeleted) {
		checkIfOpen();
		List<String> ids = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT " + COL_USER_ID + " FROM " + TBL_NAME + " WHERE " + COL_USER_IS_SYNCED
				+ "=? AND " + COL_USER_IS_DELETE + "=?", new String[] { "no", isDeleted });
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	private ContentValues toContentValues(ContactEntity c) {
		ContentValues cv = new ContentValues();
		cv.put(COL_USER_ID, c.getId());
		cv.put(COL_USER_NAME, c.getName());
		cv.put(COL_USER_EMAIL, c.getEmail());
		cv.put(COL_USER_BUSINESS_EMAIL, c.getBusinessEmail());
		cv.put(COL_USER_MOBILE, c.getMobNumber());
		cv.put(COL_USER_LANDLINE, c.getLandNumber());
		cv.put(COL_USER_COMPANY, c.getCompany());
		cv.put(COL_USER_DESIGNATION, c.getDesignation());
		cv.put(COL_USER_COUNTRY, c.getCountry());
		cv.put(COL_STATE_NAME, c.getState());
		cv.put(COL_USER_CITY, c.getCity());
		cv.put(COL_USER_INDUSTRY, c.getIndustry());
		cv.put(COL_USER_CONTACT_TYPE, c.getContactType());
		cv.put(COL_USER_IS_DELETE, c.getIsDeleted());
		cv.put(COL_PIC, c.getProfilePic());
		cv.put(COL_USER_IS_SYNCED, c.getIsSynced());
		return cv;
	}
}
