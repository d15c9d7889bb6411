/*
 * Loads remote images into a process-wide memory LRU cache and a disk cache, both keyed by the MD5
 * encoding of the URL and created lazily by init. Downloads run as tasks on the shared thread
 * pool. loadThumbnails only fills the caches, while getBitmapLoad also hands the decoded bitmap to
 * a callback on the thread that called it. getBitmap reads only the memory cache and, on a miss,
 * starts a background load so that a later call can hit. getBitmap, getBitmapLoad and
 * loadThumbnails each call init first, because the cache helpers lock on the memory cache.
 */
package com.beldelin.platform.fbsdk.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AdImageUtil {
	
	/**
	 * Asset path used by getBitmapLoad when no resource id is passed; it is resolved under the
	 * asset directories configured in Utility.
	 */
	public final static String itemDefaultImage = "/beldelin_fb_friend_cricle_userprofile.png";

	/************************** memory cache *****************************/
	private static LruCache<String, Bitmap> mLruCache;

	/**
	 * Replaced on every getBitmapLoad call, from the resource id in params[0] when one is given
	 * and from the asset image otherwise.
	 */
	private static Bitmap defaultImage;

	/**
	 * Created once in init with the first context passed; both download paths write each decoded
	 * bitmap here as well as to memory.
	 */
	private static DiskLruImageCache mDiskLruImageCache;

	public interface ImageCallback {
		/**
		 * The url argument receives the MD5 key, not the original URL.
		 */
		public void loadImage(Bitmap bitmap, String url, ImageView target);
	}

	/**
	 * The cache budget is one eighth of the VM heap limit. For example, a 64 MB limit gives 8 MB.
	 * Entries are charged by their pixel memory.
	 */
	public static void initLruCache() {
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so it is charged
				// 40,000 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * The first bitmap stored under a key wins and later puts are ignored, as are null or empty
	 * keys and null bitmaps. init must have run, because locking on a null cache throws.
	 */
	public static void addBitmapToLruCache(String key, Bitmap data) {
		if (key != null && !key.equals("") && data != null) {
			synchronized (mLruCache) {
				if (mLruCache.get(key) == null) {
					mLruCache.put(key, data);
				}
			}
		}
	}

	/**
	 * Returns null for a null or empty key and on a miss.
	 */
	public static Bitmap getBitmapFromLruCache(String key) {
		Bitmap bitmap = null;
		if (key != null && !key.equals("")) {
			synchronized (mLruCache) {
				bitmap = mLruCache.get(key);
			}
		}
		return bitmap;
	}

	/**
	 * On a miss this returns null and starts a download that only fills the caches, so the caller
	 * must ask again later.
	 */
	public static Bitmap getBitmap(final String imageUrl, final Context context, boolean... isLoad) {

		init(context);

		String imageUrlMd5 = MD5.encode(imageUrl);

		Bitmap bitmap = null;

		if (imageUrlMd5 != null && !imageUrlMd5.equals("")) {

			bitmap = getBitmapFromLruCache(imageUrlMd5);

			if (bitmap != null) {
				LogUtil.e("lawlielt_img", "lru::" + imageUrl);
			} else {
				// Any extra argument, even false, suppresses the download; loadThumbnails relies
				// on this when it calls back in.
				if (!(isLoad.length > 0)) {
					loadThumbnails(imageUrl, context, false);
				}
			}
		}
		return bitmap;
	}

	/**
	 * params[0], when present, is a drawable resource id for the placeholder.
	 */
	public static void getBitmapLoad(final String imageUrl, final Context context, final ImageView view, final ImageCallback callback, int... params) {

		init(context);

		if (params.length > 0) {
			defaultImage = BitmapFactory.decodeResource(context.getResources(), params[0]);
		} else {
			defaultImage = Utility.getBitmapFromAssets(context, itemDefaultImage);
		}

		String imageUrlMd5 = null;

		// Returning here leaves the view's previous tag and image untouched.
		if (imageUrl == null || imageUrl.equals("")) {
			return;
		} else {
			imageUrlMd5 = MD5.encode(imageUrl);
		}
		if (imageUrlMd5 == null || imageUrlMd5.equals("")) {
			LogUtil.e("lawlielt", "url == null");
			return;
		} else {
			// The tag holds the same MD5 key the callback receives as url. The callback can
			// compare it with the view's current tag to drop results for a view that has since
			// been reused.
			view.setTag(imageUrlMd5);
		}

		Bitmap bitmapLru = getBitmapFromLruCache(imageUrlMd5);

		// A memory hit is set on the view directly on the calling thread, and the callback is not
		// called.
		if (bitmapLru != null) {
			LogUtil.e("lawlielt_img", "lru::" + imageUrl);
			view.setImageBitmap(bitmapLru);
			return;
		}

		final String imageUrlMd5Final = imageUrlMd5;

		// A Handler built with no looper binds to the calling thread's Looper, so this method
		// needs a thread with one, normally the main thread, where the callback then runs.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {

					if (msg.obj != null) {
						Bitmap b = (Bitmap) msg.obj;
						if (b != null && imageUrlMd5Final != null) {
							callback.loadImage(b, imageUrlMd5Final, view);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				try {
					URL url = new URL(imageUrl);
					URLConnection conn = url.openConnection();
					// Connecting and reading each time out after 5000 ms, and the resulting
					// IOException is only printed.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.connect();

					InputStream in = conn.getInputStream();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;

					Bitmap bmp = BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), options);
					in.close();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					if (bmp != null) {
						bmp.compress(Bitmap.CompressFormat.PNG, 75, baos);
					}

					// Only a bitmap that decoded is cached and delivered, so a failed decode or
					// network error means the callback never fires.
					if (bmp != null) {

						addBitmapToLruCache(imageUrlMd5Final, bmp);

						mDiskLruImageCache.put(imageUrlMd5Final, bmp);

						Message msg = handler.obtainMessage();
						msg.obj = bmp;
						handler.sendMessage(msg);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
					LogUtil.e(AdImageUtil.class.getName(), "图片url不存在");
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		};
		ThreadPoolManager.getInstance().addTask(runnable);
	}

	/**
	 * existsCheck skips the download when the memory cache already holds the URL's bitmap; the
	 * disk cache is not consulted.
	 */
	public static void loadThumbnails(final String imageUrl, final Context context, boolean existsCheck) {

		init(context);

		// skip the download when the bitmap is already cached
		if (existsCheck) {
			// The extra false argument stops getBitmap from starting its own loadThumbnails, which
			// would otherwise loop back here.
			if (getBitmap(imageUrl, context, false) != null) {
				return;
			}
		}

		if (imageUrl == null || imageUrl.equals("")) {
			return;
		}

		final String imageUrlMd5 = MD5.encode(imageUrl);

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(imageUrl);
					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.connect();

					InputStream in = conn.getInputStream();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bmp = BitmapFactory.decodeStream(in, new Rect(0, 0, 0, 0), options);
					in.close();
					// Content that does not decode to a picture is not cached.
					if (bmp == null) {
						return;
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					bmp.compress(Bitmap.CompressFormat.PNG, 75, baos);

					LogUtil.e("lawlielt_test_1", String.valueOf(baos.toByteArray().length));

					addBitmapToLruCache(imageUrlMd5, bmp);

					mDiskLruImageCache.put(imageUrlMd5, bmp);

				} catch (MalformedURLException e) {
					e.printStackTrace();
					LogUtil.e(AdImageUtil.class.getName(), "图片url不存在");
				} catch (IOException e) {
					e.printStackTrace();

				}
			}
		};
		ThreadPoolManager.getInstance().addTask(runnable);

	}

	/**
	 * Each cache is built only while still null, so repeat calls are cheap and later contexts are
	 * ignored.
	 */
	public static void init(Context context) {
		if (mLruCache == null) {
			initLruCache();
		}

		if (mDiskLruImageCache == null) {
			mDiskLruImageCache = new DiskLruImageCache(context);
		}

	}

}
