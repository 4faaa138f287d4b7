/*
 * Shows an AMap map whose location marker follows the device once location permission is granted.
 * initView finds the MapView and configures it. Each lifecycle callback forwards to the matching
 * MapView method, so the map is created, resumed, paused, saved and destroyed together with the
 * fragment.
 */
package com.nordalix.valetdriving.sdk.ui.fragment;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.fragment.BaseFragment;

import java.util.List;

/**
 * Holds one shared instance in a static field, so every caller gets the same fragment until it
 * is destroyed.
 */
public class HomeFragment extends BaseFragment {

    public static HomeFragment homeFragment;

    private MapView mapView;

    private final String[] locatPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Reuses the cached fragment when one exists, yet still gives it a new empty Bundle on every
     * call.
     */
    public static HomeFragment getInstance() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        Bundle bundle = new Bundle();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on initView having assigned mapView first. savedInstanceState lets the map
        // restore what onSaveInstanceState stored into the same bundle.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mapView = view.findViewById(R.id.mapview);
        initMap();
    }

    /**
     * Hides the location button, zoom controls and compass, then requests location permission. The
     * location layer is only switched on in onGranted, and a denial shows the explanation dialog
     * instead; map is final so the callback can reach it.
     */
    private void initMap() {
        final AMap map = mapView.getMap();
        UiSettings mapUiSettings = map.getUiSettings();
        mapUiSettings.setMyLocationButtonEnabled(false);
        mapUiSettings.setZoomControlsEnabled(false);
        mapUiSettings.setCompassEnabled(false);

        XXPermissions.with(this)
                .permission(locatPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        MyLocationStyle locationStyle = new MyLocationStyle();
                        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.valet_map_icon_location))); //设置小蓝点的图标
                        // The interval is in milliseconds, so 10000 means a new fix every 10
                        // seconds, and FOLLOW keeps the camera moving with each fix.
                        locationStyle.interval(10000);
                        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
                        // Transparent fill and stroke together hide the accuracy circle, so only
                        // the custom icon is drawn.
                        locationStyle.radiusFillColor(ContextCompat.getColor(activity, R.color.microbus_color_transparent));// 设置圆形的填充颜色
                        locationStyle.strokeColor(ContextCompat.getColor(activity, R.color.microbus_color_transparent));//设置圆形的边框颜色
                        map.setMyLocationStyle(locationStyle);
                        map.setMyLocationEnabled(true);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        showLocationPermissionDialog();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Clears the cache only when it still holds this instance, so the next getInstance call
        // creates a fresh fragment instead of returning a destroyed one.
        if (homeFragment == this) homeFragment = null;
    }

    @Override
    protected void loadData() {

    }

}
