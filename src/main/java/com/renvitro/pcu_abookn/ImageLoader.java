package com.renvitro.pcu_abookn;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of loaded images, shared by every ImageLoader; clearCache empties it.
 */
public class ImageLoader {
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
	}

	public void clearCache() {
		cache.clear();
	}
}
