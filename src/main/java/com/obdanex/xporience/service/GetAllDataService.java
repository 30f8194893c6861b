/*
 * On each start, reads an expo id and a last-modified date from the intent extras and starts a
 * thread. That thread calls Utils.getAllData with both values when a connectivity check passes.
 * The thread reads the fields only when it runs, so a later start can replace them before an
 * earlier thread uses them. A null intent or missing extras is caught and logged, and the service
 * returns START_STICKY either way.
 */
package com.obdanex.xporience.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.obdanex.xporience.utils.LocalStorage;
import com.obdanex.xporience.utils.NetworkUtils;
import com.obdanex.xporience.utils.Utils;

public class GetAllDataService extends Service {

	private Context mContext = this;
	public LocalStorage mStore;
	private String action = "";
	private String expoId = "";
	private String lastModifiedDate = "";
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		try {
			Log.i("*****************", "GetAllDataService onStartCommand");
			Bundle b = intent.getExtras();
			expoId = b.getString("expoid");
			lastModifiedDate = b.getString("lastModifiedDate");
			Thread dx = new Thread() {
				public void run() {				
					// With no connectivity the thread ends without fetching anything and without
					// any retry.
					boolean isnet = NetworkUtils.isConnectingToInternet(mContext);
					if(isnet){
						Log.i("-------> in getAllData scope GetAllDataService", "chk getAllData scope GetAllDataService====>" );
						Utils.getAllData(lastModifiedDate, expoId, mContext);
						
					}
					super.run();
				}
			};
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
}
