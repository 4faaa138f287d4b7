/*
 * Stand-in for com.tool.util.LogUtil of the cloud-card vendor's tool jar (not served): android.util.Log.
 */
package com.tool.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
