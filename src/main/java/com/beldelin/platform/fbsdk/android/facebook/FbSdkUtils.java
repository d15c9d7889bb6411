/*
 * Static helpers over the Facebook SDK's active Session: two WebDialog flows, for app requests and
 * feed posts, and two asynchronous Graph API reads, for invitable friends and the user's profile.
 * The dialogs report a missing or closed session to the SendRequestListerner as a
 * FacebookException, while the Graph reads return without any callback unless the session is open.
 */
package com.beldelin.platform.fbsdk.android.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.json.JSONObject;

public class FbSdkUtils {
	/**
	 * Sentinel passed as getInvitableFriends' after argument to get the first page, with no after
	 * cursor sent.
	 */
	public static final String NO_ANY_MORE_FRIENDS = "No any more friends!";

	/**
	 * Shows the request dialog for one recipient. A session that exists and is not closed passes
	 * the check here, a looser test than the isOpened check the Graph reads use.
	 */
	public static void sendRequestDialog(Context mContext,
			FbRequestBean requestBean, final SendRequestListerner listerner) {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			if (listerner != null) {
				listerner.onError(new FacebookException("login error"));
			}
			return;
		}
		Bundle params = new Bundle();
		params.putString("title", requestBean.title);
		params.putString("message", requestBean.message);
		params.putString("to", requestBean.toFbId);
		// object_id and action_type are added only for a non-invite with a non-empty objectId;
		// e.g. isInvite=false, objectId="42", actionType="send" adds both, while isInvite=true
		// drops them whatever they hold.
		if (requestBean.isInvite ||TextUtils.isEmpty(requestBean.objectId)) {


		} else {
			final String objectIdString = requestBean.objectId;
			if (objectIdString == null || objectIdString.equals("")) {
			} else {
				params.putString("action_type", requestBean.actionType);
				params.putString("object_id", objectIdString);

			}
		}

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
				mContext, Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// With no listener the result is dropped. A user cancel arrives as
						// FacebookOperationCanceledException and is ignored, so the listener hears
						// neither onComplete nor onError for it.
						if (listerner != null) {
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {

								} else {
									listerner.onError(error);
								}
							} else {
								listerner.onComplete(values);
							}
						}
					}

				}).build();
		requestsDialog.show();
	}

	public static interface onCallbackListener {
		public void callback();
	}

	/**
	 * onComplete gets the response's inner JSON object; the other three report an error message, a
	 * null response, or a missing graph object, the last used only by getFacebookUserInfo.
	 */
	public static interface FbGraphApiListerner {
		public void onComplete(JSONObject result);

		public void onResponseErrorException(String errorMessage);

		public void onResponseIsNullException();

		public void onResponceInfoIsNullException();

	}
	

	public static interface SendRequestListerner {
		public void onComplete(Bundle values);

		public void onError(FacebookException error);
	}
	/**
	 * Fetches one page of /me/invitable_friends, 30 at a time, continuing from the given after
	 * cursor. A null after throws NullPointerException before the session check, and with no open
	 * session the method returns without calling the listener.
	 */
	public static void getInvitableFriends(String after,
			final FbGraphApiListerner fbGraphApiListerner) {
		if (after == null) {
			throw new NullPointerException(
					"入参不合法：FbSdkUtils.getInvitableFriends的after不可为null！");
		}
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("limit", "30");
		if (!after.equals(NO_ANY_MORE_FRIENDS)) {
			bundle.putString("after", after);
		}
		
		
		Request request  =  new Request(session, "/me/invitable_friends", bundle,
				HttpMethod.GET, new com.facebook.Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						if (fbGraphApiListerner == null) {
							return;
						}
						if (response == null) {
							fbGraphApiListerner.onResponseIsNullException();
							return;
						}
						FacebookRequestError error = response.getError();
						if (error != null ) {
							fbGraphApiListerner.onResponseErrorException(error
									.getErrorMessage());
						} else {
							JSONObject result = response.getGraphObject()
									.getInnerJSONObject();
							fbGraphApiListerner.onComplete(result);
						}

					}
				});
		request.executeAsync();
	}

	/**
	 * Reads /me with no extra parameters. Unlike getInvitableFriends, an error is passed as the
	 * whole FacebookRequestError's string form, and a missing graph object or inner JSON goes to
	 * onResponceInfoIsNullException.
	 */
	public static void getFacebookUserInfo(
			final FbSdkUtils.FbGraphApiListerner fbGraphApiListerner) {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			return;
		}

		Request request =new Request(session, "/me", null, HttpMethod.GET,
				new com.facebook.Request.Callback() {

					@Override
					public void onCompleted(Response response) {
						if (fbGraphApiListerner == null) {
							return;
						}
						if (response == null) {
							fbGraphApiListerner.onResponseIsNullException();
							return;
						}
						if (response.getError() != null) {
							fbGraphApiListerner.onResponseErrorException(""
									+ response.getError());
						} else if (response.getGraphObject() == null || response.getGraphObject().getInnerJSONObject() == null) {
							fbGraphApiListerner.onResponceInfoIsNullException();
						} else {
							fbGraphApiListerner.onComplete(response
									.getGraphObject().getInnerJSONObject());
						}
					}

				});
		request.executeAsync();
	}

	/**
	 * Shows the feed dialog with the five given strings as name, caption, description, link and
	 * picture.
	 */
	public static void publishFeedDialog(Context context,
			final SendRequestListerner listerner, String feedName,
			String feedCaption, String feedDescription, String feedLink,
			String feedPicture) {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			if (listerner != null) {
				listerner.onError(new FacebookException("login error"));
			}
			return;
		}
		WebDialog feedDialog;

		Bundle params = new Bundle();
		params.putString("name", feedName);
		params.putString("caption", feedCaption);
		params.putString("description", feedDescription);
		params.putString("link", feedLink);
		params.putString("picture", feedPicture);

		WebDialog.FeedDialogBuilder builder = (new WebDialog.FeedDialogBuilder(context,
				session, params));
		WebDialog.OnCompleteListener completeListener = new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					// Every error, a user cancel included, goes to onError here, unlike
					// sendRequestDialog, which drops cancels.
					if (listerner != null) {
						if (error == null) {
							listerner.onComplete(values);
						} else {
							listerner.onError(error);
						}
					}
				}

			};
	
		builder.setOnCompleteListener(completeListener);
		feedDialog = builder.build();
		feedDialog.show();
	}
}
