/*
 * Runs a titleless, transparent screen that performs one Facebook action chosen by the int extra
 * "type": 1 shows a FlowingDialog, 2 shares a feed story built from five string extras, and other
 * positive values finish at once. Without an open active Session nothing is started and the
 * activity finishes immediately. Lifecycle calls are forwarded to a UiLifecycleHelper whose status
 * callback can also start the share, and the post id of a successful share is reported by a
 * background request.
 */
package com.beldelin.platform.fbsdk.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.beldelin.platform.fbsdk.android.facebook.FbSdkUtils;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.floatbutton.FlowingDialog;
import com.beldelin.platform.fbsdk.android.https.HttpUtils;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.Utility;

public class BeldelinFbFansPageActivity extends Activity {
	/**
	 * Values expected in the "type" extra.
	 */
	private static final int FBFANS_TYPE=1;
	private static final int FBSHARE_TYPE=2;

	private UiLifecycleHelper uiHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The callback fires on every session state change; a share launch shares once its session
		// opens. It still calls doShare when publish permission is missing, after showing the toast.
		uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (state != SessionState.OPENED || getIntent().getIntExtra("type", 0) != FBSHARE_TYPE) {
					return;
				}
				if (!session.getPermissions().contains("publish_actions")) {
					Toast.makeText(BeldelinFbFansPageActivity.this, "授權公开应用失敗  >__<", Toast.LENGTH_LONG).show();
				}
				doShare();
			}
		});

		// The helper is built before super.onCreate, but its own onCreate runs after, once the
		// window feature and background are set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		uiHelper.onCreate(savedInstanceState);

		// Any exception while dispatching is only printed, which leaves the activity open.
		try {
			Session session = Session.getActiveSession();
			if (session == null || session.isClosed()) {
				BeldelinFbFansPageActivity.this.finish();
				return;
			}

			Intent intent = getIntent();
			if (intent.hasExtra("type")) {
				int type=intent.getIntExtra("type", 0);
				
				if (type > 0) {
					
					switch (type) {
					case FBFANS_TYPE:
						FlowingDialog floatingDialog= new FlowingDialog(this);
						floatingDialog.show();
						break;
					case FBSHARE_TYPE:
						doShare();
						break;
					default:
						BeldelinFbFansPageActivity.this.finish();
						break;
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the five feed extras; a missing extra stays "" and fails the check below.
	 */
	private void doShare() {
		Intent intent = this.getIntent();
		String feedName = "";
		String feedCaption = "";
		String feedDescription = "";
		String feedLink = "";
		String feedPicture = "";

		if (intent.hasExtra("feedName")) {
			feedName = intent.getStringExtra("feedName");
		}

		if (intent.hasExtra("feedCaption")) {
			feedCaption = intent.getStringExtra("feedCaption");
		}

		if (intent.hasExtra("feedDescription")) {
			feedDescription = intent.getStringExtra("feedDescription");
		}

		if (intent.hasExtra("feedLink")) {
			feedLink = intent.getStringExtra("feedLink");
		}

		if (intent.hasExtra("feedPicture")) {
			feedPicture = intent.getStringExtra("feedPicture");
		}

		// All five fields are required; if any one is empty, an error message is shown and the
		// activity closes without opening the dialog.
		if (feedName.equals("") || feedCaption.equals("")
				|| feedDescription.equals("") || feedLink.equals("")
				|| feedPicture.equals("")) {
			Utility.showMessage(BeldelinFbFansPageActivity.this
					.getApplicationContext(),
					Configs.getString(Configs.StringEnum.FB_SHARE_ERROR_MSG));
			BeldelinFbFansPageActivity.this.finish();
			return;
		}
		FbSdkUtils.publishFeedDialog(this, new FbSdkUtils.SendRequestListerner() {
			@Override
			public void onComplete(Bundle result) {
				// A result without a post_id is treated as a failed share; only a real id is
				// logged and uploaded.
				String completeId = result.getString("post_id");
				if (completeId == null || completeId.equals("")) {
					Utility.showMessage(
							BeldelinFbFansPageActivity.this
									.getApplicationContext(),
							Configs.getString(Configs.StringEnum.FB_SHARE_ERROR_MSG));
				} else {
					LogUtil.e("completeId:", completeId);
					Utility.showMessage(
							BeldelinFbFansPageActivity.this
									.getApplicationContext(),
							Configs
									.getString(Configs.StringEnum.fB_SHARE_SUCCESS_MSG));
					uploadShareLog(completeId);

				}
				// The activity finishes whether the share succeeded or not.
				BeldelinFbFansPageActivity.this.finish();
			}

			@Override
			public void onError(FacebookException error) {
				// A user cancel closes the screen silently; other errors show their own message
				// when non-empty, then the generic share error.
				if (!(error instanceof FacebookOperationCanceledException)) {
					try {
						String errorMessage = error.getMessage();
						if (errorMessage != null && !errorMessage.equals("")) {
							Utility.showMessage(
									BeldelinFbFansPageActivity.this
											.getApplicationContext(),
									errorMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					Utility.showMessage(BeldelinFbFansPageActivity.this
							.getApplicationContext(),
							Configs.getString(Configs.StringEnum.FB_SHARE_ERROR_MSG));
				}
				BeldelinFbFansPageActivity.this.finish();
			}
		}, feedName, feedCaption, feedDescription, feedLink, feedPicture);

	}

	private void uploadShareLog(final String postId) {
		// The report request runs off the UI thread; the response is only logged and failures are
		// printed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String resultRequest = HttpUtils.getByHttpClient(BeldelinFbFansPageActivity.this.getApplicationContext(), Configs.uploadFbShareLogUrl + "&requestid=" + postId+Utility.getDeviceAndUserInfo(BeldelinFbFansPageActivity.this.getApplicationContext()));
					LogUtil.e("jdoe", resultRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();

	}

	/**
	 * Forwarding lets Facebook login and permission results reach the helper and, through it, the
	 * status callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		uiHelper.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		uiHelper.onSaveInstanceState(bundle);
	}

}
