/*
 * Drives ShareHelper from the game's activity and reads back what reaches WeChat, rebuilding each
 * request from the extras of the intent the activity starts. In the JSON calls, type picks the
 * share kind (1 a link, 2 an image) and scene picks chat or timeline (0 or 1). shareWX takes the
 * kind as its first argument and reads its pictures from asset paths, and both of its calls here
 * land on the timeline. Without WeChat the activity starts nothing.
 */
package com.platform.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldelin.platform.fbsdk.android.SdkTestBase;
import com.platform.main.sdk.base.InterfaceAndroid;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.WeChatApp;

/** The game's activity shares a link or an image to WeChat. */
public class ShareHelperTest extends SdkTestBase {

	/**
	 * These are asset paths, which shareWX reads directly, while the JSON pIcon needs a file path.
	 */
	private static final String ICON = "beldelinFbSdkFloatButtonView/flowingViewMenu/beldelin_fb_goback.png";
	private static final String BIG = "beldelinFbSdkFloatButtonView/beldelin_fb_friend_cricle_userprofile.png";

	/**
	 * Kept in a field so that sent() can read the intents this activity started.
	 */
	private InterfaceAndroid game;

	@Test
	public void linksAndImagesReachWeChat() throws Exception {
		// After this call isInstallWX reports true; the second test skips it and sees false.
		WeChatApp.install(app);
		game = Robolectric.buildActivity(InterfaceAndroid.class).setup().get();
		// The icon asset is copied to a temp file because pIcon is read as a file path.
		File icon = File.createTempFile("icon", ".png");
		icon.deleteOnExit();
		Files.copy(app.getAssets().open(ICON), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
		JSONObject json = new JSONObject().put("appId", "wx1234").put("type", 1).put("scene", 0)
				.put("pLink", "http://game.example/s").put("pTitle", "Come").put("pDes", "Play").put("pIcon", icon.getPath());

		ShareHelper.shareWeixin(json);
		SendMessageToWX.Req req = sent();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Come", req.message.title);
		assertEquals("Play", req.message.description);
		assertEquals("http://game.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// The link's thumbnail arrives as image bytes 24 pixels wide.
		assertEquals(24, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
		assertTrue(ShareHelper.isInstallWX());

		ShareHelper.shareWeixin(json.put("scene", 1));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent().scene);

		// an image share of a normal-sized photo: its thumbnail stays within the 32K limit
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		// Random pixels, with a fixed seed for repeatable runs, keep the PNG from compressing
		// small, so the thumbnail limit is really tested.
		int[] pixels = new Random(1).ints(400 * 300).toArray();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShareHelper.shareWeixin(json.put("type", 2).put("scene", 0).put("pIcon", photo.getPath()));
		req = sent();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		byte[] photoData = ((WXImageObject) req.message.mediaObject).imageData;
		// The full image keeps its 400-pixel width; only the thumbnail is bounded.
		assertEquals(400, BitmapFactory.decodeByteArray(photoData, 0, photoData.length).getWidth());
		assertTrue(req.message.thumbData.length <= 32 * 1024);

		ShareHelper.shareWX(1, "Come", "Play", ICON, BIG, "http://game.example/s");
		req = sent();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("Come", req.message.title);
		assertEquals("Play", req.message.description);
		assertEquals("http://game.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(24, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());

		// An image share passes an empty link.
		ShareHelper.shareWX(2, "Come", "Play", ICON, BIG, "");
		req = sent();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
		assertEquals(48, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
	}

	@Test
	public void withoutWeChatNothingIsSent() throws Exception {
		game = Robolectric.buildActivity(InterfaceAndroid.class).setup().get();
		ShareHelper.shareWeixin(new JSONObject().put("appId", "wx1234").put("type", 1).put("pTitle", "Come"));
		idle();
		// Without WeChat the share ends at the not-installed toast.
		assertEquals("未安装微信", toast());
		assertNull(shadowOf(game).getNextStartedActivity());
		assertFalse(ShareHelper.isInstallWX());
	}

	private SendMessageToWX.Req sent() {
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Each share is a started activity addressed to the WeChat package, and its extras carry
		// the whole request.
		assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
		return new SendMessageToWX.Req(intent.getExtras());
	}
}
