/*
 * Loads bitmaps by file name and keeps them in one process-wide LRU cache that is measured in
 * bytes. initialize must run first: it stores the context, builds imagePath under the app files
 * directory, and sizes the cache from the device memory class. getBitmap and the small, large and
 * full helpers go through checkCache. That method tries the cache, then a file under imagePath,
 * then a bundled drawable, and caches what it finds. String keys become negative int keys, and
 * cache reads and writes lock the cache object.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.io.File;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class ImageCache {
	private static final String TAG = "ImageCache";

	private static final boolean IS_LOG = false;

	private static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;

	private static Context sContext = null;

	/**
	 * Shared by every getBitmap(String) call and reset on each call, so concurrent callers decode
	 * with the same options object.
	 */
	private static final BitmapFactory.Options option = new BitmapFactory.Options();

	private static ImageLruCache sImageLruCache = null;

	public static String externalPath;

	public static String imagePath;

	private static final String DOT = "\\.";

	private static final int SMALL_TYPE = 0;

	private static final int LARGE_TYPE = 1;

	private static final int OTHER_TYPE = 5;

	private static final Pattern PAT_DOT = Pattern.compile(DOT);

	private static final int MAX_CACHE_SIZE = 1024 * 1024 * 8;

	private static final int MIN_CACHE_SIZE = 1024 * 1024;

	private static final boolean IsUSE_CACHE = true;

	public static final String ResourceDirPath = "/.dws/";

	public static final String ResourceDir = "resources/";

	/**
	 * Sets inNativeAlloc by reflection; when the field is absent, the exception is swallowed and
	 * opt is left as it was.
	 */
	public static final void setInNativeAlloc(BitmapFactory.Options opt) {
		try {
			Field field = opt.getClass().getField("inNativeAlloc");
			field.set(opt, true);
		} catch (Exception e) {
			// field not available on this platform
		}
	}

	/**
	 * From API 20 up, ALPHA_8 and RGB_565 become ARGB_8888; other configs, and all configs on
	 * older releases, come back unchanged.
	 */
	public static final Bitmap.Config checkValidConfig(Bitmap.Config cfg) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			switch (cfg) {
			case ALPHA_8:
			case RGB_565:
				cfg = Bitmap.Config.ARGB_8888;
				break;
			}
		}
		return cfg;
	}

	private static final int getIdentifier(Context context, String key) {
		return context.getResources().getIdentifier(key,
				"drawable",
				context.getPackageName());
	}

	/**
	 * Calling it again evicts the old cache before replacing it. A memory class of 32 gives 1 MB *
	 * 32 / 8 = 4 MB. Class 4 gives 0.5 MB, which is raised to 1 MB. Class 128 gives 16 MB, which
	 * is cut to 8 MB.
	 */
	public static void initialize(Context context) {
		sContext = context;
		File file = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead.
		if (file == null) {
			file = context.getFilesDir();
		}
		externalPath = file.getPath();
		imagePath = new StringBuilder(externalPath).append(ResourceDirPath)
				.append(ResourceDir).toString();
		release();
		ActivityManager actMan = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = actMan.getMemoryClass();
		int cacheSize = (MIN_CACHE_SIZE * memClass) / 8;
		if (cacheSize < MIN_CACHE_SIZE) {
			cacheSize = MIN_CACHE_SIZE;
		}
		if (cacheSize > MAX_CACHE_SIZE) {
			cacheSize = MAX_CACHE_SIZE;
		}
		sImageLruCache = new ImageLruCache(cacheSize);
	}

	private static void release() {
		clear();
	}

	public static void clear() {
		if (sImageLruCache != null) {
			sImageLruCache.evictAll();
		}
	}

	private synchronized static ImageLruCache getLruCache() {
		return sImageLruCache;
	}

	/**
	 * Returns null until initialize has created the cache.
	 */
	public static Bitmap getCacheBitmap(int key) {
		ImageLruCache lruCache = getLruCache();
		if (lruCache == null) {
			return null;
		}
		synchronized (lruCache) {
			return lruCache.get(key);
		}
	}

	public static Bitmap getCacheBitmap(String key) {
		if (key == null) {
			return null;
		}
		int hashCode = getStringToHashcode(key);
		return getCacheBitmap(hashCode);
	}

	/**
	 * Setting the top bit makes every string-derived key negative, so it never equals a
	 * non-negative int key; strings whose hash codes differ only in that bit share one entry.
	 */
	public static int getStringToHashcode(String key) {
		return key.hashCode() | 0x80000000;
	}

	/**
	 * Adds only when nothing is stored under key. An existing bitmap is kept and false is
	 * returned, as for a null bitmap or a missing cache.
	 */
	public static boolean putCacheBitmap(int key, Bitmap bmp) {
		if (bmp != null) {
			ImageLruCache lruCache = getLruCache();
			if (lruCache != null) {
				synchronized (lruCache) {
					Bitmap bitmap = lruCache.get(key);
					if (bitmap == null) {
						lruCache.put(key, bmp);
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean putCacheBitmap(String key, Bitmap bmp) {
		if (key != null && bmp != null) {
			int hashCode = getStringToHashcode(key);
			return putCacheBitmap(hashCode, bmp);
		}
		return false;
	}

	/**
	 * Needs imagePath from initialize; before that it is null and the StringBuilder constructor
	 * throws NullPointerException.
	 */
	public static final String getImagePath(String key) {
		return new StringBuilder(imagePath).append(key).toString();
	}

	/**
	 * Key "a" becomes "a_s.png"; getLargeImage gives "a_b.png" and getFullImage gives "a.png".
	 */
	public static Bitmap getSmallImage(String key) {
		key = new StringBuilder(String.valueOf(key)).append("_s.png").toString();
		return ImageCache.getBitmap(key);
	}

	/**
	 * Resource id of the bundled small image drawable, named like getSmallImage without ".png"
	 * ("a" gives "a_s"). Returns 0 when no drawable has that name.
	 */
	public static int getSmallImageId(Context context, String key) {
		key = new StringBuilder(String.valueOf(key)).append("_s").toString();
		return getIdentifier(context, key);
	}

	public static Bitmap getLargeImage(String key) {
		key = new StringBuilder(String.valueOf(key)).append("_b.png").toString();
		return ImageCache.getBitmap(key);
	}

	public static Bitmap getFullImage(String key) {
		key = new StringBuilder(String.valueOf(key)).append(".png").toString();
		return ImageCache.getBitmap(key);
	}

	public static Bitmap getBitmap(String key) {
		option.inPreferredConfig = checkValidConfig(DEFAULT_CONFIG);
		option.inPurgeable = true;
		return getBitmap(sContext, key, option);
	}

	public static Bitmap getBitmap(Context context, String key,
			BitmapFactory.Options opt) {
		return checkCache(context, key);
	}

	/**
	 * Decodes straight from resources with its own options, and neither reads nor fills the cache.
	 */
	public static Bitmap getBitmap(Resources res, int rId) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = checkValidConfig(DEFAULT_CONFIG);
		opt.inPurgeable = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setInNativeAlloc(opt);
		}
		return BitmapFactory.decodeResource(res, rId, opt);
	}

	public static void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	// Looks up the cache, then the external resource file, then the bundled drawable
	private static final Bitmap checkCache(Context context, String key) {
		Bitmap bmp = getCacheBitmap(key);
		if (bmp == null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				setInNativeAlloc(option);
			}
			// For key "a_s.png", the file imagePath + "a_s.png" is tried first.
			String fileName = getImagePath(key);

			if (new File(fileName).exists()) {
				try {
					bmp = BitmapFactory.decodeFile(fileName, option);
				} catch (NullPointerException e) {
					TTGPUtility.DebugLog(TAG, e.toString());
				}
			}
			if (bmp == null) {
				// If the file is missing or did not decode, the key part before the first dot
				// ("a_s") is looked up as a drawable name. A key with no dot is used whole, and id
				// 0 means no such drawable.
				String s[] = PAT_DOT.split(key);
				try {
					int resId = getIdentifier(context, s[0]);
					if (resId != 0) {
						bmp = BitmapFactory.decodeResource(
								context.getResources(), resId, option);
					}
				} catch (NullPointerException e) {
					TTGPUtility.DebugLog(TAG, e.toString());
				}
			}
			// A null result is not stored, so a key with neither a file nor a drawable is searched
			// again on every call.
			putCacheBitmap(key, bmp);
		}
		return bmp;
	}

	private static class ImageLruCache extends LruCache<Integer, Bitmap> {

		public ImageLruCache(int maxSize) {
			super(maxSize);
		}

		/**
		 * Counts bytes to match the byte limit set in initialize; a 100 x 100 ARGB_8888 bitmap
		 * counts 400 * 100 = 40000.
		 */
		@Override
		protected int sizeOf(Integer key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		/**
		 * Only delegates, so bitmaps dropped by eviction or evictAll are not recycled here.
		 */
		@Override
		protected void entryRemoved(boolean evicted, Integer key,
				Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
		}

	}
}
