/*
 * Carries the parameters of one Facebook request dialog; the private constructor forces creation
 * through FbRequestBeanBuilder, and FbSdkUtils reads the package-private fields directly.
 */
package com.beldelin.platform.fbsdk.android.facebook;

public class FbRequestBean {

	String title;
	String toFbId;
	String message;
	String actionType;
	String objectId;
	/**
	 * When true, FbSdkUtils leaves out action_type and object_id even if they are set.
	 */
	boolean isInvite;

	public static final String REQUEST_ACTION_TYPE_ASKFOR = "askfor";
	public static final String REQUEST_ACTION_TYPE_SEND = "send";

	private FbRequestBean(FbRequestBeanBuilder builder) {
		this.actionType = builder.actionType;
		this.toFbId = builder.toFbId;
		this.title = builder.title;
		this.message = builder.message;
		this.objectId = builder.objectId;
		this.isInvite = builder.isInvite;
	}

	public static class FbRequestBeanBuilder {
		String toFbId;
		String title;
		String message;
		/**
		 * Both default to empty; while objectId is empty neither is sent, so setActionType alone
		 * has no effect.
		 */
		String actionType= "";
		String objectId = "";
		boolean isInvite;

		public FbRequestBeanBuilder(String toFbId, String title,
				String message, boolean isInvite) {
			super();
			this.toFbId = toFbId;
			this.title = title;
			this.message = message;
			this.isInvite = isInvite;
		}

		public FbRequestBeanBuilder setActionType(String actionType) {
			this.actionType = actionType;
			return this;
		}

		public FbRequestBeanBuilder setObjectId(String objectId) {
			this.objectId = objectId;
			return this;
		}

		public FbRequestBean build() {
			return new FbRequestBean(this);
		}
	}

}
