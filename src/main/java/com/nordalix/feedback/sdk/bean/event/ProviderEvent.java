/*
 * Bundles several listener callbacks, an integer type, a list of TextureMapView instances and a
 * showStationDialog flag into one object passed around as an event. Every setter returns the same
 * instance, so an event can be built in one chained expression. Listeners that are never set stay
 * null, and the flag stays false. The map view list is the one field whose setter appends instead
 * of replacing. The type value is stored without any check, so its meaning is left to whoever
 * reads the event.
 */
package com.nordalix.feedback.sdk.bean.event;

import com.amap.api.maps.TextureMapView;
import com.nordalix.feedback.sdk.ui.impl.OnDescribeProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnMapBlankProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnMapLocProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnPicProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnRouteSearchProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnStationSearchProviderListener;
import com.nordalix.feedback.sdk.ui.impl.OnStationSelectProviderListener;

import java.util.ArrayList;
import java.util.List;

public class ProviderEvent {

    /**
     * A plain int with no range check, 0 when setType is never called.
     */
    private int type;
    private OnDescribeProviderListener onDescribeProviderListener;
    /**
     * Initialised eagerly, so getTextureMapViewList never returns null and appends need no null
     * check.
     */
    private List<TextureMapView> textureMapViewList = new ArrayList<>();
    private OnMapLocProviderListener onMapLocProviderListener;
    private OnPicProviderListener onPicProviderListener;
    private OnRouteSearchProviderListener onRouteSearchProviderListener;
    /**
     * Holds an OnStationSearchProviderListener and is read and written through
     * get/setOnStationSelectListener. The OnStationSelectProviderListener is kept separately in
     * the next field.
     */
    private OnStationSearchProviderListener onStationSelectListener;
    private OnStationSelectProviderListener onStationSelectProviderListener;
    private OnMapBlankProviderListener onMapBlankProviderListener;
    /**
     * False unless setShowStationDialog(true) is called.
     */
    private boolean showStationDialog;

    public boolean isShowStationDialog() {
        return showStationDialog;
    }

    public ProviderEvent setShowStationDialog(boolean showStationDialog) {
        this.showStationDialog = showStationDialog;
        return this;
    }

    public int getType() {
        return type;
    }

    public ProviderEvent setType(int type) {
        this.type = type;
        return this;
    }

    public OnDescribeProviderListener getOnDescribeProviderListener() {
        return onDescribeProviderListener;
    }

    public ProviderEvent setOnDescribeProviderListener(OnDescribeProviderListener onDescribeProviderListener) {
        this.onDescribeProviderListener = onDescribeProviderListener;
        return this;
    }

    /**
     * Returns the list object itself, so a caller's changes to it are seen by every later reader
     * of this event.
     */
    public List<TextureMapView> getTextureMapViewList() {
        return textureMapViewList;
    }

    /**
     * Appends instead of replacing: calling it with view a and then view b leaves the list [a, b]
     * of size 2, and a null argument is added as an element too.
     */
    public ProviderEvent setTextureMapViewList(TextureMapView textureMapView) {
        textureMapViewList.add(textureMapView);
        return this;
    }

    public OnMapLocProviderListener getOnMapLocProviderListener() {
        return onMapLocProviderListener;
    }

    public ProviderEvent setOnMapLocProviderListener(OnMapLocProviderListener onMapLocProviderListener) {
        this.onMapLocProviderListener = onMapLocProviderListener;
        return this;
    }

    public OnPicProviderListener getOnPicProviderListener() {
        return onPicProviderListener;
    }

    public ProviderEvent setOnPicProviderListener(OnPicProviderListener onPicProviderListener) {
        this.onPicProviderListener = onPicProviderListener;
        return this;
    }

    public OnRouteSearchProviderListener getOnRouteSearchProviderListener() {
        return onRouteSearchProviderListener;
    }

    public ProviderEvent setOnRouteSearchProviderListener(OnRouteSearchProviderListener onRouteSearchProviderListener) {
        this.onRouteSearchProviderListener = onRouteSearchProviderListener;
        return this;
    }

    public OnStationSearchProviderListener getOnStationSelectListener() {
        return onStationSelectListener;
    }

    /**
     * Takes the search listener type even though the method name says select, and pairs with
     * getOnStationSelectListener.
     */
    public ProviderEvent setOnStationSelectListener(OnStationSearchProviderListener onStationSelectListener) {
        this.onStationSelectListener = onStationSelectListener;
        return this;
    }

    public OnStationSelectProviderListener getOnStationSelectProviderListener() {
        return onStationSelectProviderListener;
    }

    public ProviderEvent setOnStationSelectProviderListener(OnStationSelectProviderListener onStationSelectProviderListener) {
        this.onStationSelectProviderListener = onStationSelectProviderListener;
        return this;
    }

    public OnMapBlankProviderListener getOnMapBlankProviderListener() {
        return onMapBlankProviderListener;
    }

    public ProviderEvent setOnMapBlankProviderListener(OnMapBlankProviderListener onMapBlankProviderListener) {
        this.onMapBlankProviderListener = onMapBlankProviderListener;
        return this;
    }
}
