/*
 * Drives the friend-invite activity under Robolectric against the local game service. It checks
 * that invitable friends load thirty at a time, that the invite button needs between one and
 * thirty ticks, that the chosen ids go out through Facebook's apprequests web dialog, and that a
 * successful request is logged with set_propslog. Each test opens the screen after
 * initFacebookPlayer and openSession, either directly or from the floating menu. It then reads and
 * clicks the list only through rows() and tick(), which look the ListView up again on every call.
 * Friend pages arrive asynchronously, so tests poll the main looper with waitFor instead of
 * asserting at once.
 */
package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs.StringEnum;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFriendRequestAcitvity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The invite screen. */
public class InviteFriendsTest extends SdkTestBase {

	/**
	 * Set by each test before any helper runs; view, list, rows and tick all read it.
	 */
	private Activity screen;

	private View view(int id) {
		return screen.findViewById(id);
	}

	private ListView list() {
		// The ListView is reached as child 0 of the content layout, so a view placed before it
		// there would make this cast fail.
		return (ListView) ((ViewGroup) view(R.id.beldelin_fb_friends_content_Layout)).getChildAt(0);
	}

	/** Rows of invitable friends (the list's footer is not one). */
	private int rows() {
		// Example: thirty friends plus one footer give getCount 31 and rows 30.
		return list().getCount() - list().getFooterViewsCount();
	}

	/** Ticks the row's box as a player does. */
	private CheckBox tick(int position) {
		// Builds a fresh row view with no recycled view, so the click runs the adapter's listener
		// for that position. The returned box's checked state shows whether the tick was accepted,
		// which the thirty-first tick relies on.
		CheckBox box = (CheckBox) list().getAdapter().getView(position, null, list())
				.findViewById(R.id.beldelin_fb_select);
		box.performClick();
		return box;
	}

	private void openScreen() throws Exception {
		initFacebookPlayer("1001", "5001");
		openSession("TOKEN-ANN");
		screen = Robolectric.buildActivity(BeldelinFbFriendRequestAcitvity.class).setup().get();
		// Exactly thirty rows is the first page for player 1001 with token TOKEN-ANN.
		waitFor(() -> rows() == 30);
	}

	@Test
	public void invitesTickedFriendsThroughTheMenu() throws Exception {
		// Menu item 0 starts the invite activity, and the Intent it produced is reused so the
		// screen gets the same extras.
		Intent started = openFromMenu(0, BeldelinFbFriendRequestAcitvity.class);
		screen = Robolectric.buildActivity(BeldelinFbFriendRequestAcitvity.class, started).setup().get();
		ViewGroup awards = (ViewGroup) view(R.id.beldelin_fb_content_Layout);
		// The award images and the title logo load asynchronously as well, so all of them are
		// awaited together before anything is asserted.
		waitFor(() -> rows() == 30 && awards.getChildCount() == 2
				&& ((ImageView) awards.getChildAt(1)).getDrawable() != null
				&& ((ImageView) view(R.id.beldelin_fb_title_logo)).getDrawable() != null);

		assertEquals("Invite friends and win gold", ((TextView) view(R.id.beldelin_fb_friend_request_hint_msg)).getText().toString());
		assertNotNull(((ImageView) awards.getChildAt(0)).getDrawable());
		tick(0);
		tick(1);
		view(R.id.beldelin_fb_btn_request).performClick();
		WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		// The order of ids in to= is not fixed, so both inv1,inv2 and inv2,inv1 match. Every id,
		// the last one too, is followed by an encoded comma %2C.
		assertTrue(url, url.contains("/dialog/apprequests?") && url.contains("title=Send%20Gold&")
				&& url.matches(".*to=(inv1%2Cinv2|inv2%2Cinv1)%2C&.*"));
		// Plays the redirect of a successful send: request id 777, recipients in to[0] and to[1].
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success?request=777&to%5B0%5D=inv1&to%5B1%5D=inv2");
		waitFor(() -> toast().equals(Configs.getString(StringEnum.REQUEST_SEND_SUCCESS)));

		// One log row per send, with actionid 3, the receivers joined with a trailing comma, the
		// player's Facebook id as sender and the object id from the service's data.
		List<Map<String, String>> logs = service.calls("set_propslog");
		assertEquals(1, logs.size());
		assertEquals("3", logs.get(0).get("actionid"));
		assertEquals("inv1,inv2,", logs.get(0).get("receiverid"));
		assertEquals("777", logs.get(0).get("requestid"));
		assertEquals("5001", logs.get(0).get("senderid"));
		assertEquals("obj-gold", logs.get(0).get("objectid"));
	}

	@Test
	public void closingTheInviteDialogSendsNothing() throws Exception {
		openScreen();
		tick(0);
		view(R.id.beldelin_fb_btn_request).performClick();
		WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// A success redirect without a request id counts as a closed dialog: nothing is logged and
		// the screen stays open.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success");
		idle();
		assertTrue(service.calls("set_propslog").isEmpty());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void endOfListLoadsThirtyMoreUntilTheLastPage() throws Exception {
		openScreen();
		// Selecting the last row brings the list's end into view, which loads the next thirty.
		list().setSelection(29);
		waitFor(() -> rows() == 60);
		list().setSelection(59);
		// The third page brings only five more, 65 in all.
		waitFor(() -> rows() == 65);
		list().setSelection(64);
		// Twenty turns of 50 ms give the list a second to load more; the count must stay at 65.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(65, rows());
	}

	@Test
	public void inviteNeedsOneToThirtyTicks() throws Exception {
		openScreen();
		// With no ticks, the button only shows the select-friends toast.
		view(R.id.beldelin_fb_btn_request).performClick();
		idle();
		assertEquals(Configs.getString(StringEnum.SELECT_FRIENDS_MSG), toast());

		for (int i = 0; i < 30; i++) {
			tick(i);
		}
		// After thirty ticks the second page is loaded so that row 30 exists. Its tick is refused:
		// the box stays unchecked and the invite message toast appears.
		list().setSelection(29);
		waitFor(() -> rows() == 60);
		assertFalse(tick(30).isChecked());
		idle();
		assertEquals(Configs.getString(StringEnum.INVITE_FRIENDS_MESSAGE), toast());
	}

	@Test
	public void graphFailureShowsTheHttpError() throws Exception {
		initFacebookPlayer("1001", "5001");
		openSession("TOKEN-NOBODY");
		// showedToast searches every toast shown, not only the latest.
		Robolectric.buildActivity(BeldelinFbFriendRequestAcitvity.class).setup();
		// Graph's answer to a bad token also closes the session, whose own message may come later
		waitFor(() -> ShadowToast.showedToast(Configs.getString(StringEnum.BELDELIN_FB_HTTPERROR)));
	}
}
