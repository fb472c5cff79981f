/*
 * Stand-in for the ShareSDK social sharing service (not served by a registry): knows the platforms
 * that the app names and hands out a Platform for each; no connection to any social network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static final String[] PLATFORMS = { "QZone", "WechatMoments", "Wechat", "SinaWeibo", "TencentWeibo" };

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform[] getPlatformList(Context context) {
		Platform[] list = new Platform[PLATFORMS.length];
		for (int i = 0; i < PLATFORMS.length; i++) {
			list[i] = new Platform(PLATFORMS[i]);
		}
		return list;
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
