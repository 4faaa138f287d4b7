/*
 * Converts AMap search coordinates (LatLonPoint) into map coordinates (LatLng), one point or a
 * whole list, and turns a distance in metres into short Chinese text.
 */
package com.nordalix.mybus.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德搜索结果与地图坐标的转换，以及距离的文字
 */
public class AMapUtil {

    /**
     * 把 LatLonPoint 对象转化为 LatLng 对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 把集合里的 LatLonPoint 转化为 LatLng
     */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        // Builds a new list in the input order; a null shapes list throws NullPointerException in
        // the for-each.
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        for (LatLonPoint point : shapes) {
            lineShapes.add(convertToLatLng(point));
        }
        return lineShapes;
    }

    /**
     * 距离（米）的文字：一千米以内为“xx米”，以上为“x.x公里”
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            // Tenths are truncated, not rounded: 1234 m gives dis 12, so "1.2公里"; 1999 m gives
            // "1.9公里"; 2050 m gives dis 20, so "2公里" with no ".0".
            int dis = lenMeter / 100;
            return (dis / 10) + (dis % 10 == 0 ? "" : "." + (dis % 10)) + "公里";
        }
        return lenMeter + "米";
    }
}
