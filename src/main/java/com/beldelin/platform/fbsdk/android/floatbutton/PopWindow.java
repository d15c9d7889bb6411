/*
 * Shows a horizontal strip of tappable items, each an icon over a small white label, as a window
 * added through WindowManager beside an anchor view. Items come from setData as Strings or
 * FloatViewItemsEntity objects, and colours come from stepColor; both are read when showPopWindow
 * builds the strip through getView, getItemView, getImageView and getTextView. The isDisMiss flag
 * links showPopWindow and disMissPopWindow so the strip is added once and removed once per cycle.
 * A click on an item reaches the registered UserOnclickItemListener with the item view, whose tag
 * is the item's index in the list.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.utils.AdImageUtil;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.Utility;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * T is meant to be String or FloatViewItemsEntity; getView skips elements of any other type.
 */
public class PopWindow<T> extends View implements View.OnClickListener {
    private UserOnclickItemListener eventListener;
    private final String TAG = "com.beldelin.platform.android.facebook.PopWindow";
    /**
     * The three colour fields stay 0 (fully transparent in ARGB) until stepColor runs, and they
     * are read only while a strip is built, so later changes affect only the next build.
     */
    private int layoutColor;
    private List<T> tabsList = new ArrayList<T>();
    private Context mContext;
    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * True while the strip is not attached to the window manager.
     */
    private boolean isDisMiss = true;
    /**
     * The strip that was added last; disMissPopWindow removes this same instance, so it must not
     * be replaced while shown.
     */
    private LinearLayout viewLayout;
    private boolean alignLeft;
    private int itemDefaultColor;
    private int itemPressColor;
    private Bitmap imageviewDefault = null;

    /**
     * Only this constructor sets mContext; with the other two it stays null until showPopWindow
     * assigns it.
     */
    public PopWindow(Context context) {
        super(context);
        mContext = context;

    }

    public PopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run before showPopWindow, because getView and getItemView copy these colours into the
     * views they create.
     */
    public void stepColor(int layoutColor, int itemDefaultColor,
                          int itemPressColor) {
        this.layoutColor = layoutColor;
        this.itemDefaultColor = itemDefaultColor;
        this.itemPressColor = itemPressColor;

    }

    public boolean wmIsDisMiss() {
        return isDisMiss;
    }

    public void setDisMiss(boolean isDis) {
        isDisMiss = isDis;
    }

    /**
     * An empty list is ignored, so the previous items stay in place.
     */
    public void setData(List<T> datas) {
        if (datas.size() >= 1) {
            tabsList = datas;
        }
    }

    /**
     * Places the strip on the side of the anchor that has more room, builds it only if nothing is
     * shown, and adds it at the computed offset.
     */
    @SuppressWarnings("deprecation")
    public void showPopWindow(Context context, View smallView, int posX,
                              int posY) {
        mContext = context;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The width wraps the items, while the height is fixed at Configs.popWindowHeight
        // converted from dip; FLAG_NOT_FOCUSABLE keeps key focus away from the strip.
        wmParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                Utility.dip2px(mContext, Configs.popWindowHeight),
                WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With LEFT | TOP gravity, x and y are offsets from the screen's top-left corner.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float screenX = dm.widthPixels;
        // On a 1080 px wide screen the midpoint is 540, so posX 600 puts the strip to the left of
        // the anchor and posX 300 puts it to the right.
        if (posX > screenX / 2) {
            alignLeft = false;
        } else {
            alignLeft = true;
        }
        // A strip already on screen stays the one that disMissPopWindow removes.
        if (this.wmIsDisMiss()) {
            viewLayout = getView(context, tabsList);
        }
        int xPos;
        // Example: a 1080 px screen, a 100 px anchor and 3 items at 150 px each give 1080 - 100 -
        // 450 = 530, so the strip ends where the anchor's width begins at the right edge.
        if (alignLeft == false) {
            xPos = (int) (screenX - smallView.getWidth() - tabsList.size()
                    * Utility.dip2px(mContext, Configs.popWindowItemWidth));
        } else {
            // On the left side the strip starts one anchor width in from the screen's left edge.
            xPos = smallView.getWidth();
        }

        wmParams.x = xPos;
        wmParams.y = posY;
        try {
            // The flag is flipped before addView, so a second showPopWindow call while shown
            // neither rebuilds nor re-adds the strip.
            if (this.wmIsDisMiss()) {
                this.setDisMiss(false);
                wm.addView(viewLayout, wmParams);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "showPopWindow:" + e.getMessage());
        }
    }

