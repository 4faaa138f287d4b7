/*
 * Stand-in for com.amap.api.maps.model.Polyline of AMap's 3D map SDK (served as navi-3dmap, whose map engine
 * is native code that can't run on the JVM): a line on an AMap, kept and drawn nowhere.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

    private final List<Polyline> map;
    private final List<LatLng> points;

    /** A line of the options, on the map whose lines are the list */
    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
    }

    /** Takes the line off its map */
    public void remove() {
        map.remove(this);
    }
}
