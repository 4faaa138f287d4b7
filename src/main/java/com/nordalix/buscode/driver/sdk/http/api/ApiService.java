/*
 * Retrofit declarations for the driver backend; each returns an RxJava Observable of HttpResult
 * that sends its request when subscribed. Every path starts with a slash, so Retrofit resolves it
 * against the host root of the base URL and drops any path the base URL has.
 */
package com.nordalix.buscode.driver.sdk.http.api;

import com.nordalix.buscode.driver.sdk.bean.base.HttpResult;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverInfoBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverNumStatisticsBean;
import com.nordalix.buscode.driver.sdk.bean.driver.DriverOperateListBean;
import com.nordalix.buscode.driver.sdk.bean.driver.PassengerMobileBean;
import com.nordalix.buscode.driver.sdk.bean.driver.StationBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Path values are inserted into the URL and QueryMap entries become query parameters; Retrofit
 * rejects a null path value or a null map value when it builds the call. Body arguments are sent
 * as given, with their own media type. The finish call uses PUT while the start call uses POST,
 * and getNumberStatisticsData returns a list for each station query.
 */
public interface ApiService {

    /*** 扫描二维码，获取当前路段信息  * @param codeId 二维码id  */
    @GET("/driver/scan-code/{codeId}/{cityCode}")
    Observable<HttpResult<DriverOperateListBean>> getDriverScanCodeData(@Path("codeId") String codeId, @Path("cityCode") String cityCode);

    /*** 更换线路或方向     */
    @GET("/route/change-direction")
    Observable<HttpResult<DriverOperateListBean>> updateRouteDirection(@QueryMap Map<String, Object> query);

    /*** 启程 */
    @POST("/classes/start-operation")
    Observable<HttpResult<Object>> updateDriverOperateStart(@Body RequestBody body);

    /*** 结束运营 */
    @PUT("/classes/stop-operation")
    Observable<HttpResult<Object>> updateDriverOperateFinish(@Body RequestBody body);

    /*** 获取下一站点 */
    @GET("/bus/arrive-station")
    Observable<HttpResult<StationBean>> getArrivedStationData(@QueryMap Map<String, Object> query);

    /**
     * 司机信息
     */
    @POST("/driver/info")
    Observable<HttpResult<DriverInfoBean>> getDriverInfoData(@Body RequestBody body);

    /**
     * 判断之前是否有运营行程
     */
    @GET("/driver/operate/{driverId}")
    Observable<HttpResult<DriverOperateListBean>> getDriverOperateData(@Path("driverId") String driverId);

    /**
     * 获取站点实时上下车数据
     *
     * @param classesId          班次id
     * @param currentStationOrder 站点序号
     */
    @GET("/station/people-number-statistics/{classesId}/{currentStationOrder}")
    Observable<HttpResult<List<DriverNumStatisticsBean>>> getNumberStatisticsData(@Path("classesId") String classesId, @Path("currentStationOrder") String currentStationOrder);

    /**
     * 获取上下车乘客手机号码集合
     */
    @GET("/station/get-on-of-user/{classesId}/{stationOrder}")
    Observable<HttpResult<PassengerMobileBean>> getPassengerMobileData(@Path("classesId") String classesId, @Path("stationOrder") String stationOrder);

}
