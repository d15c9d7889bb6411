package com.beldelin.platform.fbsdk.android.biz;

import android.app.Activity;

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
}
