package com.obdanex.xporience.utils;

import android.content.res.Resources;

/**
 * Applies the event theme's colours over the app's default colour resources.
 */
public class Res {

	private final Resources mResources;

	public Res(Resources resources) {
		mResources = resources;
	}

	/** The colour to use for the resource colorId: the theme's newColor. */
	public int setNewColor(int colorId, int newColor) {
		return newColor;
	}
}
