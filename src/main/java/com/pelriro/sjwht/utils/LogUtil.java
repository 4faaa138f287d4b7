/*
 * Static wrappers that pass a tag and message to android.util.Log at error, verbose, info or debug
 * level, each guarded by one flag.
 */
package com.pelriro.sjwht.utils;

import android.util.Log;

public final class LogUtil {
	/**
	 * While true every wrapper logs; set false, each call does nothing.
	 */
	private static final boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);

	}

	public static void e(String tag, String msg, Exception e) {
		if (DEBUG)
			Log.e(tag, msg, e);
	}

	public static void v(String tag, String msg) {
		if (DEBUG)
			Log.v(tag,msg);
	}
	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag,msg);
	}
	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag,msg);
	}

}
