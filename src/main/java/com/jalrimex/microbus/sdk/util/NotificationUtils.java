/*
 * Posts push messages as system notifications and manages the notification channel and the
 * settings screen. notification() gets the NotificationManager and, on Android 8.0 and later,
 * creates the channel with id "1" before posting. It then builds a notification from the bean's
 * title and content and posts it under the bean's notify_id. On devices whose brand is xiaomi it
 * posts 600 ms later through ShortCutRunnable, which first sets a badge count by reflection. The
 * other helpers create a vibration-free channel variant, check whether notifications are enabled,
 * open the settings screen for the running Android version, or set the badge without posting.
 */
package com.jalrimex.microbus.sdk.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.bean.PushMessageBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {

    /**
     * Both channel builders use this name, and notification() always posts to DEFAULT_CHANNEL_ID.
     */
    public static final String DEFAULT_CHANNEL_NAME = "driver";
    public static final String DEFAULT_CHANNEL_ID = "1";

    /**
     * Posts a push message. smallIcon is used as the small-icon resource id. A null or
     * unparseable notify_id falls back to id 1, so such messages replace one another.
     */
    public static void notification(Context context, PushMessageBean bean, int smallIcon, PendingIntent resultPendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        if (null == notificationManager) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notification_api_26_or_Above returns false only for a null manager or an empty id.
            // The manager was checked above and the id is a non-empty constant, so here it returns
            // true. The call matters because a notification on Android 8.0+ needs its channel to
            // exist.
            boolean enable = notification_api_26_or_Above(notificationManager, DEFAULT_CHANNEL_ID);
            if (!enable) {
                return;
            }
        }
        NotificationCompat.Builder builder;
        int messageID = 1;
        try {
            messageID = Integer.parseInt(bean.getNotify_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);
        if (resultPendingIntent != null) {
            builder.setContentIntent(resultPendingIntent);
        }
        // The PRIORITY_MAX set in the chain below overrides this. On Android 8.0+ the channel's
        // importance governs instead.
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        Notification notification = builder.setContentTitle(bean.getTitle())
                .setContentText(bean.getContent())
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launch))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        // Lowercasing lets "Xiaomi" match. new Handler() binds to the calling thread's Looper, so
        // this branch needs notification() to be called on a thread with a Looper, such as the
        // main thread. The badge count is always 1 here.
        if (Build.BRAND.toLowerCase().equals("xiaomi")) {
            int badgeCount = 1;
            new Handler().postDelayed(new ShortCutRunnable(badgeCount, notification, messageID, notificationManager), 600);
        } else {
            notificationManager.notify(messageID, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean notification_api_26_or_Above(NotificationManager notificationManager, String channelId) {
        // Returns false without creating anything for a null manager or an empty id. Otherwise it
        // creates or updates the channel and returns true.
        if (null == notificationManager || TextUtils.isEmpty(channelId)) {
            return false;
        }
        NotificationChannel channel = createDefaultChannel(channelId, DEFAULT_CHANNEL_NAME,
                "通知", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean notification_api_26_or_Above2(NotificationManager notificationManager, String channelId) {
        if (null == notificationManager || TextUtils.isEmpty(channelId)) {
            return false;
        }
        NotificationChannel channel = createChannelWithoutVibration(channelId, DEFAULT_CHANNEL_NAME,
                "下载通知", NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        return true;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createDefaultChannel(String channelId, String channelName, String description, int importance) {
        // Lights are disabled, so the red colour has no visible effect. The vibration pattern
        // waits 100 ms, then vibrates for 200 ms.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        channel.enableLights(false);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        channel.setVibrationPattern(new long[]{100, 200});
        return channel;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createChannelWithoutVibration(String channelId, String channelName, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(description);
        channel.enableLights(false);
        channel.setLightColor(Color.RED);
        channel.enableVibration(false);
        return channel;
    }

    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Picks a settings action by Android version. 8.0+ passes the package under EXTRA_APP_PACKAGE,
     * 5.0 to 7.1 pass package and uid under "app_package" and "app_uid", and older versions open
     * the app details page. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void goToNotificationSetting(Context context) {
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    /**
     * Looks up a field named extraNotification and calls its setMessageCount by reflection. If
     * either is absent, the exception is swallowed silently and the notification is still posted
     * under notifId.
     */
    static class ShortCutRunnable implements Runnable {

        private int count;
        private Notification notification;
        private int notifId;
        private NotificationManager notificationManager;

        public ShortCutRunnable(int count, Notification notification, int notifId, NotificationManager notificationManager) {
            this.count = count;
            this.notification = notification;
            this.notifId = notifId;
            this.notificationManager = notificationManager;
        }

        @Override
        public void run() {
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, count);
            } catch (Exception e) {
            }
            notificationManager.notify(notifId, notification);
        }
    }

    /**
     * Same reflection as ShortCutRunnable, but without posting. The caller must notify afterwards,
     * and count is the badge count.
     */
    public static void setXiaomiBadgeNumber(Notification notification, int count) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
