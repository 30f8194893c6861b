/*
 * Downloads one document per start command into local storage and records the outcome. Each start
 * reads a DocumentEntity, a file name and a broadcast action from the intent extras. It then runs
 * the download on a new thread, synchronized on the service, so downloads run one at a time. The
 * file is written under an images or documents directory and named by the MD5 of its URL. The
 * entity's local path and status are saved through DocumentModel, and a broadcast carrying the
 * caller's action and file name reports completion.
 */
package com.obdanex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.obdanex.xporience.db.DocumentModel;
import com.obdanex.xporience.db.ModelExpo;
import com.obdanex.xporience.entities.DocumentEntity;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.CryptUtils;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

public class FileDownloadingService extends Service {

	/**
	 * Shared failure flag: downloadFiles resets it to 0 and sets it to 1 on an IOException, and
	 * downloadComplete reads it to pick the status.
	 */
	static int neterror = 0;
	private Context mContext = this;
	public String TAG = ExpoService.class.getSimpleName();
	public LocalStorage mStore;
	public ModelExpo dbexpo;

	private DocumentModel dModel;
	private DocumentEntity dTemp;

	Intent intent;
	int PERCENTAGE = 0;
	String fileName = "";
	/**
	 * Assigned inside the synchronized block, so downloadComplete broadcasts with the action of
	 * the download in progress.
	 */
	String action = "";

	@Override
	public void onCreate() {

		dbexpo = new ModelExpo(mContext);
		mStore = new LocalStorage(mContext);

		Log.i("*****************", "ExpoService onCreate");
		dModel = new DocumentModel(this);
		// The document model is opened once here and closed in onDestroy; every download uses this
		// one instance.
		dModel.open();

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Log.i("*****************", "ExpoService onStartCommand");

			dTemp = null;
			// A missing intent or missing extras throw here and fall into the catch, which resets
			// the document status only if dTemp was already set.
			Bundle bundle = intent.getExtras();

			final DocumentEntity d = (DocumentEntity) bundle
					.getSerializable("DocumentEntity");

			final String fName = bundle.getString("filename");

			final String act = bundle.getString("action");
			Intent intent1 = new Intent(act);
			intent1.putExtra(act, act);

			Log.i("*****************", "ExpoService DocumentEntity fileName "
					+ fName);

			Log.i("*****************", "ExpoService DocumentEntity " + d.toString());

			dTemp = d;

			Thread dx = new Thread() {
				public void run() {
					synchronized (FileDownloadingService.this) {
						fileName = fName;
						action = act;
						downloadFiles(fName, d);
					}
					super.run();
				};
			};
			dx.start();

		} catch (Exception e) {
			if (dTemp != null)
				dModel.updateDocStatus(dTemp, "Download");
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();
		}

		return START_STICKY;
	}

	private void downloadFiles(String fileName, DocumentEntity d) {

		// clear the error left by an earlier download
		neterror = 0;

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);

		if (isnet) {

			Log.d("DownloadService", "IN SERVICE");

			try {
				URL url = new URL(d.getDocUrl());

				URLConnection conection = url.openConnection();
				conection.connect();

				conection.getContentLength();

				// download the file
				InputStream input = new BufferedInputStream(url.openStream(),
						10 * 1024);
				String path;
				String baseDir;
				// Types containing JPG, GIF or PNG in any case go to the images directory, and
				// everything else goes to documents. The type also becomes the extension, so a pdf
				// is saved as the MD5 of its URL plus ".pdf".
				if (d.getDocType().toUpperCase(Locale.US).contains("JPG")
						|| d.getDocType().toUpperCase(Locale.US).contains("GIF")
						|| d.getDocType().toUpperCase(Locale.US).contains("PNG")) {

					baseDir = FileUtils.IMAGES_DIR;
					path = FileUtils.IMAGES_DIR
							+ CryptUtils.md5(d.getDocUrl()) + "."
							+ d.getDocType();

				} else {
					baseDir = FileUtils.DOCUMENT_DIR;
					path = FileUtils.DOCUMENT_DIR
							+ CryptUtils.md5(d.getDocUrl()) + "."
							+ d.getDocType();

				}
				Log.i("===================>",
						"selected stored path +++ " + path);
				// Because the doc type is appended to the path, a type such as pdf/../../x could
				// resolve outside the base directory. Such a path is refused and handled as a
				// failed download.
				if (!isInsideDir(baseDir, path)) {
					input.close();
					throw new IOException("Invalid document type: "
							+ d.getDocType());
				}
				OutputStream output = null;
				try {
					output = new FileOutputStream(path);

					byte data[] = new byte[4096];

					long total = 0;

					int count;
					// Copies the stream in 4096-byte chunks until read returns -1.
					while ((count = input.read(data)) != -1) {
						total += count;
						// writing data to file
						output.write(data, 0, count);
					}

					// flushing output
					output.flush();
				} finally {
					// closing streams
					if (output != null)
						output.close();
					input.close();
				}

				// The local path is saved only after the whole file is written and both streams
				// are closed.
				d.setDocLocalPath(path);

				dModel.update(d);

			} catch (IOException e) {
				dModel.updateDocStatus(d, "Download");
				Log.e("e.message1", "" + e.getMessage());
				Log.e("e.message3", "" + e.getCause());
				Log.e("ERRRR1 ", " Connection failure");

				e.printStackTrace();
				neterror = 1;

			}
			// Runs after both success and an IOException, so the caller is notified either way.
			// When offline, only the status is reset and no broadcast is sent.
			downloadComplete(fileName, d);

		} else {
			dModel.updateDocStatus(d, "Download");
		}

	}

	/**
	 * Compares canonical paths and appends a separator to the base, so a sibling such as /d/docs2
	 * does not count as inside /d/docs. The path /d/docs/ab.pdf passes, while
	 * /d/docs/ab.pdf/../../t resolves to /d/t and fails.
	 */
	private static boolean isInsideDir(String baseDir, String path)
			throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		return target.startsWith(prefix);
	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "ExpoService Destroy");
		dModel.close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null; // Return the communication channel to the serv
	}

	/**
	 * Failure sets the status back to Download and success sets it to View, both in the model and
	 * on the entity. It then broadcasts the action stored by the start command, with the file name
	 * as an extra.
	 */
	private void downloadComplete(String fileName, DocumentEntity d) {
		if (neterror == 1) {
			dModel.updateDocStatus(d, "Download");
			d.setDoc_status("Download");
			Log.i("===================>", "tttttttttttttttttt getDoc_status3333 +++ " + d.getDoc_status());
		} else {
			dModel.updateDocStatus(d, "View");
			d.setDoc_status("View");
			Log.i("===================>", "tttttttttttttttttt getDoc_status4444 +++ " + d.getDoc_status());
		}

		Intent intent = new Intent(action);
		intent.putExtra(action, action);
		intent.putExtra("filename", fileName);
		sendBroadcast(intent);

	}

	/**
	 * The same 4000-character chunked logging as ExpoService.longInfo.
	 */
	public static void longInfo(String str) {
		if (str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

	/**
	 * The same reset as ExpoService.logout: clear storage and the database, then restart at the
	 * login screen in a fresh task.
	 */
	public void logout() {

		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);
		Intent i = new Intent(mContext, XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}
	

}
