/*
 * Retrofit declaration of three POST endpoints, each taking a prebuilt RequestBody and emitting
 * the parsed HttpResult as an RxJava Observable. The paths begin with "/", so Retrofit resolves
 * them against the host of the base URL and ignores any path segment in it.
 */
package com.nordalix.adclean.sdk.http.api;

import com.nordalix.adclean.sdk.bean.base.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * 登录
     *
     * @param requestBody
     */
    @POST("/api/login")
    Observable<HttpResult<Object>> login(@Body RequestBody requestBody);

    /**
     * 获取vip信息
     *
     * @param requestBody
     */
    @POST("/api/vip")
    Observable<HttpResult<Object>> vip(@Body RequestBody requestBody);

    /**
     * 获取用户信息
     *
     * @param requestBody
     */
    @POST("/api/userInfo")
    @Headers("Referer:images.sdk.example")
    Observable<HttpResult<Object>> getUserInfo(@Body RequestBody requestBody);
}
