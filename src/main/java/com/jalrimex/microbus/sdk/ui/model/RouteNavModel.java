/*
 * Builds the REST calls for the navigation screen. Each method forms a full URL by appending a
 * path to Constant.BASE_API_URL, with the order, device or position id filled in by String.format,
 * and hands it to the shared API service. The resulting Observable is returned unchanged for the
 * presenter to run.
 */
package com.jalrimex.microbus.sdk.ui.model;

import com.jalrimex.microbus.sdk.base.presenter.BaseModel;
import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.bean.base.HttpResult;
import com.jalrimex.microbus.sdk.core.Constant;
import com.jalrimex.microbus.sdk.ui.contract.RouteNavContract;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 导航Model
 */

public class RouteNavModel extends BaseModel implements RouteNavContract.Model {

    @Override
    public Observable<HttpResult<Object>> getOrderStatus(String orderId) {
        // For orderId "42" the URL is BASE_API_URL + "/orders-status/42".
        String url = Constant.BASE_API_URL + String.format("/orders-status/%s", orderId);
        return getApiHelper().getApiService().getOrderStatus(url);
    }

    @Override
    public Observable<HttpResult<Object>> submitLocInfo(String icssId, String longitude, String latitude, String angle, long time) {
        // The JSON body carries the position under the keys longitude, latitude, alpha (the angle)
        // and createdTime.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            jsonObject.put("alpha", angle);
            jsonObject.put("createdTime", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Constant.BASE_API_URL + String.format("/positioning/%s/push", icssId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().submitLocInfo(url, body);
    }

    @Override
    public Observable<HttpResult<List<OrderStationDataBean>>> getOrderStationData() {
        String url = Constant.BASE_API_URL + "/driver-lines-process";
        return getApiHelper().getApiService().getOrderStationData(url);
    }

    @Override
    public Observable<HttpResult<List<OrderStationDataBean>>> getOrderRouteInfoData() {
        String url = Constant.BASE_API_URL + "/driver-lines-points";
        return getApiHelper().getApiService().getOrderRouteInfoData(url);
    }

    @Override
    public Observable<HttpResult<Object>> updateDrivingStatus(String id) {
        // Unlike the other calls, no URL is built here; the id goes straight to the API service.
        return getApiHelper().getApiService().updateDrivingStatus(id);
    }

    @Override
    public Observable<HttpResult<Object>> updateOrderFinishStatus(String orderSn) {
        // The finish and upCar calls share the /driver-orders/{orderSn} path and differ only in
        // the last segment.
        String url = Constant.BASE_API_URL + String.format("/driver-orders/%s/finish", orderSn);
        return getApiHelper().getApiService().updateOrderFinishStatus(url);
    }

    @Override
    public Observable<HttpResult<Object>> updateOrderUpcarStatus(String orderSn) {
        String url = Constant.BASE_API_URL + String.format("/driver-orders/%s/upCar", orderSn);
        return getApiHelper().getApiService().updateOrderUpcarStatus(url);
    }
}
