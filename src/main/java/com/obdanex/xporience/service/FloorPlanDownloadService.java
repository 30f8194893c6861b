/*
 * Downloads one floor-plan file per start request and reports the result by broadcast.
 * onStartCommand copies the file name, URL, event id, floor-plan id and broadcast action from the
 * intent extras and starts a new thread for each request. downloadFiles checks connectivity,
 * streams the URL into the floor directory and stores the local path through ModelFloorPlan. It
 * then records success or failure in the static neterror flag under a class-wide lock.
 * downloadComplete reads that flag and the shared action field to send the broadcast. The class
 * also has helpers to show a foreground notification, drop foreground state, log long strings in
 * chunks and log the user out.
 */
package com.obdanex.xporience.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.obdanex.xporience.R;
import com.obdanex.xporience.db.ModelFloorPlan;
import com.obdanex.xporience.ui.XPLogin;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FloorPlanDownloadService extends Service {

	/**
	 * Refers to the service itself; it is handed to helpers only from onCreate on, after the
	 * system has attached the service's base context.
	 */
	private Context mContext = this;
	public LocalStorage mStore;
	public String TAG = "FloorPlanDownloadService";

	int PERCENTAGE = 0;
	String fileName = "";
	String action = "";
	String fileUrl = "";
	String fileExt = "";
	String eventId = "";
	String floorPlanId = "";
	Intent intent;
	private ModelFloorPlan dbFloorPlan;
	/**
	 * Shared by every instance: 1 means the last download failed or there was no network, and 0
	 * means success. It is written and read only inside the class-level lock in downloadFiles.
	 */
	static int neterror = 0;
	@Override
	public void onCreate() {
		mStore = new LocalStorage(mContext);
		dbFloorPlan = new ModelFloorPlan(mContext);
		Log.i("*****************", "ExpoService onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		try {
			Log.i("*****************", "FloorPlanDownloadService onStartCommand");

			// A null intent or missing extras throws here; the catch below logs it, and the
			// service still returns START_STICKY.
			Bundle b = intent.getExtras();
			fileName = b.getString("filename");
			fileUrl = b.getString("fileurl");
			fileExt = b.getString("fileExt");
			eventId = b.getString("eventId");
			floorPlanId = b.getString("fileId");

			action = b.getString("action");
			Intent intent1 = new Intent(action);
			intent1.putExtra(action, action);
			
			Log.i("*****************", "FloorPlanDownloadService fileName " + fileName);
			
			// Copies the fields into finals so this thread downloads the values of its own
			// request, even if a later start command overwrites the fields first.
			final String dlName = fileName, dlUrl = fileUrl, dlExt = fileExt, dlEventId = eventId, dlFloorPlanId = floorPlanId;
			Thread dx = new Thread() {
				public void run() {
					// download the floor plan off the main thread
					downloadFiles(dlName, dlUrl, dlExt, dlEventId,
							dlFloorPlanId);
					super.run();
				}
			};
			// Each start command gets its own thread, so several downloads can run at the same
			// time.
			dx.start();
		}

		catch (Exception e) {
			Log.e("e.message1", "" + e.getMessage());
			Log.e("e.message3", "" + e.getCause());
			Log.e("ERRRR1 ", " Connection failure");
			e.printStackTrace();

		}

		return Service.START_STICKY;
	}

	private void downloadFiles(String fileName, String floorUrl,
			String floorExt, String eventId, String floorPlanId) {

		boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
		// Starts as failure, so with no connectivity nothing is fetched and the broadcast reports
		// neterror 1.
		int err = 1;

		if (isnet) {
			Log.d("DownloadService", "IN SERVICE");

							InputStream input = null;
							OutputStream output = null;
							try {
								long total = 0;
								URL url = new URL(floorUrl);
								URLConnection conection = url.openConnection();
								conection.connect();
								// getting file length
								conection.getContentLength();

								// input stream to read file - with 10k buffer
								input = new BufferedInputStream(
										url.openStream(), 10240);

								String dir = FileUtils.FLOOR_DIR;
								Log.i("Floor plan", "@@@floor plan file name 22==>" + fileName);
								Log.i("Floor plan", "@@@floor plan url 22==>" + fileUrl);
								Log.i("Floor plan", "@@@floor plan extention 22==>" + fileExt);
								// The name is appended to FLOOR_DIR directly, so any separator
								// must already end FLOOR_DIR. FileOutputStream truncates an
								// existing file with the same name.
								String path = dir + fileName;
								Log.i("===================>",
										"selected stored path +++ " + path);

								
								// Output stream to write file
								output = new FileOutputStream(path);

								byte data[] = new byte[4096];

								int count;
								// Copies in 4 KB chunks until read returns -1; for example, a
								// 10,000-byte file is read as 4096, 4096 and 1808 bytes, leaving
								// total at 10000.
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
								// Reached only when the whole copy finished without an
								// IOException, so the database gets a path only for a complete
								// file.
								dbFloorPlan.updateLocalPath(eventId, floorPlanId, path);
								err = 0;

							} catch (IOException e) {
	
								Log.e("e.message1", "" + e.getMessage());
								Log.e("e.message3", "" + e.getCause());
								Log.e("ERRRR1 ", " Connection failure");
								e.printStackTrace();
								err = 1;
							} finally {
								// After a successful copy these streams are already closed, and
								// closing them again does nothing. On failure this is where they
								// get closed.
								try { if (output != null) output.close(); } catch (IOException ignored) { }
								try { if (input != null) input.close(); } catch (IOException ignored) { }
		
							}

			
		}
		// Holding the class lock keeps the flag write and the broadcast that reads it together, so
		// another download thread cannot change neterror in between.
		synchronized (FloorPlanDownloadService.class) {
			neterror = err;
			downloadComplete(floorPlanId, fileName,floorUrl);
		}
	}

	/**
	 * Builds a high-priority notification with the floor-plan id appended to the ticker text. It
	 * posts it under that id, which must parse as a decimal int or parseInt throws
	 * NumberFormatException. It then makes the service foreground under id 111.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void start(String floorPlanId) {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.app_launcher1;
		CharSequence tickerText =  "Downloading the necessary data...";
		long when = System.currentTimeMillis();
		Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.app_launcher1);

		CharSequence contentText = tickerText + floorPlanId;

		CharSequence contentTitle = getString(R.string.app_name_sha);

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		Notification notfiction = new Notification.Builder(this)
				.setContentTitle(contentTitle).setContentText(contentText)
				.setSmallIcon(icon).setLargeIcon(largeIcon)
				.setStyle(new Notification.BigTextStyle().bigText(contentText))
				.setWhen(when).setContentIntent(contentIntent)
				.setPriority(Notification.PRIORITY_MAX).build();

		notfiction.flags |= Notification.FLAG_AUTO_CANCEL;
		notfiction.sound = Uri.parse("android.resource://" + getPackageName()
				+ "/2131034112");
		notfiction.defaults |= Notification.DEFAULT_VIBRATE;
		long currentTimeStamp = System.nanoTime();
		Log.i("-date2-->", "onResume currentTimeStamp==>" + currentTimeStamp + " Message " + contentText);
		Log.i("-date2-->", "onResume currentTimeStamp (int)==>" + (int) currentTimeStamp + " Message " + contentText);
	
		mNotificationManager.notify(Integer.parseInt(floorPlanId), notfiction);
		
		// These LED settings are applied after notify, so they affect only the startForeground
		// call below.
		notfiction.ledARGB = 0xFF00ff00;
		notfiction.ledOnMS = 300;
		notfiction.ledOffMS = 1000;
		notfiction.flags |= Notification.FLAG_SHOW_LIGHTS;
		startForeground(111, notfiction);
	}

	@Override
	public void onDestroy() {
		Log.i("*****************", "ExpoService Destroy");
		super.onDestroy();
	}

	/**
	 * Logs in pieces of at most 4000 characters by recursing on the remainder; a 9000-character
	 * string logs as 4000, 4000 and 1000. A null argument throws.
	 */
	public static void longInfo(String str) {
		if (str.length() > 4000) {
			Log.i("longInfo==========>", str.substring(0, 4000));
			longInfo(str.substring(4000));
		} else
			Log.i("longInfo========>", str);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sends the stored action as both the action and an extra, plus the file name and neterror (0
	 * success, 1 failure). The caller holds the class lock while this runs.
	 */
	private void downloadComplete(String fileId, String fileName, String floorUrl) {
		try {

			if (neterror == 1) {
				Log.i("FloorPlan", "====> Downloading Fail"+ fileName);
			} else {
				Log.i("FloorPlan", "====> Downloading Complete"+ fileName);
			}
			
			Intent intent = new Intent(action);
			intent.putExtra(action, action);			
			intent.putExtra("filename",fileName);
			intent.putExtra("neterror",neterror);
			sendBroadcast(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the stored values and database contents, then opens the login screen. NEW_TASK is
	 * required to start an activity from a service context, and CLEAR_TASK removes the activities
	 * already in that task.
	 */
	public void logout() {
		mStore.clearAll(mContext);
		mStore.cleadAllFromDB(mContext);

		Intent i = new Intent(mContext, XPLogin.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}
	/**
	 * Removes foreground state and its notification, but leaves the service itself running.
	 */
	public void stop(){
		Log.i("@@@@@@@@", "@@@@@ stop floor plan serice");
		this.stopForeground(true);
	}
	
	

}