    /**
     * Does nothing unless a strip is currently shown; errors from removeView are logged, not
     * thrown.
     */
    public void disMissPopWindow() {
        try {
            if (!this.wmIsDisMiss()) {
                this.setDisMiss(true);
                wm.removeView(viewLayout);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "disMissPopWindow:" + e.getMessage());
        }
    }

    public void setUserOnclickItemListener(final UserOnclickItemListener l) {
        this.eventListener = l;
    }

    /**
     * v is the clicked item layout; its tag holds the Integer index set in getItemView.
     */
    public void onClick(View v) {
        eventListener.itemOnclick(v);
    }

    /**
     * Returns a new horizontal LinearLayout with one item view per usable element, on the
     * layoutColor background.
     */
    @SuppressLint("NewApi")
    private LinearLayout getView(Context context, List<T> tabsList) {
        LinearLayout view = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view = new LinearLayout(context);
        view.setLayoutParams(params);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setBackgroundColor(layoutColor);
        // Skipped elements still use up their index, so an item's tag matches its position in
        // tabsList, not its position among the child views.
        for (int i = 0; i < tabsList.size(); i++) {
            if (i != tabsList.size() - 1) {
                LinearLayout itemLayout;
                String name = "";
                String imgUrl = "";

                if (tabsList.get(i) instanceof String) {
                    name = (String) tabsList.get(i);
                }else if (tabsList.get(i) instanceof FloatViewItemsEntity){
                    name = ((FloatViewItemsEntity)tabsList.get(i)).getName();
                    imgUrl = ((FloatViewItemsEntity)tabsList.get(i)).getImgUrl();
                }else continue;

                itemLayout = getItemView(context, name, i, imgUrl);
                view.addView(itemLayout);
            } else {
                LinearLayout itemLayout;
                String name = "";
                String imgUrl = "";

                if (tabsList.get(i) instanceof String) {
                    name = (String) tabsList.get(i);
                }else if (tabsList.get(i) instanceof FloatViewItemsEntity){
                    name = ((FloatViewItemsEntity)tabsList.get(i)).getName();
                    imgUrl = ((FloatViewItemsEntity)tabsList.get(i)).getImgUrl();
                }else continue;

                itemLayout = getItemView(context, name, i, imgUrl);
                view.addView(itemLayout);
            }

        }
        return view;
    }

