package com.beldelin.platform.fbsdk.android.utils;

import android.content.Context;

/**
 * Reads resource ids from the app's R class by name, so this code does not need to import R.
 */
public class MResource {

	/**
	 * For example ("layout", "beldelin_fb_friends") reads R.layout.beldelin_fb_friends. Returns 0
	 * when the class or field is missing.
	 */
	public static int getIdByName(Context context, String type, String name) {
		Object value = getField(context, type, name);
		return value instanceof Integer ? (Integer) value : 0;
	}

	/**
	 * Reads the int[] R.styleable.name, or null when it is missing.
	 */
	public static int[] getStyleable(Context context, String name) {
		Object value = getField(context, "styleable", name);
		return value instanceof int[] ? (int[]) value : null;
	}

	private static Object getField(Context context, String type, String name) {
		try {
			Class<?> r = Class.forName(context.getPackageName() + ".R$" + type);
			return r.getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
