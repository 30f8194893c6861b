/*
 * Downloads a list of service documents sent in a start intent and records each result in
 * ModelServices. Each list entry is a map with service_id, service_document (the URL) and
 * document_type. A worker thread walks the list, and for each entry downloadFiles saves the file
 * under an MD5-based name, stores the local path and sets neterror1. downloadComplete then writes
 * status "1" or "0" and broadcasts the stored action. The database is opened in onCreate and
 * closed in onDestroy.
 */
package com.obdanex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.obdanex.xporience.db.ModelServices;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.LocalStorage;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class ServicesDownloadingService extends Service {

	private ModelServices dbModelServices;
	private Context mContext = this;
	public LocalStorage mStore;
	public String TAG = "FavServices";

	int PERCENTAGE = 0;
	int neterror1 = 0;
	ArrayList<Map<String, String>> aa;

	String action = "";
	String strServiceId = "";
	String strServiceDoc = "";
	String strServiceDocType = "";
	Intent intent;

	@Override
	public void onCreate() {
		super.onCreate();
		dbModelServices = new ModelServices(mContext);
		dbModelServices.open();
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// When the system restarts a sticky service with no pending start request, it passes a
		// null intent; nothing is downloaded then.
		if (intent == null) {
			return Service.START_STICKY;
		}

		try {
			Log.i("*****************", "ServicesDownloadingService onStartCommand");

			Bundle b = intent.getExtras();
			// If the map extra is missing, aa.size() throws and the catch below logs it. The catch
			// also marks the current strServiceId as not downloaded.
			aa = (ArrayList<Map<String, String>>) b.getSerializable("map");
			
			Log.i("*****************", "ServicesDownloadingService onStartCommand aa size==>" + aa.size());

			action = b.getString("action");
			Intent intent1 = new Intent(action);
			intent1.putExtra(action, action);

			final ArrayList<Map<String, String>> list = aa;
			final String act = action;
			Thread dx = new Thread() {
				public void run() {
					// Locking on the service makes the lists from separate start commands run one
					// after another, rather than interleaving over the shared fields.
					synchronized (ServicesDownloadingService.this) {
						// Reassigned inside the lock, so the broadcasts for this list use this
						// request's action even if a later start changed the field.
						action = act;
						for (int i = 0; i < list.size(); i++) {
							strServiceId = list.get(i).get("service_id");
							strServiceDoc = list.get(i).get("service_document");
							strServiceDocType = list.get(i).get("document_type");
							downloadFiles(strServiceId, strServiceDoc, strServiceDocType);
						}
					}
					super.run();
				}
			};
			dx.start();
		}

		catch (Exception e) {
			dbModelServices.updateDownloadStatus(strServiceId, "0");
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();
		}
		return Service.START_STICKY;
	}

	/**
	 * Downloads a service document into the image or document directory,
	 * depending on its type, and records the local path.
	 */

	protected void downloadFiles(String serviceId, String serviceDoc,
			String serviceDocType) {
		InputStream input = null;
		OutputStream output = null;
		try {

			URL url = new URL(serviceDoc);
			URLConnection conection = url.openConnection();
			conection.connect();
			// getting file length
			conection.getContentLength();

			// input stream to read file - with 10k buffer
			input = new BufferedInputStream(url.openStream(), 10240);
			String dir = FileUtils.BASE_DIR;

			// Locale.US keeps the upper-casing independent of the device language. For example,
			// type "png" becomes "PNG" and goes to IMAGES_DIR, while "pdf" goes to DOCUMENT_DIR.
			if (serviceDocType.toUpperCase(Locale.US).contains("JPG")
					|| serviceDocType.toUpperCase(Locale.US).contains("GIF")
					|| serviceDocType.toUpperCase(Locale.US).contains("PNG")) {
				dir = FileUtils.IMAGES_DIR;
			} else {
				dir = FileUtils.DOCUMENT_DIR;
			}

			// The same URL always maps to the same file, so downloading it again overwrites it.
			// For example, type "pdf" gives DOCUMENT_DIR plus the MD5 of the URL plus ".pdf".
			String path = dir + CryptUtils.md5(serviceDoc) + "."
					+ serviceDocType;
			// Output stream to write file
			output = new FileOutputStream(path);

			byte data[] = new byte[4096];

			long total = 0;

			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// writing data to file
				output.write(data, 0, count);
			}

			// flushing output
			output.flush();

			// closing streams
			output.close();
			input.close();
			// Only a completed copy gets its path stored; on failure the previous path is left
			// unchanged.
			dbModelServices.updateLocalPathById(path, serviceId);
			
			// neterror1 carries this item's outcome to downloadComplete, which runs next on the
			// same thread.
			neterror1=0;
		} catch (IOException e) {
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();
			neterror1=1;
	
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs after success and after failure alike, so every list entry gets a status update and
		// a broadcast.
		downloadComplete(serviceId, serviceDoc, serviceDocType);
	}

	/**
	 * Stores the download status and broadcasts completion.
	 */
	private void downloadComplete(String serviceId, String serviceDoc, String serviceDocType) {
		Log.i("in DownloadComplete Method", "Download complete ");
		System.out.println("Download complete ");
		// Status "0" marks a failed download and "1" a successful one, following the neterror1
		// value set just before by downloadFiles.
		if(neterror1 == 1 ) {
			dbModelServices.updateDownloadStatus(serviceId, "0");
		} else {
			dbModelServices.updateDownloadStatus(serviceId, "1");
		}
		// The broadcast carries no service id, so receivers get one identical broadcast per list
		// entry.
		Intent intent = new Intent(action);
		intent.putExtra(action, action);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		dbModelServices.close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
