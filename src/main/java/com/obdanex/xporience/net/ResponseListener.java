package com.obdanex.xporience.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Callback of an XLogic call. Subclasses call super first, then handle the answer.
 */
public class ResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {

	@Override
	public void onResponse(JSONObject json) {
		Log.i("XLogic", "response " + json);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.e("XLogic", "error " + error);
	}
}
