/*
 * Stand-in for a class of the crash-report SDK (not served by a registry): only the members that
 * the SDK pieces A, K, T, V and t of src/main call, doing nothing.
 */
package com.crashlytics.android;

class n {
	static final n a = new n();
}
