/*
 * An ImageView added straight to the WindowManager as an overlay button that the user can drag and
 * tap, and that slides to the left or right screen edge on release. show, hide, image swaps and
 * slide steps go through interHandler messages, so window changes run on the handler's looper.
 * Touch events go to a GestureDetector: onScroll moves the window, onSingleTapUp reports clicks,
 * and ACTION_UP calls alignScreen. alignScreen starts an AlignScreenTask thread that posts each
 * step as an "x-y" string. The edge position is saved in the default SharedPreferences and
 * restored by setup. The shown, status and flying flags are static and so shared by all instances.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldelin.platform.fbsdk.android.utils.FastDoubleClickTest;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.Utility;

/**
 * 悬浮窗
 * */
public class FloatButtonView extends ImageView{
	
	/**
	 * Holds the saved position as "x-y", written by saveFloatBtnPreference and read by
	 * restoreFloatBtnPreference and setpFloatButtonLocation.
	 */
	public static final String PREF_FLOAT_BTN_LAYOUT_PARAM = "BELDELIN_FB_SDK_FLOAT_BTN_LAYOUT_PARAM";
	
	/**
	 * Set by setup through getStatusBarHeight and subtracted from raw y whenever the status bar is
	 * visible.
	 */
	public static int statusBarHeight = 0;
	
	public static boolean isStatusBarHide = false;
	
	private OnUserEventListener eventListener = null;
	
	/**
	 * 悬浮窗是否加载
	 */
	private static boolean floatButtonViewIsShow = false;
	
	/**
	 * 悬浮窗默认图片
	 */
	private Bitmap ic_default;
	
	/**
	 * 悬浮窗滑动时图片
	 */
	private Bitmap ic_scrolled;
	
	/**
	 * 悬浮窗左边按下时图片
	 */
	private Bitmap ic_pressed_left;
	
	/**
	 * 悬浮窗右边按下时图片
	 */
	private Bitmap ic_pressed_right;
	
	/**
	 * 悬浮窗状态：
	 * 0:默认图片
	 * 1:按下图片
	 * 2:滑动图片
	 **/
	private static int floatButtonStatus = 0;
	
	private WindowManager wm = null;

	private WindowManager.LayoutParams wmParams = null;
	
	private GestureDetector gestureDetector = null;
	
	private static boolean isFlying =false;
	
	private AlignScreenTask alignScreenTask = null;
	
