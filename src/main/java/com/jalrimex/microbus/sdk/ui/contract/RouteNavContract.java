/*
 * Sets out the model, view and presenter roles for route navigation. The Model returns Observables
 * of HttpResult for each server call. The Presenter exposes the same operations with no return
 * value, and the View gets each outcome as a callback with a success flag and its data.
 */
package com.jalrimex.microbus.sdk.ui.contract;

import com.jalrimex.microbus.sdk.base.impl.IMode;
import com.jalrimex.microbus.sdk.base.impl.IPresenter;
import com.jalrimex.microbus.sdk.base.impl.IView;
import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;

public interface RouteNavContract {
    interface Model extends IMode {
        Observable<HttpResult<List<OrderStationDataBean>>> getOrderStationData();

        Observable<HttpResult<List<OrderStationDataBean>>> getOrderRouteInfoData();

        Observable<HttpResult<Object>> updateOrderUpcarStatus(String subOrderId);

        Observable<HttpResult<Object>> updateOrderFinishStatus(String subOrderId);

        Observable<HttpResult<Object>> updateDrivingStatus(String subOrderId);

        /**
         * Coordinates and the address travel as strings, and the bearing as a long.
         */
        Observable<HttpResult<Object>> submitLocInfo(String subOrderId, String latitude, String longitude, String address, long bearing);

        Observable<HttpResult<Object>> getOrderStatus(String orderId);
    }

    interface View extends IView {
        void getOrderStationData(boolean success, List<OrderStationDataBean> data);

        void getOrderRouteInfoData(boolean success, List<OrderStationDataBean> data);

        /**
         * Unlike the other status callbacks, this one hands back the subOrderId, so the view can
         * tell which sub-order was confirmed.
         */
        void updateOrderUpcarStatus(String subOrderId, boolean success);

        void updateOrderFinishStatus(boolean success);

        void updateDrivingStatus(boolean success);

        void submitLocInfo(boolean success);

        /**
         * The model gives an HttpResult<Object>, but the view receives an int status, so the
         * presenter sits between the two.
         */
        void getOrderStatus(boolean success, int status);
    }

    interface Presenter extends IPresenter<View> {
        void getOrderStationData();

        void getOrderRouteInfoData();

        void updateOrderUpcarStatus(String subOrderId);

        void updateOrderFinishStatus(String subOrderId);

        void updateDrivingStatus(String subOrderId);

        void submitLocInfo(String subOrderId, String latitude, String longitude, String address, long bearing);

        void getOrderStatus(String orderId);
    }
}
