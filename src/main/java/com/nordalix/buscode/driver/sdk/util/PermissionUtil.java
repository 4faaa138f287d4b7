/*
 * Opens this app's system details screen, addressed by a package: URI built from the context's
 * package name.
 */
package com.nordalix.buscode.driver.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtil {

    /**
     * 打开本应用的系统设置页，用户在那里开启被拒绝的权限
     */
    public static void GoToSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed when the context is not an Activity, because starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
