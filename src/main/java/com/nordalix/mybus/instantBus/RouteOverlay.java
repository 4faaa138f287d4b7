/*
 * Tracks the start/end markers, node markers and polylines that a route drawing puts on an AMap,
 * so they can be removed together and their bitmaps recycled. aMap, startPoint and endPoint are
 * protected fields and are not assigned in this class. They must be set before addStartEndMarkers,
 * addMarker, addPolyline or getBounds are used. zoomToSpan fits the camera around the start and
 * end points. The icon, color and width getters are protected and can be overridden.
 */
package com.nordalix.mybus.instantBus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.nordalix.mybus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示地图上路线的类
 */
public class RouteOverlay {
    /**
     * Target map for every add call. addStartEndMarkers, addMarker and addPolyline dereference it
     * without a check, while zoomToSpan returns early when it is null.
     */
    protected AMap aMap;
    private Context mContext;
    /**
     * Bitmaps released by destroyBit; each one is recycled and set to null when the overlay is
     * removed.
     */
    private Bitmap startBit;
    private Bitmap endBit;
    private Bitmap busBit;
    private Bitmap walkBit, driveBit;


    public RouteOverlay(Context context) {
        this.mContext = context;
    }

    /**
     * Markers added through addMarker. They are removed by removeFromMap and shown or hidden by
     * setNodeIconVisibility.
     */
    protected List<Marker> nodeMarkers = new ArrayList<Marker>();

    /**
     * Lines added through addPolyline, all removed by removeFromMap.
     */
    protected List<Polyline> polylines = new ArrayList<Polyline>();

    /**
     * Used by addStartEndMarkers and getBounds. When it is null, zoomToSpan does nothing.
     */
    protected LatLng startPoint;

    protected LatLng endPoint;

    /**
     * Both end markers are set by addStartEndMarkers and null-checked on removal, because
     * removeFromMap may run before they were added.
     */
    protected Marker startMarker;

    protected Marker endMarker;


    /**
     * 去掉marker和线
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        // The bitmaps are recycled only after every map object has been removed.
        destroyBit();
    }


    /**
     * Setting each field to null after recycle lets a second call skip bitmaps that are already
     * released.
     */
    private void destroyBit() {
        if (startBit != null) {
            startBit.recycle();
            startBit = null;
        }
        if (endBit != null) {
            endBit.recycle();
            endBit = null;
        }
        if (busBit != null) {
            busBit.recycle();
            busBit = null;
        }
        if (walkBit != null) {
            walkBit.recycle();
            walkBit = null;
        }
        if (driveBit != null) {
            driveBit.recycle();
            driveBit = null;
        }
    }

    /**
     * 起点图标
     */
    protected BitmapDescriptor getStartIcon() {
        // fromResource creates a new descriptor on each call. No descriptor is cached here.
        return BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_star);
    }

    /**
     * 终点图标
     */
    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.home_official_car_end);
    }

    protected BitmapDescriptor getBusIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_bus);
    }

    protected BitmapDescriptor getWalkIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_man);
    }

    protected BitmapDescriptor getDriveIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
    }

    /**
     * 添加起终点图标
     */
    protected void addStartEndMarkers(String startName, String endName) {
        // Uses startPoint, endPoint and aMap as they are at call time, with names shown as the
        // marker titles.
        startMarker = aMap.addMarker((new MarkerOptions()).position(startPoint).
                icon(getStartIcon()).title(startName));
        endMarker = aMap.addMarker((new MarkerOptions()).position(endPoint).
                icon(getEndIcon()).title(endName));
    }


    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToSpan() {
        // Does nothing without a start point or a map. Any Throwable from building the bounds or
        // moving the camera is printed and swallowed, which includes a null endPoint. The 150 is
        // the padding around the bounds.
        if (startPoint != null) {
            if (aMap == null) {
                return;
            }
            try {
                LatLngBounds bounds = getBounds();
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取起点和终点的经纬度范围
     */
    protected LatLngBounds getBounds() {
        // Builds the smallest box containing both points. For example, a start at latitude 30 and
        // an end at latitude 31 give a box spanning 30 to 31.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return b.build();
    }

    /**
     * Records the value last passed to setNodeIconVisibility; it starts as true.
     */
    protected boolean nodeIconVisible = true;

    /**
     * 设置节点marker是否显示
     */
    public void setNodeIconVisibility(boolean visible) {
        // Applies the setting only to markers already in nodeMarkers. Errors from the map are
        // caught and printed.
        try {
            nodeIconVisible = visible;
            if (nodeMarkers != null && nodeMarkers.size() > 0) {
                for (int i = 0; i < nodeMarkers.size(); i++) {
                    nodeMarkers.get(i).setVisible(visible);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Null options are ignored. A marker is tracked only if the map returned one, so removeFromMap
     * never sees null entries.
     */
    protected void addMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = aMap.addMarker(options);
        if (marker != null) {
            nodeMarkers.add(marker);
        }
    }


    /**
     * Same rule as addMarker: skip null options and track only the polylines the map actually
     * returned.
     */
    protected void addPolyline(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline polyline = aMap.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    /**
     * Route colors are parsed from hex strings on each call.
     */
    protected int getWalkColor() {
        return Color.parseColor("#6db74d");
    }


    protected int getBusColor() {
        return Color.parseColor("#537edc");
    }


    protected int getDriveColor() {
        return Color.parseColor("#2084FF");
    }


    /**
     * Line width returned for route polylines.
     */
    protected float getRouteWidth() {
        return 18f;
    }
}
