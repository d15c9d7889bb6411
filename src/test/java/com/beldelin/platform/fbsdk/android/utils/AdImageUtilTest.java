package com.beldelin.platform.fbsdk.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.beldelin.platform.fbsdk.android.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The picture loading and memory cache behind every screen's pictures. */
public class AdImageUtilTest extends SdkTestBase {

	@Test
	public void cacheChargesAPictureItsPixelMemory() throws Exception {
		AdImageUtil.init(app);
		Field field = AdImageUtil.class.getDeclaredField("mLruCache");
		field.setAccessible(true);
		LruCache<?, ?> cache = (LruCache<?, ?>) field.get(null);
		int before = cache.size();
		AdImageUtil.addBitmapToLruCache("plain-400x300", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		assertEquals(before + 400 * 300 * 4, cache.size());
	}

	@Test
	public void downloadThatIsNoPictureIsDroppedWithoutACrash() throws Exception {
		// as on a device, data that is no picture decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// on Android an uncaught exception on any thread ends the app
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			String page = service.basicUrl() + "get_no_read&klid=1001";
			// a cache miss fetches the URL in the background
			assertNull(AdImageUtil.getBitmap(page, app));
			waitFor(() -> !service.calls("get_no_read").isEmpty());
			Thread.sleep(500);
			assertTrue(String.valueOf(crashes), crashes.isEmpty());
			assertNull(AdImageUtil.getBitmap(page, app, false));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
