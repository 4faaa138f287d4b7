/*
 * Runs walking navigation to one destination, read from the endLat and endLng keys of a JSON
 * extra. After the navigation engine initializes, a walking route is requested with only that
 * destination, and GPS guidance starts when it is computed. There is no polling and no location
 * upload.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.StringUtils;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseNavActivity;
import com.jalrimex.microbus.sdk.util.BaseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微车主页面步行导航界面
 */
public class WalkRouteCalculateActivity extends BaseNavActivity implements AMapNaviViewListener {
    private AMapNaviView mAMapNaviView;
    public static final String JSON_LOCAT = "jsonLocat";

    /**
     * Destination of the walk; it stays null when the extra is missing or isn't valid JSON.
     */
    private NaviLatLng naviLatLng;

    public static void start(Context context, String jsonLocat) {
        Intent intent = new Intent(context, WalkRouteCalculateActivity.class);
        intent.putExtra(JSON_LOCAT, jsonLocat);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mAMapNaviView = findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(bundle);
        mAMapNaviView.setAMapNaviViewListener(this);
    }

    @Override
    protected void initSoftInputListener() {
        super.initSoftInputListener();
        // The destination is parsed here, during base-class setup, before it is needed for route
        // calculation.
        getData();
    }

    private void getData() {
        String jsonLocat = null;
        Intent intent = getIntent();
        if (intent != null) {
            jsonLocat = intent.getStringExtra(JSON_LOCAT);
        }
        try {
            if (!StringUtils.isEmpty(jsonLocat)) {
                JSONObject jsonObject = new JSONObject(jsonLocat);
                // Latitude comes from endLat and longitude from endLng, in NaviLatLng's (lat, lng)
                // order.
                naviLatLng = new NaviLatLng(BaseParser.parseDouble(jsonObject.optString("endLat")), BaseParser.parseDouble(jsonObject.optString("endLng")));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, which leaves naviLatLng null.
            e.printStackTrace();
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
        // Only a destination is passed, unlike the drive screens, which build start and end lists.
        aMapNavi.calculateWalkRoute(naviLatLng);
    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviSetting() {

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
    public void onNaviMapMode(int i) {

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
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult paramAMapCalcRouteResult) {
        super.onCalculateRouteSuccess(paramAMapCalcRouteResult);
        // Walking guidance starts with GPS type as soon as the route is ready.
        aMapNavi.startNavi(NaviType.GPS);
    }

    /**
     * Left empty: this screen never asks for order status, so the base-class callback has nothing
     * to show.
     */
    @Override
    public void getOrderStatus(boolean status, int orderStatus) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view's lifecycle is mirrored here, as in onResume and onPause; no timer needs
        // stopping on this screen.
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        super.onDestroy();
    }
}
