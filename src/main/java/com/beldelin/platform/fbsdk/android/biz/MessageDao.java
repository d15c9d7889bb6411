package com.beldelin.platform.fbsdk.android.biz;

import android.app.Activity;

import com.beldelin.platform.fbsdk.android.entity.MessageListEntity;
import com.beldelin.platform.fbsdk.android.https.HttpUtils;

/**
 * Loads the message list from the server. Returns null when the request or the JSON mapping
 * fails. The url must already carry the player's query.
 */
public class MessageDao extends BaseDao {

	public MessageDao(Activity activity) {
		super(activity);
	}

	public MessageListEntity mapperJson(String url) {
		try {
			String json = HttpUtils.getByHttpClient(mActivity, url);
			return mObjectMapper.readValue(json, MessageListEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public MessageListEntity getMore(String url) {
		return mapperJson(url);
	}
}
