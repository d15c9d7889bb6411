/*
 * Assorted helpers: bitmap scaling, dp/px conversion, asset image loading with a fallback
 * directory, pressed-state drawables, a screen-size query fragment, main-thread toasts and a query
 * string built from the stored user session.
 */
package com.beldelin.platform.fbsdk.android.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.facebook.Session;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Utility {
	
	public static String AssetsDirName = "";
	public static String AssetsDefaultDirName = "";
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();

	/**
	 * Scales to resizeWidth while keeping the aspect ratio. For example, 200x100 resized to 50
	 * gives height 25 and a 0.25 scale on both axes. The source width must be nonzero.
	 */
	public static Bitmap bitmapResize(Bitmap resBitmap, float resizeWidth) {
		int resWidth = resBitmap.getWidth();
		int resHeight = resBitmap.getHeight();
		float resizeHeight = resizeWidth * resHeight / resWidth;
		float scaleWidth = resizeWidth / resWidth;
		float scaleHeight = resizeHeight / resHeight;
		Matrix matrixResize = new Matrix();
		matrixResize.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(resBitmap, 0, 0, resWidth, resHeight, matrixResize, true);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest pixel. At density 1.5, 11 dp gives
		// 16.5 + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Tries AssetsDirName + path, then AssetsDefaultDirName + path, and returns null if neither
	 * opens. Only a failure to open triggers the fallback, not a failed decode.
	 */
	public static Bitmap getBitmapFromAssets(Context ctx, String imgUrl) {
		BufferedInputStream bis = null;
		Bitmap bitmap = null;

		try {
			InputStream is = ctx.getAssets().open(AssetsDirName + imgUrl);
			bis = new BufferedInputStream(is);
			bitmap = decodeStream(bis);
		} catch (IOException e) {
			try {
				InputStream is = ctx.getAssets().open(AssetsDefaultDirName + imgUrl);
				bis = new BufferedInputStream(is);
				bitmap = decodeStream(bis);
			} catch (IOException ex) {

			}

		}
		return bitmap;
	}

	/**
	 * Closes the stream after decoding and returns null when the data is not an image.
	 */
	public static Bitmap decodeStream(BufferedInputStream bis) {

		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(bis, null, options);
			bis.close();
		} catch (IOException e1) {

		}
		return bitmap;

	}

	/**
	 * Returns null when listing fails or yields null; an empty directory gives an empty list.
	 */
	public static ArrayList<String> listFiles(Context ctx, String dirFrom) {
		Resources res = ctx.getResources();
		AssetManager am = res.getAssets();
		try {
			ArrayList<String> listFile = new ArrayList<String>();
			String[] files = am.list(dirFrom);
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					listFile.add(files[i]);
				}
				return listFile;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static StateListDrawable stepImagePress(Drawable defaultColor, Drawable pressColor) {
		StateListDrawable states = new StateListDrawable();
		// The pressed state must be added before the empty state set, because a StateListDrawable
		// uses the first match and the empty set matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, pressColor);
		states.addState(new int[] {}, defaultColor);
		return states;
	}

	/**
	 * The diagonal in inches is rounded half-up to an integer, and the shorter side is written
	 * first so both orientations give the same string. For example, 1080x1920 at 480 dpi gives
	 * sqrt(2.25² + 4²) ≈ 4.59, so the result is "&screen=1080*1920&inches=5".
	 */
	public static String getScreenParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		String screens = "";
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
		String mScreenInches = BigDecimal.valueOf(screenInches).setScale(0, RoundingMode.HALF_UP).toString();
		if (dm.heightPixels > dm.widthPixels) {
			screens = "&screen=" + dm.widthPixels + "*" + dm.heightPixels;
		} else {
			screens = "&screen=" + dm.heightPixels + "*" + dm.widthPixels;
		}
		screens += "&inches=" + mScreenInches;
		return screens;
	}
	

	public static void showMessage(final Context act, final String msg) {

		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * Posts to the main looper so it can be called from any thread. The first Toast is kept, with
	 * the context of its first call, and is reused, so a new message replaces the text on screen.
	 */
	public static void showMessage(final Context act, final String msg, final int len) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (synObj) {
					if (toast == null) {

						toast = Toast.makeText(act, msg, len);
					} else {
						toast.setText(msg);
						toast.setDuration(len);
					}
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Fields are read in order, so an exception leaves the remaining ones as empty strings. The
	 * token is included only when an opened Facebook session exists.
	 */
	public static String getDeviceAndUserInfo(Context context){
        String klId = "";
        String fbId = "";
        String devId = "";
        String productId = "";
        String serverId = "";
        String klsso="";
        String klperson="";
        String usertoken="";
        UserSessionManagerUtil userSessionManagerUtil = new UserSessionManagerUtil(context);
        try {
            klId = userSessionManagerUtil.getKlId();
            fbId = userSessionManagerUtil.getFbId();
            devId = userSessionManagerUtil.getDeviceId();
            productId = userSessionManagerUtil.getProductId();
            serverId = userSessionManagerUtil.getServerId();
            klsso = userSessionManagerUtil.getKlsso();
            klperson = userSessionManagerUtil.getKLperson();
            
            Session session = Session.getActiveSession();
			if (session != null && session.isOpened()) {
				
				usertoken = session.getAccessToken();
				
			}
            
        } catch (Exception e) {
            e.printStackTrace();	
        }
              
		StringBuffer parameters = new StringBuffer("&klid=" + klId + "&fbid=" + fbId
				+ "&devid=" + devId + "&productid=" + productId
				+ "&klsso=" + klsso + "&klperson=" + klperson
				+ "&usertoken=" + usertoken + "&serverid=" + serverId+"&version="+Configs.version.getVersionCode());
        
        // roleid is added only when a non-empty role id is stored.
        if(!TextUtils.isEmpty(userSessionManagerUtil.getRoleId())){
        	parameters.append("&roleid=" + userSessionManagerUtil.getRoleId());
        }
        
        return parameters.toString();
        

	}

}
