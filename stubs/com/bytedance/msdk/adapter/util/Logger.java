/*
 * Stand-in for com.bytedance.msdk.adapter.util.Logger (GroMore, ByteDance's ad mediation SDK, vendor-hosted,
 * not served): android.util.Log.
 */
package com.bytedance.msdk.adapter.util;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
