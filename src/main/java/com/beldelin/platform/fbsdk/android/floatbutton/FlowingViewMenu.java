/*
 * Builds the 48 dp toolbar for the web dialog in code: back, forward and refresh icons in a row
 * from the left, and a return button on the right edge. The three icons load from the
 * flowingViewMenu folder in assets through Utility, while the return button uses a packaged
 * drawable. Each control carries a string tag, and the single onClick routes by tag to the
 * WebViewMenuListener set by the owner. mainView must run before setGobackCanclick or
 * setGoforwardCanclick, since it creates the left and right views those methods change.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldelin.platform.fbsdk.android.R;
import com.beldelin.platform.fbsdk.android.utils.Utility;

/**
 * 按钮
 */
public class FlowingViewMenu implements View.OnClickListener {
	private Context mContext;

	private RelativeLayout mainLayout;
	/**
	 * Kept so the history methods can swap their images; null until leftImgView and rightImgView
	 * run.
	 */
	private ImageView left, right;
	private WebViewMenuListener menuListener;

	public FlowingViewMenu(Context ctx) {
		this.mContext = ctx;
	}

	/**
	 * Each call builds a new layout and new controls and replaces left and right, so the history
	 * methods then update only the latest toolbar.
	 */
	public RelativeLayout mainView() {
		mainLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams mainP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				Utility.dip2px(mContext, 48));
		mainLayout.setLayoutParams(mainP);
		mainLayout.setBackgroundColor(Color.parseColor("#3b5998"));
		mainLayout
				.setPadding(Utility.dip2px(mContext, 10),
						Utility.dip2px(mContext, 5),
						Utility.dip2px(mContext, 10),
						Utility.dip2px(mContext, 5));

		mainLayout.addView(leftImgView());
		mainLayout.addView(rightImgView());
		mainLayout.addView(refImgView());
		mainLayout.addView(gobackGame());

