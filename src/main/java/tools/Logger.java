/*
 * Thin wrappers around Log.i under one tag; String.valueOf turns a null message into "null".
 */
package tools;

import android.util.Log;

public class Logger {
	private static final String TAG = "fanscam";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(Throwable e) {
		Log.i(TAG, String.valueOf(e.getMessage()), e);
	}
}
