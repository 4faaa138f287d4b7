/*
 * Returns the straight-line distance between two latitude/longitude points, computed by
 * AMapUtils.calculateLineDistance and widened to double.
 */
package com.nordalix.valetdriving.sdk.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class MapUtil {

    public static double getDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        LatLng start = new LatLng(startLatitude, startLongitude);
        LatLng end = new LatLng(endLatitude, endLongitude);
        return AMapUtils.calculateLineDistance(start, end);
    }

}
