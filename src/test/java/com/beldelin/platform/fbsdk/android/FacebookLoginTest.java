/*
 * Drives a menu tap, made while the stored fbid is stale, through the SDK's login screen and
 * Facebook's login dialog. tapAndLogin starts BeldelinFbFBActivity, builds the LoginActivity that
 * it launches with fb as the caller, feeds the dialog's WebView a redirect, and hands the page's
 * result back to fb. The tests then check a success redirect and a cancel redirect.
 */
package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFBActivity;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFriendRequestAcitvity;
import com.beldelin.platform.fbsdk.android.utils.UserSessionManagerUtil;
import com.facebook.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A menu tap with no open Facebook session logs in first, then runs the tapped item. */
public class FacebookLoginTest extends SdkTestBase {

	/** Taps the invite item as a player whose stored fbid is stale; plays Facebook's login page with redirect. */
	private Activity tapAndLogin(String redirect) throws Exception {
		initFacebookPlayer("1001", "old");
		tapMenuItem(0);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BeldelinFbFBActivity.class.getName(), started.getComponent().getClassName());
		Activity fb = Robolectric.buildActivity(BeldelinFbFBActivity.class, started).setup().get();

		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, login);
		// Marks fb as the caller, so the login page's result is meant for it.
		shadowOf(page.get()).setCallingActivity(fb.getComponentName());
		page.setup();
		WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		Thread.sleep(600); // a real login takes longer than FastDoubleClickTest's 500 ms
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		idle();
		// Activities built one by one are not linked by Robolectric, so the page's result code and
		// intent are delivered to fb by hand.
		shadowOf(fb).receiveResult(login, shadowOf(page.get()).getResultCode(),
				shadowOf(page.get()).getResultIntent());
		idle();
		return fb;
	}

	@Test
	public void loginStoresTheFbidAndRunsTheTappedItem() throws Exception {
		Activity fb = tapAndLogin("fbconnect://success#access_token=TOKEN-ANN&expires_in=3600");
		assertTrue(fb.isFinishing());
		// Each act is called twice: first from init with fbid "old", and again after login, which
		// get(1) below checks.
		waitFor(() -> service.calls("get_no_read").size() == 2 && service.calls("user_login").size() == 2);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		assertEquals("5001", new UserSessionManagerUtil(app).getFbId());
		for (String act : new String[] {"user_login", "get_no_read"}) {
			List<Map<String, String>> calls = service.calls(act);
			assertEquals(2, calls.size());
			assertEquals("5001", calls.get(1).get("fbid"));
			assertEquals("TOKEN-ANN", calls.get(1).get("usertoken"));
		}
		// Menu item 0 is the invite item; after the login it opens the friend request screen.
		assertEquals(BeldelinFbFriendRequestAcitvity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledLoginClosesAndOpensNothing() throws Exception {
		Activity fb = tapAndLogin("fbconnect://cancel");
		// The wait and idle give any late callback time to call the service or start a screen
		// before these checks.
		Thread.sleep(300);
		idle();

		assertTrue(fb.isFinishing());
		assertEquals("old", new UserSessionManagerUtil(app).getFbId());
		assertEquals(1, service.calls("user_login").size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
