package com.nordalix.bustravel.sdk.http.api;

import com.nordalix.bustravel.sdk.bean.base.HttpResult;
import com.nordalix.bustravel.sdk.bean.bustravel.BusTravelHomeBean;
import com.nordalix.bustravel.sdk.bean.bustravel.CityInfoBean;
import com.nordalix.bustravel.sdk.bean.bustravel.WeatherInfoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * desc   : 网络请求接口
 */
public interface ApiService {

    /**
     * 登录
     */
    @POST
    Observable<HttpResult<Object>> login(@Url String url, @Body RequestBody params);

    /**
     * @return 获取天气信息
     */
    @GET
    Observable<HttpResult<WeatherInfoBean>> getWeatherData(@Url String url, @QueryMap Map<String, Object> param);

    /**
     * 获取汽车票列表信息
     */
    @GET("/bus-travel/list")
    Observable<HttpResult<BusTravelHomeBean>> getBusTravelListData(@QueryMap Map<String, Object> param);

    /**
     * 获取城市列表信息
     */
    @GET("/bus-travel/city-info")
    Observable<HttpResult<List<CityInfoBean>>> getCityListData();

    /**
     * 数据曝光上报
     */
    @POST("/bus-travel/exposure/{id}")
    Observable<HttpResult<Object>> uploadDataExposure(@Path("id") String id);

    /**
     * 获取用户信息
     */
    @Headers("Referer:images.example")
    @POST("/api/userInfo")
    Observable<HttpResult<Object>> getUserInfo(@Body RequestBody body);
}
