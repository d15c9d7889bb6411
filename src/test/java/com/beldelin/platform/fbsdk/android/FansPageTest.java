/*
 * Tests the fans page opened from the float menu. It checks the start intent's type and url, the
 * FlowingDialog with its WebView and its back, forward, reload and go-back buttons, and a page
 * rebuilt from saved state after Android ended the app. screenController keeps a screen that is
 * still alive, so the After method can take it through pause, stop and destroy.
 */
package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.beldelin.platform.fbsdk.android.floatbutton.FlowingDialog;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFansPageActivity;
import com.facebook.Session;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The fans page, opened from the float menu's fifth item. */
public class FansPageTest extends SdkTestBase {

	/**
	 * Set only by tests that leave their screen alive; while it is null the After method does
	 * nothing.
	 */
	private ActivityController<BeldelinFbFansPageActivity> screenController;

	/** Android destroys a finished screen; else its session callback outlives the test. */
	@After
	public void destroyScreen() {
		if (screenController != null) {
			screenController.pause().stop().destroy();
		}
	}

	@Test
	public void fansPageBrowsesAndGoesBackToTheGame() throws Exception {
		Intent started = openFromMenu(4, BeldelinFbFansPageActivity.class);
		assertEquals(1, started.getIntExtra("type", 0));
		String url = started.getStringExtra("url");
		// The url starts with the act and the player's klid and fbid. The session token appears
		// among its query parameters, so the check keeps the & on both sides.
		assertTrue(url, url.startsWith(service.basicUrl() + "jump_fanspage&klid=1001&fbid=5001&"));
		assertTrue(url, url.contains("&usertoken=TOKEN-ANN&"));

		screenController = Robolectric.buildActivity(BeldelinFbFansPageActivity.class, started).setup();
		Activity screen = screenController.get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FlowingDialog);
		assertTrue(dialog.isShowing());
		View page = dialog.getWindow().getDecorView();
		WebView web = webView(page);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(url, shadow.getLastLoadedUrl());

		// the player follows the page's link to page 2
		String next = service.basicUrl() + "jump_fanspage&page=2&klid=1001";
		// Robolectric's WebView keeps no history of its own. Pushing url and then next leaves next
		// current and url one step back, which the back and forward buttons then move between.
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(next);
		page.findViewWithTag("click_left").performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(url, web.getOriginalUrl());
		page.findViewWithTag("click_right").performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		assertEquals(next, web.getOriginalUrl());
		page.findViewWithTag("click_ref").performClick();
		assertEquals(1, shadow.getReloadInvocations());
		// Back, forward and reload keep the screen open; only the go-back button below finishes
		// it.
		assertFalse(screen.isFinishing());

		page.findViewWithTag("click_goback").performClick();
		// Lets the queued dismiss and finish run.
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rebuiltPageKeepsItsSessionAndSharesNothingOnASessionChange() throws Exception {
		Intent started = openFromMenu(4, BeldelinFbFansPageActivity.class);
		Bundle saved = new Bundle();
		// The first screen writes its state into saved and is then destroyed, as when Android
		// kills it.
		Robolectric.buildActivity(BeldelinFbFansPageActivity.class, started).setup().saveInstanceState(saved)
				.pause().stop().destroy();
		// Android ended the app behind the page; the session comes back from the saved state
		Session.setActiveSession(null);
		// setup(saved) passes the bundle to onCreate, and the session is restored from it.
		screenController = Robolectric.buildActivity(BeldelinFbFansPageActivity.class, started).setup(saved);
		assertTrue(Session.getActiveSession().isOpened());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Closing the session must neither finish the screen nor show a toast.
		Session.getActiveSession().closeAndClearTokenInformation();
		idle();
		assertFalse(screenController.get().isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
