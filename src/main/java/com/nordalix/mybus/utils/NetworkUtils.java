/*
 * Answers connectivity questions from the active NetworkInfo that ConnectivityManager reports. A
 * null context, a missing service or no active network all read as false. isWiFiConnected looks up
 * the application instance itself, so it needs no context argument.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordalix.mybus.MyApplication;

/**
 * 网络状态判断
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // isAvailable can be true while the network is not yet connected, so use isWebConnect
        // before making a request.
        return info != null && info.isAvailable();
    }

    /**
     * 是否已连上网络
     */
    public static boolean isWebConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWiFiConnected() {
        NetworkInfo info = getActiveNetworkInfo(MyApplication.getInstance());
        // Requires both a live connection and the WiFi type, so mobile data returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