	/**
	 * Created with no looper argument, so it runs on the thread that built the view. Codes are 0,
	 * 1 and 2 for the image states, 10 for a slide step, 100 for show and 200 for hide.
	 */
	@SuppressLint("HandlerLeak")
	private Handler interHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Leaves the pressed image in place when a slide finishes while the button is
				// pressed.
				if(floatButtonStatus!=1)
					showDefaultImage();
				break;
			case 1:
				showPressImage();
				break;
			case 2:
				showScrollImage();
				break;
			case 10:
				fly(msg);
				break;
			case 100:
				showInternal();
				break;
			case 200:
				hideInternal();
				break;
			default:
				break;
			}
		}
		
	};
	
    /**
     * Moves the button 2px per step from fromX to toX while y stays fixed; the start y is not
     * used.
     */
    private class AlignScreenTask extends Thread{
    	
    	private int fromX;
    	private int toX;
    	private int toY;
    	public boolean makeBreak = false;
    	
    	public AlignScreenTask(int x, int y, int t_x, int t_y){
    		fromX = x;
    		toX = t_x;
    		// Negative targets are clamped to 0, which keeps toY free of a minus sign for the
    		// "x-y" string.
    		toY = t_y<0?0:t_y; 
    	}

		@Override
		public void run() {
			// Delays shrink each step, 14, 12 … 2ms, then stay at 1ms, so the slide speeds up;
			// from 100 to 0 takes 50 steps.
			int v = 16;
			int from = fromX;
    		int sum = Math.abs(fromX-toX);
    		isFlying = true;
    		while(sum>0){
    			if(!makeBreak){
    				Message msg = new Message();
        			msg.what=10;
        			from += fromX>toX?-2:2;
        			// Clamping x to 0 keeps the string to one "-", which fly relies on to split it
        			// into two numbers.
        			msg.obj = (from<0?0:from)+"-"+toY;
        			interHandler.sendMessage(msg);
        			sum -= 2;
        			v = v-2;
        			try {
        				Thread.sleep(v>0?v:1);
        			} catch (InterruptedException e) {
        			}
    			}else{
    				// makeBreak is set by alignScreen when a newer release replaces this slide.
    				isFlying = false;
    				break;
    			}
    		}
    		isFlying = false;
    		// Code 0 restores the default image unless the button is pressed.
    		interHandler.sendEmptyMessageDelayed(0, 0);
		}
    	
    }
    
	public FloatButtonView(Context context) {
		super(context);
		setup(context);
	}

	public FloatButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public FloatButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(context);
	}
	
	private void setup(Context context){
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_PRIORITY_PHONE places the button above app windows; FLAG_NOT_FOCUSABLE passes key
        // input to the window underneath.
        wmParams = new WindowManager.LayoutParams(
        		Utility.dip2px(context, Configs.floatButtonViewWidth), 
        		Utility.dip2px(context, Configs.floatButtonViewHeight), 
        		WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        		PixelFormat.TRANSPARENT);
        gestureDetector = new GestureDetector(context, new CustomOnGestureListener());
        statusBarHeight = getStatusBarHeight(context);
        // Must run after wmParams is created, because it writes position and gravity into it.
        restoreFloatBtnPreference();
	}
	
	public void setOnUserEventListener(OnUserEventListener eventListener){
		this.eventListener = eventListener;
	}
	
	
	public boolean isFlying(){
        return isFlying;
	}
	
	/**
	 * 发送显示提醒信息的消息(400)
	 * */
	public void showAlertMsg(){
		interHandler.sendEmptyMessage(400);
	}
	
	/**
	 * 发送隐藏提醒信息的消息(401)
	 * */
	public void hideAlertMsg(){
		interHandler.sendEmptyMessage(401);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is handled here; every event, including this one, also reaches the
		// gesture detector.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			alignScreen(event);
			break;
		default:
			break;
		}
		return gestureDetector.onTouchEvent(event);
	}
    
	private void alignScreen(MotionEvent event){
		// Stops the running slide and drops its queued step messages, so old positions don't
		// arrive after the new slide starts.
		if(alignScreenTask != null){
			alignScreenTask.makeBreak = true;
			try{
				alignScreenTask.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}
			interHandler.removeMessages(10);
		}
		
		float x = event.getRawX();
		// Raw screen y is turned into window y by removing the status bar height while the bar is
		// visible.
		float y = event.getRawY()-(isStatusBarHiden()?0:statusBarHeight);
		float mTouchStartX = event.getX();
		float mTouchStartY = event.getY();
		
		// Raw position minus the touch offset inside the view gives its top-left corner: raw x 300
		// with getX 20 gives m_x 280.
		int m_x = (int)(x - mTouchStartX);
		int m_y = (int)(y - mTouchStartY);
		int t_x = 0;
		int t_y = (int)(y - mTouchStartY);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// In the right half the target is the larger screen side, which lies at or past the right
		// edge in either orientation; in a 1080x1920 portrait, x 700 gives t_x 1920.
		if(x>dm.widthPixels/2){
			if(dm.widthPixels
					>dm.heightPixels)
				t_x = dm.widthPixels;
			else
				t_x = dm.heightPixels;
		}
		
		alignScreenTask = new AlignScreenTask(
				m_x, 
				m_y, 
				t_x, 
				t_y);
		alignScreenTask.start();
		
		// The target is saved at once, before the slide has finished.
		saveFloatBtnPreference(t_x, t_y);
		
		if(eventListener != null){
			eventListener.onAlignScreen(m_x,m_y,t_x,t_y);
		}
	}
	
	public void showDefaultImage(){
		floatButtonStatus = 0;
		this.setImageBitmap(ic_default);
	}
	
	public void showPressImage(){
		floatButtonStatus = 1;
		int[] location = new int[2];  
		this.getLocationOnScreen(location);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		float targetW = dm.widthPixels ;

		// Picks the pressed image for the side of the screen the view's left edge is on.
		if(location[0]>targetW/2){
		this.setImageBitmap(ic_pressed_right);
		}else{
			this.setImageBitmap(ic_pressed_left);
		}
	}
	
	public void showScrollImage(){
		floatButtonStatus = 2;
		this.setImageBitmap(ic_scrolled);
	}
	
	public void flushImage(){
		// Redraws only when the default image is showing and the view is attached.
		if(floatButtonStatus==0&&floatButtonViewIsShow){
			showDefaultImage();
		}
	}
	
	public void setDefaultImage(Bitmap iconDefault){
		this.ic_default = iconDefault;
	}
	
	public void setScrolledImage(Bitmap iconScroll){
		this.ic_scrolled = iconScroll;
	}

	public void setPressedLeftImage(Bitmap iconPressLeft){
		this.ic_pressed_left = iconPressLeft;
	}
	
	public void setPressedRightImage(Bitmap iconPressRight){
		this.ic_pressed_right = iconPressRight;
	}
	
	public void show(){
		interHandler.sendEmptyMessage(100);
	}
	
	public void hide(){
		interHandler.sendEmptyMessage(200);
	}
	
	private void showInternal(){
		try {
			showDefaultImage();
			if(!floatButtonViewIsShow){
				// Order matters: the flag is set only after addView returns, so a failed add
				// leaves it false.
				wm.addView(this, wmParams);
				floatButtonViewIsShow = true;
			}
		} catch (Exception e) {
			LogUtil.e("showInternal", e.getMessage());
		}
	}
	
	private void hideInternal(){
		try {
			if(floatButtonViewIsShow){
				wm.removeView(this);
				floatButtonViewIsShow = false;
			}
		} catch (Exception e) {
			LogUtil.e("hideInternal", e.getMessage());
		}
	}
	
	public void updateFloatBtnPosition(int x,int y){
		try {
			wmParams.x = x;
			wmParams.y = y;
			// Changes take effect only while the view is attached; otherwise the exception is
			// logged.
			wm.updateViewLayout(this, wmParams);
		} catch (Exception e) {
			LogUtil.e("updateFloatBtnPosition", e.getMessage());
		}
	}
	
	private void fly(Message msg){
		try {
			// Expects the "x-y" text that AlignScreenTask posts with code 10.
			String[] xyArray = msg.obj.toString().split("-");
			updateFloatBtnPosition(
					Integer.valueOf(xyArray[0]),
					Integer.valueOf(xyArray[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isStatusBarHiden(){
		Rect outRect = new Rect();
		getWindowVisibleDisplayFrame(outRect);
		// The bar counts as hidden when the visible frame spans the full display height. The
		// result is also stored in the static field.
		isStatusBarHide = getResources().getDisplayMetrics().heightPixels==outRect.height();
		return isStatusBarHide;
	}
	
	public interface OnUserEventListener{
		public void onClick();
		public void onMove(int x,int y);
		public void onAlignScreen(int x,int y,int t_x,int t_y);
	}
	
	private class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			interHandler.sendEmptyMessage(2);
			boolean isStatusbarHiden = isStatusBarHiden();
			// New window corner is the current raw point minus the offset of the first touch
			// inside the view.
			wmParams.x = (int)(e2.getRawX() - e1.getX());
			wmParams.y = (int)(e2.getRawY() - e1.getY() - (isStatusbarHiden?0:statusBarHeight));
			try {
				wm.updateViewLayout(FloatButtonView.this, wmParams);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Stays true after the drag; only AlignScreenTask clears it when the slide ends.
			isFlying = true;
			if(eventListener!=null){
				eventListener.onMove(wmParams.x, wmParams.y);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(eventListener!=null){
				// Taps too close together are dropped, and the pressed image is shown only from
				// the default state.
				if(!FastDoubleClickTest.isFastDoubleClick()){
					if(floatButtonStatus==0){
						interHandler.sendEmptyMessage(1);
					}
					eventListener.onClick();
				}
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
		
	}
	
	private void saveFloatBtnPreference(int t_x,int t_y){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		// commit writes synchronously on the calling thread.
		sp.edit().putString(PREF_FLOAT_BTN_LAYOUT_PARAM, t_x+"-"+t_y).commit();
	}
	
	private void restoreFloatBtnPreference(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		String param = sp.getString(PREF_FLOAT_BTN_LAYOUT_PARAM, "");
		// With no saved value, x stays at its default of 0 and y goes to one third of the screen
		// height.
		if(param!=null&&param.length()>0){
			String[] paramArray = param.split("-");
			if(paramArray!=null&&paramArray.length==2){
				wmParams.x = Integer.valueOf(paramArray[0]);
				wmParams.y = Integer.valueOf(paramArray[1]);
			}
		}else{
			wmParams.y = getResources().getDisplayMetrics().heightPixels/3;
		}
		// LEFT|TOP makes x and y offsets from the top-left corner of the screen.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
	}
	
	public void setpFloatButtonLocation(int left,int top){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		String param = sp.getString(PREF_FLOAT_BTN_LAYOUT_PARAM, "");
		// Applies only when no position is saved. It changes wmParams without updateViewLayout, so
		// it shows at the next add or update.
		if(param==null||param.length()<=0){
			wmParams.x = left;
			wmParams.y = top;
		}
	}
	
	public static int getStatusBarHeight(Context ctx){
		float density = ctx.getResources().getDisplayMetrics().density;
		// Approximates the bar as 25dp; density 1.5 gives 37.5, which rounds to 38px.
		return Math.round(25*density);
	}
	
	public boolean getFloatButtonIsShowStatus(){
		return floatButtonViewIsShow;
	}

	public void setFloatButtonStatus(int status) {
	    // Writes the shared static state that the handler's case 0 and onSingleTapUp read.
	    floatButtonStatus=status;
		
	}

	public WindowManager.LayoutParams getWmParams() {
		return wmParams;
	}

}
