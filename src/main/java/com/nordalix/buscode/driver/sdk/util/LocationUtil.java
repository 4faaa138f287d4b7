/*
 * Wraps the AMap location client behind a process-wide singleton that requests coarse and fine
 * location permission, then starts either a single fix or periodic fixes and reports them to one
 * registered listener. startLocation triggers the permission request. On grant, initLocation tears
 * down any previous client and builds a new one with this object as its callback, and
 * onLocationChanged forwards each non-null fix. A denial reports failure with a null location.
 * Periodic updates continue until stopLoc releases the client.
 */
package com.nordalix.buscode.driver.sdk.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class LocationUtil implements AMapLocationListener {

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static LocationUtil mLocationUtil;

    /**
     * Only one listener is held; setting another replaces it for both the success and the denial
     * callbacks.
     */
    private OnLocationListener onLocationListener;

    public interface OnLocationListener {

        void onLocation(boolean isSuccess, AMapLocation aMapLocation);


    }

    private final String[] locatPermissions = new String[] {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    private AMapLocationClient locationClient=null;

    public static LocationUtil getInstance() {
        if(mLocationUtil==null) {
            synchronized (LocationUtil.class) {
                if(mLocationUtil==null) {
                    mLocationUtil = new LocationUtil();
                }
            }
        }
        return mLocationUtil;
    }

    public void setOnLocationListener(OnLocationListener onLocationListener){
        this.onLocationListener=onLocationListener;
    }
    public LocationUtil startOnceLocation(final Context context){
        startLocation(context, 0);
        return mLocationUtil;
    }

    /**
     * A time above zero is given to the client as its repeat interval; zero or less asks for one
     * latest fix. The returned object is the singleton, so calls can be chained.
     */
    public LocationUtil startLocation(final Context context, final int time){
        XXPermissions.with(context).permission(locatPermissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // Uses the application context so the long-lived client does not keep the caller's
                // context alive.
                initLocation(context.getApplicationContext(), time);
                //启动定位
                if (locationClient!=null){
                    locationClient.stopLocation();
                    locationClient.startLocation();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (onLocationListener!=null){
                    onLocationListener.onLocation(false, null);
                }
            }
        });
        return mLocationUtil;
    }

    private void initLocation(Context context, int time){
        try {
            // Destroys any earlier client first, so repeated calls never leave two clients
            // delivering fixes. If the client constructor throws, the field stays null and
            // onGranted skips starting it.
            stopLoc();
            //初始化定位
            locationClient = new AMapLocationClient(context);
            //设置定位参数
             AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setLocationCacheEnable(true);//启用定位缓存
            if (time>0){
                option.setInterval(time);
            }else {
                option.setOnceLocationLatest(true);
            }
            locationClient.setLocationOption(option);
            //设置定位监听
            locationClient.setLocationListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (onLocationListener!=null&&aMapLocation!=null){
            onLocationListener.onLocation(true, aMapLocation);
        }
    }

    public void stopLoc(){
        if (locationClient!=null){
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient=null;
        }
    }
}
