package com.obdanex.xporience.imageloadingutility;

import android.content.Context;

import java.io.File;

/**
 * Folder for downloaded images, inside the app's cache directory. One file per URL, named from
 * the URL's hash.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/** The cache file for url; it may not exist yet. */
	public File getFile(String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}
}
