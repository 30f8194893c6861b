/*
 * Stand-in for the Google Analytics v3 Tracker (libGoogleAnalyticsServices), which no package
 * registry serves. Nothing is sent anywhere: each hit is kept in memory with the values set on
 * the tracker.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private static final String TAG = "Tracker";

	private final Map<String, String> mValues = new HashMap<String, String>();
	private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();

	/** Keeps a value (e.g. "&cd", the screen name) for every later hit. */
	public void set(String key, String value) {
		mValues.put(key, value);
	}

	/** Records the hit, merged over the values set on this tracker. */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(mValues);
		sent.putAll(hit);
		mSentHits.add(sent);
		Log.i(TAG, "hit " + sent);
	}

	/** Stand-in only: the hits recorded so far, oldest first. */
	public List<Map<String, String>> getSentHits() {
		return mSentHits;
	}
}
