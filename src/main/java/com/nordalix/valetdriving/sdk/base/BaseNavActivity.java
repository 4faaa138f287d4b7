/*
 * Navigation screen base built on the MVP activity. It supplies a RouteNavPresenter and the basic
 * navigation layout, and during onCreate it sets up the AMap navigation singleton with built-in
 * voice. It registers itself as the navigation listener, the parallel-road listener and the
 * RouteNavContract view, but every callback here is empty, so subclasses override only the ones
 * they need. New orders reach it as notifications, and onDestroy stops navigation and destroys the
 * shared navigation instance.
 */
package com.nordalix.valetdriving.sdk.base;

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
import com.nordalix.valetdriving.sdk.R;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.ui.contract.RouteNavContract;
import com.nordalix.valetdriving.sdk.ui.presenter.RouteNavPresenter;
import com.nordalix.valetdriving.sdk.util.StatusBarUtils;

import java.util.List;

public class BaseNavActivity extends BaseMvpActivity
        implements AMapNaviListener, ParallelRoadListener, RouteNavContract.View {

    /**
     * Null until initNav obtains the instance, and it stays null if that fails. onDestroy checks
     * it before use.
     */
    protected AMapNavi navi;


    @Override
    protected IPresenter createPresenter() {
        // Goes through createRouteNavPresenter so a subclass can return its own RouteNavPresenter
        // subtype while the base keeps the presenter wiring.
        return createRouteNavPresenter();
    }

    @Override
    protected String getActivityClassName() {
        // Always the runtime class, so a DataReloadEvent reloads whichever subclass instance is
        // currently the top activity.
        return getClass().getName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.valet_activity_basic_navi;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBar(this, true);
    }

    @Override
    protected void initKeyboardListener() {
        // Navigation is initialised here, after the presenter is created and attached and before
        // initArgs, onPostInit and initView run.
        super.initKeyboardListener();
        initNav();
    }

    /**
     * This override and onPostInit below only defer to BaseActivity and behave exactly as the base
     * does.
     */
    @Override
    protected void registerNetworkListener() {
        super.registerNetworkListener();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    protected RouteNavPresenter createRouteNavPresenter() {
        return new RouteNavPresenter();
    }

    private void initNav() {
        // The privacy display and consent flags are set before the instance is requested. An
        // AMapException from getInstance is printed and leaves navi null.
        NaviSetting.updatePrivacyShow(BaseNavActivity.this, true, true);
        NaviSetting.updatePrivacyAgree(BaseNavActivity.this, true);
        try {
            navi = AMapNavi.getInstance(getApplicationContext());
            if (navi != null) {
                //注册监听器
                navi.addAMapNaviListener(this);
                navi.addParallelRoadListener(this);
                //使用内置语音播报
                navi.setUseInnerVoice(true, true);
            }
        } catch (AMapException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected boolean isOrderNotifyEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Runs after the base teardown. Destroying the singleton ends navigation for every holder
        // of that instance, not just this screen.
        super.onDestroy();
        if (navi != null) {
            navi.stopNavi();
            AMapNavi.destroy();
        }
    }

    /**
     * Route, guidance and GPS callbacks from AMapNaviListener are all no-ops here; subclasses
     * override the ones they react to.
     */
    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * Junction and lane display callbacks are empty as well, so this base draws nothing for them.
     */
    @Override
    public void hideCross() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    /**
     * Parallel-road notices from both listener interfaces are ignored by default.
     */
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
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo,
                                         AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {

    }

    @Override
    public void notifyParallelRoad(AMapNaviParallelRoadStatus aMapNaviParallelRoadStatus) {

    }

    /**
     * Cruise-mode statistics and congestion updates are ignored.
     */
    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    /**
     * The RouteNavContract.View results reported by the presenter start here. Each is empty until
     * a subclass overrides it.
     */
    @Override
    public void submitLocInfo(boolean status) {

    }

    @Override
    public void updateDrivingStatus(boolean driving) {

    }

    @Override
    public void getOrderStationData(boolean success, List<OrderStationDataBean> orderStationDataBeans) {

    }

    @Override
    public void getOrderRouteInfoData(boolean success, List<OrderStationDataBean> orderStationDataBeans) {

    }

    @Override
    public void updateOrderFinishStatus(boolean finishStatus) {

    }

    @Override
    public void updateOrderUpcarStatus(String trip, boolean upcarStatus) {

    }

    @Override
    public void getOrderStatus(boolean success, int orderStatus) {

    }
}
