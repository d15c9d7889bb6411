/*
 * A FriendsContentItem row extended with tip text and availability flags for presenting to and
 * asking that friend.
 */
package com.beldelin.platform.fbsdk.android.entity;

public class BeldelinFbFriendPresent extends FriendsContentItem {

	private String present_tip;
	private String askfor_tip;
	/**
	 * Both flags are primitives and read false until set; their getters use the is prefix, so the
	 * bean properties stay present_isavailable and askfor_isavailable.
	 */
	private boolean present_isavailable;
	private boolean askfor_isavailable;
	
	public String getPresent_tip() {
		return present_tip;
	}
	public void setPresent_tip(String present_tip) {
		this.present_tip = present_tip;
	}
	
	public boolean isPresent_isavailable() {
		return present_isavailable;
	}
	public void setPresent_isavailable(boolean present_isavailable) {
		this.present_isavailable = present_isavailable;
	}
	public String getAskfor_tip() {
		return askfor_tip;
	}
	public void setAskfor_tip(String askfor_tip) {
		this.askfor_tip = askfor_tip;
	}
	public boolean isAskfor_isavailable() {
		return askfor_isavailable;
	}
	public void setAskfor_isavailable(boolean askfor_isavailable) {
		this.askfor_isavailable = askfor_isavailable;
	}



}
