/*
 * Drives the navigation screen's server calls and reports each outcome to the view. Every public
 * method passes ApiHelper a lambda that asks the model built in createModel for its Observable,
 * together with mModel, mView and a listener. The listener turns success into a view callback with
 * true and failure into one with false, in most cases after showing the server's message. Where
 * onNetError is overridden, it first runs the default handling through super and then tells the
 * view the call failed, so the screen can leave any waiting state.
 */
package com.jalrimex.microbus.sdk.ui.presenter;

import com.jalrimex.microbus.sdk.base.presenter.BasePresenter;
import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.bean.base.HttpResult;
import com.jalrimex.microbus.sdk.http.helper.ApiHelper;
import com.jalrimex.microbus.sdk.http.impl.OnHttpListener;
import com.jalrimex.microbus.sdk.ui.contract.RouteNavContract;
import com.jalrimex.microbus.sdk.ui.model.RouteNavModel;
import com.jalrimex.microbus.sdk.util.BaseParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 导航Presenter
 */

public class RouteNavPresenter extends BasePresenter<RouteNavContract.Model, RouteNavContract.View> implements RouteNavContract.Presenter {

    /**
     * Supplies the model that the base presenter stores as mModel; every request here goes through
     * it.
     */
    @Override
    protected RouteNavContract.Model createModel() {
        return new RouteNavModel();
    }

    @Override
    public void getOrderStatus(String orderSn) {
        // The request is given as a supplier rather than a ready Observable, so the model call
        // runs only when ApiHelper invokes the lambda.
        ApiHelper.getInstance().sendRequest(() -> mModel.getOrderStatus(orderSn), mModel, mView,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        // The status arrives untyped; it is turned into text, parsed as a double,
                        // then cut to an int, so a value whose text is "3.0" becomes 3.
                        Object data = result.getData();

                        // When the data is null, neither view callback is called.
                        if (data != null) {
                            try {
                                int status = (int) BaseParser.parseDouble(String.valueOf(data));
                                mView.getOrderStatus(true, status);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mView.getOrderStatus(false, -1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> data) {
                        mView.getOrderStatus(false, -1);
                    }
                });
    }

    @Override
    public void submitLocInfo(String icssId, String longitude, String latitude, String angle, long time) {
        // Position reports give no result to the view; both callbacks leave it untouched.
        ApiHelper.getInstance().sendRequest(() -> mModel.submitLocInfo(icssId, longitude, latitude, angle, time), mModel, mView,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {

                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> data) {

                    }
                });
    }

    @Override
    public void getOrderStationData() {
        ApiHelper.getInstance().sendRequest(() -> mModel.getOrderStationData(), mModel, mView,
                new OnHttpListener<HttpResult<List<OrderStationDataBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<OrderStationDataBean>> data) {
                        List<OrderStationDataBean> list = data.getData();
                        // The list is passed on as returned, without a null or empty check.
                        mView.getOrderStationData(true, list);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<List<OrderStationDataBean>> data) {
                        mView.showMsg(msg);
                        // On a server failure the view still gets whatever list the failed result
                        // holds, together with false.
                        mView.getOrderStationData(false, data.getData());
                    }

                    @Override
                    public void onNetError(String errorMsg) {
                        super.onNetError(errorMsg);
                        // After a network error there is no result, so null is passed as the list.
                        mView.getOrderStationData(false, null);
                    }
                });
    }

    /**
     * Builds ten beans whose station names run from 站点名称0 to 站点名称9 and whose types run from "0" to
     * "9"; for example, i = 4 gives 站点名称4 and "4".
     */
    private List<OrderStationDataBean> generateData() {
        List<OrderStationDataBean> list = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            OrderStationDataBean data = new OrderStationDataBean();
            data.setStationName("站点名称" + i);
            data.setType(i + "");
            list.add(data);
        }

        return list;
    }

    @Override
    public void getOrderRouteInfoData() {
        ApiHelper.getInstance().sendRequest(() -> mModel.getOrderRouteInfoData(), mModel, mView,
                new OnHttpListener<HttpResult<List<OrderStationDataBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<OrderStationDataBean>> data) {
                        List<OrderStationDataBean> list = data.getData();
                        // Route points come in the same bean type as the station list and are
                        // handed on the same way.
                        mView.getOrderRouteInfoData(true, list);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<List<OrderStationDataBean>> data) {
                        mView.showMsg(msg);
                        mView.getOrderRouteInfoData(false, data.getData());
                    }
                });
    }

    @Override
    public void updateDrivingStatus(String id) {
        ApiHelper.getInstance().sendRequest(() -> mModel.updateDrivingStatus(id), mModel, mView,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        // Only success or failure reaches the view; the result body is ignored.
                        mView.updateDrivingStatus(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> data) {
                        mView.showMsg(msg);
                        mView.updateDrivingStatus(false);
                    }

                    @Override
                    public void onNetError(String errorMsg) {
                        super.onNetError(errorMsg);
                        mView.updateDrivingStatus(false);
                    }
                });
    }

    @Override
    public void updateOrderFinishStatus(String orderSn) {
        ApiHelper.getInstance().sendRequest(() -> mModel.updateOrderFinishStatus(orderSn), mModel, mView,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        mView.updateOrderFinishStatus(true);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> data) {
                        // Here the view hears of the failure before the message is shown, the
                        // reverse of the other handlers.
                        mView.updateOrderFinishStatus(false);
                        mView.showMsg(msg);
                    }

                    @Override
                    public void onNetError(String errorMsg) {
                        super.onNetError(errorMsg);
                        mView.updateOrderFinishStatus(false);
                    }
                });
    }

    @Override
    public void updateOrderUpcarStatus(String orderSn) {
        ApiHelper.getInstance().sendRequest(() -> mModel.updateOrderUpcarStatus(orderSn), mModel, mView,
                new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> data) {
                        // The order number is sent back with the flag so the view can match the
                        // reply to the order it asked about.
                        mView.updateOrderUpcarStatus(orderSn, true);
                    }

                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> data) {
                        mView.showMsg(msg);
                        mView.updateOrderUpcarStatus(orderSn, false);
                    }

                    @Override
                    public void onNetError(String errorMsg) {
                        super.onNetError(errorMsg);
                        mView.updateOrderUpcarStatus(orderSn, false);
                    }
                });
    }
}
