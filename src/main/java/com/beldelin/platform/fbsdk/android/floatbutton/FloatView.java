/*
 * Shows a draggable button in a system overlay window, with a menu that a tap opens or closes, and
 * routes each menu item click to a listener by reflection. All state is static, so every caller
 * shares one set of views. show removes any earlier view, stores the application context, inflates
 * the layout, wires the menu items from FloatMenuItemEnum, builds the window parameters once and
 * adds the view. The touch listener shares the start coordinates, hasMoved, isMenuOpen and
 * barHeight to tell a drag from a tap and to place the window. The message icon methods work only
 * after show has built the views.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.platform.fbsdk.android.utils.FastDoubleClickTest;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.MResource;

import java.lang.reflect.Method;

/**
 * 悬浮框
 */
public class FloatView {

    //悬浮view
    private static RelativeLayout floatView = null;
    //悬浮菜单
    private static LinearLayout floatMenuLayout = null;
    //悬浮控制按钮
    private static ImageView floatPresentImageView = null;
    //悬浮窗口布局参数
    private static WindowManager.LayoutParams windowParams = null;
    //屏幕管理
    private static WindowManager windowManager = null;//屏幕
    //上下文
    private static Context mContext;
    //未初始化标记
    private static final int HAS_NOT_INIT_VIEW = 99999;
    //状态栏高度
    private static int barHeight = HAS_NOT_INIT_VIEW;
    //浮点窗口移动距离记录,区分移动与点击
    private static float startX;
    /**
     * startX and startY are the finger's offset inside the view at ACTION_DOWN, subtracted during
     * ACTION_MOVE so the touched point stays under the finger; startRawX and startRawY are the
     * screen position at ACTION_DOWN, used only for the 10 pixel drag threshold.
     */
    private static float startY;
    private static float startRawX;
    private static float startRawY;
    //移动标记
    private static boolean hasMoved = false;
    private static boolean isMenuOpen = false;
    //消息中心按钮
    private static ImageView messageCenterImageView;
    //浮标菜单项点击监听
    private static OnFlaotMenuItemClickListener onFlaotMenuItemClickListener;

    /**
     * Builds a fresh view tree on each call and replaces the button and menu references, so
     * mContext must be set first. barHeight is static and guarded by the sentinel, so it is
     * measured once per process, not once per view. closeFloatMenu runs last so each new view
     * starts collapsed with the default icon.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//LAYOUT_INFLATER_SERVICE返回LayoutInflater.
        floatView = (RelativeLayout) inflater.inflate(MResource.getIdByName(mContext, "layout", "beldelin_fb_float_button_layout"), null);//填充布局文件获得view
        floatView.setOnTouchListener(onTouchListener);
        floatPresentImageView = (ImageView) floatView.findViewById(MResource.getIdByName(mContext, "id", "beldelin_fb_float_present_button"));
        floatMenuLayout = (LinearLayout) floatView.findViewById(MResource.getIdByName(mContext, "id", "beldelin_fb_float_menu_layout"));
        floatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (barHeight == HAS_NOT_INIT_VIEW) {
                    Rect rect = new Rect();
                    floatView.getWindowVisibleDisplayFrame(rect);//获取矩形区域
                    // The ACTION_MOVE handler subtracts this top inset from raw Y; until the first
                    // layout pass it still holds the sentinel.
                    barHeight = rect.top;
                }
            }
        });
        initFloatMenu();
        initWindowManager();//窗口管理初始化
        closeFloatMenu();//关闭悬浮菜单
    }

    /**
     * Child i of the menu layout is configured by the enum constant whose ordinal is i, and each
     * child must be a ViewGroup for the cast; a missing or empty menu layout is left unwired.
     */
    private static void initFloatMenu() {
        if (floatMenuLayout != null && floatMenuLayout.getChildCount() != 0) {
            floatMenuLayout.setBackgroundColor(Color.parseColor("#3b5998"));
            for (int i = 0; i < floatMenuLayout.getChildCount(); i++) {
                ViewGroup childViewGroup = (ViewGroup) floatMenuLayout.getChildAt(i);
                initFloatMenuItem(childViewGroup, i);
            }
        }
    }

