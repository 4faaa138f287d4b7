/*
 * Declares the Retrofit endpoints of the reminder backend: arrival, departure, custom and guided
 * visual-impairment reminders, plus login and user info. Each method returns an RxJava Observable
 * of HttpResult. Queries type it with a bean, while writes use Object because their payload is not
 * read. Write calls take a ready-built okhttp RequestBody, so the interface fixes no JSON shape.
 * Queries put the mobile number, city code or client id into the URL path instead. Every fixed
 * path starts with a slash, so Retrofit resolves it against the host of the base URL and drops any
 * path the base URL carries.
 */
package com.nordalix.remind.sdk.http.api;

import com.nordalix.remind.sdk.bean.base.HttpResult;
import com.nordalix.remind.sdk.bean.remind.CustomRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.GuideBlindnessRemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBean;
import com.nordalix.remind.sdk.bean.remind.RemindInfoBeanList;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * 提交开启提醒功能
     */
    @POST("/remind/create")
    Observable<HttpResult<Object>> submitOnRemind(@Body RequestBody requestBody);



    /**
     * 提交关闭提醒功能
     */
    @POST("/remind-off/create")
    Observable<HttpResult<Object>> submitOffRemind(@Body RequestBody requestBody);


    /**
     * 提交引导视觉障碍提醒功能
     */
    @POST("/blind-remind/create")
    Observable<HttpResult<Object>> submitGuideBlindnessRemindInfo(@Body RequestBody requestBody);



    /**
     * 提交自定义提醒功能
     */
    @POST("/custom-remind/create")
    Observable<HttpResult<Object>> submitCustomRemind(@Body RequestBody requestBody);


    /**
     * 查询自定义提醒列表数据
     */
    @GET("/custom-remind/query/{mobile}")
    Observable<HttpResult<List<RemindInfoBeanList>>> getCustomRemindListData(@Path("mobile") String mobile);



    /**
     * 查询自定义提醒功能
     */
    @GET("/custom-remind/query/{mobile}/{citycode}")
    Observable<HttpResult<List<CustomRemindInfoBean>>> getCustomRemindInfoByCity(@Path("mobile") String mobile, @Path("citycode") String cityCode);


    /**
     * 查询自定义提醒信息
     */
    @POST("/custom-remind/query")
    Observable<HttpResult<CustomRemindInfoBean>> getCustomRemindInfo(@Body RequestBody requestBody);



    /**
     * 修改自定义提醒功能
     */
    @POST("/custom-remind/update")
    Observable<HttpResult<Object>> updateCustomRemind(@Body RequestBody requestBody);



    /**
     * 取消自定义提醒功能
     */
    @POST("/custom-remind/cancel")
    Observable<HttpResult<Object>> cancelCustomRemind(@Body RequestBody requestBody);



    /**
     * 路线不再提醒
     */
    @POST("/custom-remind/cancelByLine")
    Observable<HttpResult<Object>> cancelByLine(@Body RequestBody requestBody);



    /**
     * 取消开启提醒功能
     */
    @POST("/remind/cancel")
    Observable<HttpResult<Object>> cancelOnRemind(@Body RequestBody requestBody);



    /**
     * 取消关闭提醒功能
     */
    @POST("/remind-off/cancel")
    Observable<HttpResult<Object>> cancelOffRemind(@Body RequestBody requestBody);



    /**
     * 查询到站提醒功能
     */
    @GET("/remind/query/{clientId}")
    Observable<HttpResult<RemindInfoBean>> getOnRemindInfo(@Path("clientId") String clientId);



    /**
     * 查询离站提醒功能
     */
    @GET("/remind-off/query/{clientId}")
    Observable<HttpResult<RemindInfoBean>> getOffRemindInfo(@Path("clientId") String clientId);


    /**
     * 查询引导视觉障碍提醒功能
     */
    @GET("/blind-remind/query/{clientId}")
    Observable<HttpResult<GuideBlindnessRemindInfoBean>> getGuideBlindnessRemindInfo(@Path("clientId") String clientId);



    /**
     * 取消引导视觉障碍提醒功能
     */
    @DELETE("/blind-remind/cancel/{clientId}")
    Observable<HttpResult<Object>> cancelGuideBlindnessRemind(@Path("clientId") String clientId);



    /**
     * 取消系统提醒
     */
    @DELETE("/remind/cancel-sys/{clientId}")
    Observable<HttpResult<Object>> cancelOnSystemRemind(@Path("clientId") String clientId);



    /**
     * 登录
     */
    @POST
    Observable<HttpResult<Object>> login(@Url String url, @Body RequestBody requestBody);



    /**
     * 获取用户信息
     */
    @Headers("Referer:images.remind.example")
    @POST("/api/userInfo")
    Observable<HttpResult<Object>> getUserInfo(@Body RequestBody requestBody);



}
