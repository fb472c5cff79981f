/*
 * Stand-in for a class of the crash-report SDK (not served by a registry): only the members that
 * the SDK pieces A, K, T, V and t of src/main call, doing nothing.
 */
package com.crashlytics.android;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

class E {
	final AtomicBoolean l = new AtomicBoolean();

	void a(Object value) {
	}

	static Object access$3700(E controller, n filter) {
		return null;
	}

	static void access$3500(E controller, Date date, Thread thread, Throwable throwable) {
	}

	static void access$3900(E controller, Date date, Thread thread, Throwable throwable) {
	}
}
