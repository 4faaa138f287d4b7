/*
 * Runs one-shot, high-accuracy location requests through the AMap client and passes each result to
 * whichever listener was set last. startLocation tears down any earlier client before building a
 * new one, so this instance holds at most one client; stopLoc releases it. Failed fixes reach the
 * listener as null.
 */
package com.nordalix.remind.sdk.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * describe: 高德单次定位，结果回调给最后设置的监听；调用方负责先获取定位权限
 */
public class LocationUtil implements AMapLocationListener {

    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile LocationUtil mLocationUtil;
    private AMapLocationClient locationClient;
    private OnLocationListener onLocationListener;

    public static LocationUtil getInstance() {
        if (mLocationUtil == null) {
            synchronized (LocationUtil.class) {
                if (mLocationUtil == null) {
                    mLocationUtil = new LocationUtil();
                }
            }
        }
        return mLocationUtil;
    }

    /**
     * 开始定位（单次，取最近的定位结果）
     */
    public LocationUtil startLocation(Context context) {
        // Any exception during setup is printed and swallowed; the instance is still returned so
        // calls can be chained.
        try {
            stopLoc();
            locationClient = new AMapLocationClient(context.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a single fix using the latest result rather than repeated updates.
            option.setOnceLocationLatest(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // 定位失败时回调 null
        if (onLocationListener != null) {
            // A fix counts as good only when it is present with error code 0. Anything else is
            // sent as null, so listeners must null-check.
            onLocationListener.onLocation(aMapLocation != null && aMapLocation.getErrorCode() == 0 ? aMapLocation : null);
        }
    }

    /**
     * 停止定位并释放定位客户端
     */
    public void stopLoc() {
        // Does nothing when no client is running; the listener field is left in place.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public interface OnLocationListener {
        void onLocation(AMapLocation location);
    }
}