    /**
     * Children past the last enum ordinal find no constant and get no text, icon or click handler.
     * Inside an item, child 0 must be the icon ImageView and child 1 the title TextView. For
     * example, index 3 maps to MessageCenter, whose icon view is kept for the message badge
     * methods.
     */
    private static void initFloatMenuItem(final ViewGroup menuItemViewGroup, int i) {
        //点击事件方法名
        final String methodName;

        //枚举映射,获取控件与语序的映射
        FloatMenuItemEnum floatMenuItemEnum = null;
        for (FloatMenuItemEnum item : FloatMenuItemEnum.values()) {
            if (item.ordinal() == i) {
                floatMenuItemEnum = item;
                break;
            }
        }
        if (floatMenuItemEnum != null) {
            TextView textView = (TextView) menuItemViewGroup.getChildAt(1);
            textView.setText(floatMenuItemEnum.title);
            final ImageView itemIcnImageView = (ImageView) menuItemViewGroup.getChildAt(0);
            itemIcnImageView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", floatMenuItemEnum.icnImageViewId));
            if (floatMenuItemEnum == FloatMenuItemEnum.MessageCenter) {
                messageCenterImageView = itemIcnImageView;
            }
            // The handler looks this name up on the listener interface at click time, so it must
            // match an OnFlaotMenuItemClickListener method taking one View; a mismatch throws
            // NoSuchMethodException, which is caught and printed.
            methodName = floatMenuItemEnum.methodName;
            menuItemViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastDoubleClickTest.isFastDoubleClick() && onFlaotMenuItemClickListener != null) {
                        try {
                            Method clickMethod = OnFlaotMenuItemClickListener.class.getMethod(methodName, View.class);
                            clickMethod.invoke(onFlaotMenuItemClickListener, menuItemViewGroup);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * The body runs only while windowManager is null, so windowParams and its x and y survive hide
     * and show: the button starts at x 0, y 200 only the first time, and after that it reappears
     * where it was last dragged. TYPE_PHONE puts the view in an overlay window, and
     * FLAG_NOT_FOCUSABLE leaves key input to the window below.
     */
    private static void initWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);//获取系统屏幕管理者
            windowParams = new WindowManager.LayoutParams();//窗口参数初始化
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;//显示在电话屏
            windowParams.format = PixelFormat.RGBA_8888;//图片格式
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不可聚焦
            windowParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至屏幕左上方
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度和宽度随内容更改
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.x = 0;// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
            windowParams.y = 200;
            windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        }
    }

    /**
     * Uses the given context only for resource lookup. closeFloatMenu, openFloatMenu and a
     * finished drag all reset the button's drawable, so the button's new-message look lasts only
     * until the next toggle or drag.
     */
    public static void setNewMessageIcon(Context context) {
        floatPresentImageView.setBackgroundResource(MResource.getIdByName(context, "drawable", "beldelin_fb_float_new_message"));
        messageCenterImageView.setBackgroundResource(MResource.getIdByName(context, "drawable", "beldelin_fb_float_message_center_new"));
    }

    /**
     * Resets only the message center icon; the floating button keeps whatever drawable it has.
     */
    public static void setDefaultMessageCenterImageVIew(Context context) {
        messageCenterImageView.setBackgroundResource(MResource.getIdByName(context, "drawable", "beldelin_fb_float_message_center"));
    }

    /**
     * Each method name must equal a methodName in FloatMenuItemEnum, because clicks find these
     * methods by reflection.
     */
    public interface OnFlaotMenuItemClickListener {
        void onFriendRequestLayoutClick(View v);

        void onFriendCircleLayoutClick(View v);

        void onShareLayoutClick(View v);

        void onMessageCenterLayoutClick(View v);

        void onFansPageLayoutClick(View v);
    }

    /**
     * Can be called before or after show, because the click handlers read the static field at
     * click time; with null, menu clicks do nothing.
     */
    public static void setOnFlaotMenuItemClickListener(OnFlaotMenuItemClickListener pOnFlaotMenuItemClickListener) {
        onFlaotMenuItemClickListener = pOnFlaotMenuItemClickListener;
    }

