package com.obdanex.xporience.imageloadingutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Full-screen background images. DisplayImage(url) fetches one into the file cache in the
 * background, so that a later getBitmap(url) on the UI thread finds it on disk.
 */
public class ImageLoaderFrmUrl {

	private final ImageLoader loader;

	public ImageLoaderFrmUrl(Context context) {
		loader = new ImageLoader(context);
	}

	/** Starts fetching url into the cache. */
	public void DisplayImage(final String url) {
		if (url == null || url.length() == 0)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				loader.getBitmap(url);
			}
		}).start();
	}

	/**
	 * The image for url. On the UI thread only the caches are read (null when not there yet); on
	 * any other thread it is downloaded when missing.
	 */
	public Bitmap getBitmap(String url) throws MalformedURLException {
		new URL(url);
		if (Looper.myLooper() == Looper.getMainLooper())
			return loader.getCached(url);
		return loader.getBitmap(url);
	}
}
