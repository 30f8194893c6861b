package com.obdanex.xporience.imageloadingutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obdanex.xporience.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL in the background: memory cache first, then the FileCache folder, then
 * the network (the download is kept in the folder). The placeholder shows until the image
 * arrives, and stays when it fails.
 */
public class ImageLoader {

	// Shared by all loaders, so a screen reuses what another one loaded.
	private static final MemoryCache memoryCache = new MemoryCache();
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	private final FileCache fileCache;
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The URL each view is waiting for; a reused row view drops the older load.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final int maxSize;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		maxSize = Math.max(dm.widthPixels, dm.heightPixels);
	}

	/** Shows stubId in imageView at once, then url's image when it has loaded. An empty url keeps the stub. */
	public void DisplayImage(String url, ImageView imageView, int stubId) {
		if (url == null || url.length() == 0) {
			imageViews.remove(imageView);
			imageView.setImageResource(stubId);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(stubId);
			executorService.submit(new PhotoLoader(url, imageView, stubId));
		}
	}

	/** The image for url (or Base64 image data) from memory, the file cache or the network; null when it can't be had. */
	public Bitmap getBitmap(String url) {
		Bitmap b = getCached(url);
		if (b != null)
			return b;
		File f = fileCache.getFile(url);
		// Downloaded under a name of this thread's own, then renamed, so two loads of one URL
		// never write the same file.
		File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			if (!url.contains("://")) {
				// not a URL: Base64 image data, as the lead form stores its photos
				byte[] data = Base64.decode(url, Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = null;
			try {
				os = new FileOutputStream(tmp);
				Utils.CopyStream(is, os);
			} finally {
				if (os != null)
					os.close();
				is.close();
				conn.disconnect();
			}
			b = decodeFile(tmp);
			if (b != null) {
				tmp.renameTo(f);
				memoryCache.put(url, b);
			}
			return b;
		} catch (Throwable ex) {
			ex.printStackTrace();
			if (ex instanceof OutOfMemoryError)
				memoryCache.clear();
			return null;
		} finally {
			tmp.delete();
		}
	}

	/** The image for url from memory or the file cache only; null when not cached. */
	Bitmap getCached(String url) {
		Bitmap b = memoryCache.get(url);
		if (b == null) {
			b = decodeFile(fileCache.getFile(url));
			if (b != null)
				memoryCache.put(url, b);
		}
		return b;
	}

	/** Decodes f, sampled down so neither side is much over the screen's longer side; null if f isn't an image. */
	public Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			if (o.outWidth <= 0 || o.outHeight <= 0)
				return null;

			int scale = 1;
			while (o.outWidth / (scale * 2) >= maxSize || o.outHeight / (scale * 2) >= maxSize)
				scale *= 2;

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, o2);
			} finally {
				in.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	private boolean imageViewReused(ImageView imageView, String url) {
		String tag = imageViews.get(imageView);
		return tag == null || !tag.equals(url);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final int stubId;

		PhotoLoader(String url, ImageView imageView, int stubId) {
			this.url = url;
			this.imageView = imageView;
			this.stubId = stubId;
		}

		@Override
		public void run() {
			if (imageViewReused(imageView, url))
				return;
			final Bitmap bmp = getBitmap(url);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (imageViewReused(imageView, url))
						return;
					if (bmp != null)
						imageView.setImageBitmap(bmp);
					else
						imageView.setImageResource(stubId);
				}
			});
		}
	}
}
