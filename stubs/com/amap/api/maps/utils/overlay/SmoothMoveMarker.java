/*
 * Stand-in for com.amap.api.maps.utils.overlay.SmoothMoveMarker of AMap's 3D map SDK (served as navi-3dmap,
 * whose map engine is native code that can't run on the JVM): a marker that moves along points on an AMap.
 * Nothing is drawn, so the move takes no time: the marker goes from the first point to the last.
 */
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {

    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor descriptor;
    private Marker marker;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    /** The marker is put on the map at the first point */
    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        if (this.points.isEmpty()) {
            return;
        }
        if (marker == null) {
            MarkerOptions options = new MarkerOptions().position(this.points.get(0));
            if (descriptor != null) {
                options.icon(descriptor);
            }
            marker = map.addMarker(options);
        } else {
            marker.setPosition(this.points.get(0));
        }
    }

    /** The move takes no time here */
    public void setTotalDuration(int seconds) {
    }

    public void startSmoothMove() {
        if (marker != null && !points.isEmpty()) {
            marker.setPosition(points.get(points.size() - 1));
        }
    }

    public void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
