/*
 * Stand-in for the Profile entity of the Simple Facebook library, which no package registry
 * serves. Holds the fields that Profile.Properties asked for; the others are null.
 */
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.PictureAttributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile {

	private final Map<String, String> mValues = new HashMap<String, String>();

	/** Takes from values (keyed by field name) the fields the properties ask for. */
	public Profile(Map<String, String> values, Properties properties) {
		for (String field : properties.mFields) {
			mValues.put(field, values.get(field));
		}
		String picture = mValues.get("picture");
		if (picture != null && properties.mPictureAttributes != null) {
			mValues.put("picture", picture + "?" + properties.mPictureAttributes);
		}
	}

	public String getId() {
		return mValues.get("id");
	}

	public String getName() {
		return mValues.get("name");
	}

	public String getFirstName() {
		return mValues.get("first_name");
	}

	public String getLastName() {
		return mValues.get("last_name");
	}

	public String getUsername() {
		return mValues.get("username");
	}

	public String getEmail() {
		return mValues.get("email");
	}

	public String getGender() {
		return mValues.get("gender");
	}

	public String getBirthday() {
		return mValues.get("birthday");
	}

	public String getHometown() {
		return mValues.get("hometown");
	}

	public String getPicture() {
		return mValues.get("picture");
	}

	/** The profile fields to fetch. */
	public static class Properties {

		private final List<String> mFields;
		private final PictureAttributes mPictureAttributes;

		private Properties(List<String> fields, PictureAttributes pictureAttributes) {
			mFields = fields;
			mPictureAttributes = pictureAttributes;
		}

		public static class Builder {

			private final List<String> mFields = new ArrayList<String>();
			private PictureAttributes mPictureAttributes;

			public Builder add(String field) {
				mFields.add(field);
				return this;
			}

			/** Adds a field with picture attributes ("picture"). */
			public Builder add(String field, PictureAttributes attributes) {
				mFields.add(field);
				mPictureAttributes = attributes;
				return this;
			}

			public Properties build() {
				return new Properties(new ArrayList<String>(mFields), mPictureAttributes);
			}
		}
	}
}
