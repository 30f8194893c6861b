/*
 * Stand-in for the Google Analytics v3 MapBuilder (libGoogleAnalyticsServices), which no package
 * registry serves. It builds the parameter map of a hit for Tracker.send.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mMap = new HashMap<String, String>();

	/** A screen-view hit ("&t" = "appview"). */
	public static MapBuilder createAppView() {
		MapBuilder builder = new MapBuilder();
		builder.mMap.put("&t", "appview");
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(mMap);
	}
}
