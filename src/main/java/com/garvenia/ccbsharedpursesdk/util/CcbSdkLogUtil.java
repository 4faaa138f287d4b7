package com.garvenia.ccbsharedpursesdk.util;

import android.util.Log;

public class CcbSdkLogUtil {

	private static final String TAG = "CcbSdk";
	public static boolean isDebug = true;

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
