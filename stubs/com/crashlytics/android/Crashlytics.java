/*
 * Stand-in for a class of the crash-report SDK (not served by a registry): only the members that
 * the SDK pieces A, K, T, V and t of src/main call, doing nothing.
 */
package com.crashlytics.android;

import android.app.Activity;
import android.content.Context;

public class Crashlytics {

	boolean m() {
		return false;
	}

	static void access$3500(Crashlytics crashlytics, Context context, float delay) {
	}

	static Boolean access$3600(Crashlytics crashlytics, Activity activity, Object event) {
		return Boolean.TRUE;
	}
}
