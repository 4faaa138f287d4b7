/*
 * Retrofit interface for the SDK's HTTP calls, each returning an RxJava Observable of HttpResult.
 * Every method except updateDrivingStatus takes its whole address through @Url, so callers build
 * full URLs. MicroBusSdk prefixes BASE_API_URL for the app position push and passes qid unchanged
 * for scan data.
 */
package com.jalrimex.microbus.sdk.http.api;

import com.jalrimex.microbus.sdk.bean.OrderStationDataBean;
import com.jalrimex.microbus.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * 获取站点数据
     */
    @GET()
    Observable<HttpResult<List<OrderStationDataBean>>> getOrderStationData(@Url String url);


    /**
     * 获取站点行驶轨迹数据
     */
    @GET
    Observable<HttpResult<List<OrderStationDataBean>>> getOrderRouteInfoData(@Url String url);


    /**
     * 发送坐标
     */
    @POST
    Observable<HttpResult<Object>> submitLocInfo(@Url String url, @Body RequestBody body);

    /**
     * 获取订单状态
     */
    @GET
    Observable<HttpResult<Object>> getOrderStatus(@Url String url);


    /**
     * 完成
     */
    @PUT
    Observable<HttpResult<Object>> updateOrderFinishStatus(@Url String url);

    /**
     * The only fixed path: Retrofit fills linesProcessId into it, and the leading slash makes it
     * resolve from the root of the base URL, dropping any path the base URL carries.
     */
    @PUT("/driver-orders/{linesProcessId}/arrive")
    Observable<HttpResult<Object>> updateDrivingStatus(@Path("linesProcessId") String linesProcessId);

    @PUT
    Observable<HttpResult<Object>> updateOrderUpcarStatus(@Url String s);

    /**
     * 扫码数据
     */
    @POST
    Observable<HttpResult<Object>> submitScanData(@Url String url, @Body RequestBody body);


    /**
     * 发送app坐标
     */
    @POST
    Observable<HttpResult<Object>> submitAppLocInfo(@Url String url, @Body RequestBody body);
}
