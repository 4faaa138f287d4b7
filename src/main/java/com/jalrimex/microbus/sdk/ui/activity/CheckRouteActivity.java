/*
 * Shows a driving route between two points on an AMap map. initExtras reads start and end
 * coordinates and names from the JSON string the intent carries. It then centres the map on the
 * start, asks for location permission and starts an asynchronous drive route query. initListeners
 * registers the result handler, which draws the first returned path as a textured line, adds start
 * and end markers and fits the camera to both points. The views must be found in
 * initSoftInputListener before initExtras uses them, and routeSearch must exist before
 * initListeners attaches to it. onCreate, onResume, onPause, onSaveInstanceState and onDestroy are
 * forwarded to the map view.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.hjq.permissions.XXPermissions;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseActivity;
import com.jalrimex.microbus.sdk.ui.dialog.ConfirmDialog;
import com.jalrimex.microbus.sdk.util.BaseParser;
import com.jalrimex.microbus.sdk.util.PermissionUtil;
import com.jalrimex.microbus.sdk.util.StatusBarUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRouteActivity extends BaseActivity {
    private TextureMapView mapview;
    private TextView tvExit;
    /**
     * Both location permissions are requested together for the my-location layer.
     */
    private final String[] locatPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Gathers every point of the route so it can be added to the map as one line.
     */
    private PolylineOptions mPolylineOptions;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Intent extra key for the JSON route description passed to start.
     */
    public static String LOCATION_INFO = "locationInfo";
    /**
     * Stays null when parsing throws JSONException; the name labels and marker titles check for
     * that.
     */
    private JSONObject jsonInfo;
    private LatLng startLatlng;
    private LatLng endLatlng;
    private RouteSearch routeSearch;
    /**
     * The same start and end coordinates as the LatLng fields, in the point type RouteSearch
     * takes.
     */
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;

    /**
     * data must be a JSON object string with the keys startLat, startLng, endLat, endLng,
     * startName and endName.
     */
    public static void start(Context mContext, String data) {
        Intent intent = new Intent(mContext, CheckRouteActivity.class);
        intent.putExtra(LOCATION_INFO, data);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microbus_activity_check_route;
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapview is only assigned in initSoftInputListener, so this line needs super.onCreate to
        // have run that first.
        mapview.onCreate(savedInstanceState);
    }

    @Override
    protected void initExtras() {
        super.initExtras();
        Intent intent = getIntent();
        if (intent != null) {
            // Each coordinate pair is built twice from the same keys, as LatLng for the map and as
            // LatLonPoint for the route query.
            String data = intent.getStringExtra(LOCATION_INFO);
            try {
                jsonInfo = new JSONObject(data);
                startLatlng = new LatLng(BaseParser.parseDouble(jsonInfo.optString("startLat")), BaseParser.parseDouble(jsonInfo.optString("startLng")));
                endLatlng = new LatLng(BaseParser.parseDouble(jsonInfo.optString("endLat")), BaseParser.parseDouble(jsonInfo.optString("endLng")));
                mStartPoint = new LatLonPoint(BaseParser.parseDouble(jsonInfo.optString("startLat")), BaseParser.parseDouble(jsonInfo.optString("startLng")));
                mEndPoint = new LatLonPoint(BaseParser.parseDouble(jsonInfo.optString("endLat")), BaseParser.parseDouble(jsonInfo.optString("endLng")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // If parsing failed, the labels keep their layout text, but the map set-up and the route
        // query below still run.
        if (jsonInfo != null) {
            tvStart.setText(jsonInfo.optString("startName"));
            tvEnd.setText(jsonInfo.optString("endName"));
        }
        initMapView();
        // Creates routeSearch and sends the query; the result comes back through the listener set
        // in initListeners.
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
    protected void initSoftInputListener() {
        super.initSoftInputListener();
        mapview = findViewById(R.id.mapview);
        tvExit = findViewById(R.id.tv_exit);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
    }

    private void initPolylineOptions() {
        // A fresh options object each time, so no points from an earlier call carry over; the
        // drive result handler adds the route's points to it.
        mPolylineOptions = null;
        mPolylineOptions = new PolylineOptions();
        // The line width is 15 dp converted to pixels for the current screen.
        mPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.microbus_route_textture_green))
                .width(SizeUtils.dp2px(15));
    }

    private void initRouteSearch() {
        try {
            // The query runs asynchronously, so nothing is drawn until onDriveRouteSearched is
            // called.
            routeSearch = new RouteSearch(this);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 1, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void initMapView() {
        AMap aMap = mapview.getMap();
        // Centres on the start point at once; the camera is refitted to both points when the route
        // arrives.
        mapview.getMap().moveCamera(CameraUpdateFactory.changeLatLng(startLatlng));
        // The permission request is asynchronous, so the zoom settings below apply without waiting
        // for the answer.
        XXPermissions.with(this)
                .permission(locatPermissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedList, boolean isAll) {
                        MyLocationStyle myLocationStyle;
                        myLocationStyle = new MyLocationStyle();
                        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.microbus_map_icon_location)));
                        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
                        // Transparent fill and stroke hide the accuracy circle, leaving only the
                        // custom location icon.
                        myLocationStyle.radiusFillColor(getResources().getColor(R.color.microbus_color_transparent));
                        myLocationStyle.strokeColor(getResources().getColor(R.color.microbus_color_transparent));
                        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
                        aMap.setMyLocationStyle(myLocationStyle);

                        aMap.setMyLocationEnabled(true);
                        // Location updates are received but not used beyond drawing the icon.
                        aMap.setOnMyLocationChangeListener(location -> {
                        });
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean isNever) {
                        // On denial the route is still shown; the dialog only offers to open the
                        // settings.
                        showLocDialog();
                    }
                });
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // Zoom 19 applies for now; a successful route result replaces the view with the bounds of
        // both points.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(19));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        tvExit.setOnClickListener(view -> finish());
        // routeSearch must already exist here, which holds only if initExtras has run before this
        // method.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Markers and the camera fit happen on any success code, even when the result
                // holds no paths; only a null first path returns before them.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null) {
                        if (result.getPaths().size() > 0) {
                            // Only the first path is drawn; other alternatives are ignored.
                            final DrivePath drivePath = result.getPaths().get(0);
                            if (drivePath == null) {
                                return;
                            }
                            List<DriveStep> driveSteps = drivePath.getSteps();
                            if (!CollectionUtils.isEmpty(driveSteps)) {
                                // Each step's points are appended in order, so the line runs
                                // continuously from the first step to the last.
                                for (DriveStep step : driveSteps) {
                                    List<LatLonPoint> shapes = step.getPolyline();
                                    for (int i = 0; i < shapes.size(); i++) {
                                        mPolylineOptions.add(new LatLng(shapes.get(i).getLatitude(), shapes.get(i).getLongitude()));
                                    }
                                }
                            }
                            // The line is added once, after the points of all steps are gathered.
                            mapview.getMap().addPolyline(mPolylineOptions);
                        }
                    }
                    //添加起点
                    Marker marker = mapview.getMap().addMarker(new MarkerOptions().position(startLatlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.microbus_map_icon_start))));
                    // The adapter renders this title, and only the start marker's window is opened
                    // here; the end marker just gets a title.
                    marker.setTitle(jsonInfo == null ? "" : jsonInfo.optString("startName"));
                    mapview.getMap().setInfoWindowAdapter(new CustomInfoWindow(CheckRouteActivity.this));
                    marker.showInfoWindow();
                    //添加终点
                    mapview.getMap().addMarker(new MarkerOptions().position(endLatlng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.microbus_map_icon_end)))).setTitle(jsonInfo == null ? "" : jsonInfo.optString("endName"));
                    // The bounds cover only the two end points, not the path between them, and are
                    // padded by 80 dp.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(startLatlng);
                    builder.include(endLatlng);
                    LatLngBounds bounds = builder.build();
                    // 调整视野范围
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
     * The left button only closes the dialog; the right one opens the app settings through
     * PermissionUtil and then closes it.
     */
    private void showLocDialog() {
        ConfirmDialog mDconfirmDialog = new ConfirmDialog(this);
        mDconfirmDialog.setTitle("温馨提示");
        mDconfirmDialog.setContent("应用位置权限未开启，是否前往开启");
        mDconfirmDialog.setLeftButtonListener(view -> mDconfirmDialog.dismiss());
        mDconfirmDialog.setRightButtonListener(view -> {
            PermissionUtil.GoToSetting(this);
            mDconfirmDialog.dismiss();
        });
        mDconfirmDialog.show();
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

    /**
     * Draws each marker's info window as an inflated layout showing the marker title on a
     * transparent background.
     */
    private class CustomInfoWindow implements AMap.InfoWindowAdapter {
        private Context context;

        public CustomInfoWindow(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Inflated without a parent on each call, so every window shown gets a new view.
            View view = LayoutInflater.from(context).inflate(R.layout.microbus_layout_info_window, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(marker.getTitle());
            view.setBackgroundResource(R.color.microbus_color_transparent);
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow already returns the whole view, so no separate contents view is given.
            return null;
        }
    }
}