		return mainLayout;
	}

	/**
	 * Builds an asset path such as /flowingViewMenu/beldelin_fb_goback.png for
	 * Utility.getBitmapFromAssets.
	 */
	private Bitmap getBitmap(Context context, String imgUrl) {
		return Utility.getBitmapFromAssets(context, "/" + "flowingViewMenu"
				+ "/" + imgUrl);
	}

	public ImageView leftImgView() {
		left = new ImageView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = Utility.dip2px(mContext, 10);
		left.setLayoutParams(params);
		// Fixed ids chain the row: right is placed RIGHT_OF 60011 and refresh RIGHT_OF 60012, so
		// these ids must stay unique in the toolbar and agree across the builders. The icon starts
		// disabled until setGobackCanclick runs after a page finishes.
		left.setId(60011);
		left.setImageBitmap(getBitmap(mContext,
				"beldelin_fb_goback_disable.png"));
		left.setTag("click_left");
		left.setOnClickListener(this);
		return left;
	}

	public ImageView rightImgView() {
		right = new ImageView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, 60011);
		params.leftMargin = Utility.dip2px(mContext, 10);
		right.setLayoutParams(params);
		right.setId(60012);
		right.setImageBitmap(getBitmap(mContext,
				"beldelin_fb_goforward_disable.png"));
		right.setTag("click_right");
		right.setOnClickListener(this);
		return right;
	}

	public ImageView refImgView() {
		ImageView ref = new ImageView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, 60012);
		params.leftMargin = Utility.dip2px(mContext, 10);
		ref.setLayoutParams(params);
		ref.setId(60013);
		ref.setImageDrawable(stepImagePress(
				createBitmapDrawable(mContext,
						getBitmap(mContext, "beldelin_fb_refresh_disable.png")),
				createBitmapDrawable(mContext,
						getBitmap(mContext, "beldelin_fb_ic_refresh_inverse.png"))));
		ref.setTag("click_ref");
		ref.setOnClickListener(this);
		return ref;
	}

	/**
	 * Both states use the same decoded bitmap, so the button does not change when pressed. Its
	 * height matches the parent, filling the bar inside its padding.
	 */
	public Button gobackGame() {
		Button goback = new Button(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Utility.dip2px(mContext, 96),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = Utility.dip2px(mContext, 10);
		goback.setLayoutParams(params);
		goback.setTag("click_goback");
		goback.setBackgroundDrawable(stepImagePress(
				createBitmapDrawable(
						mContext,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.beldelin_fb_title_backgame)),
				createBitmapDrawable(
						mContext,
						BitmapFactory.decodeResource(mContext.getResources(),
								R.drawable.beldelin_fb_title_backgame))));
		goback.setOnClickListener(this);
		return goback;

	}

	/**
	 * 设置多张前景图的背景图片
	 * 
	 * @param press
	 *            点击时候显示的图片
	 * @param normal
	 *            正常显示的图片
	 * @return 最终使用的图片
	 */
	private StateListDrawable stepImagePress(Drawable press, Drawable normal) {
		// StateListDrawable uses the first entry whose states match, and the empty set matches
		// everything, so the pressed entry must be added first.
		StateListDrawable states = new StateListDrawable();
		// 设置该控件被点击时候显示图片
		states.addState(new int[] { android.R.attr.state_pressed }, press);
		// 设置该控件正常时显示的图片
		states.addState(new int[] {}, normal);
		return states;
	}

	/**
	 * 动态获取BitmapDrawable对象
	 */
	public static Drawable createBitmapDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * When enabled, the normal state shows the active image and a press briefly shows the disabled
	 * one. When not, a plain bitmap is set but the click listener stays, so the listener's
	 * canGoBack check is what stops navigation.
	 */
	public void setGobackCanclick(boolean can) {
		if (can) {
			StateListDrawable states = new StateListDrawable();
			states.addState(
					new int[] { android.R.attr.state_pressed },
					createBitmapDrawable(
							mContext,
							getBitmap(mContext,
									"beldelin_fb_goback_disable.png")));
			states.addState(
					new int[] {},
					createBitmapDrawable(mContext,
							getBitmap(mContext, "beldelin_fb_goback.png")));

			left.setImageDrawable(states);

		} else {
			left.setImageBitmap(getBitmap(mContext,
					"beldelin_fb_goback_disable.png"));
		}
	}

	/**
	 * Same scheme as setGobackCanclick, applied to the forward icon.
	 */
	public void setGoforwardCanclick(boolean can) {
		if (can) {
			StateListDrawable states = new StateListDrawable();
			states.addState(
					new int[] { android.R.attr.state_pressed },
					createBitmapDrawable(
							mContext,
							getBitmap(mContext,
									"beldelin_fb_goforward_disable.png")));
			states.addState(
					new int[] {},
					createBitmapDrawable(mContext,
							getBitmap(mContext, "beldelin_fb_goforward.png")));

			right.setImageDrawable(states);
		} else {
			right.setImageBitmap(getBitmap(mContext,
					"beldelin_fb_goforward_disable.png"));
		}
	}

	@Override
	public void onClick(View v) {

		// Each builder sets one of four tags, and each tag maps to one listener method; without a
		// listener, a click does nothing.
		String tag = v.getTag().toString();
		if (tag != null && !tag.equals("")) {
			if (tag.equals("click_left")) {
				if (menuListener != null) {
					menuListener.clickLeft();
				}
			} else if (tag.equals("click_right")) {
				if (menuListener != null) {
					menuListener.clickRight();
				}
			} else if (tag.equals("click_ref")) {
				if (menuListener != null) {
					menuListener.clickRef();
				}
			} else if (tag.equals("click_goback")) {
				if (menuListener != null) {
					menuListener.clickGoback();
				}
			}
		}
	}

	/**
	 * May be set after mainView, since onClick reads menuListener at click time.
	 */
	public void setMenuListener(WebViewMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/**
	 * clickLeft and clickRight come from the back and forward icons, clickRef from refresh and
	 * clickGoback from the return button.
	 */
	public interface WebViewMenuListener {
		public void clickLeft();

		public void clickRight();

		public void clickRef();

		public void clickGoback();
	}
}
