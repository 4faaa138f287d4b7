/*
 * Navigation activity base built on the MVP activity, wiring the AMap navigation engine to itself
 * as listener and to a RouteNavPresenter. During onCreate, super's step creates the loading
 * dialogs and presenter, then initNav sets the navigation privacy flags, obtains the shared
 * AMapNavi instance and registers this activity for navigation and parallel-road callbacks. Every
 * navigation and order-status callback is an empty default that subclasses override as needed. On
 * destroy navigation is stopped and the engine destroyed.
 */
package com.jalrimex.microbus.sdk.base;

import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.jalrimex.microbus.sdk.R;
import com.jalrimex.microbus.sdk.base.impl.IPresenter;
import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.ui.contract.RouteNavContract;
import com.jalrimex.microbus.sdk.ui.dialog.ConfirmDialog;
import com.jalrimex.microbus.sdk.ui.presenter.RouteNavPresenter;
import com.jalrimex.microbus.sdk.util.PermissionUtil;
import com.jalrimex.microbus.sdk.util.StatusBarUtils;

import java.util.List;

/**
 * @describe: 导航基类
 */
public class BaseNavActivity extends BaseMvpActivity
        implements AMapNaviListener, ParallelRoadListener, RouteNavContract.View {

    /**
     * Stays null if getInstance throws or returns null; onDestroy checks for that.
     */
    protected AMapNavi aMapNavi;

    @Override
    protected IPresenter createPresenter() {
        return createRouteNavPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microbus_activity_basic_navi;
    }

    @Override
    protected void initViews() {
        // Runs in the initViews slot, after the layout is set, so the status bar styling applies
        // to the inflated content.
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initSoftInputListener() {
        // Navigation setup follows super, so the presenter exists before any navigation callback
        // could arrive.
        super.initSoftInputListener();
        initNav();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    protected void initExtras() {
        super.initExtras();
    }

    protected RouteNavPresenter createRouteNavPresenter() {
        return new RouteNavPresenter();
    }

    private void initNav() {
        Log.d("hyd", "initNav: ");
        // Both privacy flags are set to shown and agreed before the AMapNavi instance is
        // requested.
        NaviSetting.updatePrivacyShow(this, true, true);
        NaviSetting.updatePrivacyAgree(this, true);
        // If getInstance throws AMapException the trace is printed and setup stops; no listeners
        // are added and aMapNavi stays null.
        try {
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
            if (aMapNavi != null) {
                // Registering this activity is what routes every callback below to it.
                aMapNavi.addAMapNaviListener(this);
                aMapNavi.addParallelRoadListener(this);
                aMapNavi.setUseInnerVoice(true, true);
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-button confirm dialog: the title is made visible with fixed text, and the right
     * button is relabelled to lead to settings.
     */
    protected void showLocationPermissionDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent("定位权限未开启\n请前往开启后继续使用");
        dialog.getTvDialogTitle().setVisibility(View.VISIBLE);
        dialog.getTvDialogTitle().setText("使用提示");
        dialog.getRightButton().setText("去设置");
        // The left button only dismisses; the right one opens the app settings screen and then
        // dismisses.
        dialog.setLeftButtonListener(v -> dialog.dismiss());
        dialog.setRightButtonListener(v -> {
            PermissionUtil.GoToSetting(this);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopNavi is called on the instance before the static destroy releases the engine, and
        // both are skipped when setup failed.
        if (aMapNavi != null) {
            aMapNavi.stopNavi();
            AMapNavi.destroy();
        }
    }

    /**
     * Empty AMapNaviListener implementations so subclasses override only the events they care
     * about.
     */
    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * Both onCalculateRouteSuccess overloads, the int-array and the result-object forms, are empty
     * here; a subclass handling route results may need to override both.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    /**
     * Both notifyParallelRoad overloads come from the parallel-road listener registered in initNav
     * and do nothing by default.
     */
    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    /**
     * From here on the methods belong to RouteNavContract.View, called by the presenter; all are
     * empty defaults.
     */
    @Override
    public void submitLocInfo(boolean b) {

    }

    /**************************************** 导航相关******************************************/


    /******************************* 订单状态相关**********************************************/

    @Override
    public void getOrderStatus(boolean result, int status) {

    }

    /**
     * The result flag tells whether the request succeeded; the list carries the station data.
     */
    @Override
    public void getOrderRouteInfoData(boolean result, List<OrderStationDataBean> dataBeanList) {

    }

    @Override
    public void getOrderStationData(boolean result, List<OrderStationDataBean> dataBeanList) {

    }

    @Override
    public void updateDrivingStatus(boolean status) {

    }

    @Override
    public void updateOrderFinishStatus(boolean status) {

    }

    /**
     * Reports the boarding state for one order, identified by its order number.
     */
    @Override
    public void updateOrderUpcarStatus(String orderNo, boolean status) {

    }

    /***************************************订单状态相关***********************************************/
}
