/*
 * Friend list response: the BaseContentList header plus a list of FriendsContentItem rows, awards,
 * a request hint and a logo URL.
 */
package com.beldelin.platform.fbsdk.android.entity;

import java.util.List;

public class FriendsListEntity extends BaseContentList{

	
	/**
	 * Holds plain FriendsContentItem rows, without the present and ask-for fields that
	 * BeldelinFbFriendPresentList's data carries.
	 */
	private List<FriendsContentItem> data;
	private List<Award> awards;
	private String request_friend_hint;
	private String logo_url;
	
	
	public List<FriendsContentItem> getData() {
		return data;
	}
	public void setData(List<FriendsContentItem> data) {
		this.data = data;
	}
	public List<Award> getAwards() {
		return awards;
	}
	public void setAwards(List<Award> awards) {
		this.awards = awards;
	}
	public String getRequest_friend_hint() {
		return request_friend_hint;
	}
	public void setRequest_friend_hint(String request_friend_hint) {
		this.request_friend_hint = request_friend_hint;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	
	
	
	
}
