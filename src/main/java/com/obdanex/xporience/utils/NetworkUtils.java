package com.obdanex.xporience.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetworkUtils {

	public static boolean isConnectingToInternet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The host part of a URL, or the text itself when it has none. */
	public static String getHost(String url) {
		String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
		return host == null ? url : host;
	}
}
