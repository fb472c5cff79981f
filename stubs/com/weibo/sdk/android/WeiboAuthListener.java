/*
 * Stand-in for the Sina Weibo SDK's sign-in listener (a sign-in service, not rebuilt).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
