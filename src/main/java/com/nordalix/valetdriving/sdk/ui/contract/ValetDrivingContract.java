/*
 * Declares the valet-driving MVP contract for working an order. The Presenter submits each status
 * step (arrive at start, start, arrive at end, offline pay, abnormal, finish, cancel, accept),
 * loads order detail and the order hall, and fetches cancel reasons. Three Presenter requests poll
 * repeatedly, and each has its own cancel method. The Model returns Observables of HttpResult,
 * most with untyped Object payloads, and the View receives success flags with typed beans.
 */
package com.nordalix.valetdriving.sdk.ui.contract;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;

import io.reactivex.Observable;

import java.util.List;

public interface ValetDrivingContract {
    interface View extends IView {
        //获取订单详情结果回调
        void getOrderDetailData(boolean success, OrderInfoBean orderInfoBean);

        //订单抢单结果回调
        void getOrderResult(boolean success, int result, String orderId, int type);

        // 获取订单取消理由接口结果回调
        void getOrderCancelResonData(boolean success, String type, List<OrderCancelResonBean> orderCancelResonBeanList);

        //获取接单大厅数据结果回调
        void getReceivingHallData(boolean success, List<OrderInfoBean> newOrderInfoBeanList);

        //获取位置信息改变结果回调
        void getLocDataChangeData(boolean success);
    }

    /**
     * Each cancel...Polling method stops the matching ...PollingData request below: order detail,
     * order hall, and location change. getLocDataChangePollingData takes no arguments.
     */
    interface Presenter extends IPresenter<View> {
        //取消订单轮询
        void cancelOrderDetailPolling();

        //取消接单大厅轮询
        void cancelReceivingHallPolling();

        //取消获取位置信息改变轮询
        void cancelLocDataChangePolling();

        //获取订单详情
        void getOrderDetailData(String orderId);

        //轮询订单详情接口
        void getOrderDetailPollingData(String orderId);

        //提交到达起点
        void submitOrderArriveStart(String orderId);

        //提交开始代驾
        void submitOrderToStart(String orderId);

        //提交到达终点
        void submitOrderArriveEnd(String orderId);

        //提交离线支付
        void submitOrderOffPay(String orderId);

        //提交异常状态
        void submitOrderAbnormal(String orderId);

        //提交结束代驾
        void submitOrderToEnd(String orderId);

        //提交取消订单
        void submitOrderCancel(String orderId, String cancelResonId);

        //提交接单
        void submitOrderReceive(String orderId, String token);

        //获取接单大厅信息
        void getReceivingHallData(String longitude, String latitude);

        //轮询接单大厅数据
        void getReceivingHallPollingData(String longitude, String latitude);

        //轮询提交位置数据
        void getLocDataChangePollingData();

        //获取取消理由接口
        void getOrderCancelResonData(String type,String orderId);
    }

    interface Model extends IMode {
        //查询订单详情
        Observable<HttpResult<OrderInfoBean>> getOrderDetailData(String orderId);

        //提交到达起点状态
        Observable<HttpResult<Object>> submitOrderArriveStart(String orderId);

        //提交开始代驾状态
        Observable<HttpResult<Object>> submitOrderToStart(String orderId);

        //提交到达终点状态
        Observable<HttpResult<Object>> submitOrderArriveEnd(String orderId);

        //提交离线支付状态
        Observable<HttpResult<Object>> submitOrderOffPay(String orderId);

        //提交异常状态
        Observable<HttpResult<Object>> submitOrderAbnormal(String orderId);

        //提交结束代驾
        Observable<HttpResult<Object>> submitOrderToEnd(String orderId);

        //提交取消订单
        Observable<HttpResult<Object>> submitOrderCancel(String cancelResonId, String orderId);

        //提交接单
        Observable<HttpResult<Object>> submitOrderReceive(String orderId, String token);

        //获取订单取消理由接口
        Observable<HttpResult<List<OrderCancelResonBean>>> getOrderCancelResonData(String orderId);

        //查询接单大厅信息
        Observable<HttpResult<List<OrderInfoBean>>> getReceivingHallData(String longitude, String latitude);


    }
}
