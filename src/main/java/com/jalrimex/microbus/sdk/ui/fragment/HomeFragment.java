/*
 * Shows an AMap map and passes each fragment lifecycle step on to the MapView. The standard
 * controls are hidden, and location permissions are requested while the map is set up. Once they
 * are granted, a following location layer with its own icon is turned on. getInstance hands out
 * one cached fragment, and onDestroy clears it.
 */
package com.jalrimex.microbus.sdk.ui.fragment;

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
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.fragment.BaseFragment;

import java.util.List;

/**首页
 *
 */
public class HomeFragment extends BaseFragment {
    private MapView mapView;
    /**
     * One static instance is shared, so getInstance returns the same fragment after the first
     * call until that fragment is destroyed.
     */
    public static HomeFragment homeFragment;
    /**
     * Coarse and fine location are requested together in one call.
     */
    private final String[] locatPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION

    };

    /**
     * Every call, even one that returns the cached instance, replaces its arguments with a new
     * empty Bundle.
     */
    public static HomeFragment getInstance() {
        if (homeFragment == null) homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microbus_fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on initView having already assigned mapView; the MapView needs onCreate with the
        // saved state before the map is used.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must be driven by the host's lifecycle, so resume, pause, save and destroy are
        // each forwarded below.
        mapView.onResume();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mapView = view.findViewById(R.id.mapview);
        initMap();
    }

    private void initMap() {
        final AMap aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        // The default location button, zoom controls and compass are all turned off.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        // The location layer is turned on only inside onGranted. A denial shows the
        // location permission dialog and the map stays without it.
        XXPermissions.with(this)
                .permission(locatPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        MyLocationStyle myLocationStyle = new MyLocationStyle();
                        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.microbus_map_icon_location)));
                        // Sets the location update interval to 10000 ms, which is a new fix every
                        // 10 seconds.
                        myLocationStyle.interval(10000);
                        // LOCATION_TYPE_FOLLOW keeps the camera on the current position as it
                        // updates.
                        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
                        // Transparent fill and stroke hide the accuracy circle drawn around the
                        // icon.
                        myLocationStyle.radiusFillColor(ContextCompat.getColor(activity, R.color.microbus_color_transparent));
                        myLocationStyle.strokeColor(ContextCompat.getColor(activity, R.color.microbus_color_transparent));
                        aMap.setMyLocationStyle(myLocationStyle);
                        aMap.setMyLocationEnabled(true);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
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
        // The static field is cleared only when it still points to this instance, so a newer
        // cached instance is kept.
        if (homeFragment == this) homeFragment = null;
    }

    @Override
    protected void loadData() {

    }
}
