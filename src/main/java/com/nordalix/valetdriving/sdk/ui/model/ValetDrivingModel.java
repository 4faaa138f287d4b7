/*
 * Builds the order requests for the valet driving flow against the shared API service. The
 * receiving-hall list is a parameter map. The arrive-at-start, arrive-at-end and abnormal reports
 * and the cancel carry JSON bodies sent as application/json. The rest pass the order number, plus
 * the driver id for accepting, straight through. Position values come from CommonConstant at the
 * moment a request is built, not from parameters.
 */
package com.nordalix.valetdriving.sdk.ui.model;

import com.nordalix.valetdriving.sdk.base.presenter.BaseModel;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.contract.ValetDrivingContract;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ValetDrivingModel extends BaseModel implements ValetDrivingContract.Model {

  @Override
  public Observable<HttpResult<List<OrderInfoBean>>> getReceivingHallData(String driverId, String status) {
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("driverId", driverId);
    // The status argument is sent under the key "orderType", for example "waitAccept".
    paramsMap.put("orderType", status);
    // lng and lat are put with their stored type, not turned into strings as in SignModel's
    // location upload.
    paramsMap.put("lng", CommonConstant.curLng);
    paramsMap.put("lat", CommonConstant.curLat);
    return getApiHelper().getApiService().getReceivingHallData(paramsMap);
  }

  @Override public Observable<HttpResult<OrderInfoBean>> getOrderDetailData(String orderNo) {
    return getApiHelper().getApiService().getOrderDetailData(orderNo);
  }

  @Override public Observable<HttpResult<Object>> submitOrderReceive(String orderNo, String driverId) {
    return getApiHelper().getApiService().submitOrderReceive(orderNo, driverId);
  }

  @Override public Observable<HttpResult<Object>> submitOrderToStart(String orderNo) {
    return getApiHelper().getApiService().submitOrderToStart(orderNo);
  }

  @Override public Observable<HttpResult<Object>> submitOrderArriveStart(String orderNo) {
    JSONObject object = new JSONObject();
    try {
      // The arrival report pairs the order number with the position CommonConstant holds when this
      // runs.
      object.put("orderNo", orderNo);
      object.put("lng", CommonConstant.curLng);
      object.put("lat", CommonConstant.curLat);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().submitOrderArriveStart(body);
  }

  @Override public Observable<HttpResult<Object>> submitOrderToEnd(String orderNo) {
    return getApiHelper().getApiService().submitOrderToEnd(orderNo);
  }

  @Override public Observable<HttpResult<Object>> submitOrderArriveEnd(String orderNo) {
    JSONObject object = new JSONObject();
    try {
      // Same body shape as the arrival at start, sent to the arrival-at-end endpoint.
      object.put("orderNo", orderNo);
      object.put("lng", CommonConstant.curLng);
      object.put("lat", CommonConstant.curLat);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().submitOrderArriveEnd(body);
  }

  @Override public Observable<HttpResult<Object>> submitOrderOffPay(String orderNo) {
    return getApiHelper().getApiService().submitOrderOffPay(orderNo);
  }

  @Override public Observable<HttpResult<Object>> submitOrderCancel(String orderNo, String cancelCode) {
    JSONObject object = new JSONObject();
    try {
      object.put("orderNo", orderNo);
      // The cancelCode argument is sent as given under the key "cancelReason".
      object.put("cancelReason", cancelCode);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().submitOrderCancel(body);
  }

  @Override public Observable<HttpResult<Object>> submitOrderAbnormal(String orderNo) {
    JSONObject object = new JSONObject();
    try {
      // The abnormal report carries the same order number and current position fields as the
      // arrival reports.
      object.put("orderNo", orderNo);
      object.put("lng", CommonConstant.curLng);
      object.put("lat", CommonConstant.curLat);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().submitOrderAbnormal(body);
  }

  /**
   * Cancel reasons are fetched per order number.
   */
  @Override public Observable<HttpResult<List<OrderCancelResonBean>>> getOrderCancelResonData(String orderNo) {
    return getApiHelper().getApiService().getOrderCancelResonData(orderNo);
  }
}
