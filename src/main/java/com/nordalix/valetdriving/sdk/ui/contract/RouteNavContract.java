/*
 * Declares the route-navigation MVP contract for an active order. It covers order status, the
 * destination and waypoint list, the driver's pick-up, driving and arrival status updates, and
 * periodic location reports. The Presenter takes IDs and coordinates, the Model returns
 * Observables of HttpResult, and the View receives success flags plus lists of
 * OrderStationDataBean.
 */
package com.nordalix.valetdriving.sdk.ui.contract;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;

public interface RouteNavContract {
    interface View extends IView {
        //获取订单状态结果回调
        void getOrderStatus(boolean success ,int status);
        //获取订单中目的地及途经点信息
        void getOrderRouteInfoData(boolean success ,List<OrderStationDataBean> orderStationDataBeanList);
        //获取途经点最新的地址信息
        void getOrderStationData(boolean success ,List<OrderStationDataBean> orderStationDataBeanList);
        //提交订单上车状态结果回调
        void updateOrderUpcarStatus(String orderId,boolean success );
        //提交司机抵达目的地状态结果回调
        void updateOrderFinishStatus(boolean success);
        //提交司机抵达后开始代驾状体结果回调
        void updateDrivingStatus(boolean success);
        //提交当前位置信息
        void submitLocInfo(boolean success);
    }

    /**
     * The route and waypoint requests take no order ID here or in the Model, so the order they
     * apply to is resolved outside these calls.
     */
    interface Presenter extends IPresenter<View> {
        //获取订单状态
        void getOrderStatus(String orderId);
        //获取订单中目的地及途经点信息
        void getOrderRouteInfoData();
        //获取途经点最新的地址信息
        void getOrderStationData();
        //提交订单上车状态
        void updateOrderUpcarStatus(String orderId);
        //提交司机抵达目的地状态
        void updateOrderFinishStatus(String orderId);
        //提交司机抵达后开始代驾状体
        void updateDrivingStatus(String orderId);
        //提交当前位置信息
        void submitLocInfo(String orderId, String latitude, String longitude, String adress,long interval);

    }

    interface Model extends IMode {
        //获取订单状态
        Observable<HttpResult<Object>> getOrderStatus( String orderId);
        //获取订单路线信息
        Observable<HttpResult<List<OrderStationDataBean>>> getOrderRouteInfoData();
        //获取目的地及途经点的最新的地址信息
        Observable<HttpResult<List<OrderStationDataBean>>> getOrderStationData();
        //提交订单上车状态
        Observable<HttpResult<Object>> updateOrderUpcarStatus(String orderId);
        //提交司机抵达目的地状态
        Observable<HttpResult<Object>> updateOrderFinishStatus(String orderId);
        //提交司机抵达后开始代驾状体
        Observable<HttpResult<Object>> updateDrivingStatus(String orderId);
        //提交当前位置信息
        Observable<HttpResult<Object>> submitLocInfo(String phone, String token, String latitude, String longitude,long interval);
    }
}
