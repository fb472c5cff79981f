/*
 * Stand-in for the Sina Weibo SDK's exception (a sign-in service, not rebuilt).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
