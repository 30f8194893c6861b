/*
 * Stand-in for the DateOfBirth schema of linkedin-j (see Person): year, month (1-12) and day.
 */
package com.google.code.linkedinapi.schema;

import org.json.JSONObject;

public class DateOfBirth {

	private final Long mYear;
	private final Long mMonth;
	private final Long mDay;

	DateOfBirth(JSONObject json) {
		mYear = json.optLong("year");
		mMonth = json.optLong("month");
		mDay = json.optLong("day");
	}

	public Long getYear() {
		return mYear;
	}

	public Long getMonth() {
		return mMonth;
	}

	public Long getDay() {
		return mDay;
	}

	@Override
	public String toString() {
		return mYear + "-" + mMonth + "-" + mDay;
	}
}
