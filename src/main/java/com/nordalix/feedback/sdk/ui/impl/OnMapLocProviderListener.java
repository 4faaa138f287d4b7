/*
 * Callback with updata and select taking a LatLng, plus clearMapData.
 */
package com.nordalix.feedback.sdk.ui.impl;

import com.amap.api.maps.model.LatLng;

/**
 * 地图定位接口
 */
public interface OnMapLocProviderListener {
    void updata(LatLng latLng);

    void select(LatLng latLng);

    void clearMapData();
}
