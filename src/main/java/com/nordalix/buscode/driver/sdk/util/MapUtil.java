/*
 * Computes the straight-line distance between two points given as latitude and longitude pairs,
 * using AMap's distance helper and widening its float result to double.
 */
package com.nordalix.buscode.driver.sdk.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class MapUtil {

    public static double getDistance(double startLat, double startLng, double endLat, double endLng){
        LatLng startLatlng = new LatLng(startLat, startLng);
        LatLng endLatlng = new LatLng(endLat, endLng);
        return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
    }
}
