package com.beldelin.platform.fbsdk.android.floatbutton;

/**
 * One float menu tab: its name and the url of its icon.
 */
public class FloatViewItemsEntity {

	private String name;
	private String imgUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
