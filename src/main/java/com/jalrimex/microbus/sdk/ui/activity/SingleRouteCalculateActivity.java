/*
 * Runs single-order driving navigation and shows the order's status. A JSON extra gives the order
 * id plus start and end coordinates. After the navigation engine initializes, a drive route is
 * calculated between those two points, and GPS navigation starts when it succeeds. A 5-second
 * timer polls the order status through the presenter, and its callback rewrites the status label.
 * Every location fix is uploaded with the order id.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseNavActivity;
import com.jalrimex.microbus.sdk.ui.contract.RouteNavContract;
import com.jalrimex.microbus.sdk.util.BaseParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微车主页面导航界面
 */
public class SingleRouteCalculateActivity extends BaseNavActivity implements AMapNaviViewListener {
    private AMapNaviView mAMapNaviView;
    /**
     * Read from the "orderID" key. It is used for status polls and location uploads, and stays
     * null when the extra is missing.
     */
    private String orderId;
    private TextView tvStatus;
    public static final String JSON_LOCAT = "jsonLocat";

    /**
     * These lists hold one start and one end point from the extra. The waypoint list is never
     * filled here, so the route has no intermediate stops.
     */
    private final List<NaviLatLng> sList = new ArrayList<>();
    private final List<NaviLatLng> eList = new ArrayList<>();
    private final List<NaviLatLng> mWayPointList = new ArrayList<>();
    private Disposable disposable;

    public static void start(Context context, String jsonLocat) {
        Intent intent = new Intent(context, SingleRouteCalculateActivity.class);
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
        getData();
        tvStatus = findViewById(R.id.tv_status);
        tvStatus.setVisibility(View.VISIBLE);
        // A grey placeholder that stays until a successful status poll.
        tvStatus.setText(new SpanUtils()
                .append("订单状态：").setFontSize(25, true)
                .setForegroundColor(getResources().getColor(R.color.microbus_color_333333))
                .append("获取中...").setFontSize(26, true)
                .setForegroundColor(getResources().getColor(R.color.microbus_color_333333))
                .create());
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
                // The list entries are appended, not cleared, so each list ends up with exactly
                // one point from a single getData call.
                orderId = jsonObject.optString("orderID");
                sList.add(new NaviLatLng(BaseParser.parseDouble(jsonObject.optString("startLat")), BaseParser.parseDouble(jsonObject.optString("startLng"))));
                eList.add(new NaviLatLng(BaseParser.parseDouble(jsonObject.optString("endLat")), BaseParser.parseDouble(jsonObject.optString("endLng"))));
            }
        } catch (JSONException e) {
            // On malformed JSON the lists stay empty and orderId stays null, but polling still
            // starts.
            e.printStackTrace();
        }
        getOrderStatus();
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

    /**
     * 定时器，每间隔5000毫秒获取订单状态
     */
    private void getOrderStatus() {
        // Fires at once and then every 5 s, until onDestroy disposes the stored handle.
        Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        ((RouteNavContract.Presenter) presenter).getOrderStatus(orderId);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
        // The route is calculated once, from the points collected in getData; nothing in this
        // class replans it.
        aMapNavi.calculateDriveRoute(sList, eList, mWayPointList, PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES_DEFAULT);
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
        // Guidance starts as soon as a route is available.
        aMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        super.onLocationChange(aMapNaviLocation);
        if (aMapNaviLocation != null) {
            NaviLatLng naviLatLng = aMapNaviLocation.getCoord();
            // These stay null when the fix has no coordinate, and that skips the upload below.
            String latitude = null;
            String longitude = null;
            if (naviLatLng != null) {
                latitude = String.valueOf(naviLatLng.getLatitude());
                longitude = String.valueOf(naviLatLng.getLongitude());
            }
            String bearing = String.valueOf(aMapNaviLocation.getBearing());
            // Unlike the multi-stop screen, any coordinate values are sent here, 0 and negative
            // ones included.
            if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
                ((RouteNavContract.Presenter) presenter).submitLocInfo(orderId, longitude, latitude, bearing, System.currentTimeMillis());
            }
        }
    }

    @Override
    public void getOrderStatus(boolean status, int orderStatus) {
        if (status) {
            String orderStatusStr;
            // Codes 6, 7 and any other unlisted value fall through to the "获取中..." text, but in
            // the highlight color.
            if (orderStatus == 0) {//作废
                orderStatusStr = "订单已销毁";
            } else if (orderStatus == 1) {//待接单
                orderStatusStr = "待接单";
            } else if (orderStatus == 2) {//已接单
                orderStatusStr = "已接单";
            } else if (orderStatus == 3) {//已上车
                orderStatusStr = "已上车";
            } else if (orderStatus == 4) {//用户取消订单
                orderStatusStr = "用户已取消";
            } else if (orderStatus == 5) {//司机取消订单
                orderStatusStr = "司机已取消";
            } else if (orderStatus == 8) {//系统终止订单
                orderStatusStr = "系统已取消";
            } else if (orderStatus == 9) {//已完成
                orderStatusStr = "已完成";
            } else {
                orderStatusStr = "获取中...";
            }
            // The status value uses the ff682c color, which marks a successful poll apart from the
            // grey placeholder.
            tvStatus.setText(new SpanUtils()
                    .append("订单状态：").setFontSize(25, true)
                    .setForegroundColor(getResources().getColor(R.color.microbus_color_333333))
                    .append(orderStatusStr).setFontSize(26, true)
                    .setForegroundColor(getResources().getColor(R.color.microbus_color_ff682c))
                    .create());
        } else {
            // A failed poll puts back the grey placeholder instead of keeping the last known
            // status.
            tvStatus.setText(new SpanUtils()
                    .append("订单状态：").setFontSize(25, true)
                    .setForegroundColor(getResources().getColor(R.color.microbus_color_333333))
                    .append("获取中...").setFontSize(26, true)
                    .setForegroundColor(getResources().getColor(R.color.microbus_color_333333))
                    .create());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is released before the polling timer is disposed.
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
