package com.obdanex.xporience.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obdanex.xporience.AppController;
import com.obdanex.xporience.utils.Globals;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web API's calls: each is a GET on user.php with the operation and the caller's params, but
 * for the ones that carry a password, which are a POST with the params as its form body.
 */
public class XLogic {

	public static final String API_PATH = "/api/user.php?";

	/** Generic: the caller puts the operation (getCountry, getIndustry, getCity) in params. */
	public static void getCountry(ResponseListener listener, Map<String, String> params) {
		call(listener, params);
	}

	public static void setCountryPref(ResponseListener listener, Map<String, String> params) {
		call("setCountryPref", listener, params);
	}

	public static void setIndustryPref(ResponseListener listener, Map<String, String> params) {
		call("setIndustryPref", listener, params);
	}

	public static void getProfile(ResponseListener listener, Map<String, String> params) {
		call("getProfile", listener, params);
	}

	public static void updateProfile(ResponseListener listener, Map<String, String> params) {
		call("updateProfile", listener, params);
	}

	public static void getContact(ResponseListener listener, Map<String, String> params) {
		call("getContact", listener, params);
	}

	public static void freePreRegistration(ResponseListener listener, Map<String, String> params) {
		call("freePreRegistration", listener, params);
	}

	public static void deleteVisitedExpo(ResponseListener listener, Map<String, String> params) {
		call("deleteVisitedExpo", listener, params);
	}

	/** Sign-in with e-mail and password. */
	public static void login(ResponseListener listener, Map<String, String> params) {
		JsonObjectRequest req = formPost("login", params, listener);
		req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(req, "login");
	}

	/** A POST of the operation with params as its form body, so that they stay out of the address. */
	public static JsonObjectRequest formPost(String operation, final Map<String, String> params, ResponseListener listener) {
		String url = Globals.SERVER_URL + API_PATH + "operation=" + operation;
		return new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, listener, listener) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				return GetRequest.urlEncodeUTF8(params).getBytes(Charset.forName("UTF-8"));
			}
		};
	}

	private static void call(String operation, ResponseListener listener, Map<String, String> params) {
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put("operation", operation);
		all.putAll(params);
		call(listener, all);
	}

	private static void call(ResponseListener listener, Map<String, String> params) {
		String url = Globals.SERVER_URL + API_PATH + GetRequest.urlEncodeUTF8(params);
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, listener);
		req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addTorequestQueue(req, params.get("operation"));
	}
}
