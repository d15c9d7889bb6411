/*
 * Opens the active Facebook session from its own screen and, once the session opens, runs the
 * callback FbSdk left in a static field, then closes. The status callback picks between those
 * outcomes. Each lifecycle event is also passed to UiLifecycleHelper, so the SDK can finish the
 * login, including the result that comes back through onActivityResult.
 */
package com.beldelin.platform.fbsdk.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.beldelin.platform.fbsdk.android.facebook.FbSdkUtils;

/**
 * Facebook login screen. FbSdk sets onCallback before starting it; the callback runs once the
 * session opens. A failed or cancelled login only closes the screen.
 */
public class BeldelinFbFBActivity extends Activity {

	/**
	 * Static, so it is set before the screen exists; it is read on every opened-state callback and
	 * never cleared here.
	 */
	public static FbSdkUtils.onCallbackListener onCallback;

	private UiLifecycleHelper uiHelper;

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Once finish has been called, a later state change would run the listener a second
			// time, so it is dropped.
			if (isFinishing()) {
				return;
			}
			if (state.isOpened()) {
				if (onCallback != null) {
					onCallback.callback();
				}
				finish();
			} else if (state.isClosed()) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		uiHelper = new UiLifecycleHelper(this, null);
		super.onCreate(savedInstanceState);
		// Passing true lets the SDK show its login UI when the session cannot open from a cached
		// token.
		Session.openActiveSession(this, true, statusCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}
}
