/*
 * Stand-in for the PhoneNumbers schema of linkedin-j (see Person). The app only logs it, so it
 * keeps the numbers as "type: number" lines for toString.
 */
package com.google.code.linkedinapi.schema;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumbers {

	private final List<String> mNumbers = new ArrayList<String>();

	PhoneNumbers(JSONObject json) {
		JSONArray values = json.optJSONArray("values");
		for (int i = 0; values != null && i < values.length(); i++) {
			JSONObject phone = values.optJSONObject(i);
			mNumbers.add(phone.optString("phoneType") + ": " + phone.optString("phoneNumber"));
		}
	}

	@Override
	public String toString() {
		return mNumbers.toString();
	}
}
