/*
 * Writes debug logs only while the static isDebug flag is on; a null message is printed as "null".
 */
package com.brabetix.baseview.util;

import android.util.Log;

public class LogUtil2 {

	public static boolean isDebug = true;

	public static void log(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