    // 关闭悬浮窗口的菜单
    private static void closeFloatMenu() {
        floatMenuLayout.setVisibility(View.GONE);//悬浮菜单不可见
        //按钮恢复原样
        floatPresentImageView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "beldelin_fb_float_default"));
        isMenuOpen = false;//标记菜单已关闭
    }

    // 打开悬浮窗口的菜单
    private static void openFloatMenu() {
        floatMenuLayout.setVisibility(View.VISIBLE);//悬浮菜单可见
        floatPresentImageView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "beldelin_fb_float_left"));
        isMenuOpen = true;//标记菜单已打开
    }

    /**
     * Returns true for every event so the view receives the whole gesture. Once the finger moves
     * more than 10 pixels from the ACTION_DOWN point on either axis, the gesture counts as a drag
     * until ACTION_UP: the menu closes, the moving icon shows, and ACTION_UP only restores the
     * default icon. Smaller moves still reposition the window, but ACTION_UP then toggles the
     * menu.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 松开：拖动结束则恢复按钮，否则切换菜单
                    if (hasMoved) {
                        floatPresentImageView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "beldelin_fb_float_default"));
                        hasMoved = false;
                    } else {
                        if (isMenuOpen) {
                            closeFloatMenu();
                        } else {
                            openFloatMenu();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 拖动悬浮窗口
                    windowParams.x = (int) (event.getRawX() - startX);
                    windowParams.y = (int) (event.getRawY() - startY - barHeight);
                    // 屏幕管理通过布局参数更新悬浮窗口
                    windowManager.updateViewLayout(floatView, windowParams);
                    if (Math.abs(event.getRawX() - startRawX) > 10 || Math.abs(event.getRawY() - startRawY) > 10) {
                        closeFloatMenu();
                        floatPresentImageView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "beldelin_fb_float_moving"));
                        hasMoved = true;
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    // 显示悬浮窗口，只会显示悬浮窗口，菜单隐藏
    public static void show(Context context) {
        try {
            try {
                removeFloatButtonFromWindow();//移除悬浮窗
            } finally {
                try {
                    mContext = context.getApplicationContext();//上下文初始化
                    initView();//初始化视图
                    windowManager.addView(floatView, windowParams);//屏幕显示悬浮窗
                } catch (Exception e) {
                    LogUtil.e("FloatView", "show:" + e.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the view but leaves floatView set, so the next show calls removeView again; show
     * absorbs that error and builds a new view. Before any show, this does nothing.
     */
    public static void hide() {
        try {
            removeFloatButtonFromWindow();
        } catch (Exception e) {
        }
    }

    // 移除悬浮窗
    private static void removeFloatButtonFromWindow() {
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }

    /**
     * Declaration order matters: each ordinal is the index of the menu child it configures, so
     * reordering constants moves titles, icons and click methods between items. Titles are read
     * from Configs once, when the enum is initialised, and icnImageViewId is a drawable name
     * resolved through MResource.
     */
    private enum FloatMenuItemEnum {
        FriendRequest(
                "beldelin_fb_float_friend_request",
                Configs.getString(Configs.StringEnum.FRIENDS_REQUEST_TITLE),
                "onFriendRequestLayoutClick"
        ), FriendCircle(
                "beldelin_fb_float_friend_circle",
                Configs.getString(Configs.StringEnum.FRIEND_CIRCLE_TITLE),
                "onFriendCircleLayoutClick"
        ), Share(
                "beldelin_fb_float_share",
                Configs.getString(Configs.StringEnum.SHARE_GAME_TITLE),
                "onShareLayoutClick"
        ),
        MessageCenter(
                "beldelin_fb_float_message_center",
                Configs.getString(Configs.StringEnum.MESSAGE_CENTER_TITLE),
                "onMessageCenterLayoutClick"
        ),
        FansPage(
                "beldelin_fb_float_fans_page",
                Configs.getString(Configs.StringEnum.FANS_PAGE_TITLE),
                "onFansPageLayoutClick");

        private String icnImageViewId;
        private String title;
        private String methodName;

        FloatMenuItemEnum(String icnImageViewId, String title, String methodName) {
            this.icnImageViewId = icnImageViewId;
            this.title = title;
            this.methodName = methodName;
        }
    }

    ;
}
