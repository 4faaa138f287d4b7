/*
 * Stand-in for com.symetor.framework.util.CcbUtils, part of the bank's mobile framework SDK (not served): whether the app holds a permission.
 */
package com.symetor.framework.util;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.symetor.framework.app.CcbApplication;

public class CcbUtils {

    public static boolean hasAppPermission(String permission) {
        return ContextCompat.checkSelfPermission(CcbApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
