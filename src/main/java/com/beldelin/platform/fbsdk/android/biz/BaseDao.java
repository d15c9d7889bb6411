package com.beldelin.platform.fbsdk.android.biz;

import android.app.Activity;

import com.beldelin.platform.fbsdk.android.https.HttpUtils;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Shared base for DAOs. The no-argument constructor leaves mActivity null, so subclasses built
 * that way must not rely on it.
 */
public class BaseDao {
	ObjectMapper mObjectMapper;
	protected Activity mActivity;

	public BaseDao() {

		mObjectMapper = new ObjectMapper();
	}
	
	public BaseDao(Activity activity) {

		mObjectMapper = new ObjectMapper();
		mActivity = activity;
	}

	/**
	 * GETs the url and maps its JSON into the type. Returns null when the request or the mapping
	 * fails.
	 */
	protected <T> T getEntity(String url, Class<T> type) {
		try {
			return mObjectMapper.readValue(HttpUtils.getByHttpClient(mActivity, url), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
