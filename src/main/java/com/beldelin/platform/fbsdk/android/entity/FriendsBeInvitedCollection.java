package com.beldelin.platform.fbsdk.android.entity;

import java.util.List;

/**
 * Facebook Graph answer of /me/invitable_friends. paging is null when Graph omits it.
 */
public class FriendsBeInvitedCollection {

	private List<FriendBeInvitedItem> data;
	private Paging paging;

	public List<FriendBeInvitedItem> getData() {
		return data;
	}

	public void setData(List<FriendBeInvitedItem> data) {
		this.data = data;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
}
