/*
 * Shows a PopWindow of three items, one an entity and two plain strings, beside a 40-pixel button.
 * It checks where the strip's window is placed, its labels and tags, and that a tap reaches the
 * listener. It also checks that showing the strip twice still leaves only one window, which
 * dismissing removes.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.SdkTestBase;
import com.beldelin.platform.fbsdk.android.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A caller's PopWindow beside its button, on the side of the screen the button is not. */
public class PopWindowTest extends SdkTestBase {

	@Test
	public void stripOfItemsBesideTheButtonPassesTapsToTheListener() {
		// The entity's name, like each plain string, becomes an item's label.
		FloatViewItemsEntity gifts = new FloatViewItemsEntity();
		gifts.setName("Gifts");
		gifts.setImgUrl("");
		PopWindow<Object> pop = new PopWindow<Object>(app);
		pop.setData(Arrays.<Object>asList(gifts, "Friends", "Help"));
		List<View> tapped = new ArrayList<View>();
		pop.setUserOnclickItemListener(tapped::add);
		View button = new View(app);
		// A 40-pixel-wide button: shown at x 0, the strip starts at 0 + 40 = 40.
		button.layout(0, 0, 40, 40);
		int width = app.getResources().getDisplayMetrics().widthPixels;

		pop.showPopWindow(app, button, 0, 100);
		ViewGroup strip = (ViewGroup) windowViews().get(0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) strip.getLayoutParams();
		assertEquals(40, params.x);
		assertEquals(100, params.y);
		assertEquals(3, strip.getChildCount());
		String[] labels = {"Gifts", "Friends", "Help"};
		for (int i = 0; i < 3; i++) {
			ViewGroup item = (ViewGroup) strip.getChildAt(i);
			assertEquals(labels[i], ((TextView) item.getChildAt(1)).getText().toString());
			// Each item is tagged with its index in the data list.
			assertEquals(i, item.getTag());
		}
		strip.getChildAt(1).performClick();
		assertEquals(1, tapped.size());
		// The listener gets the tapped item view itself.
		assertSame(strip.getChildAt(1), tapped.get(0));
		pop.disMissPopWindow();
		assertTrue(windowViews().isEmpty());

		pop.showPopWindow(app, button, width - 40, 100);
		// shown again while on screen: still one strip, which dismissing removes
		pop.showPopWindow(app, button, width - 40, 100);
		assertEquals(1, windowViews().size());
		params = (WindowManager.LayoutParams) windowViews().get(0).getLayoutParams();
		// At the right edge the strip ends where the button starts, so its x is width - 40 minus
		// three items' widths in pixels.
		assertEquals(width - 40 - 3 * Utility.dip2px(app, Configs.popWindowItemWidth), params.x);
		pop.disMissPopWindow();
		assertTrue(windowViews().isEmpty());
	}
}
