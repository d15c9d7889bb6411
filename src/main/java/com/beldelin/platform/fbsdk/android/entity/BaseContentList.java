/*
 * Common response header that the friend, present and message list entities extend: retcode and
 * retmsg, an objectid, a more_url, and title and message text for a request dialog.
 */
package com.beldelin.platform.fbsdk.android.entity;


public class BaseContentList {

	private String more_url;
	/**
	 * Primitive, so an instance whose retcode was never set reads 0, not null.
	 */
	private int retcode;
	private String retmsg;
	private String objectid;

	private String request_dialog_title;
	private String request_dialog_message;

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getRequest_dialog_title() {
		return request_dialog_title;
	}

	public void setRequest_dialog_title(String request_dialog_title) {
		this.request_dialog_title = request_dialog_title;
	}

	public String getRequest_dialog_message() {
		return request_dialog_message;
	}

	public void setRequest_dialog_message(String request_dialog_message) {
		this.request_dialog_message = request_dialog_message;
	}

}
