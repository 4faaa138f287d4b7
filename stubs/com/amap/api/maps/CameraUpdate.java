/*
 * Stand-in for com.amap.api.maps.CameraUpdate of AMap's 3D map SDK (served as navi-3dmap, whose map engine
 * is native code that can't run on the JVM): a change of the camera, worked out from the camera before it
 * and the size of the map view.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    /** What a change sets beyond its own kind: a zoom set here (not NaN) replaces the zoom it gives */
    public static class CameraUpdateMessage {
        public float zoom = Float.NaN;
    }

    private final CameraUpdateMessage message = new CameraUpdateMessage();

    public CameraUpdateMessage getCameraUpdateFactoryDelegate() {
        return message;
    }

    /** The camera after this change, on a map of width by height pixels (0 when not laid out) */
    abstract CameraPosition change(CameraPosition current, int width, int height);

    final CameraPosition apply(CameraPosition current, int width, int height) {
        CameraPosition position = change(current, width, height);
        if (!Float.isNaN(message.zoom)) {
            position = new CameraPosition(position.target, CameraUpdateFactory.clampZoom(message.zoom),
                    position.tilt, position.bearing);
        }
        return position;
    }
}
