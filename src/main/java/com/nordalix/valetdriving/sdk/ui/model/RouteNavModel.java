/*
 * Builds the navigation page's requests against the shared API service. The status, station and
 * route lookups and the three order status updates pass the order number, or nothing, straight
 * through. Only the location report builds a JSON body.
 */
package com.nordalix.valetdriving.sdk.ui.model;

import com.nordalix.valetdriving.sdk.base.presenter.BaseModel;
import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.ui.contract.RouteNavContract;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：  导航页
 */
public class RouteNavModel extends BaseModel implements RouteNavContract.Model {

  @Override public Observable<HttpResult<Object>> getOrderStatus(String orderNo) {
    return getApiHelper().getApiService().getOrderStatus(orderNo);
  }

  @Override public Observable<HttpResult<Object>> submitLocInfo(String orderNo, String lng, String lat,
      String direction, long timestamp) {
    // The direction is sent under "alpha" and the timestamp under "createdTime"; longitude,
    // latitude and direction stay JSON strings while the timestamp is a number, so arguments
    // "116.4", "39.9", "90" and 1000 give the fields "longitude":"116.4", "latitude":"39.9",
    // "alpha":"90" and "createdTime":1000.
    JSONObject object = new JSONObject();
    try {
      object.put("longitude", lng);
      object.put("latitude", lat);
      object.put("alpha", direction);
      object.put("createdTime", timestamp);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    // The order number goes to the service separately from the JSON body.
    return getApiHelper().getApiService().submitLocInfo(orderNo, body);
  }

  @Override public Observable<HttpResult<List<OrderStationDataBean>>> getOrderStationData() {
    return getApiHelper().getApiService().getOrderStationData();
  }

  @Override public Observable<HttpResult<List<OrderStationDataBean>>> getOrderRouteInfoData() {
    return getApiHelper().getApiService().getOrderRouteInfoData();
  }

  @Override public Observable<HttpResult<Object>> updateDrivingStatus(String orderNo) {
    return getApiHelper().getApiService().updateDrivingStatus(orderNo);
  }

  @Override public Observable<HttpResult<Object>> updateOrderFinishStatus(String orderNo) {
    return getApiHelper().getApiService().updateOrderFinishStatus(orderNo);
  }

  @Override public Observable<HttpResult<Object>> updateOrderUpcarStatus(String orderNo) {
    return getApiHelper().getApiService().updateOrderUpcarStatus(orderNo);
  }
}
