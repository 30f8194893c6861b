package com.obdanex.xporience.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obdanex.xporience.db.ModelAbstract;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file of an item into FileUtils.DOCUMENT_DIR, records its local path and status
 * ("View" when stored, "" and "Download" when it failed) on the item, and broadcasts the action.
 * Extras: filename, action ("abstracts": an abstract of ModelAbstract), url, actionId (the
 * item's id), eventId.
 */
public class DownloadFileViaAction extends IntentService {

	private static final String TAG = DownloadFileViaAction.class.getSimpleName();

	public DownloadFileViaAction() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle b = intent.getExtras();
		String fileName = b.getString("filename");
		String action = b.getString("action");
		String url = b.getString("url");
		String actionId = b.getString("actionId");
		String eventId = b.getString("eventId");

		String path = "";
		try {
			path = download(url, fileName);
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + url, e);
		}
		if ("abstracts".equals(action)) {
			new ModelAbstract(this).updateDocStatus(eventId, actionId, path, path.equals("") ? "Download" : "View");
		}

		Intent done = new Intent(action);
		done.setPackage(getPackageName());
		done.putExtra(action, action);
		done.putExtra("actionId", actionId);
		done.putExtra("filename", fileName);
		sendBroadcast(done);
	}

	/**
	 * Stores url as DOCUMENT_DIR/md5(url) plus fileName's extension, which viewers go by, and
	 * returns that path.
	 */
	private String download(String url, String fileName) throws IOException {
		String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,8}") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		File file = new File(FileUtils.DOCUMENT_DIR, CryptUtils.md5(url) + ext);
		File part = new File(file.getPath() + ".part");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode());
			}
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			part.delete();
			throw e;
		} finally {
			con.disconnect();
		}
		// A file is only taken once it is complete.
		if (!part.renameTo(file)) {
			part.delete();
			throw new IOException("cannot store " + file);
		}
		return file.getPath();
	}
}
