/*
 * One process-wide LruCache, created lazily, holds decoded thumbnails. get returns a hit or starts
 * the caller's ThumbnailTask, which later calls put from its worker thread.
 */
package melnobex.zebra.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Thumbnails by asset path, kept within an eighth of the memory the app may use.
 */
public final class ThumbnailCache {
	private static ThumbnailCache instance;
	private final LruCache<String, BitmapDrawable> cache;

	private ThumbnailCache() {
		// Both the limit and sizeOf count kilobytes: 256 MB of max memory gives 262144 KB, so the
		// limit is 32768 KB.
		cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String fileName, BitmapDrawable drawable) {
				return drawable.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ThumbnailCache getInstance(Context context) {
		if (instance == null) {
			instance = new ThumbnailCache();
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail, or null after starting the task that decodes and caches it.
	 */
	public BitmapDrawable get(String fileName, ThumbnailTask task) {
		BitmapDrawable drawable = cache.get(fileName);
		if (drawable == null) {
			// Each call needs a fresh task, because an AsyncTask runs only once.
			task.execute();
		}
		return drawable;
	}

	void put(String fileName, BitmapDrawable drawable) {
		cache.put(fileName, drawable);
	}
}
