/*
 * Stand-in for PictureAttributes of the Simple Facebook library, which no package registry serves.
 * The requested size and type of the profile picture.
 */
package com.sromku.simple.fb.utils;

import java.util.Locale;

public class PictureAttributes {

	public enum PictureType {
		SQUARE
	}

	private int mWidth;
	private int mHeight;
	private PictureType mType;

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setType(PictureType type) {
		mType = type;
	}

	/** The attributes as a picture URL query, e.g. "type=square&width=300&height=300". */
	@Override
	public String toString() {
		StringBuilder query = new StringBuilder();
		if (mType != null) {
			query.append("type=").append(mType.name().toLowerCase(Locale.US)).append('&');
		}
		query.append("width=").append(mWidth).append("&height=").append(mHeight);
		return query.toString();
	}
}
