/*
 * Runs multi-point driving navigation with the AMap navigation SDK. getData parses the start
 * intent's JSON into MultiPointBean: every point except the last becomes a waypoint, and the last
 * becomes the destination. Route calculation waits until the engine reports init success and a
 * location fix with positive coordinates arrives; that fix becomes the start, and a successful
 * calculation starts GPS navigation. Cancel or back finishes the activity, and onDestroy tells the
 * SDK's navi-finish listener.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseNavActivity;
import com.jalrimex.microbus.sdk.bean.LatLngBean;
import com.jalrimex.microbus.sdk.bean.MultiPointBean;
import com.jalrimex.microbus.sdk.core.MicroBusSdk;
import com.jalrimex.microbus.sdk.util.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class MultiPointRouteCalculateActivity extends BaseNavActivity implements AMapNaviViewListener {

    /**
     * Start point list; it receives the first usable fix in onLocationChange.
     */
    private final List<NaviLatLng> sList = new ArrayList<>();
    private final List<NaviLatLng> eList = new ArrayList<>();
    private final List<NaviLatLng> mWayPointList = new ArrayList<>();

    /**
     * Set once the route is requested, so later fixes do not request it again.
     */
    private boolean onLoaded;
    /**
     * Set by onInitNaviSuccess; calculation must not start before the engine is ready.
     */
    private boolean initNav;
    private AMapNaviView mAMapNaviView;

    public static final String JSON_LOCAT = "jsonLocat";

    public static void start(Context context, String params) {
        Intent intent = new Intent(context, MultiPointRouteCalculateActivity.class);
        intent.putExtra(JSON_LOCAT, params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAMapNaviView = findViewById(R.id.navi_view);
        // The map view gets the activity's lifecycle calls forwarded to it here and in onResume,
        // onPause and onDestroy.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
    }

    @Override
    protected void initSoftInputListener() {
        // getData runs before the base call, so the point lists are filled before the base class
        // continues.
        getData();
        super.initSoftInputListener();
    }

    private void getData() {
        Intent intent = getIntent();
        String jsonLoc = null;
        if (intent != null) {
            jsonLoc = intent.getStringExtra(JSON_LOCAT);
        }
        // With no JSON the lists stay empty and the route is calculated with no destination.
        if (!StringUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            MultiPointBean jsonMultiInfo = gson.fromJson(jsonLoc, MultiPointBean.class);
            if (jsonMultiInfo != null) {
                List<LatLngBean> points = jsonMultiInfo.getPoints();
                if (!CollectionUtils.isEmpty(points)) {
                    int size = points.size();
                    // Example: with 3 points, indexes 0 and 1 become waypoints and index 2 the
                    // destination; with 1 point there are no waypoints.
                    if (points.size() > 1) {
                        for (int i = 0; i < (size - 1); i++) {
                            // Latitude and longitude strings are converted with
                            // BaseParser.parseDouble.
                            mWayPointList.add(new NaviLatLng(BaseParser.parseDouble(points.get(i).getLat()), BaseParser.parseDouble(points.get(i).getLng())));
                        }
                    }
                    eList.add(new NaviLatLng(BaseParser.parseDouble(points.get(size - 1).getLat()), BaseParser.parseDouble(points.get(size - 1).getLng())));
                }
            }
        }
    }

    @Override
    protected void initExtras() {
        super.initExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        initNav = true;
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        super.onLocationChange(aMapNaviLocation);
        if (aMapNaviLocation != null) {
            NaviLatLng naviLatLng = aMapNaviLocation.getCoord();
            if (naviLatLng != null) {
                double startLng = naviLatLng.getLongitude();
                double startLat = naviLatLng.getLatitude();
                if (!onLoaded && initNav) {
                    // Rejects zero coordinates, and any fix with a negative latitude or longitude.
                    if ((startLng) > 0 && (startLat) > 0) {
                        // Keeps a closing activity from starting a route calculation.
                        if (!isDestroyed() && !isFinishing()) {
                            // Set before the request, so a second fix that arrives during
                            // calculation is ignored.
                            onLoaded = true;
                            sList.add(new NaviLatLng(startLat, startLng));
                            aMapNavi.calculateDriveRoute(sList, eList, mWayPointList, PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES_DEFAULT);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);
        // Starts real GPS-guided navigation on the calculated route.
        aMapNavi.startNavi(NaviType.GPS);
    }


    @Override
    public void onNaviCancel() {
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        finish();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }


    @Override
    protected void onDestroy() {
        // The null check guards onDestroy if the view lookup failed.
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        // The host is notified on every destroy, whether navigation finished or was cancelled.
        MicroBusSdk.OnNaviFinishListener listener = MicroBusSdk.getOnNaviFinishListener();
        if (listener != null) {
            listener.onFinish();
        }
        super.onDestroy();
    }


    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int showMode) {
    }

}
