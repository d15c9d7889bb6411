package com.beldelin.platform.fbsdk.android.biz;

import android.app.Activity;

import com.beldelin.platform.fbsdk.android.entity.MessageListEntity;

/**
 * Loads the message list from the server. Returns null when the request or the JSON mapping
 * fails. The url must already carry the player's query.
 */
public class MessageDao extends BaseDao {

	public MessageDao(Activity activity) {
		super(activity);
	}

	public MessageListEntity mapperJson(String url) {
		return getEntity(url, MessageListEntity.class);
	}

	public MessageListEntity getMore(String url) {
		return mapperJson(url);
	}
}
