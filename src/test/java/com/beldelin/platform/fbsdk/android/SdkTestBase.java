package com.beldelin.platform.fbsdk.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldelin.platform.fbsdk.android.floatbutton.Configs;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.GameService;
import stubs.HttpsToLocal;

/** Starts the stand-ins for every test and logs the player out of Facebook, as an app would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected Application app;
	protected GameService service;

	@Before
	public void startStandIns() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		HttpsToLocal.install();
		service = new GameService();
		Configs.basicUrl = service.basicUrl();
		Configs.version = Configs.VersionEnum.VERSION2_0;
		Session active = Session.getActiveSession();
		if (active != null) {
			active.closeAndClearTokenInformation();
		}
		new Session.Builder(app).build().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		newMessageRequest().setBoolean(null, false);
		idle();
	}

	@After
	public void stopStandIns() {
		FbSdk.hide();
		service.stop();
	}

	/** FbSdk.init as the game calls it, for a player of the stand-in's data. */
	protected void initFacebookPlayer(String klid, String fbid) throws Exception {
		FbSdk.init(app, "tw", "p1", "s1", klid, fbid + "@facebook", "sso1", "person1");
		waitForUnreadCount();
	}

	/** Waits until FbSdk has asked get_no_read and handled the answer. */
	protected void waitForUnreadCount() throws Exception {
		waitFor(() -> !service.calls("get_no_read").isEmpty() && !newMessageRequest().getBoolean(null));
	}

	/** FbSdk's flag for a get_no_read request in flight; a test that ends first would leave it set. */
	private static Field newMessageRequest() throws NoSuchFieldException {
		Field busy = FbSdk.class.getDeclaredField("isRequestNewMessge");
		busy.setAccessible(true);
		return busy;
	}

	/** Opens a Facebook session with a locally made token; Facebook sign-in is not rebuilt. */
	protected Session openSession(String token) {
		Session session = new Session.Builder(app).build();
		List<String> perms = Arrays.asList("public_profile", "user_friends");
		session.open(AccessToken.createFromExistingAccessToken(token, null, null, AccessTokenSource.TEST_USER, perms), null);
		Session.setActiveSession(session);
		idle();
		return session;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			Thread.sleep(20);
		}
		idle();
	}

	protected static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	protected List<View> windowViews() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** FbSdk's floating button window, among the activities' windows. */
	protected View floatView() {
		for (View view : windowViews()) {
			if (view.findViewById(R.id.beldelin_fb_float_present_button) != null) {
				return view;
			}
		}
		return null;
	}

	/** Player 1001, logged in to Facebook, taps a floating menu item; gives the screen it starts. */
	protected Intent openFromMenu(int item, Class<?> screen) throws Exception {
		initFacebookPlayer("1001", "5001");
		openSession("TOKEN-ANN");
		tapMenuItem(item);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Taps a floating menu item; FastDoubleClickTest refuses taps within 500 ms of the last, an earlier test's too. */
	protected void tapMenuItem(int item) throws InterruptedException {
		Thread.sleep(600);
		((ViewGroup) floatView().findViewById(R.id.beldelin_fb_float_menu_layout)).getChildAt(item).performClick();
	}

	/** The WebView inside a view, e.g. a Facebook dialog's decor view. */
	protected static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
