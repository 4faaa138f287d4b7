/*
 * Logs debug and error messages only while the static debug flag is true; a null message is
 * written as "null".
 */
package com.galnelin.hce.sdk.galnelin;

import android.util.Log;

/**
 * SDK日志
 */
public class ConfigLogUtil {

    public static boolean debug = true;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
