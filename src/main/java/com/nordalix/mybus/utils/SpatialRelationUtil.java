/*
 * Tests where a geographic point lies relative to a polygon given as an ordered vertex list,
 * treating longitude as x and latitude as y on a flat plane. The polygon is closed implicitly: the
 * edge after the last vertex wraps back to the first through j % size. isPolygonContainsPoint1
 * rejects points outside the vertices' bounding box before running the crossing-count test in
 * isPolygonContainsPoint. The boundary test is separate and compares exact values.
 */
package com.nordalix.mybus.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

/**
 * Function:空间关系计算
 */
public class SpatialRelationUtil {

    /**
     * 判断一个点是否在多边形内（先用外接矩形快速排除）
     */
    public static boolean isPolygonContainsPoint1(List<LatLng> points, LatLng pt) {
        // 先创建矩形，这步需要O(n)的遍历边界坐标点
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();

        // Only points inside the bounding box reach the full O(n) edge test.
        if (bounds.contains(pt)) {
            return isPolygonContainsPoint(points, pt);
        } else {
            return false;
        }
    }

    /**
     * 判断一个点是否在多边形内
     */
    public static boolean isPolygonContainsPoint(List<LatLng> points, LatLng pt) {
        double x = pt.longitude, y = pt.latitude;
        boolean flag = false;

        // j is reset to i + 1 after each step, and j % size wraps the last vertex back to index 0,
        // so 3 vertices give edges 0-1, 1-2 and 2-0.
        for (int i = 0, j = 1; i < points.size(); i++, j = i + 1) {
            // Vertical edges cannot cross the vertical line through the point, and they would
            // divide by zero in the interpolation below.
            if (points.get(i).longitude == points.get(j % points.size()).longitude) {
                continue;
            }
            if (x < Math.min(points.get(i).longitude, points.get(j % points.size()).longitude)) {
                continue;
            }
            // The x range is half-open [min, max), so when the line passes exactly through a
            // vertex shared by two edges it is counted once, not twice.
            if (x >= Math.max(points.get(i).longitude, points.get(j % points.size()).longitude)) {
                continue;
            }
            // Latitude of the edge at the point's longitude, by linear interpolation; for an edge
            // from (0,0) to (2,4) and x = 1 it gives 2.
            double lat =
                (x - points.get(i).longitude) * (points.get(j % points.size()).latitude - points.get(i).latitude) / (points
                    .get(j % points.size()).longitude - points.get(i).longitude) + points.get(i).latitude;
            // Counts the edges crossed above the point; an odd count toggles flag to true, meaning
            // inside.
            if (lat > y) {
                flag = !flag;
            }
        }
        return flag;
    }

    /**
     * 判断一个点是否在多边形线上
     */
    public static boolean isPointInPolygonBoundary(List<LatLng> points, LatLng pt) {
        double x = pt.longitude, y = pt.latitude;
        for (int i = 0, j = 1; i < points.size(); i++, j = i + 1) {
            if (x < Math.min(points.get(i).longitude, points.get(j % points.size()).longitude)) {
                continue;
            }
            if (x > Math.max(points.get(i).longitude, points.get(j % points.size()).longitude)) {
                continue;
            }
            // For a vertical edge the point is on it only at the same longitude and within the
            // edge's latitude span.
            if (points.get(i).longitude == points.get(j % points.size()).longitude) {
                double latMin = Math.min(points.get(i).latitude, points.get(j % points.size()).latitude);
                double latMax = Math.max(points.get(i).latitude, points.get(j % points.size()).latitude);
                if ((x == points.get(i).longitude) && (y >= latMin) && (y <= latMax)) {
                    return true;
                }
            } else {
                double lat = (x - points.get(i).longitude) * (points.get(j % points.size()).latitude - points.get(i).latitude)
                    / (points.get(j % points.size()).longitude - points.get(i).longitude) + points.get(i).latitude;
                // The match uses exact double equality, with no tolerance.
                if (lat == y) {
                    return true;
                }
            }
        }
        return false;
    }
}
