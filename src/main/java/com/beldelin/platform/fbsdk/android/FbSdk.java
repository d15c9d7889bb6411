/*
 * Static entry point of an Android SDK that adds a floating menu of Facebook features to a host
 * app. `init` saves the application context, sets up `Configs` and resets the stored user session.
 * When the user name ends in "@facebook", it stores the Facebook id, calls the init and
 * new-message services on background threads and shows the button; otherwise the button stays
 * hidden. Network calls run on new threads and post their results to `mHandler` on the main
 * looper, which sets the new-message icon or opens the share screen. Every menu click first passes
 * through `checkIsLoginFacebook`, which can start a login and replay the click afterwards.
 */
package com.beldelin.platform.fbsdk.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.beldelin.platform.fbsdk.android.facebook.FbSdkUtils;
import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.floatbutton.FloatView;
import com.beldelin.platform.fbsdk.android.floatbutton.FloatViewItemsEntity;
import com.beldelin.platform.fbsdk.android.https.HttpUtils;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFBActivity;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFansPageActivity;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFriendCircleActivity;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbFriendRequestAcitvity;
import com.beldelin.platform.fbsdk.android.ui.BeldelinFbMessageCenterActivity;
import com.beldelin.platform.fbsdk.android.utils.DeviceUuidFactory;
import com.beldelin.platform.fbsdk.android.utils.LogUtil;
import com.beldelin.platform.fbsdk.android.utils.UserSessionManagerUtil;
import com.beldelin.platform.fbsdk.android.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbSdk {
	/**
	 * SHOW lets `show()` display the button; HIDE_IF_NOT_FB blocks `show()` until `init` runs
	 * again with a Facebook user name.
	 */
	public enum FLOAT_BUTTON_STATE{SHOW, HIDE_IF_NOT_FB};

	private static final String TAG = FbSdk.class.getName();
	/**
	 * Written by every call to the nine-argument `init` and read by `show()`.
	 */
	private static FLOAT_BUTTON_STATE float_button_state = FLOAT_BUTTON_STATE.SHOW;

	/**
	 * Application context saved by `init`; the threads, handler and intents below all use it, so
	 * `init` must run before any of them.
	 */
	static Context mContext;

	/**
	 * Written on a worker thread and cleared on the main thread by the handler.
	 */
	private static boolean isRequestNewMessge = false;
	
	/**
	 * While true, `show()` does nothing; nothing in this class changes it.
	 */
	public static boolean isPaying = false;

	/**
	 * 调试用
	 */
	public static void setDebugURL() {
		Configs.setTestUrl();
	}

	/**
	 * 设置version code
	 *
	 * @param versionEnum
	 */
	public static void setVersionCode(Configs.VersionEnum versionEnum) {
		Configs.setVersion(versionEnum);
	}

	/**
	 * 初始化
	 */
	public static void init(Context ctx, String location, String productidString, String serveridString, String klidString, String klUserNameString, String klssoString, String klpersonString) {
		// Same as the full `init`, with an empty role id.
		init(ctx, location, productidString, serveridString, klidString, klUserNameString, klssoString, klpersonString, "");
	}


	public static void init(Context ctx, String location, String productidString, String serveridString, String klidString, String klUserNameString, String klssoString, String klpersonString, String roleId) {
		// Because this is the application context and not an Activity, every `startActivity` call
		// in this class adds `FLAG_ACTIVITY_NEW_TASK`.
		mContext = ctx.getApplicationContext();
		Configs.init(location);
		UserSessionManagerUtil userSessionManagerUtil = new UserSessionManagerUtil(mContext);
		// `initUserInfo` clears the stored session first, so an fbId from an earlier user is gone
		// before a new one may be set below.
		initUserInfo(productidString, serveridString, klidString, klUserNameString, klssoString, klpersonString, roleId);
		// "12345@facebook" has index 5, giving fbId "12345"; a bare "@facebook" has index 0 and
		// takes the hidden branch.
		if (klUserNameString.endsWith("@facebook") && klUserNameString.indexOf("@facebook") > 0) {
			String fbId = klUserNameString.substring(0,klUserNameString.indexOf("@facebook"));
			userSessionManagerUtil.setFbId(fbId);
			initService();
			getNewMessage();
			float_button_state = FLOAT_BUTTON_STATE.SHOW;
		}else{
			float_button_state = FLOAT_BUTTON_STATE.HIDE_IF_NOT_FB;
		}
		if (float_button_state == FLOAT_BUTTON_STATE.SHOW) {
			initView();
			// Uses the caller's context, not the saved application context.
			show(ctx);
		}

	}


	/**
	 * 初始化接口，应该放在显示图标功能前
	 */
	static void initService() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The response is only logged; nothing else reads it.
					String resultString=HttpUtils.getByHttpClient(mContext, Configs.initServiceUrl + Utility.getDeviceAndUserInfo(mContext));
					LogUtil.e("fbsdk",resultString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 清除信息
	 */
	public static void quit(Context ctx) {
		// Clears only the stored session; the button state and the saved context stay as they are.
		UserSessionManagerUtil userSessionManagerUtil = new UserSessionManagerUtil(ctx);
		userSessionManagerUtil.removeAll();
	}

	/**
	 * 用户信息设置
	 */
	private static void initUserInfo(String productidString, String serveridString, String klidString, String klUserName, String klssoString, String klpersonString, String roleId) {
		UserSessionManagerUtil userSessionManagerUtil = new UserSessionManagerUtil(mContext);
		userSessionManagerUtil.removeAll();
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(mContext);
		final String devId = deviceUuidFactory.getDeviceUuid().toString();
		// The device UUID is stored next to the caller's ids.
		userSessionManagerUtil.setUserInfo(productidString, serveridString, klidString, klUserName, klssoString, klpersonString, devId, roleId);
	}

	private static void initView() {
		// Each menu action runs only when the login check returns true; otherwise that check opens
		// the login screen instead.
		FloatView.setOnFlaotMenuItemClickListener(new FloatView.OnFlaotMenuItemClickListener() {

			@Override
			public void onShareLayoutClick(View v) {
				if (checkIsLoginFacebook(v)) {
					getShareInfo();
				}

			}

			@Override
			public void onMessageCenterLayoutClick(View v) {
				if (checkIsLoginFacebook(v)) {
					// Resets the message icon before the message center opens.
					FloatView.setDefaultMessageCenterImageVIew(mContext);
					Intent messageIntent = new Intent();
					messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					messageIntent.setClass(mContext, BeldelinFbMessageCenterActivity.class);
					mContext.startActivity(messageIntent);
				}

			}

			@Override
			public void onFriendRequestLayoutClick(View v) {
				if (checkIsLoginFacebook(v)) {
					Intent newIntent=new Intent(mContext,BeldelinFbFriendRequestAcitvity.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(newIntent);

				}
			}

			@Override
			public void onFriendCircleLayoutClick(View v) {
				if (checkIsLoginFacebook(v)) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(mContext, BeldelinFbFriendCircleActivity.class);
					mContext.startActivity(intent);
				}
			}

			@Override
			public void onFansPageLayoutClick(View v) {
				if (checkIsLoginFacebook(v)) {
					Intent i = new Intent(mContext, BeldelinFbFansPageActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Type 1 comes with a URL here, while the share path in the handler sends type
					// 2 with feed extras.
					i.putExtra("type", 1);
					i.putExtra("url", Configs.fbFansPageUrl + Utility.getDeviceAndUserInfo(mContext));
					mContext.startActivity(i);
				}

			}
		});
	}

	/**
	 * 未登录Facebook时打开登录页，登录成功后重新触发该点击
	 */
	private static boolean checkIsLoginFacebook(final View v) {
		// Returns true only when an open session exists; otherwise it starts the login activity
		// and returns false, so the caller skips its action for now.
		boolean isLogin = true;
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened() || session.isClosed()) {
			isLogin = false;
			// Stored in a static field, so a later check replaces an earlier one and only the
			// latest view's click is replayed.
			BeldelinFbFBActivity.onCallback = new FbSdkUtils.onCallbackListener() {

				@Override
				public void callback() {
					Session session = Session.getActiveSession();
					Request.newMeRequest(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							// A null user ends the flow quietly, and the click is not replayed.
							if (user != null) {
								UserSessionManagerUtil userSessionManagerUtil = new UserSessionManagerUtil(mContext);
								userSessionManagerUtil.setFbId(user.getId());
								initService();
								getNewMessage();
								// Re-enters the same menu listener, which now passes the check
								// because the session is open.
								v.performClick();
							}
						}
					}).executeAsync();
				}
			};
			Intent intent = new Intent(mContext, BeldelinFbFBActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		return isLogin;
	}

	/**
	 * Entries without both "name" and "imgUrl" are skipped; a parse error is logged and the items
	 * gathered so far are returned, possibly an empty list.
	 */
	private static List<FloatViewItemsEntity> getItemsData(String tabsJson) {
		List<FloatViewItemsEntity> itemsData = new ArrayList<FloatViewItemsEntity>();
		try {
			JSONArray jsonArray = new JSONArray(tabsJson);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.has("name") && jsonObject.has("imgUrl")) {
					FloatViewItemsEntity foEntity = new FloatViewItemsEntity();
					foEntity.setName(jsonObject.getString("name"));
					foEntity.setImgUrl(jsonObject.getString("imgUrl"));
					itemsData.add(foEntity);
				}

			}
		} catch (Exception e) {
			Log.e(TAG, "getItemsData:" + e.getMessage());
		}
		return itemsData;
	}

	public static void show(Context context) {
		// All four conditions must hold; a null context, an uninitialised `Configs`, an active
		// payment or a non-Facebook user keeps the button hidden.
		if (context != null && Configs.hasInit() && !FbSdk.isPaying && float_button_state != FLOAT_BUTTON_STATE.HIDE_IF_NOT_FB) {
			FloatView.show(context);
		}
	}


	public static void hide() {
		FloatView.hide();
	}

	/**
	 * 获取新消息数
	 */
	static void getNewMessage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				
					// While a request is in flight, further calls do nothing. The flag is cleared
					// on the main thread after the response has been handled, or here when the
					// request fails.
					if(!isRequestNewMessge){
						isRequestNewMessge = true;
						String result = HttpUtils.getByHttpClient(mContext, Configs.getNewMessgeUrl + Utility.getDeviceAndUserInfo(mContext));
						// Message 0 goes to the new-message case of `mHandler`, which copes with a
						// null result.
						mHandler.obtainMessage(0, result).sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
					isRequestNewMessge = false;
				}
			}
		}).start();
	}

	/**
	 * Bound to the main looper, so `handleMessage` runs on the UI thread where `FloatView` and
	 * `startActivity` are called; what 0 is the new-message count and what 1 is the share info.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					try {
						if (msg.obj == null) {
							return;
						}
						String res = msg.obj.toString();
						if (res == null || res.equals("")) {
							return;
						}
						LogUtil.e("fbsdk",res);
						JSONObject jsonObject=new JSONObject(res);
						// For example, {"retcode":0,"retmsg":3} sets the icon, while a retmsg of 0
						// or a non-zero retcode leaves it unchanged.
						if (jsonObject.has("retcode")&&jsonObject.getInt("retcode")==0&&jsonObject.has("retmsg")&&jsonObject.getInt("retmsg")>0) {
							FloatView.setNewMessageIcon(mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also reached after a JSON error, since the catch above does not rethrow.
					isRequestNewMessge=false;
					break;
				case 1:
				{
					try {
						if (msg.obj != null) {
							String res = msg.obj.toString();
							if (res != null && !res.equals("")) {
								JSONObject jsonObject = new JSONObject(res);
								// Each of the five feed fields must be present and non-empty, or
								// the share is not started.
								if (jsonObject.has("retcode")&&jsonObject.getInt("retcode")==0&&jsonObject.has("data")&&jsonObject.getJSONObject("data")!=null) {
									JSONObject data=jsonObject.getJSONObject("data");
									if (data.has("beldelin_fb_feed_name")) {
										String feedName=data.getString("beldelin_fb_feed_name");
										if (feedName!=null&&!feedName.equals("")&&data.has("beldelin_fb_feed_picture")) {
											String feedPicture=data.getString("beldelin_fb_feed_picture");
											if (feedPicture!=null&&!feedPicture.equals("")&&data.has("beldelin_fb_feed_caption")) {
												String feedCaption=data.getString("beldelin_fb_feed_caption");
												if (feedCaption!=null&&!feedCaption.equals("")&&data.has("beldelin_fb_feed_description")) {
													String feedDescription=data.getString("beldelin_fb_feed_description");
													if (feedDescription!=null&&!feedDescription.equals("")&&data.has("beldelin_fb_feed_link")) {
														String feedLink=data.getString("beldelin_fb_feed_link");
														if (feedLink!=null&&!feedLink.equals("")) {
															Intent shareIntent=new Intent();
															shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
															shareIntent.setClass(mContext, BeldelinFbFansPageActivity.class);
															shareIntent.putExtra("type",2);
															shareIntent.putExtra("feedName", feedName);
															shareIntent.putExtra("feedCaption", feedCaption);
															shareIntent.putExtra("feedDescription", feedDescription);
															shareIntent.putExtra("feedLink", feedLink);
															shareIntent.putExtra("feedPicture", feedPicture);
															mContext.startActivity(shareIntent);
															// Leaves the switch, so the error message below is
															// shown only when the share activity was not
															// started.
															break;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached for a null or empty response, a non-zero retcode, any missing or
					// empty feed field, or a JSON error.
					Utility.showMessage(mContext, Configs.getString(Configs.StringEnum.FB_SHARE_ERROR_MSG));
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * 获取分享信息
	 */
	private static void getShareInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = HttpUtils.getByHttpClient(mContext, Configs.getFeedInfoUrl + Utility.getDeviceAndUserInfo(mContext));
					// Message 1 goes to the share case of `mHandler`.
					mHandler.obtainMessage(1, result).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// Called here on the worker thread, unlike the handler path, which runs on the
					// main thread.
					Utility.showMessage(mContext, Configs.getString(Configs.StringEnum.FB_SHARE_ERROR_MSG));
				}
			}
		}).start();
	}

	/**
	 * Returns true only for retcode 0; a missing retcode throws `JSONException` instead of
	 * returning false.
	 */
	private static boolean isResponseDateValidate(JSONObject data) throws JSONException {
		if (data != null && data.getInt("retcode") == 0) {
			return true;
		}
		return false;
	}


	/**
	 * Null until `init` has run.
	 */
	public static Context getmContext(){
		return mContext;
	}
}
