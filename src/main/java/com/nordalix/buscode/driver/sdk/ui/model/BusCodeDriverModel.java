/*
 * Builds request payloads for the driver endpoints and passes them to the API service, returning
 * its Observable unchanged for the caller to subscribe to. Each method combines its arguments with
 * static values read from CommonConstant at the moment of the call: phone, area code, city code
 * and the driver's current longitude and latitude. Those fields must therefore be set before a
 * request is built. Payloads take one of three shapes: a JSON request body, a key-value map, or
 * plain arguments passed straight through. The class keeps no state of its own.
 */
package com.nordalix.buscode.driver.sdk.ui.model;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.buscode.driver.sdk.base.presenter.BaseModel;
import com.nordalix.buscode.driver.sdk.bean.base.HttpResult;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverInfoBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverNumStatisticsBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverOperateListBean;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerMobileBean;
import com.nordalix.buscode.driver.sdk.bean.driver.StationBean;
import com.nordalix.buscode.driver.sdk.core.CommonConstant;
import com.nordalix.buscode.driver.sdk.ui.contract.BusCodeDriverHomeContract;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeDriverModel extends BaseModel implements BusCodeDriverHomeContract.Model {

    /**
     * Takes no arguments; the driver is identified only by the stored phone number and area code,
     * sent as a JSON body.
     */
    @Override
    public Observable<HttpResult<DriverInfoBean>> getDriverInfoData() {
        JSONObject jsonObjectDriver = new JSONObject();
        try {
            jsonObjectDriver.put("driverPhone", CommonConstant.mobile);
            jsonObjectDriver.put("areaCode", CommonConstant.areaCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The media type has no charset, so OkHttp encodes the string as UTF-8 and adds that
        // charset to the content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObjectDriver.toString());
        return getApiHelper().getApiService().getDriverInfoData(body);
    }

    @Override
    public Observable<HttpResult<DriverOperateListBean>> getDriverOperateData(String classesId) {
        return getApiHelper().getApiService().getDriverOperateData(classesId);
    }

    /**
     * The scanned code is sent together with the current city code.
     */
    @Override
    public Observable<HttpResult<DriverOperateListBean>> getDriverScanCodeData(String code) {
        return getApiHelper().getApiService().getDriverScanCodeData(code, CommonConstant.cityCode);
    }

    @Override
    public Observable<HttpResult<DriverOperateListBean>> updateRouteDirection(String routeInnerId, String direction, String busId) {
        Map<String, Object> params = new HashMap<>();
        params.put("routeInnerId", routeInnerId);
        params.put("direction", direction);
        params.put("cityCode", CommonConstant.cityCode);
        // StringUtils.isEmpty is true for both null and "", so in either case busId is left out of
        // the map rather than sent empty.
        if (!StringUtils.isEmpty(busId)) {
            params.put("busId", busId);
        }
        return getApiHelper().getApiService().updateRouteDirection(params);
    }

    @Override
    public Observable<HttpResult<Object>> updateDriverOperateStart(String routeInnerId, String direction, String busId, String driverId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityCode", CommonConstant.cityCode);
            jsonObject.put("routeInnerId", routeInnerId);
            jsonObject.put("direction", direction);
            // Unlike the map in updateRouteDirection, busId is put here without a check. Android's
            // JSONObject drops a key whose value is null, so a null busId is omitted, but "" is
            // sent as an empty string.
            jsonObject.put("busId", busId);
            jsonObject.put("driverId", driverId);
            // The coordinates are read when the start is reported, so they carry the last position
            // stored in CommonConstant.
            jsonObject.put("driverLng", CommonConstant.DRIVER_LNG);
            jsonObject.put("driverLat", CommonConstant.DRIVER_LAT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().updateDriverOperateStart(body);
    }

    @Override
    public Observable<HttpResult<StationBean>> getArrivedStationData(String classesId) {
        Map<String, Object> params = new HashMap<>();
        params.put("classesId", classesId);
        // These are the same live coordinates used by the start and finish reports, sent here as
        // map entries rather than in a JSON body.
        params.put("driverLng", CommonConstant.DRIVER_LNG);
        params.put("driverLat", CommonConstant.DRIVER_LAT);
        return getApiHelper().getApiService().getArrivedStationData(params);
    }

    @Override
    public Observable<HttpResult<List<DriverNumStatisticsBean>>> getNumberStatisticsData(String busId, String classesId) {
        return getApiHelper().getApiService().getNumberStatisticsData(busId, classesId);
    }

    @Override
    public Observable<HttpResult<PassengerMobileBean>> getPassengerMobileData(String busId, String classesId) {
        return getApiHelper().getApiService().getPassengerMobileData(busId, classesId);
    }

    /**
     * Unlike the start report, the trip is identified only by classesId, together with the
     * driver's position at the finish.
     */
    @Override
    public Observable<HttpResult<Object>> updateDriverOperateFinish(String classesId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("classesId", classesId);
            jsonObject.put("driverLng", CommonConstant.DRIVER_LNG);
            jsonObject.put("driverLat", CommonConstant.DRIVER_LAT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return getApiHelper().getApiService().updateDriverOperateFinish(body);
    }

}
