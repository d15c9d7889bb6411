/*
 * Keeps the signed-in user's session fields in one private SharedPreferences file. setUserInfo
 * writes every field except the Facebook id in a single commit, setFbId writes that id on its own,
 * and removeAll erases all of them. Each getter returns an empty string when its key is absent.
 */
package com.beldelin.platform.fbsdk.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSessionManagerUtil {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context _context;

	int PRIVATE_MODE = Context.MODE_PRIVATE;

	private static final String PREF_NAME = "BeldelinFbSdkUserinfoPref";
	private static final String KL_ID = "klId";
	private static final String KL_USERNAME = "klUserName"; // 用户名
	private static final String PRODUCT_ID = "productId"; // 产品ID
	private static final String SERVER_ID = "serverId"; // 用户所在区服ID
	private static final String KL_SSO = "klsso";
	private static final String KL_PERSON = "klperson";
	private static final String DEVICE_ID = "devId"; // 设备号
	private static final String FB_ID = "fbId"; // 用户在facebook上的id
	private static final String ROLE_ID = "roleId"; // 保存RoleID;

	// Constructor
	public UserSessionManagerUtil(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is reused for the life of this object, and every write reaches the file only
		// through commit.
		editor = pref.edit();
	}

	/**
	 * fbId is not touched here, so it survives a new setUserInfo. Under SharedPreferences rules a
	 * null argument removes that key, and its getter then returns "".
	 */
	public void setUserInfo(String productId, String serverId,
			String klId, String klUserName, String klsso, String klperson, String devId,String roleId) {

		editor.putString(KL_ID, klId);
		editor.putString(KL_USERNAME, klUserName);

		editor.putString(PRODUCT_ID, productId);
		editor.putString(SERVER_ID, serverId);

		editor.putString(KL_SSO, klsso);
		editor.putString(KL_PERSON, klperson);
		editor.putString(DEVICE_ID, devId);
		editor.putString(ROLE_ID, roleId);

		// commit writes to storage synchronously, so the values are on disk when this returns.
		editor.commit();

	}

	public String getKlId() {
		return pref.getString(KL_ID, "");
	}

	public String getKlUserName() {
		return pref.getString(KL_USERNAME, "");
	}

	public String getProductId() {
		return pref.getString(PRODUCT_ID, "");

	}

	public String getServerId() {
		return pref.getString(SERVER_ID, "");

	}

	public String getKlsso() {
		return pref.getString(KL_SSO, "");

	}

	public String getKLperson() {
		return pref.getString(KL_PERSON, "");

	}

	public String getDeviceId() {
		return pref.getString(DEVICE_ID, "");
	}

	public String getFbId() {
		return pref.getString(FB_ID, "");
	}

	public String getRoleId(){
		return pref.getString(ROLE_ID, "");
	}
	
	public void setFbId(String fbid) {
		editor.putString(FB_ID, fbid);
		editor.commit();
	}

	// 清除userinfo
	public void removeAll() {
		// Clears every key in this preferences file, including fbId and roleId.
		editor.clear();
		editor.commit();

	}

}
