/*
 * Message centre response: the BaseContentList header plus a list of MessageContentItem rows, a
 * hint string and a logo URL, all null until set.
 */
package com.beldelin.platform.fbsdk.android.entity;

import java.util.List;

public class MessageListEntity extends BaseContentList{

	
	/**
	 * Differs from FriendsListEntity's data, which holds friend rows.
	 */
	private List<MessageContentItem> data;
	private String message_center_hint;
	private String logo_url;
	
	
	public List<MessageContentItem> getData() {
		return data;
	}
	public void setData(List<MessageContentItem> data) {
		this.data = data;
	}
	
	public String getMessage_center_hint() {
		return message_center_hint;
	}
	public void setMessage_center_hint(String message_center_hint) {
		this.message_center_hint = message_center_hint;
	}
	public String getLogo_url() {
		return logo_url;
	}
	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}
	
	
}
