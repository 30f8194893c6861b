/*
 * Stand-in for Attributes of the Simple Facebook library, which no package registry serves.
 */
package com.sromku.simple.fb.utils;

public class Attributes {

	public static PictureAttributes createPictureAttributes() {
		return new PictureAttributes();
	}
}
