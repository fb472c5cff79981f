/*
 * Stand-in for the Sina Weibo SDK's single sign-on (a sign-in service, not rebuilt): authorize
 * completes at once for the account that the setting -Dweibo.account names, with a new token that
 * expires in -Dweibo.expires_in seconds (a day when unset); with no account it reports an exception.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

import java.util.UUID;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		String account = System.getProperty("weibo.account", "");
		if (account.length() == 0) {
			listener.onWeiboException(new WeiboException("no Weibo account on this device"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("uid", account);
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", System.getProperty("weibo.expires_in", "86400"));
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
