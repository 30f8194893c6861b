package com.obdanex.xporience.utils;

import android.graphics.Bitmap;

/**
 * Bitmap effects.
 */
public class ImageUtils {

	/**
	 * A blurred copy of sentBitmap, scaled by scale (0.2f gives a fifth of each side) and then
	 * blurred with three box passes of the given radius each way, which comes close to a
	 * gaussian blur. A null bitmap (a failed download) gives null.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
		if (sentBitmap == null)
			return null;
		int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1)
			return bitmap;

		int[] pix = new int[width * height];
		int[] tmp = new int[width * height];
		bitmap.getPixels(pix, 0, width, 0, 0, width, height);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, width, height, radius, true);
			boxBlur(tmp, pix, width, height, radius, false);
		}
		bitmap.setPixels(pix, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// One box pass along rows (horizontal) or columns, edges clamped; src is read, dst written.
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int window = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int c = src[start + clamp(i, len) * step];
				sa += c >>> 24;
				sr += (c >> 16) & 0xFF;
				sg += (c >> 8) & 0xFF;
				sb += c & 0xFF;
			}
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
				int out = src[start + clamp(i - r, len) * step];
				int in = src[start + clamp(i + r + 1, len) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
				sg += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
				sb += (in & 0xFF) - (out & 0xFF);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
