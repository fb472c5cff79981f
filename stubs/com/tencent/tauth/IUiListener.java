/*
 * Stand-in for the QQ sign-in SDK's listener interface (a sign-in service, not rebuilt).
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
