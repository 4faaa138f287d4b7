/*
 * Runs a turn-by-turn drive for a driver's list of stations on an AMap navigation view. The
 * launching intent supplies start coordinates and a JSON string whose token and key are copied
 * into Constant before a 5-second poll of the presenter's station data begins. A changed station
 * list makes the presenter fetch route info, which becomes a start point, end points and waypoints
 * for calculateDriveRoute; a successful calculation starts GPS navigation. Location fixes replace
 * the start coordinates and are reported for the current orderSn. Pick-up and drop-off taps on the
 * slide panel update the order and refresh the stations, and drop-off pauses the poll until it
 * succeeds.
 */
package com.nordalix.valetdriving.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.BaseNavActivity;
import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.core.Constant;
import com.nordalix.valetdriving.sdk.core.ValetDrivingSdk;
import com.nordalix.valetdriving.sdk.ui.contract.RouteNavContract;
import com.nordalix.valetdriving.sdk.ui.view.SlideView;
import com.nordalix.valetdriving.sdk.util.BaseParser;
import com.nordalix.valetdriving.sdk.util.LocationUtil;
import com.nordalix.valetdriving.sdk.util.WeakHandler;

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
 * The activity is its own AMapNaviViewListener so that back and cancel on the navigation view
 * close it; the other listener callbacks are left empty.
 */
public class MultiRouteCalculateActivity extends BaseNavActivity implements AMapNaviViewListener {
    private AMapNaviView mAMapNaviView;
    public static final String START_LAT = "startLat";
    public static final String START_LNG = "startLng";
    public static final String JSON_LOCAT = "jsonLocat";
    /**
     * These three values are compared against OrderStationDataBean.getType() and against the type
     * passed from the slide panel.
     */
    public static final String UP_POINT = "up_point";
    public static final String INFLEXION_POINT = "inflexion_point";
    public static final String DOWN_POINT = "down_point";
    /**
     * The route origin starts from the intent extras, or 0 when they are absent, and each
     * successful location fix then overwrites it.
     */
    private double startLat;
    private double startLng;
    private String jsonLocat;
    private FrameLayout flOpen;
    private SlideView slNavi;
    /**
     * This holds the polling subscription. It is disposed before a new poll starts, when a
     * drop-off is confirmed, and in onDestroy.
     */
    private Disposable disposable;
    private final WeakHandler weakHandler = new WeakHandler();
    /**
     * This is the last station list applied to the panel. It stays null until the first non-empty
     * result and is the baseline that checkDataNeedUpdate compares against.
     */
    private List<OrderStationDataBean> mOrderStationDataBeanList;
    /**
     * The parameters come in longitude-then-latitude order, but each is stored under its own key.
     */
    public static void start(Context context, String jsonLocat, double startLng, double startLat) {
        Intent intent = new Intent(context, MultiRouteCalculateActivity.class);
        intent.putExtra(JSON_LOCAT, jsonLocat);
        intent.putExtra(START_LAT, startLat);
        intent.putExtra(START_LNG, startLng);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAMapNaviView = findViewById(R.id.navi_view);
        // AMapNaviView needs the activity lifecycle forwarded to it, so onResume, onPause and
        // onDestroy are forwarded below as well.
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
        flOpen = findViewById(R.id.fl_open);
        slNavi = findViewById(R.id.sl_navi);
        flOpen.setVisibility(View.VISIBLE);
        slNavi.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null) {
            jsonLocat = intent.getStringExtra(JSON_LOCAT);
            startLat = intent.getDoubleExtra(START_LAT, 0);
            startLng = intent.getDoubleExtra(START_LNG, 0);
        }
        //解析token
        try {
            if (!StringUtils.isEmpty(jsonLocat)) {
                JSONObject jsonObject = new JSONObject(jsonLocat);
                Constant.ACCESS_TOKEN = jsonObject.optString("token");
                Constant.WGJ_KEY = jsonObject.optString("wgjKey");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Polling starts only after the token is in place, because every tick goes through the
        // presenter.
        getOrderStationData();
    }

    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
        // The panel reports the order number and point type. Drop-off disposes the poll before
        // finishing the order so no periodic fetch runs in between; updateOrderFinishStatus
        // restarts it. Any other type only shows the loading text.
        slNavi.setOnViewClickListener((view, orderNo, type) -> {
            showTextLoading("操作成功，正在为您重新规划线路");
            if (UP_POINT.equals(type)) {
                ((RouteNavContract.Presenter) presenter).updateOrderUpcarStatus(orderNo);
            } else if (DOWN_POINT.equals(type)) {
                if (disposable != null) {
                    disposable.dispose();
                }
                ((RouteNavContract.Presenter) presenter).updateOrderFinishStatus(orderNo);
            }
        });
        flOpen.setOnClickListener((v) -> { slNavi.show();});
        LocationUtil.getInstance().setOnLocationListener((isSuccess, mLocation) -> {
            if (isSuccess) {
                if (mLocation != null) {
                    double longitude = mLocation.getLongitude();
                    double latitude = mLocation.getLatitude();
                    float bearing = mLocation.getBearing();
                    startLat = latitude;
                    startLng = longitude;
                    // orderSn is set only once route info has arrived, so fixes before that move
                    // the route origin but are not reported.
                    if (!StringUtils.isEmpty(orderSn)) {
                        ((RouteNavContract.Presenter) presenter).submitLocInfo(orderSn, longitude + "", latitude + "", bearing + "", System.currentTimeMillis());
                    }
                }
            } else {
                showLocationDialog();
            }
        });
        LocationUtil.getInstance().startLocation(this, 5000);
    }

