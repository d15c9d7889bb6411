/*
 * Bean holding one award's prompt image, bottom image and prompt message strings; the friend and
 * present list entities carry it in their awards lists.
 */
package com.beldelin.platform.fbsdk.android.entity;

public class Award {

	private String prompt_img;
	private String bottom_img;
	private String prompt_msg;
	public String getPrompt_img() {
		return prompt_img;
	}
	public void setPrompt_img(String prompt_img) {
		this.prompt_img = prompt_img;
	}
	public String getBottom_img() {
		return bottom_img;
	}
	public void setBottom_img(String bottom_img) {
		this.bottom_img = bottom_img;
	}
	public String getPrompt_msg() {
		return prompt_msg;
	}
	public void setPrompt_msg(String prompt_msg) {
		this.prompt_msg = prompt_msg;
	}
}
