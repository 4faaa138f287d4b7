/*
 * Stand-in for com.amap.api.maps.UiSettings of AMap's 3D map SDK (navi-3dmap, native map engine): the map's
 * controls and gestures. The map draws no controls and takes no gestures here, so the settings change
 * nothing.
 */
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
