/*
 * Retrofit endpoints: getAdsData posts a request body to the ad path and wraps the ad list in
 * HttpResult, while requestTrackUrl sends a GET to whatever full tracking URL is passed through
 * @Url.
 */
package com.nordalix.ad.sdk.http.api;

import com.nordalix.ad.sdk.bean.ad.AdResultBean;
import com.nordalix.ad.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 获取广告结果-对外接口
     */
    @POST("/union/sdk/get_ads")
    Observable<HttpResult<List<AdResultBean>>> getAdsData(@Body RequestBody requestBody);


    /**
     * 获取上报结果-请求上报url
     */
    @GET
    Observable<HttpResult<ResponseBody>> requestTrackUrl(@Url() String url);
}
