/*
 * The game's start under Robolectric. The game engine is a host program and is not rebuilt: this
 * plays its part and no more. With the game-service stand-in running (SdkTestBase starts it), it
 * launches InterfaceAndroid, opens a Facebook session with a locally made token (Facebook sign-in
 * is not rebuilt), calls FbSdk.init for player 1001 of the stand-in's data, taps the floating
 * button and the message-center item, and prints what the player sees.
 */
package com.platform.main.sdk.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.FbSdk;
import com.beldelin.platform.fbsdk.android.R;
import com.beldelin.platform.fbsdk.android.SdkTestBase;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbMessageCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GameStart extends SdkTestBase {

	@Test
	public void start() throws Exception {
		InterfaceAndroid game = Robolectric.buildActivity(InterfaceAndroid.class).setup().get();
		openSession("TOKEN-ANN");
		FbSdk.init(game, "tw", "p1", "s1", "1001", "5001@facebook", "sso1", "person1");
		waitForUnreadCount();

		View floatView = floatView();
		View button = floatView.findViewById(R.id.beldelin_fb_float_present_button);
		boolean newMessages = shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.beldelin_fb_float_new_message;
		System.out.println("Floating button shown, new-message icon " + (newMessages ? "on" : "off"));
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			floatView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
		}
		ViewGroup menu = (ViewGroup) floatView.findViewById(R.id.beldelin_fb_float_menu_layout);
		StringBuilder titles = new StringBuilder("Menu:");
		for (int i = 0; i < menu.getChildCount(); i++) {
			titles.append(" [").append(((TextView) ((ViewGroup) menu.getChildAt(i)).getChildAt(1)).getText()).append("]");
		}
		System.out.println(titles);

		menu.getChildAt(3).performClick();
		BeldelinFbMessageCenterActivity center = Robolectric
				.buildActivity(BeldelinFbMessageCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) center.findViewById(R.id.beldelin_fb_message_listview);
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
		System.out.println(((TextView) center.findViewById(R.id.beldelin_fb_title_content)).getText() + ": "
				+ ((TextView) center.findViewById(R.id.beldelin_fb_message_center_hint)).getText());
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.beldelin_fb_message_content)).getText());
		}
	}
}
