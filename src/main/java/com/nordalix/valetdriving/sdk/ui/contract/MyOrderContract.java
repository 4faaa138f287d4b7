/*
 * Declares the my-orders MVP contract: the Presenter takes page and order-ID requests, the Model
 * turns them into Observables of HttpResult, and the View gets each outcome with a success flag.
 */
package com.nordalix.valetdriving.sdk.ui.contract;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.MyOrderDataListBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;

import io.reactivex.Observable;

public interface MyOrderContract {
    interface View extends IView {
        //获取我的订单数据结果回调
        void getMyOrderDataList(boolean isRefresh, boolean success, MyOrderDataListBean myOrderDataListBean);
        //订单详情结果回调
        void getOrderDetailData(boolean success, OrderInfoBean orderInfoBean);
        //订单提交离线支付
        void submitOrderOffPay(boolean success);

    }

    /**
     * getMyOrderDataList takes only the page, but the Model call also needs a token and a page
     * size, so the presenter implementation supplies those itself.
     */
    interface Presenter extends IPresenter<View> {
        //获取我的订单数据
        void getMyOrderDataList(boolean isRefresh, String page);
        //根据订单号获取订单详情
        void getOrderDetailData(String orderId);
        //提交订单离线支付
        void submitOrderOffPay(String orderId);
    }

    /**
     * submitOrderOffPay carries no typed payload; callers read only whether the HttpResult
     * succeeded.
     */
    interface Model extends IMode {
        //获取我的订单数据
        Observable<HttpResult<MyOrderDataListBean>> getMyOrderDataList(String token, String pageNum, String pageSize);
        //订单详情接口
        Observable<HttpResult<OrderInfoBean>> getOrderDetailData(String orderId);
        //提交订单离线支付
        Observable<HttpResult<Object>> submitOrderOffPay(String orderId);
    }
}
