/*
 * Wraps an AMap location client in a process-wide singleton. startLocation asks for coarse and
 * fine location permission; on grant it tears down any previous client, builds a new high-accuracy
 * client with caching off, and starts it with this object as its listener. Fixes arrive in
 * onLocationChanged and go to the single registered OnLocationListener, and a denial is reported
 * as onLocation(false, null). The client field is shared by every caller of getInstance, and
 * stopLoc stops updates and destroys it.
 */
package com.jalrimex.microbus.sdk.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class LocationUtil implements AMapLocationListener {

    private final String[] locatPermissions = new String[]{Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_FINE_LOCATION};

    /**
     * Only one listener is held, and setting it again replaces the earlier one. It is read both on
     * permission denial and on every fix, so set it before startLocation to catch either.
     */
    private OnLocationListener onLocationListener;

    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile LocationUtil mLocationUtil;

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

    public interface OnLocationListener {
        void onLocation(boolean success, AMapLocation amapLocation);
    }

    public void setOnLocationListener(OnLocationListener onLocationListener){
        this.onLocationListener = onLocationListener;
    }


    private AMapLocationClient locationClient = null;

    /**
     * Returns at once, because the permission request completes asynchronously. The client may not
     * exist yet when this returns, and returning this allows chained calls.
     */
    public LocationUtil startLocation(Context context, int interval) {

        XXPermissions.with(context)
                .permission(locatPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        // The application context keeps the client from holding the caller's
                        // Activity. Each grant releases any previous client and builds a new
                        // client into the field.
                        stopLoc();
                        initLocation(context.getApplicationContext(), interval);
                        // initLocation swallows failures. If construction threw, the field stays
                        // null.
                        if (locationClient != null) {
                            locationClient.stopLocation();
                            locationClient.startLocation();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean isDialog) {
                        if(onLocationListener != null){
                            onLocationListener.onLocation(false, null);
                        }
                    }
                });
        return this;
    }


    private void initLocation(Context context, int interval){

        try {
            //初始化client
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否使用缓存定位
            locationOption.setLocationCacheEnable(false);
            // Example: an interval of 0 or -1 becomes 5000, while 2000 is used as given.
            locationOption.setInterval(interval > 0 ? interval : 5000);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位回调监听
            locationClient.setLocationListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Null fixes are dropped. success is true only when the AMapLocation's error code is 0.
        if(onLocationListener != null && amapLocation != null){
            onLocationListener.onLocation(amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS, amapLocation);
        }
    }

    /**
     * Nulling the field lets the next grant in startLocation build a fresh client. A second call
     * finds the field null and does nothing.
     */
    public void stopLoc() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
