/*
 * A mutable carrier filled through setters before it is posted. lat and lng are strings, so the
 * receiver parses them before placing a point on the map.
 */
package com.nordalix.mybus.instantBus;

/**
 * 在地图上选定的站点(起点或终点), 由 SelectMapActivity 经 EventBus 交给 InstantMapActivity
 */
public class SelectStationEvent {
    private String name;
    private String type;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
