/*
 * Declares the message-center MVP contract: a View that receives results, a Presenter that takes
 * requests from the screen, and a Model that returns network Observables. Every Model call yields
 * an Observable of HttpResult wrapping a message bean. Every View callback reports a success flag
 * next to its data. Requests cover the combined message summary, paged order messages, paged
 * platform messages, the platform message ID list and one platform message's detail.
 */
package com.nordalix.valetdriving.sdk.ui.contract;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.impl.IPresenter;
import com.nordalix.valetdriving.sdk.base.impl.IView;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderNewMessageBean;

import io.reactivex.Observable;

public interface MessageCenterContract {
    /**
     * The two list callbacks carry the same isRefresh flag that the paged Presenter requests take,
     * so a result can be matched to the kind of load that asked for it.
     */
    interface View extends IView {
        //获取消息中心整合的数据结果回调
        void getOrderNewMessageData(boolean success, OrderNewMessageBean newMessageBean);
        //获取订单消息数据结果回调
        void getOrderMessageList(boolean isRefresh, boolean success, OrderMessageListBean orderMessageListBean);
        //获取平台信息数据结果回调
        void getAdvertiseMessageList(boolean isRefresh, boolean success, AdvertiseMessageListBean messageListBean);
        //获取平台信息IDList数据结果回调
        void getAdvertiseMessageIdList(boolean success, AdvertiseMessageIdListBean messageIdListBean);
        //获取平台信息详情数据结果回调
        void getAdvertiseMessageDetail(boolean success, AdvertiseMessageBean messageBean);
    }

    /**
     * getMessageCenterData takes a token and a phone number, while the Model's combined-data call
     * takes only the phone number.
     */
    interface Presenter extends IPresenter<View> {
        //获取消息中心整合的数据
        void getMessageCenterData(String token, String phoneNumber);
        //获取订单消息数据
        void getOrderMessageList(boolean isRefresh, String token);
        //获取平台信息
        void getAdvertiseMessageList(boolean isRefresh, String phoneNumber);
        //获取指定的平台信息详情数据
        void getAdvertiseMessageDetail(String adId);

    }

    /**
     * Paging arguments are strings, so page numbers and sizes are formatted as text before these
     * calls.
     */
    interface Model extends IMode {
        //获取消息中心整合的数据
        Observable<HttpResult<OrderNewMessageBean>> getOrderNewMessageData(String phoneNumber);

        //获取订单消息数据
        Observable<HttpResult<OrderMessageListBean>> getOrderMessageList(String token, String pageNum, String pageSize);

        //获取平台信息
        Observable<HttpResult<AdvertiseMessageListBean>> getAdvertiseMessageList(String token, String pageNum, String pageSize);

        //获取平台信息IDList
        Observable<HttpResult<AdvertiseMessageIdListBean>> getAdvertiseMessageIdList(String phoneNumber);

        //获取指定的平台信息详情数据
        Observable<HttpResult<AdvertiseMessageBean>> getAdvertiseMessageDetail(String adId);
    }
}
