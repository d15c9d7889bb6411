/*
 * Checks what FbSdk.init leaves behind for a Facebook player and for another player: the stored
 * user, the user_login call, and the floating button window with its icons set from the unread
 * count. It also drives the button with synthetic touches to open and close its menu and to drag
 * it. A further test checks that FbSdk.quit clears the stored ids. initFacebookPlayer waits until
 * get_no_read has been answered, so the icons are final when read. floatView(), button() and
 * menu() look the window up again on every call.
 */
package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbMessageCenterActivity;
import com.beldelin.platform.fbsdk.android.utils.UserSessionManagerUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;

/** Starting for a Facebook or another player, the floating button, logging out. */
public class StartTest extends SdkTestBase {

	@Test
	public void facebookPlayerIsStoredLoggedInAndGetsTheButton() throws Exception {
		initFacebookPlayer("1001", "5001");

		UserSessionManagerUtil user = new UserSessionManagerUtil(app);
		assertEquals("1001", user.getKlId());
		assertEquals("5001", user.getFbId());
		Map<String, String> login = service.calls("user_login").get(0);
		assertEquals("1001", login.get("klid"));
		assertEquals("5001", login.get("fbid"));
		assertEquals("p1", login.get("productid"));
		// Exactly one window, the floating button's.
		assertEquals(1, windowViews().size());
		// Four unread messages turn the new-message icons on.
		assertEquals(R.drawable.beldelin_fb_float_new_message, background(button()));
		// Child 3 of the menu is the message center item.
		assertEquals(R.drawable.beldelin_fb_float_message_center_new, background(menu().getChildAt(3)));
	}

	@Test
	public void noUnreadMessagesLeaveTheIconsOff() throws Exception {
		initFacebookPlayer("1002", "5009");

		assertEquals(R.drawable.beldelin_fb_float_default, background(button()));
		assertEquals(R.drawable.beldelin_fb_float_message_center, background(menu().getChildAt(3)));
	}

	@Test
	public void failedUnreadCountRequestDoesNotStopTheNextOne() throws Exception {
		JSONObject ann = service.player("1001");
		// The messages are taken out only for the first init and put back before the second. The
		// second init must still bring the new-message icon.
		Object messages = ann.remove("messages");
		// the service fails get_no_read
		initFacebookPlayer("1001", "5001");
		ann.put("messages", messages);
		FbSdk.init(app, "tw", "p1", "s1", "1001", "5001@facebook", "sso1", "person1");
		waitFor(() -> background(button()) == R.drawable.beldelin_fb_float_new_message);
	}

	@Test
	public void floatingButtonHidesShowsOpensItsMenuAndMoves() throws Exception {
		initFacebookPlayer("1001", "5001");
		// hide removes the window and show adds it again.
		FbSdk.hide();
		assertTrue(windowViews().isEmpty());
		FbSdk.show(app);
		assertEquals(1, windowViews().size());

		// A down and an up at the same point make a tap, which toggles the menu.
		touch(MotionEvent.ACTION_DOWN, 10, 210);
		touch(MotionEvent.ACTION_UP, 10, 210);
		assertEquals(View.VISIBLE, menu().getVisibility());
		// The titles follow menu order; child 1 of each item holds its text.
		String[] titles = {"FRIENDS_REQUEST_TITLE", "FRIEND_CIRCLE_TITLE", "SHARE_GAME_TITLE", "MESSAGE_CENTER_TITLE",
				"FANS_PAGE_TITLE"};
		assertEquals(5, menu().getChildCount());
		for (int i = 0; i < 5; i++) {
			TextView title = (TextView) ((ViewGroup) menu().getChildAt(i)).getChildAt(1);
			assertEquals(Configs.getString(Configs.StringEnum.valueOf(titles[i])), title.getText().toString());
		}
		touch(MotionEvent.ACTION_DOWN, 10, 210);
		touch(MotionEvent.ACTION_UP, 10, 210);
		assertEquals(View.GONE, menu().getVisibility());

		touch(MotionEvent.ACTION_DOWN, 10, 210);
		// Dragging from raw x 10 to 150 leaves the window at x 140, and a drag does not open the
		// menu.
		touch(MotionEvent.ACTION_MOVE, 150, 400);
		touch(MotionEvent.ACTION_UP, 150, 400);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView().getLayoutParams();
		assertEquals(140, params.x);
		assertEquals(View.GONE, menu().getVisibility());

		// A menu item reaches FbSdk's listener, which opens its screen.
		openSession("TOKEN-ANN");
		tapMenuItem(3);
		assertEquals(BeldelinFbMessageCenterActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherPlayerIsStoredButGetsNoButton() throws Exception {
		// Here the user name is "ann" with no @facebook part, and role id r9 is passed. The player
		// is stored, but no service call is made and show adds no window.
		FbSdk.init(app, "tw", "p1", "s1", "1001", "ann", "sso1", "person1", "r9");
		FbSdk.show(app);
		idle();

		UserSessionManagerUtil user = new UserSessionManagerUtil(app);
		assertEquals("1001", user.getKlId());
		assertEquals("ann", user.getKlUserName());
		assertEquals("r9", user.getRoleId());
		assertEquals("", user.getFbId());
		assertTrue(windowViews().isEmpty());
		assertTrue(service.calls.isEmpty());
	}

	@Test
	public void quitClearsTheStoredPlayer() throws Exception {
		initFacebookPlayer("1001", "5001");
		FbSdk.quit(app);

		UserSessionManagerUtil user = new UserSessionManagerUtil(app);
		assertEquals("", user.getKlId());
		assertEquals("", user.getFbId());
	}

	private View button() {
		return floatView().findViewById(R.id.beldelin_fb_float_present_button);
	}

	private ViewGroup menu() {
		return (ViewGroup) floatView().findViewById(R.id.beldelin_fb_float_menu_layout);
	}

	private static int background(View view) {
		// For a ViewGroup the first child's background is read, otherwise the view's own.
		// getCreatedFromResId gives the drawable resource id the tests compare.
		View icon = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(0) : view;
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	private void touch(int action, float rawX, float rawY) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
		// The offset keeps the raw point but makes the local point (10, 10). Example: for raw
		// (150, 400) the offset is (-140, -390).
		event.offsetLocation(-rawX + 10, -rawY + 10);
		floatView().dispatchTouchEvent(event);
		idle();
	}
}
