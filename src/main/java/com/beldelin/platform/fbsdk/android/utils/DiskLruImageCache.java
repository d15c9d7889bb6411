package com.beldelin.platform.fbsdk.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps downloaded pictures as PNG files in the app's cache dir, one file named by each key.
 */
public class DiskLruImageCache {

	private static final String DIR_NAME = "beldelin_fb_images";
	private File cacheDir;

	public DiskLruImageCache(Context context) {
		cacheDir = new File(context.getCacheDir(), DIR_NAME);
	}

	/**
	 * Overwrites any file already stored under key. A write failure is only logged.
	 */
	public void put(String key, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			cacheDir.mkdirs();
			out = new FileOutputStream(new File(cacheDir, key));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
