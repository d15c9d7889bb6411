/*
 * Tests the friend circle screen opened from the float menu's second item. It covers gift and
 * ask-for requests through Facebook's WebDialog, the set_propslog record the service receives, the
 * marks left on the buttons, paging and its failures, and a tap while the session is closed. open
 * waits for all four rows, button finds a view in a row by nickname, and play answers the request
 * dialog with a success redirect and waits for the log call.
 */
package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.entity.Award;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFriendCircleActivity;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFriendRequestAcitvity;
import com.beldelin.platform.fbsdk.android.widget.BottomLayout;
import com.beldelin.platform.fbsdk.android.widget.XListView;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** The friend circle, opened from the float menu's second item. */
public class FriendCircleTest extends SdkTestBase {

	/**
	 * Filled by open; button reads rows from it, so open must run first.
	 */
	private ListView list;

	private Activity open() throws Exception {
		Intent started = openFromMenu(1, BeldelinFbFriendCircleActivity.class);
		Activity circle = Robolectric.buildActivity(BeldelinFbFriendCircleActivity.class, started).setup().get();
		list = circle.findViewById(R.id.beldelin_fb_friend_circle_listview);
		// 3 rows and the footer in view load the 4th row from more_url, then the footer goes
		waitFor(() -> list.getFooterViewsCount() == 0 && list.getChildCount() == 4);
		return circle;
	}

