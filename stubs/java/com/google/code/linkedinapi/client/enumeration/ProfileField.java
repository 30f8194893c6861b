/*
 * Stand-in for ProfileField of linkedin-j (the served 1.0.416 lacks EMAIL_ADDRESS): the profile
 * fields the app asks for, each with its name in the API's field selector.
 */
package com.google.code.linkedinapi.client.enumeration;

public enum ProfileField {
	ID("id"),
	FIRST_NAME("first-name"),
	LAST_NAME("last-name"),
	HEADLINE("headline"),
	INDUSTRY("industry"),
	PICTURE_URL("picture-url"),
	PUBLIC_PROFILE_URL("public-profile-url"),
	DATE_OF_BIRTH("date-of-birth"),
	LOCATION_NAME("location:(name)"),
	MAIN_ADDRESS("main-address"),
	LOCATION_COUNTRY("location:(country:(code))"),
	EMAIL_ADDRESS("email-address"),
	PHONE_NUMBERS("phone-numbers");

	private final String mFieldName;

	ProfileField(String fieldName) {
		mFieldName = fieldName;
	}

	public String fieldName() {
		return mFieldName;
	}
}