    /**
     * Any running poll is disposed first so that only one is ever active. interval(0, 5000) fires
     * immediately and then every 5 seconds, and each tick asks the presenter for station data. The
     * interval never completes, so the empty onError and onComplete only matter if the stream
     * fails.
     */
    private void getOrderStationData() {
        if (disposable != null) {
            disposable.dispose();
        }
        Observable.interval(0, 5_000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Keeping the disposable is what lets a later call, a drop-off or
                        // onDestroy stop this poll.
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

    /**
     * 初始化成功后会回调
     */
    @Override
    public void onInitNaviSuccess() {
        // Route info is requested only after navigation has initialised, because its result calls
        // navi.calculateDriveRoute.
        super.onInitNaviSuccess();
        ((RouteNavContract.Presenter) presenter).getOrderRouteInfoData();
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);
        // 1: real GPS navigation
        navi.startNavi(1);
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteFailure(aMapCalcRouteResult);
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
    public boolean onNaviBackClick() {
        finish();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    /**
     * Results that are not refreshes, or that arrive after destruction, are ignored. An empty list
     * clears the panel and closes the screen after 3 seconds. A changed list updates the panel and
     * the baseline, and it asks for a new route only when a previous list existed, because the
     * first route is already requested in onInitNaviSuccess.
     */
    @Override
    public void getOrderStationData(boolean isRefresh, List<OrderStationDataBean> dataList) {
        super.getOrderStationData(isRefresh, dataList);
        hideTextLoading();
        if (!isRefresh || isDestroyed()) {
            return;
        }
        if (CollectionUtils.isEmpty(dataList)) {
            slNavi.setData(null);
            showLongToast("当前暂无可执行任务\n正在为您返回接单大厅");
            // Posting through weakHandler means the delayed finish is cancelled by
            // removeCallbacksAndMessages in onDestroy.
            weakHandler.postDelayed(this::finish, 3_000);
            return;
        }
        if (checkDataNeedUpdate(dataList)) { // 需要更新数据
            if (!CollectionUtils.isEmpty(mOrderStationDataBeanList)) {
                showLongToast("正在为您重新规划线路，请稍后");
                ((RouteNavContract.Presenter) presenter).getOrderRouteInfoData();
            }
            slNavi.setData(dataList);
            mOrderStationDataBeanList = dataList;
        }
    }

    /**
     * 检测数据是否需要刷新
     *
     * @param list 后台数据
     * @return true:需要刷新
     */
    private boolean checkDataNeedUpdate(List<OrderStationDataBean> list) {
        if (CollectionUtils.isEmpty(mOrderStationDataBeanList) || list.size() != mOrderStationDataBeanList.size()) {
            return true;
        } else {
            for (int i = 0; i < mOrderStationDataBeanList.size(); i++) {
                OrderStationDataBean bean = mOrderStationDataBeanList.get(i);
                if (bean.getId() != null && !bean.getId().equals(list.get(i).getId())) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * These lists are reused on every route request and cleared before they are refilled.
     */
    private final List<NaviLatLng> sList = new ArrayList<>();
    private final List<NaviLatLng> eList = new ArrayList<>();
    private final List<NaviLatLng> mWayPointList = new ArrayList<>();
    private String orderSn;

    @Override
    public void getOrderRouteInfoData(boolean isRefresh, List<OrderStationDataBean> dataList) {
        super.getOrderRouteInfoData(isRefresh, dataList);
        if (isRefresh && !CollectionUtils.isEmpty(dataList)) {
            // The first entry's order number becomes the one that location reports are sent for.
            orderSn = dataList.get(0).getOrderSn();
            sList.clear();
            eList.clear();
            mWayPointList.clear();
            // The route starts from the latest fix, or from the launch coordinates before the first.
            sList.add(new NaviLatLng(startLat, startLng));
            for (OrderStationDataBean bean : dataList) {
                String points = bean.getPoints();
                String[] split = null;
                if (!StringUtils.isEmpty(points)) {
                    // Points are stored as "longitude,latitude", so the indexes are swapped for
                    // NaviLatLng(lat, lng). For example, "120.1,30.2" becomes NaviLatLng(30.2,
                    // 120.1). Entries with fewer than two parts, and types other than the end and
                    // inflexion ones, are not added.
                    split = points.split(",");
                }
                if (split != null && split.length > 1) {
                    if (DOWN_POINT.equals(bean.getType())) {
                        eList.add(new NaviLatLng(BaseParser.parseDouble(split[1]), BaseParser.parseDouble(split[0])));
                    } else if (INFLEXION_POINT.equals(bean.getType())) {
                        mWayPointList.add(new NaviLatLng(BaseParser.parseDouble(split[1]), BaseParser.parseDouble(split[0])));
                    }
                }
            }
            // The result comes back through onCalculateRouteSuccess or onCalculateRouteFailure.
            navi.calculateDriveRoute(sList, eList, mWayPointList, 10);
        }
    }

    @Override
    public void updateOrderFinishStatus(boolean isSuccess) {
        super.updateOrderFinishStatus(isSuccess);
        // A successful finish restarts the poll that the drop-off tap disposed, after a 3-second
        // delay. On failure the poll stays stopped.
        if (isSuccess) {
            weakHandler.postDelayed(() -> {
                getOrderStationData();
            }, 3000);
        }
    }

    @Override
    public void updateOrderUpcarStatus(String orderNo, boolean isSuccess) {
        super.updateOrderUpcarStatus(orderNo, isSuccess);
        // Whatever the outcome, a single station fetch runs here, and its result flows through
        // getOrderStationData above while the poll keeps running.
        hideTextLoading();
        ((RouteNavContract.Presenter) presenter).getOrderStationData();
    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }
    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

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
    protected void onDestroy() {
        // Teardown stops polling, notifies the SDK's finish listener, stops location, destroys the
        // map view and clears pending delayed tasks before calling super.
        if (disposable != null) {
            disposable.dispose();
        }
        ValetDrivingSdk.OnNaviFinishListener listener = ValetDrivingSdk.getOnNaviFinishListener();
        if (listener != null) {
            listener.onFinish();
        }
        LocationUtil.getInstance().stopLoc();
        mAMapNaviView.onDestroy();
        weakHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
