/*
 * Stand-in for the Sina Weibo SDK's dialog error (a sign-in service, not rebuilt).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
