/*
 * Callback with update and select taking a LatLng, plus clearMapData.
 */
package com.nordalix.feedback.sdk.ui.impl;

import com.amap.api.maps.model.LatLng;

/**
 * 地图选点回调
 */
public interface OnMapBlankProviderListener {
    void update(LatLng latLng);

    void select(LatLng latLng);

    void clearMapData();
}