    /**
     * Builds the label: 8 sp white text, centred, with layout weight 2 against the image's weight
     * 1 inside the vertical item.
     */
    private TextView getTextView(Context context, String text) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                2.0f);
        tv.setLayoutParams(tvParams);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 8);

        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Builds one item, with the icon above the label, a fixed width of Configs.popWindowItemWidth
     * in dip and the full strip height.
     */
    @SuppressLint("NewApi")
    private LinearLayout getItemView(Context context, String text, int i, String imgUrl) {
        LinearLayout item = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Utility.dip2px(mContext, Configs.popWindowItemWidth),
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        item.setLayoutParams(params);
        item.setOrientation(LinearLayout.VERTICAL);

        item.addView(getImageView(context, imgUrl));
        item.addView(getTextView(context, text));
        item.setPadding(Utility.dip2px(context, 5),
                Utility.dip2px(context, 3),
                Utility.dip2px(context, 5),
                Utility.dip2px(context, 3));
        // The list index travels with the view so the click listener can tell the items apart.
        item.setTag(i);
        item.setClickable(true);

        // setBackground is only available from API 16, so it is called reflectively
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Class<?> clazz = item.getClass();
                Method method = clazz.getDeclaredMethod("setBackground",
                        Drawable.class);
                // If the reflective lookup or call throws, the catch sets the same drawable
                // through the deprecated setBackgroundDrawable, so the item still gets a
                // background.
                method.invoke(item, Utility.stepImagePress(new ColorDrawable(itemDefaultColor),
                        new ColorDrawable(itemPressColor)));
            } catch (Exception e) {
                item.setBackgroundDrawable(Utility.stepImagePress(new ColorDrawable(itemDefaultColor),
                        new ColorDrawable(itemPressColor)));
            }

        } else {
            item.setBackgroundDrawable(Utility.stepImagePress(new ColorDrawable(itemDefaultColor),
                    new ColorDrawable(itemPressColor)));
        }
        item.setOnClickListener(this);
        return item;
    }

    /**
     * Looks for a bundled copy of the image first, keyed by the last path segment of imgUrl; for
     * "a/b/icon.png" the asset lookup uses "/icon.png".
     */
    private ImageView getImageView(Context context, String imgUrl) {
        ImageView imgView = new ImageView(context);
        String[] spliteTmp = imgUrl.split("/");

        Bitmap bitmap = Utility.getBitmapFromAssets(mContext, "/" + spliteTmp[spliteTmp.length - 1]);

        // For String items imgUrl is empty, and split returns one empty element, so the lookup key
        // is "/" alone; if that gives no bitmap, getImageFromWeb falls back to the default image.
        if (bitmap == null) {
            getImageFromWeb(imgView, imgUrl);
        } else {
            imgView.setImageBitmap(bitmap);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        params.gravity = Gravity.CENTER;
        imgView.setLayoutParams(params);
        return imgView;
    }

    public void setDefaultLoadImage(Bitmap imageviewDefault) {
        this.imageviewDefault = imageviewDefault;
    }

    /**
     * A non-empty URL goes to AdImageUtil with imageCallback; an empty one sets imageviewDefault,
     * which is null until setDefaultLoadImage is called.
     */
    public void getImageFromWeb(ImageView imageView, String url) {
        if (url != null && !url.equals("")) {
            AdImageUtil.getBitmapLoad(url, mContext, imageView, imageCallback);

        } else {
            imageView.setImageBitmap(imageviewDefault);
        }

    }

    /**
     * Shared by every image request; a NullPointerException while setting the bitmap is logged
     * instead of propagating.
     */
    AdImageUtil.ImageCallback imageCallback = new AdImageUtil.ImageCallback() {
        @Override
        public void loadImage(Bitmap bitmap, String imagePath, ImageView img) {
            try {
                img.setImageBitmap(bitmap);
            } catch (java.lang.NullPointerException e) {
                LogUtil.e(TAG, "loadImage:" + e.getMessage());
            }
        }
    };

    /**
     * Equal heights mean the visible frame covers the whole display height, so nothing such as a
     * status bar is taking space.
     */
    public boolean isStatusBarHiden() {
        Rect frame = new Rect();
        this.getWindowVisibleDisplayFrame(frame);
        return (this.getResources().getDisplayMetrics()).heightPixels == frame.height();
    }

    /**
     * Reads the status_bar_height resource id reflectively from the internal dimen class and
     * converts it to pixels; any failure returns 0.
     */
    public int getStatusBarHeight(Context context) {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            LogUtil.e(TAG, "getStatusBarHeight:" + e1.getMessage());
            return 0;
        }
    }

    /**
     * Receives the clicked item view; read its tag for the index.
     */
    public interface UserOnclickItemListener {
        public void itemOnclick(View v);
    }

}
