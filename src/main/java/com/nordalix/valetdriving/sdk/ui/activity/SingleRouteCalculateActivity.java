/*
 * Opens a full-screen AMap navigation view that plans one route from an order's start point to its
 * end point and starts guidance as soon as planning succeeds. A caller passes a JSON string and a
 * ride flag through start. onPostInit parses the JSON into one start and one end point.
 * onInitNaviSuccess runs once the base class's navigation engine is ready and picks cycling or
 * driving route calculation from the flag. onCalculateRouteSuccess then starts guidance, and
 * cancelling or pressing back closes the screen.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseNavActivity;
import com.nordalix.valetdriving.sdk.util.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleRouteCalculateActivity extends BaseNavActivity implements AMapNaviViewListener {

    public static final String RIDE_MODE = "rideMode";
    public static final String JSON_LOCAT = "jsonLocat";

    /**
     * jsonLocat should be a JSON object whose startLat, startLng, endLat and endLng hold the
     * coordinates as strings; ride true asks for a cycling route instead of a driving one.
     */
    public static void start(Context context, String jsonLocat, boolean ride) {
        Intent intent = new Intent(context, SingleRouteCalculateActivity.class);
        intent.putExtra(RIDE_MODE, ride);
        intent.putExtra(JSON_LOCAT, jsonLocat);
        context.startActivity(intent);
    }

    private AMapNaviView mAMapNaviView;
    private boolean ride;
    /**
     * sList and eList each get at most one point, added in onPostInit; mWayPointList is never
     * filled here, so driving routes are planned without waypoints.
     */
    private final List<NaviLatLng> sList = new ArrayList<>();
    private final List<NaviLatLng> eList = new ArrayList<>();
    private final List<NaviLatLng> mWayPointList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAMapNaviView = findViewById(R.id.navi_view);
        // The navi view gets onCreate with the saved state here; onResume, onPause and onDestroy
        // below forward the rest of the lifecycle to it.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
    }

    @Override
    protected String getActivityClassName() {
        return getClass().getName();
    }

    @Override
    protected void initKeyboardListener() {
        super.initKeyboardListener();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Only a message is shown; parsing and route planning still go ahead while offline.
        if (!NetworkUtils.isConnected()) {
            showMsg("网络连接异常");
        }
        String jsonLocat = null;
        Intent intent = getIntent();
        if (intent != null) {
            jsonLocat = intent.getStringExtra(JSON_LOCAT);
            ride = intent.getBooleanExtra(RIDE_MODE, false);
        }
        try {
            // With no JSON extra both lists stay empty, and the ride branch in onInitNaviSuccess
            // then plans nothing.
            if (!StringUtils.isEmpty(jsonLocat)){
                // Each coordinate is read as a string and converted by BaseParser.parseDouble,
                // latitude first and then longitude, the order NaviLatLng takes.
                JSONObject orderJson = new JSONObject(jsonLocat);
                //起点
                sList.add(new NaviLatLng(BaseParser.parseDouble(orderJson.optString("startLat")), BaseParser.parseDouble(orderJson.optString("startLng"))));
                //终点
                eList.add(new NaviLatLng(BaseParser.parseDouble(orderJson.optString("endLat")), BaseParser.parseDouble(orderJson.optString("endLng"))));
            }
         }catch (JSONException e){
             // If the JSONObject constructor throws, nothing has been added yet, so both lists
             // stay empty.
             e.printStackTrace();
         }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        if (ride){
            if (!CollectionUtils.isEmpty(sList) && !CollectionUtils.isEmpty(eList)){
                // Only the first point of each list is used for a cycling route.
                navi.calculateRideRoute(sList.get(0), eList.get(0));
            }
        }else{
            // The driving call takes the lists as they are, together with the empty waypoint list.
            navi.calculateDriveRoute(sList, eList, mWayPointList, 10);
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);
        // Guidance starts right away for whichever route type was calculated.
        navi.startNavi(1);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        super.onLocationChange(aMapNaviLocation);
    }

    @Override
    public void onNaviCancel() {
        finish();
    }


    @Override
    public void onNaviSetting() {
        //底部导航设置按钮的回调方法
    }

    @Override
    public void onNaviMapMode(int i) {
        //底部地图模式切换按钮的回调方法
    }

    @Override
    public void onNaviTurnClick() {
        //底部转弯视图的点击回调方法
    }

    @Override
    public void onNextRoadClick() {
        //底部下一个道路视图的点击回调方法
    }

    @Override
    public void onScanViewButtonClick() {
        // 底部全览按钮点击回调
    }


    @Override
    public boolean onNaviBackClick() {
        // The screen is closed here before false is returned to the navi view.
        finish();
        return false;
    }

    @Override
    public void onLockMap(boolean isLock) {
        //锁地图状态发生变化时的回调方法
    }

    @Override
    public void onNaviViewLoaded() {
        //导航view加载完成回调
    }
    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The navi view is torn down before the base class runs its own teardown.
        mAMapNaviView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNaviViewShowMode(int showMode) {

    }

    @Override
    public void onMapTypeChanged(int mapType) {

    }
}
