package com.beldelin.platform.fbsdk.android.https;

import android.content.Context;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * Blocking GET, so call it off the main thread. Returns the body read as UTF-8 and throws when
	 * the request fails or the status is not 200.
	 */
	public static String getByHttpClient(Context context, String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(Configs.HttpClientTime.ConnectionTimeOutWifi);
			conn.setReadTimeout(Configs.HttpClientTime.HttpTimeout);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
