/*
 * Stand-in for the Person schema of linkedin-j (the served 1.0.416 lacks getEmailAddress): the
 * profile fields the app reads, taken from the stand-in provider's JSON answer; a field the
 * answer leaves out is null.
 */
package com.google.code.linkedinapi.schema;

import org.json.JSONObject;

public class Person {

	private final String mId;
	private final String mFirstName;
	private final String mLastName;
	private final String mPictureUrl;
	private final String mPublicProfileUrl;
	private final String mEmailAddress;
	private final DateOfBirth mDateOfBirth;
	private final PhoneNumbers mPhoneNumbers;

	/**
	 * Headline, industry, location and main address in the answer are dropped here, so this stub
	 * has no getters for them, unlike linkedin-j's Person, which has them.
	 */
	public Person(JSONObject json) {
		mId = string(json, "id");
		mFirstName = string(json, "firstName");
		mLastName = string(json, "lastName");
		mPictureUrl = string(json, "pictureUrl");
		mPublicProfileUrl = string(json, "publicProfileUrl");
		mEmailAddress = string(json, "emailAddress");
		JSONObject dob = json.optJSONObject("dateOfBirth");
		mDateOfBirth = dob == null ? null : new DateOfBirth(dob);
		JSONObject phones = json.optJSONObject("phoneNumbers");
		mPhoneNumbers = phones == null ? null : new PhoneNumbers(phones);
	}

	private static String string(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() {
		return mId;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public String getPictureUrl() {
		return mPictureUrl;
	}

	public String getPublicProfileUrl() {
		return mPublicProfileUrl;
	}

	public String getEmailAddress() {
		return mEmailAddress;
	}

	public DateOfBirth getDateOfBirth() {
		return mDateOfBirth;
	}

	public PhoneNumbers getPhoneNumbers() {
		return mPhoneNumbers;
	}

	@Override
	public String toString() {
		return "Person[id=" + mId + ", name=" + mFirstName + " " + mLastName + ", email=" + mEmailAddress + "]";
	}
}
