/*
 * Stand-in for com.symetor.framework.permission.CcbPermissionHelper, part of the bank's mobile framework SDK (not served): reports
 * whether the app holds the permissions (Android's check), without prompting.
 */
package com.symetor.framework.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CcbPermissionHelper {

    private static final CcbPermissionHelper instance = new CcbPermissionHelper();

    public static CcbPermissionHelper getInstance() {
        return instance;
    }

    public void requestPermission(Context context, ICcbPermissionListener listener, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionRequestFailed(permissions);
                return;
            }
        }
        listener.onPermissionRequestSuccess(permissions);
    }
}
