package com.platform.main.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.platform.weixin.ShareHelper;

/**
 * The game's activity. The game engine runs inside it and calls the SDKs from here.
 */
public class InterfaceAndroid extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareHelper.initWX(this);
	}
}
