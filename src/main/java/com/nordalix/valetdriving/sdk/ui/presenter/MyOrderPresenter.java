/*
 * Loads order details, submits an offline payment and pages through the user's orders filtered by
 * state, passing each result to the view as a success flag plus data. Each method sends one
 * request through ApiHelper with a listener that turns the outcome into a single view call. The
 * list loader follows the base presenter's paging rules: a refresh resets the page, and only a
 * success moves it forward.
 */
package com.nordalix.valetdriving.sdk.ui.presenter;

import com.nordalix.valetdriving.sdk.base.impl.IMode;
import com.nordalix.valetdriving.sdk.base.presenter.BasePresenter;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.MyOrderDataListBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.http.helper.ApiHelper;
import com.nordalix.valetdriving.sdk.http.impl.OnHttpListener;
import com.nordalix.valetdriving.sdk.ui.contract.MyOrderContract;
import com.nordalix.valetdriving.sdk.ui.model.MyOrderModel;

public class MyOrderPresenter extends BasePresenter<IMode, MyOrderContract.View> implements MyOrderContract.Presenter {

    @Override
    protected IMode getModel() {
        // Each call returns a new MyOrderModel from createModel, and the casts to
        // MyOrderContract.Model in the requests below depend on that type.
        return createModel();
    }

    protected MyOrderContract.Model createModel() {
        return new MyOrderModel();
    }

    @Override
    public void getOrderDetailData(String orderId) {
        ApiHelper.getInstance().sendRequest(() -> ((MyOrderContract.Model)model).getOrderDetailData(orderId), model, view, new OnHttpListener<HttpResult<OrderInfoBean>>() {
            @Override
            public void onSuccess(HttpResult<OrderInfoBean> result) {
                final OrderInfoBean data = result.getData();
                view.getOrderDetailData(true, data);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<OrderInfoBean> result) {
                // A server failure still forwards result.getData(), while a network error sends
                // null.
                view.getOrderDetailData(false, result.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                view.getOrderDetailData(false, null);
            }
        });
    }

    @Override
    public void submitOrderOffPay(String orderId) {
        ApiHelper.getInstance().sendRequest(() -> ((MyOrderContract.Model)model).submitOrderOffPay(orderId), model, view, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                // The response body is ignored; only the fact that the call succeeded is reported.
                view.submitOrderOffPay(true);
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {
                view.submitOrderOffPay(false);
                // The server's message is shown after the view learns of the failure, so the user
                // sees why the offline payment was rejected.
                view.showMsg(msg);
            }
            @Override
            public void onNetError() {
                super.onNetError();
                view.submitOrderOffPay(false);
            }
        });
    }

    @Override
    public void getMyOrderDataList(final boolean isRefresh, String state) {
        // Refreshing resets paging so that the first page is requested and the view can replace
        // its list instead of appending to it.
        if (isRefresh) {
            resetPage();
        }
        // The state filter is passed through unchanged with the page index and size as strings,
        // for example state, "1", "20".
        ApiHelper.getInstance().sendRequest(() -> ((MyOrderContract.Model)model).getMyOrderDataList(state, getIndexPage() + "", getPageSize() + ""), model, view, new OnHttpListener<HttpResult<MyOrderDataListBean>>() {
            @Override
            public void onSuccess(HttpResult<MyOrderDataListBean> result) {
                final MyOrderDataListBean data = result.getData();
                view.getMyOrderDataList(isRefresh, true, data);
                // The page advances only after the view has received the data, so a failed request
                // repeats the same page next time.
                addPage();
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<MyOrderDataListBean> result) {
                view.getMyOrderDataList(isRefresh, false, result.getData());
            }

            @Override
            public void onNetError() {
                super.onNetError();
                view.getMyOrderDataList(isRefresh, false, null);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                view.getMyOrderDataList(isRefresh, false, null);
            }
        });
    }
}
