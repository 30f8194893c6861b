/*
 * Wraps one private preferences file with typed get and set pairs, each write committed at once.
 * It also offers two sign-out helpers: clearAll empties the preferences, and cleadAllFromDB
 * deletes every row of the app's tables in the local SQLite database while keeping the tables.
 */
package com.obdanex.xporience.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdanex.xporience.db.IceDBHelper;

/**
 * The app's key-value store (signed-in user, selected event, themes, sync dates …) over
 * SharedPreferences.
 */
public class LocalStorage {

	private static final String PREFS = "xporience_store";
	private final SharedPreferences mPrefs;

	public LocalStorage(Context ctx) {
		// The application context is used so a store made from an activity does not keep that
		// activity alive.
		mPrefs = ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String get(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public int get(String key, int def) {
		// Reading a key that was stored with another type throws ClassCastException.
		return mPrefs.getInt(key, def);
	}

	public boolean get(String key, boolean def) {
		return mPrefs.getBoolean(key, def);
	}

	public void set(String key, String value) {
		// commit writes to disk synchronously before returning.
		mPrefs.edit().putString(key, value).commit();
	}

	public void set(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public void set(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public boolean isKeyExist(String key) {
		return mPrefs.contains(key);
	}

	/** Forgets everything stored (sign-out). */
	public void clearAll(Context ctx) {
		mPrefs.edit().clear().commit();
	}

	/** Empties every table of the local database (sign-out). */
	public void cleadAllFromDB(Context ctx) {
		SQLiteDatabase db = IceDBHelper.getInstance(ctx).getWritableDatabase();
		// Skips SQLite's internal tables and Android's android_metadata, so only the app's own
		// tables are listed.
		Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite_%' and name <> 'android_metadata'", null);
		try {
			while (c.moveToNext()) {
				// A null where clause deletes all rows.
				db.delete(c.getString(0), null, null);
			}
		} finally {
			c.close();
		}
	}
}
