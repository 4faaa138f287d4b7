/*
 * Gives the straight-line distance between two latitude/longitude points using AMap's
 * calculateLineDistance.
 */
package com.jalrimex.microbus.sdk.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class MapUtil {
    public static double getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
        LatLng latLng_a = new LatLng(lat_a, lng_a);
        LatLng latLng_b = new LatLng(lat_b, lng_b);
        return AMapUtils.calculateLineDistance(latLng_a, latLng_b);
    }
}
