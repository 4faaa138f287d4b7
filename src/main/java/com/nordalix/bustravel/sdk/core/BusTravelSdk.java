/*
 * Static entry point for a host app: init stores the Application, startBusTravelHomeActivity opens
 * the home screen with a city name and code, and setTestUrl replaces Constant.BASE_URL. A launch
 * listener is kept in a static field for other code to fetch.
 */
package com.nordalix.bustravel.sdk.core;

import android.app.Application;
import android.content.Context;

import com.nordalix.bustravel.sdk.constant.Constant;
import com.nordalix.bustravel.sdk.ui.activity.bustravel.BusTravelHomeActivity;

public class BusTravelSdk {
    public static final String BUS_TRAVEL_ROUTE = "busTravelRoute";//去往路线
    public static final String BUS_TRAVEL_DETAIL = "busTravelDetail";

    public static Application mContext;
    private static LaunchPageListener launchPageListener;

    public interface LaunchPageListener {
        void onLauchType(String channel, String state, String startJump);
//切换城市
        void onChangeCity(String city, String cityId);
    }

    /**
     * 初始化 context
     */
    public static void init(Application context) {
        // A null context throws inside this try and is caught at once, so it only prints a stack
        // trace and mContext keeps its previous value.
        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            mContext = context;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 汽车票首页   城市名称 city，城市cityCode
     */
    public static void startBusTravelHomeActivity(Context context, String city, String cityCode) {
        BusTravelHomeActivity.start(context, city, cityCode);
    }


    public static void setTestUrl(String url) {
        Constant.BASE_URL = url;
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null clears it.
     */
    public static void setLaunchPageListener(LaunchPageListener launchPageListener) {
        BusTravelSdk.launchPageListener = launchPageListener;
    }

    /**
     * Returns null if no listener has been set.
     */
    public static LaunchPageListener getLaunchPageListener() {
        return launchPageListener;
    }
}
