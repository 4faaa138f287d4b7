/*
 * Static entry point driven by a host app. init stores the Application in mContext and the token
 * in Constant.ACCESS_TOKEN, and installs a default refresh header. startBusCodeDriverHomeActivity
 * then records the mobile, city code and coordinates in CommonConstant and opens the home
 * activity. setScanResultData forwards scan text over the default EventBus, and playSound picks a
 * raw clip by notify type. All state is static, so every caller shares it.
 */
package com.nordalix.buscode.driver.sdk.core;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.buscode.driver.sdk.R;
import com.nordalix.buscode.driver.sdk.bean.DriverScanEvent;
import com.nordalix.buscode.driver.sdk.ui.activity.BusCodeDrivderHomeActivity;
import com.nordalix.buscode.driver.sdk.util.MediaPlayUtil;
import com.nordalix.buscode.driver.sdk.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import org.greenrobot.eventbus.EventBus;

/**
 * 类说明：为外部开放的调用sdk
 */
public class BusCodeForDriverSdk {

    public static Application mContext;
    private static OnStartPageListener onStartPageListener;

    /**
     * A null context raises an exception that is caught and printed here, so the call returns
     * quietly with mContext and the token unchanged.
     */
    public static void init(Application context, String token) {
        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            mContext = context;
            Constant.ACCESS_TOKEN = token;
            initGlobalView();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    private static void initGlobalView() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> new ClassicsHeader(context));
    }


    /**
     * 启动主界面
     *
     * @param currentLocationLat 纬度
     * @param currentLocationLng 经度
     */
    public static void startBusCodeDriverHomeActivity(Context activityContext, String mobile, String cityCode, String currentLocationLat, String currentLocationLng) {
        // Ignores calls made within 1000 ms of the last accepted one; a second call 400 ms later
        // returns without launching.
        if (System.currentTimeMillis() - CommonConstant.REQUEST_TIME < CommonConstant.REQUEST_DELAY_TIME) {
            return;
        }
        CommonConstant.REQUEST_TIME = System.currentTimeMillis();
        CommonConstant.mobile = mobile;
        CommonConstant.areaCode = cityCode;
        // 如果传过来的经纬度为null或空，则默认给"0.0"
        CommonConstant.DRIVER_LAT = StringUtils.isEmpty(currentLocationLat) ? "0.0" : currentLocationLat;
        CommonConstant.DRIVER_LNG = StringUtils.isEmpty(currentLocationLng) ? "0.0" : currentLocationLng;

        BusCodeDrivderHomeActivity.start(activityContext);
    }

    public static void setScanResultData(String data) {
        if (!StringUtils.isEmpty(data)) {
            EventBus.getDefault().post(new DriverScanEvent().setData(data));
        } else {
            // Needs mContext from init; an empty or null result shows a toast instead of posting
            // an event.
            ToastUtil.getmInstance(mContext).showShort("无效二维码");
        }
    }

    public static synchronized void playSound(Context activityContext, int type) {
        // Every type except NOTIFY_GET_ON, including NOTIFY_GET_OFF, plays the get_off clip.
        MediaPlayUtil.getInstance().play(activityContext, type == CommonConstant.NOTIFY_GET_ON ? R.raw.get_on : R.raw.get_off);
    }

    public static OnStartPageListener getOnStartPageListener() {
        return onStartPageListener;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null clears it.
     */
    public static void setOnStartPageListener(OnStartPageListener onStartPageListener) {
        BusCodeForDriverSdk.onStartPageListener = onStartPageListener;
    }

    public interface OnStartPageListener {
        void startPage(Context activityContext, int type);
    }
}
