/*
 * Declares the sign-in and sign-out MVP contract for the driver. It also covers location upload,
 * driver info, polling for new and in-progress orders, and a clock timer. Long-running Presenter
 * requests come paired with cancel methods. The Model exposes separate queries for waiting orders
 * and the in-progress order, and their beans match two View callbacks. getCurTime is the only
 * callback without a success flag.
 */
package com.nordalix.valetdriving.sdk.ui.contract;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.OrderProcessingBean;

import io.reactivex.Observable;

import java.util.List;

public interface SignContract {
    interface View extends IView {
        //签到结果回调
        void submitDriverSignIn(boolean success);
        //签退结果回调
        void submitDriverSignOut(boolean success);
        //获取当前司机信息结果回调
        void getDriverInfoData(boolean success, DriverInfoBean driverInfoBean);
        //获取新订单信息结果回调
        void getOrderNewData(boolean success, List<OrderInfoBean> orderInfoBeanList);
        //获取返回进行中订单数据结果回调
        void getOrderProcessingData(boolean success, OrderProcessingBean orderProcessingBean);
        //获取当前时间回调
        void getCurTime(long curTime);
    }

    /**
     * getOrderPollingData pairs with cancelOrderPolling, and getCurTime pairs with cancelTimer. A
     * screen that starts one of these calls the matching cancel to stop it.
     */
    interface Presenter extends IPresenter<View> {
        //签到接口
        void submitDriverSignIn(String phoneNumber, String token, String imei);
        //签退接口
        void submitDriverSignOut(String phoneNumber, String token, String uuid);
        //上传位置信息接口
        void submitLocData(String token,String phoneNumber);
        //获取当前司机
        void getDriverInfoData();
        //轮询获取新订单数据接口
        void getOrderPollingData(String token);
        //取消新订单轮询
        void cancelOrderPolling();
        //获取当前时间
        void getCurTime();
        //取消计时器
        void cancelTimer();
    }

    /**
     * The sign-out call's third argument is named imei here but uuid in the Presenter; both are
     * passed as a plain string.
     */
    interface Model extends IMode {
        //签到接口
        Observable<HttpResult<Object>> submitDriverSignIn(String phoneNumber, String token, String imei);
        //签退接口
        Observable<HttpResult<Object>> submitDriverSignOut(String phoneNumber, String token, String imei);
        //上传位置信息接口
        Observable<HttpResult<Object>> submitLocData(String token,String phoneNumber);
        //获取当前司机
        Observable<HttpResult<DriverInfoBean>> getDriverInfoData();
        //查询所有等待接单的订单
        Observable<HttpResult<List<OrderInfoBean>>> getOrderNewData(String token);
        //获取返回进行中订单数据结果
        Observable<HttpResult<OrderProcessingBean>> getOrderProcessingData(String token);


    }
}
