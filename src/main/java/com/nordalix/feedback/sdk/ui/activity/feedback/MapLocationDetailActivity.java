/*
 * Shows a read-only AMap view of a reported point. The activity gets that point and an optional
 * earlier point as LatLng intent extras, centres the camera on the point and draws a marker for
 * each. The main marker opens a custom info window. initCommon finds the map view and sets it up,
 * reloadData reads the intent and places the markers, and the lifecycle overrides pass each
 * callback on to the MapView. Location permission is requested on open: a timed hint banner shows
 * while it is pending, and a dialog offering the settings screen appears if it is denied.
 */
package com.nordalix.feedback.sdk.ui.activity.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.nordalix.feedback.sdk.R;
import com.nordalix.feedback.sdk.base.activity.BaseActivity;
import com.nordalix.feedback.sdk.ui.dialog.ConfirmDialog;
import com.nordalix.feedback.sdk.ui.view.DefNotification;
import com.nordalix.feedback.sdk.util.PermissionUtil;
import com.nordalix.feedback.sdk.util.StatusBarUtils;

import java.util.List;

public class MapLocationDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. start writes both values and reloadData reads them back as Parcelable
     * LatLng values.
     */
    public static final String LATLNG = "latlng";
    public static final String OLD_LATLNG = "old_latlng";

    /**
     * Either point may be null. reloadData draws the earlier-point marker only when OLD_LATLNG is
     * non-null, but it uses latLng for the camera and main marker without a check.
     */
    public static void start(Context context, LatLng latLng, LatLng oldLatLng) {
        Intent intent = new Intent(context, MapLocationDetailActivity.class);
        intent.putExtra(LATLNG, latLng);
        intent.putExtra(OLD_LATLNG, oldLatLng);
        context.startActivity(intent);
    }

    private MapView mapview;
    private ImageView ivLocStart;
    private final String[] locatPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private DefNotification defNotification;
    /**
     * Tracks whether the info window is open. It starts true because reloadData opens the main
     * marker's window right away. One flag serves every marker, so a tap on either marker flips
     * the same value.
     */
    private boolean showHint = true;

    private LatLng latLng;
    private LatLng oldLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapview is dereferenced right after super.onCreate, so it must be assigned by then;
        // initCommon is the only place that assigns it.
        mapview.onCreate(savedInstanceState);
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_map_location_detail;
    }


    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
        FrameLayout flToolbar = findViewById(R.id.fl_toolbar);
        flToolbar.setOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    protected void initCommon() {
        super.initCommon();
        mapview = findViewById(R.id.mapview);
        ivLocStart = findViewById(R.id.iv_loc_start);

        initMapView();
    }


    @Override
    protected void initData() {
        super.initData();
        // Re-centres on the main point at the current zoom, and does nothing if no point was
        // passed.
        ivLocStart.setOnClickListener((v) -> {
            if (latLng != null)
                mapview.getMap().animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        });
    }

    @Override
    protected void reloadData() {
        super.reloadData();

        Intent intent = getIntent();
        if (intent != null) {
            latLng = intent.getParcelableExtra(LATLNG);
            oldLatLng = intent.getParcelableExtra(OLD_LATLNG);
        }

        mapview.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // The adapter is set before the main marker is added and its window opened, so that first
        // window already uses the custom view.
        mapview.getMap().setInfoWindowAdapter(new CustomInfoWindow(this));

        if (oldLatLng != null) {
            // The earlier point uses the station icon and is added before the main marker.
            mapview.getMap().addMarker(new MarkerOptions().position(oldLatLng).icon(
                    BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.feedback_map_icon_station))));
        }

        mapview.getMap().addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.feedback_ugc_icon_location))))
                .showInfoWindow();
        // Tapping a marker toggles its info window.
        mapview.getMap().setOnMarkerClickListener((marker) -> {
            // Example: the first tap turns true to false and hides the window; the next tap turns
            // it back and shows it.
            showHint = !showHint;
            if (showHint) {
                marker.showInfoWindow();
            } else {
                marker.hideInfoWindow();
            }
            // Returning true marks the click as handled, so the map's default marker-click
            // handling does not run and only this toggle applies.
            return true;
        });
    }

    private void showPermissionHintDialog() {
        // The banner hides itself after 8 * 1000 = 8000 ms unless a permission callback hides it
        // first.
        defNotification = new DefNotification(this).setAutoHide(true).setDuration(8 * 1000);
        defNotification.show();
    }

    private void initMapView() {
        if (!XXPermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showPermissionHintDialog();
        }
        // The request runs whether or not the hint was shown. defNotification stays null when no
        // hint was created, hence the null checks in both callbacks.
        XXPermissions.with(this).permission(locatPermissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (defNotification != null) {
                    defNotification.hide();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (defNotification != null) {
                    defNotification.hide();
                }
                showPermissionDialog();
            }
        });
        AMap aMap = mapview.getMap();
        if (aMap != null) {
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);

            // The zoom to level 15 runs 500 ms after setup.
            mapview.postDelayed(() -> {
                aMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                aMap.setOnMyLocationChangeListener((location) -> {

                });
            }, 500);
        }
    }

    private void showPermissionDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContent("应用位置权限未开启\n是否前往开启");
        confirmDialog.getLeftButton().setOnClickListener(v -> {
            confirmDialog.dismiss();
        });

        confirmDialog.getRightButton().setOnClickListener(v -> {

            // The right button opens the settings screen so the user can grant location access;
            // the left button only closes the dialog.
            PermissionUtil.GoToSetting(MapLocationDetailActivity.this);
            confirmDialog.dismiss();
        });
        confirmDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle override passes the call on to the MapView, which needs onCreate,
        // onResume, onPause and onDestroy to manage its rendering.
        mapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }

    /**
     * Returns the same inflated layout for every marker and ignores the marker argument.
     */
    private class CustomInfoWindow implements AMap.InfoWindowAdapter {
        private Context context;

        public CustomInfoWindow(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.feedback_layout_info_window, null);
            // The transparent background leaves only the layout's own drawing visible.
            inflate.setBackgroundResource(R.color.cloudpay_transparent);
            return inflate;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // AMap uses getInfoContents only when getInfoWindow returns null, so this method is
            // not consulted while getInfoWindow returns a view.
            return null;
        }
    }
}
