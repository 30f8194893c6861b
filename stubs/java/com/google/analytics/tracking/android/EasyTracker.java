/*
 * Stand-in for the Google Analytics v3 EasyTracker (libGoogleAnalyticsServices), which no package
 * registry serves. One tracker for the app; activityStart records the start and sends a screen
 * view named after the activity, activityStop records the stop. Nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	private final List<String> mActivityEvents = new ArrayList<String>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		String name = activity.getClass().getName();
		mActivityEvents.add("start " + name);
		set("&cd", name);
		send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
		mActivityEvents.add("stop " + activity.getClass().getName());
	}

	/** Stand-in only: "start &lt;class&gt;" / "stop &lt;class&gt;" in call order. */
	public List<String> getActivityEvents() {
		return mActivityEvents;
	}
}
