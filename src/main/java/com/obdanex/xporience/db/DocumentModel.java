package com.obdanex.xporience.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.obdanex.xporience.entities.DocumentEntity;

/**
 * Local store for event documents in tbl_document. doc_type is the file extension: image types
 * (jpg, jpeg, png, gif) are shown as a picture strip, the others as rows with a download state
 * in doc_status ("Download", "Downloading", "View").
 */
public class DocumentModel {

	public static final String TBL_NAME = "tbl_document";
	public static final String COL_ID = "_id";
	public static final String COL_DOC_ID = "doc_id";
	public static final String COL_DOC_NAME = "doc_name";
	public static final String COL_DOC_URL = "doc_url";
	public static final String COL_DOC_TYPE = "doc_type";
	public static final String COL_DOC_EXPO_ID = "doc_expo_id";
	public static final String COL_DOC_EXHIBITOR_ID = "doc_exhibitor_id";
	public static final String COL_DOC_LOCAL_PATH = "doc_local_path";
	public static final String COL_DOC_PRODUCT_ID = "doc_product_id";
	public static final String COL_DOC_MASTER_TYPE = "doc_master_type";
	public static final String COL_DOC_STATUS = "doc_status";

	private static final String[] IMAGE_TYPES = { "jpg", "jpeg", "png", "gif" };

	private IceDBHelper mHelper;
	private SQLiteDatabase db;

	public DocumentModel(Context ctx) {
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

	/** The documents of an event, in the order they were stored. */
	public List<DocumentEntity> getDocumentsByExpoId(String expoId) {
		checkIfOpen();
		List<DocumentEntity> list = new ArrayList<DocumentEntity>();
		Cursor c = db.rawQuery("SELECT * FROM " + TBL_NAME + " WHERE " + COL_DOC_EXPO_ID + "=? ORDER BY " + COL_ID,
				new String[] { expoId });
		while (c.moveToNext()) {
			DocumentEntity d = new DocumentEntity();
			d.setDocId(c.getString(c.getColumnIndex(COL_DOC_ID)));
			d.setDocName(c.getString(c.getColumnIndex(COL_DOC_NAME)));
			d.setDocUrl(c.getString(c.getColumnIndex(COL_DOC_URL)));
			d.setDocType(c.getString(c.getColumnIndex(COL_DOC_TYPE)));
			d.setDocLocalPath(c.getString(c.getColumnIndex(COL_DOC_LOCAL_PATH)));
			// A row stored without a state can be downloaded.
			String status = c.getString(c.getColumnIndex(COL_DOC_STATUS));
			d.setDoc_status(status == null || status.length() == 0 ? "Download" : status);
			list.add(d);
		}
		c.close();
		return list;
	}

	/** The URLs of the event's image documents. */
	public ArrayList<String> getDocumentsImages(String expoId) {
		checkIfOpen();
		ArrayList<String> urls = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT " + COL_DOC_URL + "," + COL_DOC_TYPE + " FROM " + TBL_NAME + " WHERE "
				+ COL_DOC_EXPO_ID + "=? ORDER BY " + COL_ID, new String[] { expoId });
		while (c.moveToNext()) {
			String type = ("" + c.getString(1)).toLowerCase(Locale.US);
			for (String image : IMAGE_TYPES) {
				if (type.equals(image)) {
					urls.add(c.getString(0));
					break;
				}
			}
		}
		c.close();
		return urls;
	}

	/** Writes the entity's fields back to its row (after a download: the local path). */
	public void update(DocumentEntity d) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_DOC_NAME, d.getDocName());
		cv.put(COL_DOC_URL, d.getDocUrl());
		cv.put(COL_DOC_TYPE, d.getDocType());
		cv.put(COL_DOC_LOCAL_PATH, d.getDocLocalPath());
		cv.put(COL_DOC_STATUS, d.getDoc_status());
		db.update(TBL_NAME, cv, COL_DOC_ID + "=?", new String[] { d.getDocId() });
	}

	public void updateDocStatus(DocumentEntity d, String status) {
		checkIfOpen();
		ContentValues cv = new ContentValues();
		cv.put(COL_DOC_STATUS, status);
		db.update(TBL_NAME, cv, COL_DOC_ID + "=?", new String[] { d.getDocId() });
	}
}
