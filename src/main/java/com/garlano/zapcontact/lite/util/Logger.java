/*
 * Static wrappers over android.util.Log. The one-argument log and debug use the fixed tag, and the
 * rest take the caller's tag. The exception and logX names add no behaviour: they forward to
 * debug, info or error.
 */
package com.garlano.zapcontact.lite.util;

import android.util.Log;

/**
 * Writes the application's log lines through android.util.Log. A null message is written as
 * "null".
 */
public class Logger {

	/**
	 * The tag used only by log(String) and debug(String).
	 */
	private static final String TAG = "ZAPContactLite";

	public static void log(String message) {
		Log.i(TAG, "" + message);
	}

	public static void debug(String message) {
		Log.d(TAG, "" + message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, "" + message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, "" + message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, "" + message);
	}

	/**
	 * The message is the throwable's toString, and the throwable goes to Log.e as well, so its
	 * stack trace is written too.
	 */
	public static void error(String tag, Throwable throwable) {
		Log.e(tag, "" + throwable, throwable);
	}

	public static void exception(String tag, Throwable throwable) {
		error(tag, throwable);
	}

	public static void logDebug(String message) {
		debug(message);
	}

	public static void logDebug(String tag, String message) {
		debug(tag, message);
	}

	public static void logInfo(String tag, String message) {
		info(tag, message);
	}

	public static void logError(String tag, String message) {
		error(tag, message);
	}

	public static void logException(String tag, Throwable throwable) {
		error(tag, throwable);
	}
}
