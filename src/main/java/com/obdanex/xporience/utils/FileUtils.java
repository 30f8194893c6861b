package com.obdanex.xporience.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own storage where downloads go.
 */
public class FileUtils {

	public static String BASE_DIR = "";
	public static String DOCUMENT_DIR = "";
	public static String IMAGES_DIR = "";
	public static String FLOOR_DIR = "";

	/** Sets the folders under the app's files dir and creates them. */
	public static void init(Context ctx) {
		File root = ctx.getExternalFilesDir(null);
		if (root == null) {
			root = ctx.getFilesDir();
		}
		BASE_DIR = root.getAbsolutePath() + "/";
		DOCUMENT_DIR = BASE_DIR + "documents/";
		IMAGES_DIR = BASE_DIR + "images/";
		FLOOR_DIR = BASE_DIR + "floor/";
		new File(DOCUMENT_DIR).mkdirs();
		new File(IMAGES_DIR).mkdirs();
		new File(FLOOR_DIR).mkdirs();
	}
}
