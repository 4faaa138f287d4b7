/*
 * Event carrying one LatLng, null until setLatLng is called, whose setter returns the event for
 * chaining.
 */
package com.nordalix.feedback.sdk.bean.event;

import com.amap.api.maps.model.LatLng;

/***
 * 位置信息更新事件
 */
public class LocationUpdateEvent {
    private LatLng latLng;

    public LatLng getLatLng() {
        return latLng;
    }

    public LocationUpdateEvent setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }
}
