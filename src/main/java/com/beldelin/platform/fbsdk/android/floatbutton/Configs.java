/*
 * Static configuration for the floating button: view and popup sizes, colors, the active version,
 * localized strings and the service endpoint addresses. init(location) first picks a base address
 * for the location unless one is already set, then loads a localized properties file from assets.
 * It then fills the localized fields, the two default tab JSON arrays and every endpoint by
 * appending an action name to basicUrl. getString reads from the loaded properties and returns ""
 * before init, and hasInit reports whether init has created them. Any exception inside init is
 * printed, and the assignments after the failing step are skipped.
 */
package com.beldelin.platform.fbsdk.android.floatbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.beldelin.platform.fbsdk.android.FbSdk;
import com.beldelin.platform.fbsdk.android.utils.Utility;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class Configs{
	
	public static final class HttpClientTime{
		
		public static final int HttpTimeout = 100000;
		
		public static final int ConnManagerTime = 3000;
		
		//wifi 连接超时时间
		public static final int ConnectionTimeOutWifi = 10000;
		
		//手机流量 连接超时时间
		public static final int ConnectionTimeOutNoWifi = 10000;
		
	}
	
	/**
	 * Colors are hex strings in #RRGGBB form.
	 */
	public static final class DefaultColor{
		//悬浮窗主体背景色
		public final static String layoutDefaultColor = "#5063ac";
		
		//悬浮窗菜单点击颜色
		public final static String layoutMenuPressedColor = "#4657b5";
		
		//悬浮窗菜单背景色
		public final static String layoutMenuDefaultColor = "#5063ac";
	}
	
	/**
	 * Each constant carries its version text, returned by getVersionCode.
	 */
	public enum VersionEnum{
		VERSION2_0("2.0"), VERSION3_0("3.0");
		
		private String versionCode = "";
		public String getVersionCode() {
			return versionCode;
		}

		private VersionEnum(String versionCode){
			this.versionCode = versionCode;
		}
	}
	
	/**
	 * Starts as VERSION2_0 and is replaced only through setVersion or direct assignment, since the
	 * field is public.
	 */
	public static VersionEnum version = VersionEnum.VERSION2_0;
	
	/**
	 * Sizes in dp; FloatButtonView.setup converts this pair to pixels with Utility.dip2px for its
	 * window size.
	 */
	public static float floatButtonViewWidth = 40;
	public static float floatButtonViewHeight = 40;
	
	public static float popWindowWidth = 40;
	public static float popWindowHeight = 40;
	
	public static float popWindowItemWidth = 50;
	
	//默认tabs数据
	public static String defaultTabsNoMessage = "";
	/**
	 * Both tab arrays are built by init as five {name,imgUrl} objects; they differ only in the
	 * message center icon.
	 */
	public static String defaultTabsNewMessage = "";
	
	public static String AssetsDirName = "";
	
	/**
	 * Null until init loads the properties, and "" if the key is missing there.
	 */
	public static String BELDELIN_FB_HTTPERROR;
	
	public static int INVITE_FRIENDS_NUM = 30;
	
	public static String newMessageDImg = "newmessages.png";
	
	public static String messageDImg = "messages.png";
	
	public static String FLOAT_BUTTON_LANG_1;
	public static String FLOAT_BUTTON_LANG_2;
	
	/**
	 * Empty until setTestUrl or init sets it. setBasicUrl only writes while it is empty, so the
	 * first address set stays.
	 */
	public static String basicUrl = "";
	
	/**
	 * Each endpoint below stays "" until init succeeds, then equals basicUrl plus an action name.
	 */
	public static String getPresentListUrl = "";
	
	public static String getFbFriendListUrl = "";
	
	public static String getMessageListUrl = "";
	
	public static String fbFansPageUrl = "";
	
	public static String getNewMessgeUrl = "";
	
	public static String getFeedInfoUrl = "";
	
	public static String uploadFbShareLogUrl = "";
	
	public static String presentGiftUrl = "";
	
	public static String receiveItemUrl = "";
	
	public static String initServiceUrl = "";

	
	/**
	 * Null until init creates it; getString and hasInit both test for null.
	 */
	private static Properties prop = null;
	
	//初始化语言资源
	@SuppressLint("NewApi")
	public static void init(String location){
		// Order matters: the base address must be set before the endpoints are built, and the
		// properties must be loaded before any getString call.
		try{
			//初始化服务地址
			setBasicUrl(UrlEnum.getUrlByLocation(location));
			
			Context context = FbSdk.getmContext();
			// Fallback file used when no file in assets/languages is named for the location.
			String filePath = "languages.properties";
			//获取assets/languages目录下的所有文件名
			String[] fileNames = context.getAssets().list("languages");
			// For location "jp", only a file named exactly "language_jp.properties" replaces the
			// fallback.
			for(String name : fileNames){
				if(name.equals("language_"+location+".properties")){
					filePath = name;
				}
			}
			InputStream is = context.getAssets().open("languages/"+filePath);
			// The stream is wrapped in a UTF-8 Reader because Properties.load(InputStream) would
			// read the bytes as ISO-8859-1.
			BufferedReader bf = new BufferedReader(new InputStreamReader(is, "utf-8"));
			prop = new Properties();
			prop.load(bf);
			bf.close();
			BELDELIN_FB_HTTPERROR = getString(StringEnum.BELDELIN_FB_HTTPERROR);
			
			// A missing key yields an empty tab name rather than an error, because getString
			// defaults to "".
			defaultTabsNoMessage = "[{\"name\":\""+getString(StringEnum.FRIENDS_REQUEST_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbFriendRequest.png\"},"
	+"{\"name\":\""+getString(StringEnum.FRIEND_CIRCLE_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkFriendCircle.png\"},"
	+"{\"name\":\""+getString(StringEnum.SHARE_GAME_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkShare.png\"},"
	+"{\"name\":\""+getString(StringEnum.MESSAGE_CENTER_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkMessageCenter.png\"},"
	+"{\"name\":\""+getString(StringEnum.FANS_PAGE_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkFansPage.png\"}]";
			
			
			defaultTabsNewMessage = "[{\"name\":\""+getString(StringEnum.FRIENDS_REQUEST_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbFriendRequest.png\"},"
	+"{\"name\":\""+getString(StringEnum.FRIEND_CIRCLE_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkFriendCircle.png\"},"
	+"{\"name\":\""+getString(StringEnum.SHARE_GAME_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkShare.png\"},"
	+"{\"name\":\""+getString(StringEnum.MESSAGE_CENTER_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkMessageCenterNew.png\"},"
	+"{\"name\":\""+getString(StringEnum.FANS_PAGE_TITLE)+"\",\"imgUrl\":\"beldelinFbSdkFloatButtonView/beldelinFbSdkFansPage.png\"}]";
			
			
			Utility.AssetsDefaultDirName = "beldelinFbSdkFloatButtonView";
			Utility.AssetsDirName = getString(StringEnum.AssetsDirName);
			
			
			//初始化接口地址：
			getPresentListUrl = basicUrl+"get_app_friends";
			
			getFbFriendListUrl = basicUrl+"get_all_friends";
			
			getMessageListUrl = basicUrl+"get_msg_list";
			
			fbFansPageUrl =  basicUrl+"jump_fanspage";
			
			getNewMessgeUrl = basicUrl+"get_no_read";
			
			getFeedInfoUrl = basicUrl+"get_feed_info";
			
			uploadFbShareLogUrl=basicUrl+"feed_log";
			
			presentGiftUrl=basicUrl+"set_propslog";
			
			receiveItemUrl=basicUrl+"get_game_props";
			
			initServiceUrl=basicUrl+"user_login";
			
		}catch(Exception e){
			// Fields assigned before the failure keep their new values; the rest keep their old
			// ones.
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites basicUrl unconditionally; because setBasicUrl skips a non-empty value, calling
	 * this before init makes init build its endpoints on the test host.
	 */
	public static void setTestUrl(){
		basicUrl = "http://"+UrlEnum.testUrl.getUrl()+"/?act=index.";
	}
	
	/**
	 * The key is the enum constant's exact name, so case counts, as in fB_SHARE_SUCCESS_MSG; a
	 * missing key or unloaded file gives "".
	 */
	public static String getString(StringEnum stringEnum){
		
		return prop==null?"":prop.getProperty(stringEnum.name(),"");
	}
	
	private static void setBasicUrl(String localUrl){
		if(TextUtils.isEmpty(basicUrl)){
			basicUrl = "http://"+localUrl+"/?act=index.";
		}
	}
	
	/**
	 * Constant names are the keys looked up in the language properties files.
	 */
	public enum StringEnum{
		//assets目录名称
		AssetsDirName,
		//tab name
		MESSAGE_CENTER_TITLE,FRIEND_CIRCLE_TITLE,FRIENDS_REQUEST_TITLE,SHARE_GAME_TITLE,FANS_PAGE_TITLE,
		
		FLOAT_BUTTON_LANG_1,FLOAT_BUTTON_LANG_2,
		
		BELDELIN_FB_HTTPERROR,FB_REQUEST_ERROR_MSG,FB_SHARE_ERROR_MSG,FB_AUTHORIZE_FRIENDSLIST_FAILD_MSG,
		
		fB_SHARE_SUCCESS_MSG,HTTP_ERROR,
		
		LOADING_MSG,
		
		//FB邀请
		fB_REQUEST_SUCCESS_MSG,
		
		//游戏邀请
		REQUEST_SEND_SUCCESS,
		//默认消息
		INVITE_FRIENDS_MESSAGE,
		//选中fb好友数提示信息
		SELECT_FRIENDS_MSG,
		
		//礼物激活
		RECEVICE_SUCCESS,RECEVICE_FAILD,
		
		//list view 提示信息
		XLISTVIEW_HEADER_HINT_NORMAL, XLISTVIEW_HEADER_HINT_READY,XLISTVIEW_HEADER_HINT_LOADING,XLISTVIEW_HEADER_LAST_TIME,
		XLISTVIEW_FOOTER_HINT_NORMAL,XLISTVIEW_FOOTER_HINT_READY,XLISTVIEW_REFRESH_TIP
	}
	
	private enum UrlEnum{
		testUrl("test","test.service.example"),
		twUrl("tw","tw.service.example"),
		jpUrl("jp","jp.service.example"),
		krUrl("kr","kr.service.example"),
		thUrl("th","th.service.example"),
		comUrl("com","global.service.example");
		
		private String location;
		private String url;
		
		
		private UrlEnum(String location,String url){
			this.location = location;
			this.url = url;
		}
		
		/**
		 * Starts from the tw host, so an unknown or null location falls back to it; null never
		 * matches because equals(null) is false.
		 */
		public static String getUrlByLocation(String location){
			String url = twUrl.url;
			for(UrlEnum urlEnum:UrlEnum.values()){
				if(urlEnum.location.equals(location)){
					url = urlEnum.url;
				}
			}
			return url;
		}
		
		public String getUrl(){
			return url;
		}
	}

	public static boolean hasInit(){
		return prop!=null;
	}

	public static void setVersion(VersionEnum versionEnum){
		version = versionEnum;
	}
	public static VersionEnum getVersion(){
		return version;
	}
}
