/*
 * Gets device positions through the AMap location client for one shared listener, after asking for
 * coarse and fine location permission. startLocation requests permission; on grant it tears down
 * any earlier client, builds a new one with the given interval and starts it. Fixes arrive in
 * onLocationChanged and go to the listener, while a denial is reported as onLocation(false, null).
 * The listener is read at callback time, so set it before starting; stopLoc ends updates and frees
 * the client.
 */
package com.nordalix.valetdriving.sdk.util;

import android.Manifest;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class LocationUtil implements AMapLocationListener {

    private OnLocationListener onLocationListener;
    private static volatile LocationUtil mLocationUtil = null;
    private AMapLocationClient locationClient = null;
    private final String[] locatPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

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


    public void setOnLocationListener(OnLocationListener onLocationListener) {
        this.onLocationListener = onLocationListener;
    }

    /**
     * Passing an interval of 0 makes initLocation ask for a single latest fix instead of repeated
     * updates.
     */
    public LocationUtil startOnceLocation(final Context context) {
        startLocation(context, 0);
        return mLocationUtil;
    }

    /**
     * Returns at once, because the client starts only in the asynchronous permission callback. Any
     * interval above 0 goes to setInterval; anything else, including a negative value, means
     * one-shot.
     */
    public LocationUtil startLocation(final Context context, final int interval) {
        XXPermissions.with(context)
                .permission(locatPermissions)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Releases any previous client and replaces locationClient, so the
                        // stop/start below act on the freshly configured client.
                        stopLoc();
                        initLocation(context.getApplicationContext(), interval);
                        // If the AMapLocationClient constructor throws, locationClient stays null
                        // from stopLoc and nothing is started.
                        if (locationClient != null) {
                            locationClient.stopLocation();
                            locationClient.startLocation();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (onLocationListener!=null){
                            onLocationListener.onLocation(false,null );
                        }
                    }
                });

        return mLocationUtil;
    }


    /**
     * Uses high-accuracy mode with the location cache on. It registers this object as the client's
     * listener, so fixes come back through onLocationChanged.
     */
    private void initLocation(Context context, int interval) {
        try {
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setLocationCacheEnable(true);
            if (interval > 0) {
                option.setInterval(interval);
            } else {
                option.setOnceLocationLatest(true);
            }
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null and failed fixes (non-zero error code) are dropped, so success=true carries a real
        // position.
        if (onLocationListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            onLocationListener.onLocation(true, aMapLocation);
        }
    }

    /**
     * Does nothing when no client exists. Otherwise it stops, destroys and forgets the client, so
     * the next startLocation builds a fresh one.
     */
    public void stopLoc() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * success is true only with a non-null location whose error code is 0. false is sent only with
     * null, after permission is denied.
     */
    public interface OnLocationListener {

        void onLocation(boolean success, AMapLocation location);
    }

}
