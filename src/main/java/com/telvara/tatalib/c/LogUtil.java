package com.telvara.tatalib.c;

import android.util.Log;

/**
 * Forwards to android.util.Log; info and debug output depends on the static enabled flag.
 */
public class LogUtil {
	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled) Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (enabled) Log.d(tag, msg);
	}

	public static void debug(String tag, String msg, Throwable tr) {
		if (enabled) Log.d(tag, msg, tr);
	}

	public static void error(String tag, String msg) {
		// Errors are always logged, whatever enabled is set to.
		Log.e(tag, msg);
	}
}
