/*
 * Stand-in for com.amap.api.maps.model.Marker of AMap's 3D map SDK (served as navi-3dmap, whose map engine is
 * native code that can't run on the JVM): a marker on an AMap, kept with what was set on it and drawn
 * nowhere.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public final class Marker {

    private static int count;

    private final List<Marker> map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private boolean visible;
    private boolean clickable = true;
    private float zIndex;
    private float rotateAngle;
    private Object object;
    private Animation animation;
    private boolean infoWindowShown;

    /** A marker of the options, on the map whose markers are the list */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        id = "Marker" + (++count);
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        if (options.getIcons() != null) {
            icons.addAll(options.getIcons());
        } else if (options.getIcon() != null) {
            icons.add(options.getIcon());
        }
        visible = options.isVisible();
        zIndex = options.getZIndex();
        rotateAngle = options.getRotateAngle();
    }

    public final String getId() {
        return id;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final void setPosition(LatLng position) {
        this.position = position;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSnippet() {
        return snippet;
    }

    public final ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public final void setIcon(BitmapDescriptor icon) {
        icons = new ArrayList<>();
        if (icon != null) {
            icons.add(icon);
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public final void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public final void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public final Object getObject() {
        return object;
    }

    public final void setObject(Object object) {
        this.object = object;
    }

    public final void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn, so nothing moves: there is no animation to run */
    public final boolean startAnimation() {
        return false;
    }

    public final void showInfoWindow() {
        infoWindowShown = true;
    }

    public final void hideInfoWindow() {
        infoWindowShown = false;
    }

    public final boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off its map */
    public final void remove() {
        infoWindowShown = false;
        map.remove(this);
    }

    public final void destroy() {
        remove();
    }
}
