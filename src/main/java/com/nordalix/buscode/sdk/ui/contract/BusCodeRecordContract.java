/*
 * Declares the roles for the bus-code ride record list, a single record's detail and the WeChat
 * payment data for an order. Model calls return Observables of HttpResult carrying those bean
 * types. View callbacks get flags for empty results and for paging.
 */
package com.nordalix.buscode.sdk.ui.contract;

import com.nordalix.buscode.sdk.base.impl.IMode;
import com.nordalix.buscode.sdk.base.impl.IPresenter;
import com.nordalix.buscode.sdk.base.impl.IView;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailListBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordItemBean;
import com.nordalix.buscode.sdk.bean.commom.WechatPayBean;

import io.reactivex.Observable;

public interface BusCodeRecordContract {

    interface Model extends IMode {
        Observable<HttpResult<RecordDetailListBean>> getRecordInfo(String recordTime, String pageIndex);

        Observable<HttpResult<RecordItemBean>> getRecordDeTailInfo(String busCodeOrderId);

        Observable<HttpResult<WechatPayBean>> getWechatPayInfo(String orderId);
    }

    interface View extends IView {
        void getRecordInfo(boolean noData, boolean loadMore, RecordDetailListBean pRecordDetailListBean);

        void getRecordDeTailInfo(boolean noData, RecordItemBean recordItemBean);

        void getWechatPayInfo(boolean success, WechatPayBean wechatBean);
    }

    interface Presenter extends IPresenter<View> {
        /**
         * No page index is passed in, yet the Model's getRecordInfo needs one as a String, so the
         * presenter supplies the page itself between calls.
         */
        void getRecordInfo(boolean firstRequest, String recordTime);

        void getRecordDeTailInfo(String busCodeOrderId);

        void getWechatPayInfo(String orderId);
    }

}
