/*
 * Base friend row with an id, display name and picture string; BeldelinFbFriendPresent extends it
 * and FriendsListEntity holds a list of it.
 */
package com.beldelin.platform.fbsdk.android.entity;

public class FriendsContentItem {

	/**
	 * All three fields stay null until their setters run.
	 */
	private String beldelin_fb_id;
	private String beldelin_fb_name;
	private String beldelin_fb_picture;
	public String getBeldelin_fb_id() {
		return beldelin_fb_id;
	}
	public void setBeldelin_fb_id(String beldelin_fb_id) {
		this.beldelin_fb_id = beldelin_fb_id;
	}
	public String getBeldelin_fb_name() {
		return beldelin_fb_name;
	}
	public void setBeldelin_fb_name(String beldelin_fb_name) {
		this.beldelin_fb_name = beldelin_fb_name;
	}
	public String getBeldelin_fb_picture() {
		return beldelin_fb_picture;
	}
	public void setBeldelin_fb_picture(String beldelin_fb_picture) {
		this.beldelin_fb_picture = beldelin_fb_picture;
	}

	
	
	
}