	private View button(String name, int id) {
		// Only the rows drawn at this moment are searched, so a friend whose row is off screen is
		// not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView nick = list.getChildAt(i).findViewById(R.id.beldelin_fb_friend_circle_usernickname);
			if (nick != null && name.equals(nick.getText().toString())) {
				return list.getChildAt(i).findViewById(id);
			}
		}
		// This throw also acts as an assertion, as at the Eve Hart lookup below.
		throw new AssertionError("no row " + name);
	}

	/** Taps the button, plays Facebook's request dialog and waits for the service's answer; gives the dialog URL. */
	private String play(View button, String to, int logs) throws Exception {
		button.performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog);
		WebView web = webView(dialog.getWindow().getDecorView());
		// The redirect carries request id 777 and one recipient as to[0], URL-encoded. The log
		// call checked later reads both.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success?request=777&to%5B0%5D=" + to);
		// logs is the total number of set_propslog calls so far, so a second play in the same test
		// passes 2.
		waitFor(() -> service.calls("set_propslog").size() == logs);
		// The sleep and idle let the service's answer reach the main thread, where the toast and
		// the button state change.
		Thread.sleep(200);
		idle();
		// The dialog's loaded url holds the request's action type, object id and recipient.
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void giftGoesThroughTheRequestDialogAndStaysDisabled() throws Exception {
		Activity circle = open();
		assertEquals("Send a gift", ((TextView) button("Bob Stone", R.id.beldelin_fb_friend_circle_present_tip)).getText().toString());
		ImageView picture = (ImageView) button("Bob Stone", R.id.beldelin_fb_friend_circle_userprofile);
		waitFor(() -> picture.getDrawable() != null);
		// Ask-for stays hidden in the default version; askForInVersion3 shows it with VERSION3_0.
		assertEquals(View.INVISIBLE, button("Bob Stone", R.id.beldelin_fb_friend_circle_btn_askfor).getVisibility());

		View gift = button("Bob Stone", R.id.beldelin_fb_friend_circle_btn_present);
		String url = play(gift, "5002", 1);
		assertTrue(url, url.contains("action_type=send") && url.contains("object_id=obj-gold") && url.contains("to=5002"));
		Map<String, String> log = service.calls("set_propslog").get(0);
		// actionid 1 records a gift; an ask-for records 2.
		assertEquals("1", log.get("actionid"));
		assertEquals("5002", log.get("receiverid"));
		assertEquals("777", log.get("requestid"));
		assertEquals("5001", log.get("senderid"));
		assertEquals("obj-gold", log.get("objectid"));
		assertEquals(Configs.getString(Configs.StringEnum.fB_REQUEST_SUCCESS_MSG), toast());
		// After a success the row keeps its gift button disabled, so the same gift cannot be sent
		// again from it.
		assertFalse(gift.isEnabled());
		// rows drawn again keep the mark
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.beldelin_fb_friend_circle_btn_present).isEnabled());
		// Row 1 got no gift, so its button stays enabled: the mark belongs to each friend, not to
		// the whole list.
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.beldelin_fb_friend_circle_btn_present).isEnabled());

		// The second page request asked for page 2, the page that brought Eve Hart, whose row must
		// exist.
		assertEquals("2", service.calls("get_app_friends").get(1).get("page"));
		button("Eve Hart", R.id.beldelin_fb_friend_circle_btn_present);

		// awards given again replace the old ones
		BottomLayout bottom = circle.findViewById(R.id.beldelin_fb_friend_circle_footer);
		// Adding one award after the first set leaves exactly one child, so the earlier images are
		// cleared first.
		bottom.addAwardImages(Arrays.asList(new Award()), null);
		assertEquals(1, ((ViewGroup) circle.findViewById(R.id.beldelin_fb_content_Layout)).getChildCount());

		// The request button opens the friend request screen and closes the circle.
		circle.findViewById(R.id.beldelin_fb_btn_request).performClick();
		assertEquals(BeldelinFbFriendRequestAcitvity.class.getName(),
				shadowOf(circle).getNextStartedActivity().getComponent().getClassName());
		assertTrue(circle.isFinishing());
	}

	@Test
	public void askForInVersion3AndARefusalShowsItsMessage() throws Exception {
		// Set before open, so the rows are drawn with the ask-for button shown.
		FbSdk.setVersionCode(Configs.VersionEnum.VERSION3_0);
		open();
		View ask = button("Bob Stone", R.id.beldelin_fb_friend_circle_btn_askfor);
		assertEquals(View.VISIBLE, ask.getVisibility());
		assertTrue(play(ask, "5002", 1).contains("action_type=askfor"));
		assertEquals("2", service.calls("set_propslog").get(0).get("actionid"));
		assertEquals(Configs.getString(Configs.StringEnum.fB_REQUEST_SUCCESS_MSG), toast());
		assertFalse(ask.isEnabled());

		// Cy was asked meanwhile (e.g. from another device): the service refuses
		service.player("1001").getJSONArray("friends").getJSONObject(1).put("asked", true);
		View cy = button("Cy Park", R.id.beldelin_fb_friend_circle_btn_askfor);
		// 2 because Bob's request logged first; the service answers Cy's request with a refusal.
		play(cy, "5003", 2);
		assertEquals("already done today", toast());
		// A refusal leaves the button enabled, so the player can try again.
		assertTrue(cy.isEnabled());
	}

	@Test
	public void failedFirstLoadClosesTheLoadingDialog() throws Exception {
		// the service fails get_app_friends
		service.player("1001").remove("friends");
		Intent started = openFromMenu(1, BeldelinFbFriendCircleActivity.class);
		Robolectric.buildActivity(BeldelinFbFriendCircleActivity.class, started).setup();
		// Taken before the toast appears, so this is the loading dialog opened during setup.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Configs.getString(Configs.StringEnum.HTTP_ERROR), toast());
		assertFalse(loading.isShowing());
	}

	@Test
	public void failedNextPageCanBeAskedForAgain() throws Exception {
		JSONObject eve = service.player("1001").getJSONArray("friends").getJSONObject(3);
		// the service fails the second page
		Object name = eve.remove("name");
		Intent started = openFromMenu(1, BeldelinFbFriendCircleActivity.class);
		Activity circle = Robolectric.buildActivity(BeldelinFbFriendCircleActivity.class, started).setup().get();
		XListView more = circle.findViewById(R.id.beldelin_fb_friend_circle_listview);
		// The hint is the first child of the footer wrapper that XListView builds.
		TextView hint = (TextView) ((ViewGroup) more.mFooterView).getChildAt(0);
		String normal = Configs.getString(Configs.StringEnum.XLISTVIEW_FOOTER_HINT_NORMAL);
		// The hint back at its normal text means the failed page ended the loading state. The
		// footer is still in view, so scrolling will not ask again.
		waitFor(() -> service.calls("get_app_friends").size() == 2 && hint.getText().toString().equals(normal));
		eve.put("name", name);
		// A tap is needed because the footer never left view, so onScroll does not start another
		// load.
		more.mFooterView.performClick();
		waitFor(() -> more.getFooterViewsCount() == 0 && more.getChildCount() == 4);
	}

	@Test
	public void giftWithAClosedSessionShowsTheRequestError() throws Exception {
		open();
		// With the session closed, the gift tap fails before any dialog opens, so nothing is
		// logged.
		Session.getActiveSession().close();
		button("Bob Stone", R.id.beldelin_fb_friend_circle_btn_present).performClick();
		idle();
		assertEquals(Configs.getString(Configs.StringEnum.FB_REQUEST_ERROR_MSG), toast());
		assertTrue(service.calls("set_propslog").isEmpty());
	}
}
