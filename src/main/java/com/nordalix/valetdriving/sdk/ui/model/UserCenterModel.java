/*
 * Builds the user center's driver lookup, sign-in and sign-out requests, each as a JSON body sent
 * as application/json. The bodies use the same keys as the matching requests in SignModel, so the
 * two models must be kept in step.
 */
package com.nordalix.valetdriving.sdk.ui.model;

import com.nordalix.valetdriving.sdk.base.presenter.BaseModel;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.core.CommonConstant;
import com.nordalix.valetdriving.sdk.ui.contract.UserCenterContract;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterModel extends BaseModel implements UserCenterContract.Model {
  @Override public Observable<HttpResult<DriverInfoBean>> getDriverInfoData() {
    JSONObject object = new JSONObject();
    try {
      // Phone number, area code and channel come from CommonConstant at call time, so the lookup
      // uses whatever values are stored when it is built.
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

  @Override public Observable<HttpResult<Object>> submitDriverSignIn(String driverId, String lng, String lat) {
    JSONObject object = new JSONObject();
    try {
      // Coordinates are passed through as the strings given, unlike SignModel's location upload,
      // which converts CommonConstant values itself.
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
      // Same body as sign-in; only the endpoint differs.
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
}
