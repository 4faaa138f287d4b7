/*
 * Stand-in for com.amap.api.maps.model.Polygon of AMap's 3D map SDK (served as navi-3dmap, whose map engine
 * is native code that can't run on the JVM): an area on an AMap, kept and drawn nowhere.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final List<Polygon> map;
    private final List<LatLng> points;

    /** An area of the options, on the map whose areas are the list */
    public Polygon(List<Polygon> map, PolygonOptions options) {
        this.map = map;
        points = new ArrayList<>(options.getPoints());
    }
}
