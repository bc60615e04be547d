/*
 * An LRU cache of bitmaps whose budget and entry sizes are both counted in kilobytes. The key
 * joins the id with the requested size, so one image cached at two sizes takes two entries.
 */
package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

// Bitmaps kept in memory, by id and size, within an eighth of the app's memory
public class BitmapCache {

	private final LruCache<String, Bitmap> mMemoryCache;

	public BitmapCache() {
		// For example, a 256 MB heap gives 262144 KB and a budget of 32768 KB.
		int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(maxKilobytes / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// A bitmap under 1 KB still counts as 1, so no entry is free.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public void addBitmapToCache(String id, Bitmap bitmap, int width, int height) {
		if (id == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(getKey(id, width, height), bitmap);
	}

	public Bitmap getBitmapFromMemCache(String id, int width, int height) {
		if (id == null) {
			return null;
		}
		return mMemoryCache.get(getKey(id, width, height));
	}

	private static String getKey(String id, int width, int height) {
		// For example, "logo", 100, 50 gives "logo_100x50".
		return id + "_" + width + "x" + height;
	}
}
