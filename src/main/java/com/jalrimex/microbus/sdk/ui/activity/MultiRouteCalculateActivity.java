/*
 * Runs multi-stop driving navigation for a bus order. A JSON extra supplies a token and two keys,
 * which are written into the global Constant fields, and then a 5-second timer polls the presenter
 * for the order's stations. Location fixes keep the route start current and upload the position.
 * The first positive fix after navigation init asks for route info, whose stations become the
 * destination and waypoint lists for a drive route; GPS navigation starts once a route is
 * computed. Station polls that change the list trigger a replan, and slide-panel clicks report
 * boarding or completion through the presenter.
 */
package com.jalrimex.microbus.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.BaseNavActivity;
import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.core.Constant;
import com.jalrimex.microbus.sdk.core.MicroBusSdk;
import com.jalrimex.microbus.sdk.ui.contract.RouteNavContract;
import com.jalrimex.microbus.sdk.ui.view.SlideView;
import com.jalrimex.microbus.sdk.util.BaseParser;
import com.jalrimex.microbus.sdk.util.WeakHandler;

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
 * 微巴适配器算路界面（多点规划页面）
 */
public class MultiRouteCalculateActivity extends BaseNavActivity implements AMapNaviViewListener {
    private AMapNaviView mAMapNaviView;
    public static final String JSON_LOCAT = "jsonLocat";
    /**
     * Station type values; route building compares getType() against these, and the slide panel
     * passes one of them back on click.
     */
    public static final String UP_POINT = "up_point", DOWN_POINT = "down_point", INFLEXION_POINT = "inflexion_point";

    /**
     * onLoaded makes the first route request happen once; initNav turns true once the navigation
     * engine has initialized, and that first request waits for it.
     */
    private boolean onLoaded, initNav;
    /**
     * orderSn comes from the first route station; location uploads wait until it is set.
     */
    private String jsonLocat, orderSn;
    /**
     * Last station list taken from a poll, kept so that checkDataNeedUpdate can tell whether the
     * next poll differs.
     */
    private List<OrderStationDataBean> mOrderStationDataBeanList;

    private SlideView slNavi;
    private FrameLayout flOpen;
    private final WeakHandler weakHandler = new WeakHandler();

    /**
     * These three lists are cleared and rebuilt on every route info callback: one start point, the
     * down points as destinations, and the inflexion points as waypoints.
     */
    private final List<NaviLatLng> sList = new ArrayList<>();
    private final List<NaviLatLng> eList = new ArrayList<>();
    private final List<NaviLatLng> mWayPointList = new ArrayList<>();

    /**
     * Start of every planned route. It is updated by every accepted fix, so replans start from the
     * latest position.
     */
    private double startLat;
    private double startLng;
    /**
     * Handle of the current polling timer; it is reassigned on every subscribe, and the down-point
     * click and onDestroy dispose it.
     */
    private Disposable disposable;


    /**
     * The JSON string is passed through unchanged as an extra and is parsed in getData.
     */
    public static void start(Context context, String jsonLocat) {
        Intent intent = new Intent(context, MultiRouteCalculateActivity.class);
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
        // getData also starts polling, so the first station request goes out before the panel
        // views below are looked up.
        getData();
        flOpen = findViewById(R.id.fl_open);
        slNavi = findViewById(R.id.sl_navi);
        flOpen.setVisibility(View.VISIBLE);
        slNavi.setVisibility(View.VISIBLE);
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            jsonLocat = intent.getStringExtra(JSON_LOCAT);
        }
        try {
            if (!StringUtils.isEmpty(jsonLocat)) {
                JSONObject jsonObject = new JSONObject(jsonLocat);
                // optString gives an empty string for a missing key, so an absent field clears the
                // global value instead of keeping the old one.
                Constant.ACCESS_TOKEN = jsonObject.optString("token");
                Constant.WGJ_KEY = jsonObject.optString("wgjKey");
                Constant.SRB_KEY = jsonObject.optString("srbKey");
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and polling still starts below.
            e.printStackTrace();
        }
        getOrderStationData();
    }

