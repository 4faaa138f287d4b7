/*
 * Groups the Model, View and Presenter interfaces of the driver home screen in MVP form. Model
 * methods return RxJava Observables of HttpResult-wrapped payloads. View methods are callbacks
 * that pair a success flag with a payload. The Presenter starts each request and routes its
 * outcome to the matching callback. The Presenter also declares station polling, a matching cancel
 * call and voice-notification playback, none of which has a Model counterpart.
 */
package com.nordalix.buscode.driver.sdk.ui.contract;

import android.content.Context;

import com.nordalix.buscode.driver.sdk.base.impl.IMode;
import com.nordalix.buscode.driver.sdk.base.impl.IPresenter;
import com.nordalix.buscode.driver.sdk.base.impl.IView;
import com.nordalix.buscode.driver.sdk.bean.base.HttpResult;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverInfoBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverNumStatisticsBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverOperateListBean;
import com.nordalix.buscode.driver.sdk.bean.driver.NotifyDataBean;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerMobileBean;
import com.nordalix.buscode.driver.sdk.bean.driver.StationBean;

import io.reactivex.Observable;

import java.util.List;

/**
 * 扫码乘车：首页
 */
public interface BusCodeDriverHomeContract {

    /**
     * Data calls; each returns an Observable the presenter subscribes to, with the payload type
     * carried inside HttpResult.
     */
    interface Model extends IMode {

        Observable<HttpResult<DriverInfoBean>> getDriverInfoData();

        Observable<HttpResult<DriverOperateListBean>> getDriverOperateData(String driverId);

        Observable<HttpResult<StationBean>> getArrivedStationData(String sqNoId);

        Observable<HttpResult<DriverOperateListBean>> getDriverScanCodeData(String sqId);

        /**
         * All arguments are plain strings, and the result is typed only as Object inside
         * HttpResult, so callers read the success state rather than a payload.
         */
        Observable<HttpResult<Object>> updateDriverOperateStart(String sqId, String type, String stationName, String updateType);

        Observable<HttpResult<Object>> updateDriverOperateFinish(String sqId);

        /**
         * Switching direction returns a task list of the same type as getDriverOperateData, which
         * the View receives in updateRouteDirection.
         */
        Observable<HttpResult<DriverOperateListBean>> updateRouteDirection(String id, String direction, String confirm);


        Observable<HttpResult<PassengerMobileBean>> getPassengerMobileData(String code, String stationName);

        /**
         * The Model call takes no StationBean, while the Presenter variant accepts one and the
         * View callback receives one back, so the station travels alongside the request.
         */
        Observable<HttpResult<List<DriverNumStatisticsBean>>> getNumberStatisticsData(String on_off, String sqId);

    }

    /**
     * Each of the nine Model requests has one callback here. Only updateDriverOperateStart adds a
     * message string, and updateDriverOperateFinish reports the flag alone.
     */
    interface View extends IView {

        /**
         * 获取司机信息
         *
         * @param isSuccess
         * @param result
         */
        void getDriverInfoData(boolean isSuccess, DriverInfoBean result);

        /**
         * 获取司机当前车辆运营任务列表
         *
         * @param isSuccess
         * @param result
         */
        void getDriverOperateData(boolean isSuccess, DriverOperateListBean result);

        /**
         * 获取到站数据
         *
         * @param isSuccess
         * @param arrivalStationBean
         */
        void getArrivedStationData(boolean isSuccess, StationBean arrivalStationBean);

        /**
         * 获取统计数据
         *
         * @param isSuccess
         * @param stationBean
         * @param data
         */
        void getNumberStatisticsData(boolean isSuccess, StationBean stationBean, List<DriverNumStatisticsBean> data);

        /**
         * 扫码获取运营任务数据
         *
         * @param isSuccess
         * @param data
         */
        void getDriverScanCodeData(boolean isSuccess, DriverOperateListBean data);

        /**
         * 车辆运营任务开始
         *
         * @param isSuccess
         * @param message
         */
        void updateDriverOperateStart(boolean isSuccess, String message);

        /**
         * 车辆运营任务结束
         *
         * @param isSuccess
         */
        void updateDriverOperateFinish(boolean isSuccess);

        /**
         * 切换线路方向
         *
         * @param isSuccess
         * @param data
         */
        void updateRouteDirection(boolean isSuccess, DriverOperateListBean data);

        /**
         * 获取上下车乘客信息
         *
         * @param isSuccess
         * @param data
         */
        void getPassengerMobileData(boolean isSuccess, PassengerMobileBean data);

    }

    /**
     * getArrivedStationData and getStationPollingData take a stationName that the Model's
     * arrived-station call lacks, and cancelStationPolling has no parameters.
     */
    interface Presenter extends IPresenter<BusCodeDriverHomeContract.View> {
        void getDriverInfoData();

        void getDriverOperateData(String driverId);

        void getArrivedStationData(String sqNoId, String stationName);

        void getStationPollingData(String sqNoId, String stationName);

        void getPassengerMobileData(String code, String stationName);

        void getNumberStatisticsData(String on_of, String sqId, StationBean stationBean);

        void getDriverScanCodeData(String sqId);

        void updateDriverOperateStart(String sqId, String type, String stationName, String updateType);

        void updateDriverOperateFinish(String sqId);

        void updateRouteDirection(String id, String direction, String confirm);

        /**
         * The two playback methods take a Context and plain counts rather than Model results, and
         * no View callback answers them.
         */
        void playNotifyData(Context context, int status, List<NotifyDataBean> boardList, int on, int off);

        void playGetOffData(Context context, boolean isNotifyGetOff, int distanceNum, List<NotifyDataBean> getOffList, int off);

        void cancelStationPolling();

    }

}
