/*
 * Opens this app's detail page in system settings by sending an
 * ACTION_APPLICATION_DETAILS_SETTINGS intent with a package: Uri. If no activity can handle it,
 * the exception is caught and nothing opens.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页，让用户允许自启动和后台运行（下车提醒需要）
 */
public class OpenAutoStartSetting {

    public static void startToAutoStartSetting(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
