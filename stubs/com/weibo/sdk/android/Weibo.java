/*
 * Stand-in for the Sina Weibo SDK's entry point (a sign-in service, not rebuilt).
 */
package com.weibo.sdk.android;

public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}
}
