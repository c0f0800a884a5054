/*
 * Wraps android.util.Log so that a message is written only when Log.isLoggable enables the level
 * for the tag and KiteFly.isDebug is true. Otherwise nothing is logged and -1 is returned.
 */
package com.meituan.android.common.kitefly.utils;

import android.util.Log;

import com.meituan.android.common.kitefly.KiteFly;

public class Logw {
	public static final String TAG = "FLY_DEBUG";
	/**
	 * Any exception from Log.isLoggable, such as one raised for an overlong tag, counts as not
	 * loggable.
	 */
	private static boolean isLoggable(String tag, int level) {
		boolean ok = false;
		try {
			ok = Log.isLoggable(tag, level);
        } catch (Exception e) {
        }
		return ok;
	}
	public static int v(String tag, String msg) {
		// Log.isLoggable defaults to INFO and above, so v and d output needs the tag's level
		// raised through the log.tag.<tag> system property. For example, set log.tag.FLY_DEBUG to
		// VERBOSE.
		return isLoggable(tag, Log.VERBOSE) ? (KiteFly.isDebug ? Log.v(tag, msg):-1) : -1;
	}

	public static int v(String tag, String msg, Throwable tr) {
		return isLoggable(tag, Log.VERBOSE) ? (KiteFly.isDebug ? Log.v(tag, msg, tr):-1) : -1;
	}
	public static int d(String tag, String msg) {
		return isLoggable(tag, Log.DEBUG) ? (KiteFly.isDebug ? Log.d(tag, msg):-1) : -1;
	}
	public static int d(String tag, String msg, Throwable tr) {
		        return isLoggable(tag, Log.DEBUG) ? (KiteFly.isDebug ? Log.d(tag, msg, tr):-1) : -1;
	        }
	public static int i(String tag, String msg) {
		return isLoggable(tag, Log.INFO) ? (KiteFly.isDebug ? Log.i(tag, msg):-1) : -1;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return isLoggable(tag, Log.INFO) ? (KiteFly.isDebug ? Log.i(tag,msg, tr):-1) : -1;
	}

	public static int w(String tag, String msg) {
		return isLoggable(tag, Log.WARN) ? (KiteFly.isDebug ? Log.w(tag, msg):-1) : -1;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return isLoggable(tag, Log.WARN) ? (KiteFly.isDebug ? Log.w(tag,msg, tr):-1) : -1;
	}
	public static int e(String tag, String msg) {
		return isLoggable(tag, Log.ERROR) ? (KiteFly.isDebug ? Log.e(tag, msg):-1) : -1;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return isLoggable(tag, Log.ERROR) ? (KiteFly.isDebug ? Log.e(tag,msg, tr):-1) : -1;
	}
}
