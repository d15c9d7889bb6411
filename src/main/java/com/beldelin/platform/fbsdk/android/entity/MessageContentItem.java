/*
 * Plain bean for one message row with string ids, text and picture fields, a string type and two
 * int fields, each exposed only by a getter and setter pair.
 */
package com.beldelin.platform.fbsdk.android.entity;

/**
 * One message-centre row. beldelin_fb_actionid and beldelin_fb_isshow are primitives, so missing keys
 * become 0 rather than null. Property names mirror JSON keys, so renaming an accessor changes the
 * mapped key.
 */
public class MessageContentItem {

	/**
	 * An ObjectMapper left at its default settings, as BaseDao creates, fails on a JSON key that
	 * matches no setter here, and getEntity then returns null instead of a partly filled object.
	 */
	private String beldelin_fb_id;
	private String beldelin_fb_message;
	private String beldelin_fb_picture;
	/**
	 * Kept apart from beldelin_fb_picture, so a row can carry two images at once.
	 */
	private String beldelin_fb_award_picture;
	private String beldelin_fb_name;
	private String beldelin_fb_type;
	private int beldelin_fb_actionid;
	/**
	 * Stored as a String, the same type as FbRequestBean's objectId that FbSdkUtils sends as
	 * object_id; no code here converts between the two.
	 */
	private String beldelin_fb_objectid;
	private String beldelin_fb_requestid;
	private String beldelin_fb_content;
	private String beldelin_fb_receiverid;
	
	/**
	 * An int, not a boolean, so it is read through getBeldelin_fb_isshow rather than an
	 * is-prefixed getter, and any nonzero value is stored exactly as given.
	 */
	private int beldelin_fb_isshow;
	
	
	public String getBeldelin_fb_id() {
		return beldelin_fb_id;
	}
	public void setBeldelin_fb_id(String beldelin_fb_id) {
		this.beldelin_fb_id = beldelin_fb_id;
	}
	public String getBeldelin_fb_message() {
		return beldelin_fb_message;
	}
	public void setBeldelin_fb_message(String beldelin_fb_message) {
		this.beldelin_fb_message = beldelin_fb_message;
	}
	public String getBeldelin_fb_picture() {
		return beldelin_fb_picture;
	}
	public void setBeldelin_fb_picture(String beldelin_fb_picture) {
		this.beldelin_fb_picture = beldelin_fb_picture;
	}
	
	public String getBeldelin_fb_award_picture() {
		return beldelin_fb_award_picture;
	}
	public void setBeldelin_fb_award_picture(String beldelin_fb_award_picture) {
		this.beldelin_fb_award_picture = beldelin_fb_award_picture;
	}
	public String getBeldelin_fb_name() {
		return beldelin_fb_name;
	}
	public void setBeldelin_fb_name(String beldelin_fb_name) {
		this.beldelin_fb_name = beldelin_fb_name;
	}
	public int getBeldelin_fb_actionid() {
		return beldelin_fb_actionid;
	}
	public void setBeldelin_fb_actionid(int beldelin_fb_actionid) {
		this.beldelin_fb_actionid = beldelin_fb_actionid;
	}
	public String getBeldelin_fb_objectid() {
		return beldelin_fb_objectid;
	}
	public void setBeldelin_fb_objectid(String beldelin_fb_objectid) {
		this.beldelin_fb_objectid = beldelin_fb_objectid;
	}
	public String getBeldelin_fb_requestid() {
		return beldelin_fb_requestid;
	}
	public void setBeldelin_fb_requestid(String beldelin_fb_requestid) {
		this.beldelin_fb_requestid = beldelin_fb_requestid;
	}
	public String getBeldelin_fb_content() {
		return beldelin_fb_content;
	}
	public void setBeldelin_fb_content(String beldelin_fb_content) {
		this.beldelin_fb_content = beldelin_fb_content;
	}
	public String getBeldelin_fb_receiverid() {
		return beldelin_fb_receiverid;
	}
	public void setBeldelin_fb_receiverid(String beldelin_fb_receiverid) {
		this.beldelin_fb_receiverid = beldelin_fb_receiverid;
	}
	public String getBeldelin_fb_type() {
		return beldelin_fb_type;
	}
	public void setBeldelin_fb_type(String beldelin_fb_type) {
		this.beldelin_fb_type = beldelin_fb_type;
	}
	public int getBeldelin_fb_isshow() {
		return beldelin_fb_isshow;
	}
	public void setBeldelin_fb_isshow(int beldelin_fb_isshow) {
		this.beldelin_fb_isshow = beldelin_fb_isshow;
	}
	
	
	
}
