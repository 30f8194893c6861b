/*
 * Sets up app-wide state when the process starts: onCreate stores this instance for getInstance,
 * copies the server URL string resource into Globals.SERVER_URL and initialises FileUtils. The
 * Volley queue is created only on first use and then shared by every caller of addTorequestQueue.
 */
package com.obdanex.xporience;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdanex.xporience.utils.FileUtils;
import com.obdanex.xporience.utils.Globals;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: owns the Volley request queue that every screen and service queues its
 * server calls on, and keeps saved fragment states between visits.
 */
public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private final Map<String, Fragment.SavedState> mSavedStates = new HashMap<String, Fragment.SavedState>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		mInstance = this;
		Globals.SERVER_URL = getString(R.string.server_url);
		FileUtils.init(this);
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Built from the application context, so the queue is not tied to any one screen;
			// later calls reuse this same queue.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addTorequestQueue(Request<T> req, String tag) {
		// TextUtils.isEmpty is true for both null and "", so every queued request carries a tag,
		// TAG by default.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public void setFragmentSavedState(String key, Fragment.SavedState state) {
		// A second call with the same key replaces the earlier state.
		mSavedStates.put(key, state);
	}
}
