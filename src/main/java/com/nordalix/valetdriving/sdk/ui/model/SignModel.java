/*
 * Builds the sign-in page's requests. Location upload, driver lookup, sign-in and sign-out each
 * pack their fields into a JSON object and send it as an application/json body. The
 * processing-order and new-order lookups pass the driver id straight through. Location upload and
 * driver lookup read shared values from CommonConstant at call time, so those values must be set
 * before the request is built.
 */
package com.nordalix.valetdriving.sdk.ui.model;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.nordalix.valetdriving.sdk.base.presenter.BaseModel;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.OrderProcessingBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.contract.SignContract;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignModel extends BaseModel implements SignContract.Model {

  @Override public Observable<HttpResult<Object>> submitLocData(String driverId, String orderNo) {
    JSONObject object = new JSONObject();
    try {
      object.put("driverId", driverId);
      // Appending "" sends the stored coordinates as JSON strings whatever their stored type.
      object.put("lng", CommonConstant.curLng + "");
      object.put("lat", CommonConstant.curLat + "");
      // The current time is formatted with TimeUtils' default pattern, so positioningTime is a
      // date-time string rather than milliseconds.
      object.put("positioningTime", TimeUtils.millis2String(System.currentTimeMillis()));
      object.put("orderNo", orderNo);
      // A speed or angle that is null or empty falls back to "-1" or "0"; any other value is sent
      // as stored.
      object.put("speed",
          !StringUtils.isEmpty(CommonConstant.speed) ? CommonConstant.speed : "-1");
      object.put("angle",
          !StringUtils.isEmpty(CommonConstant.angle) ? CommonConstant.angle : "0");
      // distanceToDest is put with no default, unlike speed and angle.
      object.put("distanceToDest", CommonConstant.distanceToDest);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().submitLocData(body);
  }

  @Override public Observable<HttpResult<DriverInfoBean>> getDriverInfoData() {
    JSONObject object = new JSONObject();
    try {
      // The driver is looked up by the phone number, area code and channel held in CommonConstant,
      // not by a parameter.
      object.put("driverPhone", CommonConstant.mobile);
      object.put("areaCode", CommonConstant.cityCode);
      object.put("channel", CommonConstant.channel);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().getDriverInfoData(body);
  }

  /**
   * Sign-in and sign-out bodies carry the same three keys with the coordinates as given, and
   * differ only in the endpoint they are sent to.
   */
  @Override public Observable<HttpResult<Object>> submitDriverSignIn(String driverId, String lng, String lat) {
    JSONObject object = new JSONObject();
    try {
      object.put("driverId", driverId);
      object.put("lng", lng);
      object.put("lat", lat);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().submitDriverSignIn(body);
  }

  @Override public Observable<HttpResult<Object>> submitDriverSignOut(String driverId, String lng, String lat) {
    JSONObject object = new JSONObject();
    try {
      object.put("driverId", driverId);
      object.put("lng", lng);
      object.put("lat", lat);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    RequestBody body =
        RequestBody.create(MediaType.parse("application/json"), object.toString());
    return getApiHelper().getApiService().submitDriverSignOut(body);
  }

  @Override public Observable<HttpResult<OrderProcessingBean>> getOrderProcessingData(String driverId) {
    return getApiHelper().getApiService().getOrderProcessingData(driverId);
  }

  @Override public Observable<HttpResult<List<OrderInfoBean>>> getOrderNewData(String driverId) {
    return getApiHelper().getApiService().getOrderNewData(driverId);
  }
}
