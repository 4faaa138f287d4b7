/*
 * Checks whether an app with a given package name is installed.
 */
package com.nordalix.buscode.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean isAppInstallen(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that case
            // maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
