/*
 * Builds a FloatButtonView directly, with 40-pixel bitmaps and a listener that counts clicks, and
 * drives it with synthetic touches in landscape. The test drags it to x 300 and releases it, and
 * it docks to the right edge while y stays. The place is saved as a width-y preference, and a new
 * button reads it back. A drag to x 100 then docks the button to the left edge. Drags must not
 * count as clicks, and only the final tap reaches the listener.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.beldelin.platform.fbsdk.android.SdkTestBase;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A caller's FloatButtonView, shown, dragged, docked, remembered and tapped. The game runs in
 * landscape, where the right edge the button docks to (the longer side) is the screen width.
 */
@Config(qualifiers = "land")
public class FloatButtonViewTest extends SdkTestBase {

	/**
	 * An array so the anonymous listener can change it; as an instance field it starts at 0 in
	 * every test.
	 */
	private final int[] clicks = {0};

	@Test
	public void dragDocksToTheNearerEdgeKeepsThePlaceAndTapReachesTheListener() throws Exception {
		FloatButtonView button = newButton();
		button.show();
		idle();
		assertEquals(Collections.singletonList(button), windowViews());
		WindowManager.LayoutParams p = button.getWmParams();
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int startY = p.y;

		long down = SystemClock.uptimeMillis();
		touch(button, down, MotionEvent.ACTION_DOWN, 10, startY + 30);
		touch(button, down, MotionEvent.ACTION_MOVE, 200, startY + 60);
		touch(button, down, MotionEvent.ACTION_MOVE, 310, startY + 90);
		// x follows the finger less its offset at the down: 310 - 10 = 300.
		assertEquals(300, p.x);
		int y = p.y;
		assertNotEquals(startY, y);
		touch(button, down, MotionEvent.ACTION_UP, 310, startY + 90);
		// Docking moves the button over later looper turns, hence waitFor.
		waitFor(() -> p.x == width);
		assertEquals(y, p.y);
		assertEquals(width + "-" + y, PreferenceManager.getDefaultSharedPreferences(app)
				.getString(FloatButtonView.PREF_FLOAT_BTN_LAYOUT_PARAM, ""));
		// A new button starts from the saved place.
		WindowManager.LayoutParams kept = newButton().getWmParams();
		assertEquals(width, kept.x);
		assertEquals(y, kept.y);

		down = SystemClock.uptimeMillis();
		// The down lands 10 pixels into the docked button. Moving to raw x 110 gives x 100, and
		// the release then docks the button to the left edge, at 0.
		touch(button, down, MotionEvent.ACTION_DOWN, width + 10, y + 30);
		touch(button, down, MotionEvent.ACTION_MOVE, 110, y + 30);
		assertEquals(100, p.x);
		touch(button, down, MotionEvent.ACTION_UP, 110, y + 30);
		waitFor(() -> p.x == 0);
		// Neither drag counted as a click.
		assertEquals(0, clicks[0]);

		Thread.sleep(600); // FastDoubleClickTest refuses a tap within 500 ms of any other in the SDK
		down = SystemClock.uptimeMillis();
		touch(button, down, MotionEvent.ACTION_DOWN, 10, y + 30);
		touch(button, down, MotionEvent.ACTION_UP, 10, y + 30);
		assertEquals(1, clicks[0]);
		button.hide();
		idle();
		assertTrue(windowViews().isEmpty());
	}

	private FloatButtonView newButton() {
		FloatButtonView button = new FloatButtonView(app);
		Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		button.setDefaultImage(icon);
		button.setScrolledImage(icon);
		button.setPressedLeftImage(icon);
		button.setPressedRightImage(icon);
		button.setOnUserEventListener(new FloatButtonView.OnUserEventListener() {
			public void onClick() {
				clicks[0]++;
			}

			public void onMove(int x, int y) {
			}

			public void onAlignScreen(int x, int y, int tX, int tY) {
			}
		});
		return button;
	}

	/** A finger at screen point (rawX, rawY); its coordinates in the button are from where the button is. */
	private static void touch(FloatButtonView button, long down, int action, float rawX, float rawY) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
		// Local coordinates are the raw point less the window position, as a touch inside the
		// window at (x, y) would have.
		e.offsetLocation(-button.getWmParams().x, -button.getWmParams().y);
		button.dispatchTouchEvent(e);
		e.recycle();
	}
}
