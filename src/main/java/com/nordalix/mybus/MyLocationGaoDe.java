/*
 * Supplies locations to an AMap map as its LocationSource. activate lazily builds one
 * AMapLocationClient with a 30-second, high-accuracy, uncached, address-free option and starts it,
 * and deactivate stops it. Each successful fix passes through MyAMapLocationListener, which blanks
 * any province, city or district field that holds only a country name. The fix then goes to the
 * GPSLocationListener built in the constructor.
 */
package com.nordalix.mybus;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.nordalix.mybus.utils.Utils_2;

public class MyLocationGaoDe implements LocationSource{
    Context context;
    GPSLocationListener gpsListener;

    public MyLocationGaoDe(Context context) {
        this.context = context;
        this.gpsListener = new GPSLocationListener(context);
    }

    @Override
    public void activate(OnLocationChangedListener arg0) {
        try {
            // Permission is rechecked only until it is first granted; after that the static flag
            // stays true for every instance. Without fine or coarse location permission, activate
            // returns without starting.
            if (!bLocationPermissionEnable) {
                bLocationPermissionEnable = (Utils_2.checkPermissionGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        || Utils_2.checkPermissionGranted(context, android.Manifest.permission.ACCESS_COARSE_LOCATION));

                if (!bLocationPermissionEnable) return;
            }

            // The client and its listener are built once per instance; later activations only
            // restart them.
            if (mlocationClient == null) {
                mlocationClient = new AMapLocationClient(this.context);
                mLocationOption = new AMapLocationClientOption();

                mLocationOption.setInterval(30000L);
                mLocationOption.setOnceLocation(false);
                mLocationOption.setLocationCacheEnable(false);
                mLocationOption.setNeedAddress(false);
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                AMapLocationListener mylisten = new MyAMapLocationListener(this);
                mlocationClient.setLocationListener(mylisten);
                mlocationClient.setLocationOption(mLocationOption);
            }

            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deactivate() {
        try {
            if (mlocationClient != null) {
                // The client is kept, so a later activate restarts it without rebuilding;
                // exceptions are ignored.
                mlocationClient.stopLocation();
            }
        } catch (Exception e) {
        }
    }

    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption;
    public static boolean bLocationPermissionEnable = false;


    public static class MyAMapLocationListener implements AMapLocationListener {
        MyLocationGaoDe locationGaoDe;

        public MyAMapLocationListener(MyLocationGaoDe locationGaoDe) {
            super();
            this.locationGaoDe = locationGaoDe;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                int errCode = location.getErrorCode();
                // Fixes with a nonzero error code are dropped and never reach gpsListener.
                if (errCode == 0) {
                    if (location.getProvince() != null
                            && (location.getProvince().equals("中华人民共和国") || location.getProvince().equals("中国"))) {
                        location.setProvince("");
                    }
                    if (location.getCity() != null
                            && (location.getCity().equals("中华人民共和国") || location.getCity().equals("中国"))) {
                        location.setCity("");
                    }
                    if (location.getDistrict() != null
                            && (location.getDistrict().equals("中华人民共和国") || location.getDistrict().equals("中国"))) {
                        location.setDistrict("");
                    }

                    // Hands the fix to the listener after any country-only fields have been
                    // blanked to empty strings.
                    this.locationGaoDe.gpsListener.onGaoDeLocationChanged(location);
                }
            }
        }
    }

    public int errLocationCount = 0;
}
