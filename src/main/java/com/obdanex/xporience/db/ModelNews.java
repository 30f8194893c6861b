package com.obdanex.xporience.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * News of the events in tbl_news. The screens that hold one only open the database with it.
 */
public class ModelNews {

	public static final String TBL_NAME = "tbl_news";
	public static final String COL_ID = "_id";
	public static final String COL_EXPO_ID = "expo_id";
	public static final String COL_NEWS_ID = "news_id";
	public static final String COL_NEWS_TITLE = "news_title";
	public static final String COL_NEWS_DESCRIPTION = "news_description";
	public static final String COL_NEWS_DATE = "news_date";
	public static final String COL_DATE_TIMESTAMP = "date_timestamp";
	public static final String COL_PIC = "pic";
	public static final String COL_PIC_THUMBNAIL = "pic_thumbnail";
	public static final String COL_IS_FAVOURITE = "is_favourite";
	public static final String COL_LAST_MODIFIED_DATE = "last_modified_date";

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public ModelNews(Context ctx) {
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
}
