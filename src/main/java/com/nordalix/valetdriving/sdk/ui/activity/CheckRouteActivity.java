/*
 * Shows a driving route between two points passed in as a JSON string extra. The points are read
 * in onPostInit, which then centres the map, requests location permission and fires an
 * asynchronous drive-route query. When the result arrives, the listener set in
 * registerNetworkListener draws the first path as a textured polyline. It then adds start and end
 * markers and fits the camera to both points. The map view depends on the activity's lifecycle
 * calls: each one is forwarded to it, as is the saved state.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseActivity;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线预览
 *
 */
public class CheckRouteActivity extends BaseActivity {

    /**
     * Intent extra key for the JSON string. start() writes it and onPostInit reads it back.
     */
    public static String LOCATION_INFO = "locationInfo";
    private PolylineOptions mPolylineOptions;
    private TextureMapView mapview;
    private RouteSearch routeSearch;
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    private LatLng startLatlng;
    private LatLng endLatlng;
    private TextView tvExit;
    private TextView tvStart;
    private TextView tvEnd;
    private JSONObject jsonInfo;

    /**
     * locationInfo is expected to carry startLat, startLng, endLat and endLng, plus the display
     * names startName and endName.
     */
    public static void start(Context context, String locationInfo) {
        Intent starter = new Intent(context, CheckRouteActivity.class);
        starter.putExtra(LOCATION_INFO, locationInfo);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_check_route;
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapview is only assigned in initKeyboardListener, so this line relies on that method
        // having run inside super.onCreate. If it has not, mapview is still null here.
        mapview.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null) {
            String locationInfo = intent.getStringExtra(LOCATION_INFO);
            try {
                // If parsing fails, jsonInfo and all four coordinate fields stay null, the labels
                // are left blank, and the map and route steps below run with null points.
                jsonInfo = new JSONObject(locationInfo);
                // Each point is built twice: LatLng for map drawing (camera, markers, bounds) and
                // LatLonPoint for the route-search service, which takes its own point type.
                startLatlng = new LatLng(BaseParser.parseDouble(jsonInfo.optString("startLat")), BaseParser.parseDouble(jsonInfo.optString("startLng")));
                endLatlng = new LatLng(BaseParser.parseDouble(jsonInfo.optString("endLat")), BaseParser.parseDouble(jsonInfo.optString("endLng")));

                mStartPoint = new LatLonPoint(BaseParser.parseDouble(jsonInfo.optString("startLat")), BaseParser.parseDouble(jsonInfo.optString("startLng")));
                mEndPoint = new LatLonPoint(BaseParser.parseDouble(jsonInfo.optString("endLat")), BaseParser.parseDouble(jsonInfo.optString("endLng")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonInfo != null) {
            tvStart.setText(jsonInfo.optString("startName"));
            tvEnd.setText(jsonInfo.optString("endName"));
        }

        // Map setup comes before the route query, so the camera sits on the start point while the
        // route is computed. The polyline options are created last, and onDriveRouteSearched
        // appends the result's points to them.
        initMapView();
        initRouteSearch();
        initPolylineOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
        mapview = (TextureMapView) findViewById(R.id.mapview);
        tvExit = (TextView) findViewById(R.id.tv_exit);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
    }

    /**
     * A fresh options object is made each time, so points from an earlier setup are not carried
     * over. Its points are appended later in onDriveRouteSearched.
     */
    private void initPolylineOptions() {
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.valet_route_textture_green))
                .width(SizeUtils.dp2px(15));
    }