    @Override
    protected void initExtras() {
        super.initExtras();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        slNavi.setOnViewClickListener((view, orderId, type) -> {
            // The loading text is hidden in the matching status callback.
            showTextLoading("操作成功，正在为您重新规划线路");
            if (UP_POINT.equals(type)) {//更新上车状态
                ((RouteNavContract.Presenter) presenter).updateOrderUpcarStatus(orderId);
            } else if (DOWN_POINT.equals(type)) {//更新订单完成状态
                // Polling stops while the finish request runs; updateOrderFinishStatus starts a
                // new timer 3 seconds after its result arrives.
                if (disposable != null) {
                    disposable.dispose();
                }
                ((RouteNavContract.Presenter) presenter).updateOrderFinishStatus(orderId);
            }
        });
        // The floating button only reopens the slide panel.
        flOpen.setOnClickListener(v -> slNavi.show());
    }

    /**
     * 定时器，每间隔5000毫秒获取服务器订单行程点
     */
    private void getOrderStationData() {
        // interval(0, 5000) fires at once and then every 5 s. The ticks arrive on RxJava's default
        // computation scheduler, not the main thread.
        Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so the timer can be stopped later; otherwise it would keep polling
                        // after the screen is gone.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        ((RouteNavContract.Presenter) presenter).getOrderStationData();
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
        // onLocationChange checks this flag before the first route request.
        initNav = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Cancelling and pressing back both finish the screen, and onDestroy then notifies the SDK
        // finish listener.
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
        // Runs after every successful calculation, replans included, so navigation restarts on the
        // new route.
        aMapNavi.startNavi(NaviType.GPS);
    }


    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult paramAMapCalcRouteResult) {
        super.onCalculateRouteFailure(paramAMapCalcRouteResult);
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        super.onLocationChange(aMapNaviLocation);
        if (aMapNaviLocation != null) {
            NaviLatLng naviLatLng = aMapNaviLocation.getCoord();
            if (naviLatLng != null) {
                double longitude = naviLatLng.getLongitude();
                double latitude = naviLatLng.getLatitude();
                float bearing = aMapNaviLocation.getBearing();
                // Only fixes with both values positive move the start point. A 0,0 fix, or any fix
                // with a negative value, keeps the previous start.
                if (latitude > 0 && longitude > 0) {
                    startLat = latitude;
                    startLng = longitude;
                }
                // Runs at most once: at the first positive fix after init. Later route requests
                // come only from station-list changes.
                if (!onLoaded && initNav && latitude > 0 && longitude > 0) {
                    onLoaded = true;
                    ((RouteNavContract.Presenter) presenter).getOrderRouteInfoData();
                }
                // Once orderSn is known, every non-null fix is uploaded, including ones the
                // positive check above rejected.
                if (!StringUtils.isEmpty(orderSn)) {
                    ((RouteNavContract.Presenter) presenter).submitLocInfo(orderSn, longitude + "", latitude + "", bearing + "", System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void getOrderStationData(boolean status, List<OrderStationDataBean> list) {
        super.getOrderStationData(status, list);
        hideTextLoading();
        // Failed polls, and results that arrive after the activity is destroyed, are ignored; a
        // failure still hides the loading text.
        if (status && !isDestroyed()) {
            if (!CollectionUtils.isEmpty(list)) {
                /*
                  检测对比数据，如果符合路线更新条件，则重新获取订单规划的行程点
                 */
                if (checkDataNeedUpdate(list)) {
                    // The first non-empty list only fills the panel, because the initial route
                    // comes from onLocationChange. A replan needs both an earlier list and
                    // onLoaded.
                    if (!CollectionUtils.isEmpty(mOrderStationDataBeanList) && onLoaded) {
                        showToast("正在为您重新规划线路，请稍后");
                        ((RouteNavContract.Presenter) presenter).getOrderRouteInfoData();
                    }
                    slNavi.setData(list);
                    mOrderStationDataBeanList = list;
                }
            } else {
                slNavi.setData(null);
                showToast("当前暂无可执行任务\n正在为您返回接单大厅");
                // With no stations left the screen closes after 3 s. Polling goes on until
                // onDestroy, which also removes this pending finish if it hasn't run yet.
                weakHandler.postDelayed(this::finish, 3000);
            }
        }
    }

    /**
     * 检测是否符合路线更新条件，如需更新路线则返回true
     */
    private boolean checkDataNeedUpdate(List<OrderStationDataBean> list) {
        // A change is reported when there is no earlier list or the size differs. Otherwise ids
        // are compared by position: [A,B] then [A,C] gives true, while [A,B] twice gives false. A
        // null id in the old list skips that position.
        if (CollectionUtils.isEmpty(mOrderStationDataBeanList) || list.size() != mOrderStationDataBeanList.size()) {
            return true;
        } else {
            for (int i = 0; i < mOrderStationDataBeanList.size(); i++) {
                if (mOrderStationDataBeanList.get(i).getId() != null && !mOrderStationDataBeanList.get(i).getId().equals(list.get(i).getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getOrderRouteInfoData(boolean status, List<OrderStationDataBean> list) {
        super.getOrderRouteInfoData(status, list);
        if (status && !CollectionUtils.isEmpty(list)) {
            orderSn = list.get(0).getOrderSn();
            sList.clear();
            eList.clear();
            mWayPointList.clear();
            // onLoaded is only set after a positive fix has been stored, so the start here is
            // never the default 0,0.
            sList.add(new NaviLatLng(startLat, startLng));
            for (OrderStationDataBean station : list) {
                String stationPoints = station.getPoints();
                String[] points = null;
                if (!StringUtils.isEmpty(stationPoints)) {
                    // Points are "longitude,latitude": "116.4,39.9" becomes NaviLatLng(39.9,
                    // 116.4). Entries with fewer than two parts, and types other than down or
                    // inflexion (such as up points), add nothing.
                    points = stationPoints.split(",");
                }
                if (points != null && points.length > 1) {
                    if (DOWN_POINT.equals(station.getType())) {
                        eList.add(new NaviLatLng(BaseParser.parseDouble(points[1]), BaseParser.parseDouble(points[0])));
                    } else if (INFLEXION_POINT.equals(station.getType())) {
                        mWayPointList.add(new NaviLatLng(BaseParser.parseDouble(points[1]), BaseParser.parseDouble(points[0])));
                    }
                }
            }
            // The result comes back in onCalculateRouteSuccess or onCalculateRouteFailure.
            aMapNavi.calculateDriveRoute(sList, eList, mWayPointList, PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES_DEFAULT);
        }
    }

    @Override
    public void updateOrderFinishStatus(boolean status) {
        super.updateOrderFinishStatus(status);
        // Whatever the status, loading hides and polling restarts after 3 s; the timer that was
        // stopped on the click is replaced by a new subscription.
        weakHandler.postDelayed(() -> {
            hideTextLoading();
            getOrderStationData();
        }, 3000);
    }

    @Override
    public void updateOrderUpcarStatus(String pointType, boolean status) {
        super.updateOrderUpcarStatus(pointType, status);
        // The timer is still running here, so this is one extra immediate fetch that refreshes the
        // panel and may trigger a replan.
        hideTextLoading();
        ((RouteNavContract.Presenter) presenter).getOrderStationData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Polling stops first, then the SDK finish listener is notified, the map view is released,
        // and pending handler tasks such as the delayed finish are dropped.
        if (disposable != null) {
            disposable.dispose();
        }
        MicroBusSdk.OnNaviFinishListener onNaviFinishListener = MicroBusSdk.getOnNaviFinishListener();
        if (onNaviFinishListener != null) {
            onNaviFinishListener.onFinish();
        }
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        weakHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
