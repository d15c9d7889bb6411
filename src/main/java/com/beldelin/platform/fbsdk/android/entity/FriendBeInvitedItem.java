package com.beldelin.platform.fbsdk.android.entity;

/**
 * One invitable friend from Graph. The id is an invite token, not the user's Facebook id.
 */
public class FriendBeInvitedItem {

	private String id;
	private String name;
	private Picture picture;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Picture getPicture() {
		return picture;
	}

	public void setPicture(Picture picture) {
		this.picture = picture;
	}

	/**
	 * Graph wraps the picture fields in a "data" object.
	 */
	public static class Picture {

		private PictureData data;

		public PictureData getData() {
			return data;
		}

		public void setData(PictureData data) {
			this.data = data;
		}
	}

	public static class PictureData {

		private String url;
		private boolean is_silhouette;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public boolean getIs_silhouette() {
			return is_silhouette;
		}

		public void setIs_silhouette(boolean is_silhouette) {
			this.is_silhouette = is_silhouette;
		}
	}
}
