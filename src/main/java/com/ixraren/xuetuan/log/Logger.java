package com.ixraren.xuetuan.log;

import android.util.Log;

/**
 * Diagnostic events of the chat transport, in the log under the tag "xuetuan".
 */
public class Logger {

	private static final String TAG = "xuetuan";

	public static void log(String event) {
		Log.i(TAG, event);
	}

	public static void logException(Exception e) {
		// The message is the exception's toString, with the stack trace after it.
		Log.e(TAG, e.toString(), e);
	}

	public static void report(String event) {
		// At warning level, apart from the info events of log.
		Log.w(TAG, event);
	}
}
