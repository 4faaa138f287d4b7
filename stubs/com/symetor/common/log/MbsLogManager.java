/*
 * Stand-in for com.symetor.common.log.MbsLogManager, part of the bank's mobile framework SDK (not served): its log, written to android.util.Log.
 */
package com.symetor.common.log;

import android.util.Log;

public class MbsLogManager {

    private static final String TAG = "MbsLog";

    public static void logD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
