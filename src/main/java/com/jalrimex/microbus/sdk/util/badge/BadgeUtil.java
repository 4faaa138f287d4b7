package com.jalrimex.microbus.sdk.util.badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrimex.microbus.sdk.util.NotificationUtils;

/**
 * 桌面图标角标：小米通过通知设置，其他桌面发送通用角标广播
 */
public class BadgeUtil {

    public static void setBadgeNumber(Context context, Notification notification, int count) {
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
            // 小米角标跟随通知，没有通知时无需设置
            if (notification != null) {
                NotificationUtils.setXiaomiBadgeNumber(notification, count);
            }
            return;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