    /**
     * The query runs asynchronously. Its result is delivered to the listener that
     * registerNetworkListener attaches to this same routeSearch. A failure at construction is only
     * printed, which leaves routeSearch null.
     */
    private void initRouteSearch() {
        try {
            routeSearch = new RouteSearch(this);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 1, null,
                    null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private final String[] locatPermissions = new String[]{
            Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_FINE_LOCATION
    };

    /**
     * The permission request is asynchronous, so the zoom-control and zoom-to-19 calls at the end
     * run at once, before the user answers. A later route result replaces this view with the
     * fitted bounds.
     */
    private void initMapView() {
        AMap aMap = mapview.getMap();
        mapview.getMap().moveCamera(CameraUpdateFactory.changeLatLng(startLatlng));
        XXPermissions.with(this)
                .permission(locatPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The accuracy circle's fill and stroke are both set to the transparent
                        // colour, so only the custom location icon is visible.
                        MyLocationStyle myLocationStyle = new MyLocationStyle();
                        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                getResources(), R.mipmap.valet_map_icon_location)));
                        myLocationStyle.myLocationType(6);
                        myLocationStyle.radiusFillColor(getResources().getColor(R.color.microbus_color_transparent));
                        myLocationStyle.strokeColor(getResources().getColor(R.color.microbus_color_transparent));
                        myLocationStyle.myLocationType(6);
                        aMap.setMyLocationStyle(myLocationStyle);

                        aMap.setMyLocationEnabled(true);
                        // Location updates are enabled but this listener does nothing with them.
                        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
                            @Override
                            public void onMyLocationChange(Location location) {

                            }
                        });

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On denial the map still shows the route; only the user's own location
                        // stays hidden.
                        showLocationDialog();
                    }
                });
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.animateCamera(CameraUpdateFactory.zoomTo(19));
    }

    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
        tvExit.setOnClickListener(view -> finish());

        // routeSearch is created in onPostInit's initRouteSearch, so this method must run after
        // it. The listener is attached after the query has started, so it catches only results
        // delivered after this point.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // Non-success codes are ignored entirely: no polyline, no markers and no camera
                // move.
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    // Only the first path is drawn.
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                        DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        if (drivePath == null) {
                            // A null first path returns before the markers are added. An empty
                            // path list skips only the polyline and still adds the markers below.
                            return;
                        }
                        List<DriveStep> driveSteps = drivePath.getSteps();
                        if (!CollectionUtils.isEmpty(driveSteps)) {
                            // Every point of every step is appended in order. For example, two
                            // steps with 3 and 4 points give one polyline of 7 points.
                            for (DriveStep driveSegment : driveSteps) {
                                List<LatLonPoint> latLonPoints = driveSegment.getPolyline();
                                for (int j = 0; j < latLonPoints.size(); j++) {
                                    mPolylineOptions.add(new LatLng(latLonPoints.get(j).getLatitude(), latLonPoints.get(j).getLongitude()));
                                }
                            }
                        }
                        mapview.getMap().addPolyline(mPolylineOptions);
                    }

                    Marker marker = mapview.getMap().addMarker(new MarkerOptions().position(startLatlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.valet_map_icon_start))));
                    marker.setTitle(jsonInfo == null ? "" : jsonInfo.optString("startName"));
                    // The adapter renders each marker's title in a custom view. Only the start
                    // marker's window is opened; the end marker's title is set but never shown.
                    mapview.getMap().setInfoWindowAdapter(new CustomInfoWindow(CheckRouteActivity.this));
                    marker.showInfoWindow();

                    mapview.getMap().addMarker(new MarkerOptions().position(endLatlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.valet_map_icon_end))))
                            .setTitle(jsonInfo == null ? "" : jsonInfo.optString("endName"));


                    //缩放到包含起点和终点的范围
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(startLatlng);
                    builder.include(endLatlng);
                    LatLngBounds bounds = builder.build();
                    // The 80 dp padding keeps both markers and the start marker's info window
                    // inside the view. This replaces the zoom-19 view set in initMapView.
                    mapview.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, SizeUtils.dp2px(80)));
                }

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }

    /**
     * Supplies the whole info-window view, showing only the marker title on a transparent
     * background.
     */
    private class CustomInfoWindow implements AMap.InfoWindowAdapter {
        private Context context;

        public CustomInfoWindow(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // 加载自定义布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.valet_layout_info_window, null);
            // 设置信息窗口的内容
            TextView nameTextView = view.findViewById(R.id.tv_name);
            nameTextView.setText(marker.getTitle());

            view.setBackgroundResource(R.color.microbus_color_transparent);

            // 返回自定义信息窗口的视图
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // 返回null，表示使用默认的信息窗口内容
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
    }
}
