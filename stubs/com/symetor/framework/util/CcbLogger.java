/*
 * Stand-in for com.symetor.framework.util.CcbLogger, part of the bank's mobile framework SDK (not served): its log, written to android.util.Log.
 */
package com.symetor.framework.util;

import android.util.Log;

public class CcbLogger {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
