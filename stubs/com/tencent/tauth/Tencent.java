/*
 * Stand-in for the QQ sign-in SDK (a sign-in service, not rebuilt): login completes at once for the
 * QQ account that the setting -Dqq.account names (blank when unset), with a new token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private boolean sessionValid;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject values = new JSONObject();
			values.put("openid", System.getProperty("qq.account", ""));
			values.put("access_token", UUID.randomUUID().toString());
			values.put("expires_in", "7776000");
			sessionValid = true;
			listener.onComplete(values);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public void logout(Context context) {
		sessionValid = false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
