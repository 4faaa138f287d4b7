/*
 * Stand-in for com.symetor.framework.util.CcbDialogUtils, part of the bank's mobile framework SDK (not served): an error message, shown
 * as a toast.
 */
package com.symetor.framework.util;

import android.widget.Toast;

import com.symetor.framework.app.CcbApplication;

public class CcbDialogUtils {

    public static void showError(String message) {
        Toast.makeText(CcbApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
