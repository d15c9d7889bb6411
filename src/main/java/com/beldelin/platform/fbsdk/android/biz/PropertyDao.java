/*
 * Fetches game-item responses as raw strings with HttpUtils.getByHttpClient, using the Context
 * given at construction; the three public methods each run the same GET on the URL they are
 * passed.
 */
package com.beldelin.platform.fbsdk.android.biz;

import android.content.Context;

import com.beldelin.platform.fbsdk.android.https.HttpUtils;

public class PropertyDao {

	private Context mContext;

	public PropertyDao(Context ctx) {
		this.mContext = ctx;

	}


	public String requestGameItem(String url) {
		// Returned as "" when getByHttpClient throws.
		String response = "";
		try {

			response = HttpUtils.getByHttpClient(mContext, url);
		} catch (Exception e) {

		}
		return response;
	}

	public String handselGameItem(String url) {
		String response = "";
		try {

			response = HttpUtils.getByHttpClient(mContext, url);
		} catch (Exception e) {

		}
		return response;
	}


	public String receiveGameItem(String url) {
		String response = "";
		try {

			response = HttpUtils.getByHttpClient(mContext, url);
		} catch (Exception e) {

		}
		return response;
	}
}
