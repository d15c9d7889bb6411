/*
 * A bottom bar view that inflates its own layout, shows an invite image whose background comes
 * from the imageSrc XML attribute, and fills a row with one image per award. Constructors read the
 * attribute before calling init, because init applies it as the invite image background. Clicking
 * the invite image is forwarded to whatever listener is set at that moment. Clicking an award
 * image shows a single shared long Toast with that award's prompt text and image.
 */
package com.beldelin.platform.fbsdk.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldelin.platform.fbsdk.android.entity.Award;
import com.beldelin.platform.fbsdk.android.utils.AdImageUtil;
import com.beldelin.platform.fbsdk.android.utils.MResource;

import java.util.List;

/**
 * 底部布局控件
 *
 */
@SuppressLint("NewApi")
public class BottomLayout extends RelativeLayout {

	private LinearLayout contentLayout;
	private ImageView inviteFriendsView;
	private OnClickListener onImageViewClickListener;
	private int imageSrcId;
	/**
	 * One Toast is reused for all award clicks; each click replaces its view before showing it.
	 */
	private Toast toast;

	public BottomLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The styleable array and its attribute index are looked up by name at runtime rather than
		// through generated R fields.
		int[] resIndex = MResource.getStyleable(getContext(), "BottomLayout");
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, resIndex);
		int resId = MResource.getIdByName(getContext(), "styleable", "BottomLayout_imageSrc");
		// Falls back to 0 when the attribute is absent; the single-argument constructor never sets
		// it, so there it also stays 0.
		imageSrcId = mTypedArray.getResourceId(resId, 0);
		mTypedArray.recycle();
		// Must come after imageSrcId is read, since init uses it for the invite image background.
		init();
	}

	public BottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int[] resIndex = MResource.getStyleable(getContext(), "BottomLayout");
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, resIndex);
		int resId = MResource.getIdByName(getContext(), "styleable", "BottomLayout_imageSrc");
		imageSrcId = mTypedArray.getResourceId(resId, 0);
		mTypedArray.recycle();
		init();
	}

	public BottomLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		int resId = MResource.getIdByName(getContext(), "layout", "beldelin_fb_bottom_layout");
		layoutInflater.inflate(resId, this);
		resId = MResource.getIdByName(getContext(), "id", "beldelin_fb_content_Layout");
		contentLayout = (LinearLayout) findViewById(resId);
		resId = MResource.getIdByName(getContext(), "id", "beldelin_fb_btn_request");
		inviteFriendsView = (ImageView) findViewById(resId);// 邀请朋友
		inviteFriendsView.setBackgroundResource(imageSrcId);
		inviteFriendsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set or replaced after
				// construction; a null listener means clicks do nothing.
				if (onImageViewClickListener != null) {
					onImageViewClickListener.onClick(v);
				}
			}
		});
		toast = new Toast(getContext());
		toast.setDuration(Toast.LENGTH_LONG);// 长时间显示Toast
	}

	/**
	 * 添加奖励图片
	 *
	 * @param awards
	 * @param imageCallback
	 */
	public void addAwardImages(List<Award> awards, AdImageUtil.ImageCallback imageCallback) {
		// The row is cleared first, so an empty list leaves it empty.
		assert awards != null && awards.size() > 0 : "入参不合法！";
		// The images of an earlier call go first.
		contentLayout.removeAllViews();
		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		for (final Award e : awards) {
			ImageView awardImageView = new ImageView(getContext());
			// Each award is captured by its own listener, so each image shows its own prompt text
			// and image.
			awardImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 弹出提示文字，图片
					View view = layoutInflater.inflate(MResource.getIdByName(
							getContext(), "layout", "beldelin_fb_present_toast"), null);

					TextView textView = (TextView) view.findViewById(MResource
							.getIdByName(getContext(), "id", "award_msg_text_TextView"));
					textView.setText(e.getPrompt_msg());

					ImageView imageView = (ImageView) view.findViewById(MResource
							.getIdByName(getContext(), "id", "award_msg_img_ImageView"));
					AdImageUtil.getBitmapLoad(e.getPrompt_img(), getContext(),
							imageView, imageCallback);
					toast.setView(view);
					toast.show();
				}
			});
			contentLayout.addView(awardImageView);
			// addView has already given the child default LinearLayout params, so this cast works;
			// before addView they would be null.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) awardImageView
					.getLayoutParams();
			// The margin is in raw pixels, not dp.
			params.leftMargin = 100;

			// 取得屏幕的分辨率
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    		int screen_W = mDisplayMetrics.widthPixels;
    		int screen_H = mDisplayMetrics.heightPixels;
    		// 宽高都小于1920时自适应，否则使用固定尺寸
    		int bigMetrics = 1920;
    		// For example, 720x1280 gives wrap-content sizing, while 1080x1920 fails the height
    		// check and gets the fixed 125x125 pixels.
    		if(screen_H < bigMetrics && screen_W < bigMetrics ){
    			params.width = LayoutParams.WRAP_CONTENT;
    			params.height = LayoutParams.WRAP_CONTENT;
    		} else {
    			params.width = 125;// 固定宽度
    			params.height = 125;// 固定长度
    		}
			
			// The changed params are set back so the parent relays the child with the new size and
			// margin.
			awardImageView.setLayoutParams(params);
			AdImageUtil.getBitmapLoad(e.getBottom_img(), getContext(),
					awardImageView, imageCallback);
		}
	}

	/**
	 * May be called at any time, since the invite image's click handler reads this field when
	 * clicked.
	 */
	public void setOnImageViewClickListener(OnClickListener onClickListener) {
		onImageViewClickListener = onClickListener;
	}

}
