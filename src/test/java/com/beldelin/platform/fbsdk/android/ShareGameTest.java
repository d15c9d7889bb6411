/*
 * Taps the floating menu's share item and follows the feed data from get_feed_info into the
 * fans-page activity, which opens Facebook's feed dialog. The tests then play that dialog's
 * redirects. tapShare logs a player in and waits for get_feed_info. share() checks the started
 * Intent's extras, builds the activity, finds the WebDialog's WebView and feeds it a redirect,
 * keeping the loaded URL in dialogUrl. The tests then assert on feed_log, the toast and whether
 * the screen finishes.
 */
package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFansPageActivity;
import com.facebook.widget.WebDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the game from the float menu's third item. */
public class ShareGameTest extends SdkTestBase {

	/**
	 * Stays null when no screen was built, as in the missing-field test, so destroyScreen skips
	 * it.
	 */
	private ActivityController<BeldelinFbFansPageActivity> screenController;
	/**
	 * The feed dialog's address, set by share() after the redirect.
	 */
	private String dialogUrl;

	/** Android destroys a finished screen; else its session callback outlives the test. */
	@After
	public void destroyScreen() {
		if (screenController != null) {
			// Runs the remaining lifecycle steps in Android's order: pause, stop, destroy.
			screenController.pause().stop().destroy();
		}
	}

	private void tapShare(String klid, String fbid, String token) throws Exception {
		initFacebookPlayer(klid, fbid);
		openSession(token);
		tapMenuItem(2);
		// get_feed_info is requested on tap, so seeing it proves the menu click was accepted.
		waitFor(() -> !service.calls("get_feed_info").isEmpty());
	}

	/** Shares as Ann and plays Facebook's feed dialog with the given redirect. */
	private Activity share(String redirect) throws Exception {
		tapShare("1001", "5001", "TOKEN-ANN");
		// The activity start follows the feed answer. peek leaves it queued for
		// getNextStartedActivity below.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		idle();
		// No toast means no share error was shown.
		assertNull(ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BeldelinFbFansPageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("type", 0));
		assertEquals("The Game", started.getStringExtra("feedName"));
		assertEquals("Join me in the game", started.getStringExtra("feedCaption"));
		assertEquals("Build your army and conquer the land", started.getStringExtra("feedDescription"));
		assertEquals("http://game.example/play", started.getStringExtra("feedLink"));
		assertTrue(started.getStringExtra("feedPicture").endsWith("/pic/feed.png"));
		screenController = Robolectric.buildActivity(BeldelinFbFansPageActivity.class, started).setup();
		Activity screen = screenController.get();
		// setup() ran the activity's creation, so the latest dialog is the one it opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		WebView web = webView(dialog.getWindow().getDecorView());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		idle();
		// shouldOverrideUrlLoading handles the redirect without loading it, so this is still the
		// feed dialog's own address.
		dialogUrl = shadowOf(web).getLastLoadedUrl();
		return screen;
	}

	@Test
	public void sharedPostReachesFeedLog() throws Exception {
		// The post id 1_2 comes back as requestid in feed_log.
		Activity screen = share("fbconnect://success?post_id=1_2");
		assertTrue(dialogUrl, dialogUrl.contains("/dialog/feed") && dialogUrl.contains("caption=Join"));
		waitFor(() -> !service.calls("feed_log").isEmpty());
		assertEquals("1_2", service.calls("feed_log").get(0).get("requestid"));
		assertEquals(Configs.getString(Configs.StringEnum.fB_SHARE_SUCCESS_MSG), toast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cancelledDialogClosesQuietly() throws Exception {
		Activity screen = share("fbconnect://cancel");
		// There is no event to await for something that must not happen, so a fixed pause is used.
		Thread.sleep(300);
		idle();
		assertTrue(screen.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(service.calls("feed_log").isEmpty());
	}

	@Test
	public void answerMissingAFieldGivesTheShareError() throws Exception {
		// Player 1002's feed answer lacks a field, so the error toast shows and no screen starts.
		tapShare("1002", "5009", "TOKEN-GUS");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Configs.getString(Configs.StringEnum.FB_SHARE_ERROR_MSG), toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
