package com.beldelin.platform.fbsdk.android.utils;

import android.util.Log;

public class LogUtil {

	/**
	 * msg may be null (callers pass e.getMessage()), so it is turned into "null" first.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
