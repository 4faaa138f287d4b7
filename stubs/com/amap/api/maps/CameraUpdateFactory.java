/*
 * Stand-in for com.amap.api.maps.CameraUpdateFactory of AMap's 3D map SDK (navi-3dmap, native map engine):
 * makes the camera changes, on the spherical Mercator projection of 256-pixel tiles that Projection uses.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Builds each camera change as an anonymous CameraUpdate that works out the new camera from the
 * one before it and the view size; each zoom taken from an argument or a fit goes through
 * clampZoom, which holds it between 3 and 20. Scrolls and bound fits work in spherical Mercator
 * world pixels (256 across at zoom 0), so a fit zoom is log2 of the padded view span over the
 * bounds span, and tilt and bearing never enter the arithmetic.
 */
public class CameraUpdateFactory {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition change(CameraPosition current, int width, int height) {
                return new CameraPosition(position.target, clampZoom(position.zoom), position.tilt, position.bearing);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition change(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition change(CameraPosition current, int width, int height) {
                return new CameraPosition(target, clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition change(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition change(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, clampZoom(current.zoom + amount), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    /** Moves the camera by x, y pixels of the view */
    public static CameraUpdate scrollBy(final float x, final float y) {
        return new CameraUpdate() {
            @Override
            CameraPosition change(CameraPosition current, int width, int height) {
                double scale = Math.pow(2, current.zoom);
                double wx = Projection.worldX(current.target.longitude) + x / scale;
                double wy = Projection.worldY(current.target.latitude) + y / scale;
                LatLng target = new LatLng(Projection.latitude(wy), Projection.longitude(wx));
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /**
     * The camera that shows the bounds inside the view less the paddings: centred on them, at the largest
     * zoom at which they fit (the zoom stays when the view has no size yet).
     */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition change(CameraPosition current, int width, int height) {
                double x1 = Projection.worldX(bounds.southwest.longitude);
                double x2 = Projection.worldX(bounds.northeast.longitude);
                double y1 = Projection.worldY(bounds.northeast.latitude);
                double y2 = Projection.worldY(bounds.southwest.latitude);
                LatLng center = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
                float zoom = current.zoom;
                int w = width - paddingLeft - paddingRight;
                int h = height - paddingTop - paddingBottom;
                if (w > 0 && h > 0) {
                    // world coordinates are pixels at zoom 0: the span grows by 2^zoom
                    double spanX = Math.max(x2 - x1, 1e-9);
                    double spanY = Math.max(y2 - y1, 1e-9);
                    zoom = (float) Math.min(log2(w / spanX), log2(h / spanY));
                }
                return new CameraPosition(center, clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
