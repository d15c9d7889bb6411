/*
 * List response for the friend present screen: the BaseContentList header plus a page of
 * BeldelinFbFriendPresent rows, awards, hint text, a logo URL and the title and message for the
 * ask-for dialog.
 */
package com.beldelin.platform.fbsdk.android.entity;

import java.util.List;

public class BeldelinFbFriendPresentList extends BaseContentList {

	/**
	 * Null until set; nothing here puts an empty list in place.
	 */
	private List<BeldelinFbFriendPresent> data;
	private List<Award> awards;
	private String friend_circle_title_hint;
	private String request_friend_button_hint;
	private String logo_url;
	/**
	 * The ask-for dialog text sits beside the request_dialog_title and request_dialog_message
	 * inherited from BaseContentList, so one response carries text for both dialogs.
	 */
	private String askfor_dialog_title;
	private String askfor_dialog_message;


	public List<Award> getAwards() {
		return awards;
	}

	public void setAwards(List<Award> awards) {
		this.awards = awards;
	}

	public List<BeldelinFbFriendPresent> getData() {
		return data;
	}

	public void setData(List<BeldelinFbFriendPresent> data) {
		this.data = data;
	}
	
	public String getFriend_circle_title_hint() {
		return friend_circle_title_hint;
	}

	public void setFriend_circle_title_hint(String friend_circle_title_hint) {
		this.friend_circle_title_hint = friend_circle_title_hint;
	}


	public String getRequest_friend_button_hint() {
		return request_friend_button_hint;
	}

	public void setRequest_friend_button_hint(String request_friend_button_hint) {
		this.request_friend_button_hint = request_friend_button_hint;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getAskfor_dialog_title() {
		return askfor_dialog_title;
	}

	public void setAskfor_dialog_title(String askfor_dialog_title) {
		this.askfor_dialog_title = askfor_dialog_title;
	}

	public String getAskfor_dialog_message() {
		return askfor_dialog_message;
	}

	public void setAskfor_dialog_message(String askfor_dialog_message) {
		this.askfor_dialog_message = askfor_dialog_message;
	}

}
