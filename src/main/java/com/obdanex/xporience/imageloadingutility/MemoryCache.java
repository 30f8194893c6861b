package com.obdanex.xporience.imageloadingutility;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In-memory bitmaps keyed by URL. Least recently used entries are dropped once the bitmaps
 * together pass an eighth of the heap.
 */
public class MemoryCache {

	private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private long size = 0;
	private final long limit = Runtime.getRuntime().maxMemory() / 8;

	public synchronized Bitmap get(String id) {
		return cache.get(id);
	}

	public synchronized void put(String id, Bitmap bitmap) {
		Bitmap old = cache.put(id, bitmap);
		size -= sizeOf(old);
		size += sizeOf(bitmap);
		trim();
	}

	public synchronized void clear() {
		cache.clear();
		size = 0;
	}

	private void trim() {
		Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
		while (size > limit && it.hasNext()) {
			size -= sizeOf(it.next().getValue());
			it.remove();
		}
	}

	private static long sizeOf(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}
}
