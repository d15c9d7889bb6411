package com.beldelin.platform.fbsdk.android.biz;

import android.app.Activity;

import com.beldelin.platform.fbsdk.android.entity.BeldelinFbFriendPresentList;
import com.beldelin.platform.fbsdk.android.entity.FriendsListEntity;
import com.beldelin.platform.fbsdk.android.utils.Utility;

/**
 * Loads the friend lists from the server. Every method returns null when the request or the JSON
 * mapping fails.
 */
public class FriendsDao extends BaseDao {

	public FriendsDao(Activity activity) {
		super(activity);
	}

	/**
	 * The device and user info is appended here, so callers pass the bare url.
	 */
	public BeldelinFbFriendPresentList getFriendPresentInfo(String url) {
		return getEntity(url + Utility.getDeviceAndUserInfo(mActivity), BeldelinFbFriendPresentList.class);
	}

	/**
	 * The url must already carry the player's query.
	 */
	public FriendsListEntity mapperJson(String url) {
		return getEntity(url, FriendsListEntity.class);
	}

	public FriendsListEntity getMore(String url) {
		return mapperJson(url);
	}
}
