package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.beldelin.platform.fbsdk.android.utils.Utility;

import org.junit.Test;

/** The test service URL and the version code the game sets before init. */
public class SettingsTest extends SdkTestBase {

	@Test
	public void debugUrlAndVersionReachWhatTheCodeBuilds() {
		FbSdk.setDebugURL();
		// a player who is not a Facebook player: init builds the URLs but calls nothing
		FbSdk.init(app, "jp", "p1", "s1", "1001", "ann", "sso1", "person1");
		String test = "http://test.service.example/?act=index.";
		String[] urls = {Configs.getPresentListUrl, Configs.getFbFriendListUrl, Configs.getMessageListUrl,
				Configs.fbFansPageUrl, Configs.getNewMessgeUrl, Configs.getFeedInfoUrl, Configs.uploadFbShareLogUrl,
				Configs.presentGiftUrl, Configs.receiveItemUrl, Configs.initServiceUrl};
		for (String url : urls) {
			assertTrue(url, url.startsWith(test) && url.length() > test.length());
		}
		assertEquals(test + "get_msg_list", Configs.getMessageListUrl);

		assertTrue(Utility.getDeviceAndUserInfo(app).contains("&version=2.0"));
		FbSdk.setVersionCode(Configs.VersionEnum.VERSION3_0);
		assertTrue(Utility.getDeviceAndUserInfo(app).contains("&version=3.0"));
	}
}
