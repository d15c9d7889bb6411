/*
 * Stand-in for the WeChat app, a host program that is not rebuilt here: installs a package
 * "com.tencent.mm" carrying the signature the WeChat SDK checks, so that the SDK finds WeChat and
 * sends its shares to it as started intents.
 */
package stubs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.Shadows;

public final class WeChatApp {

	private WeChatApp() {
	}

	public static void install(Context context) throws Exception {
		java.lang.reflect.Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
				.getDeclaredField("WX_APP_SIGNATURE");
		field.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.signatures = new Signature[] {new Signature((String) field.get(null))};
		Shadows.shadowOf(context.getPackageManager()).installPackage(info);
	}
}
