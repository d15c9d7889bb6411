package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldelin.platform.fbsdk.android.utils.UserSessionManagerUtil;

import org.junit.Test;

/** Jobs 2 and 4: a player who is not a Facebook player, and logging out. */
public class StartTest extends SdkTestBase {

	@Test
	public void otherPlayerIsStoredButGetsNoButton() throws Exception {
		FbSdk.init(app, "tw", "p1", "s1", "1001", "ann", "sso1", "person1", "r9");
		FbSdk.show(app);
		idle();

		UserSessionManagerUtil user = new UserSessionManagerUtil(app);
		assertEquals("1001", user.getKlId());
		assertEquals("ann", user.getKlUserName());
		assertEquals("r9", user.getRoldId());
		assertEquals("", user.getFbId());
		assertTrue(windowViews().isEmpty());
		assertTrue(service.calls.isEmpty());
	}

	@Test
	public void quitClearsTheStoredPlayer() throws Exception {
		initFacebookPlayer("1001", "5001");
		FbSdk.quit(app);

		UserSessionManagerUtil user = new UserSessionManagerUtil(app);
		assertEquals("", user.getKlId());
		assertEquals("", user.getFbId());
	}
}
