/*
 * Declares the Retrofit POST endpoints the SDK calls. Each takes a prebuilt RequestBody and
 * returns an RxJava Observable of the server's HttpResult wrapper. login takes its URL per call
 * through @Url, and getUserInfo adds a fixed Referer header. Endpoints typed HttpResult<Object>
 * leave field extraction to callers, as BusCodeSdk.getBusCodeState does.
 */
package com.nordalix.buscode.sdk.http.api;

import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.buscode.BusCodeBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordDetailListBean;
import com.nordalix.buscode.sdk.bean.buscode.RecordItemBean;
import com.nordalix.buscode.sdk.bean.buscode.WechatContractBean;
import com.nordalix.buscode.sdk.bean.commom.WechatPayBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * 获取乘车码信息
     *
     * @param body postData
     */
    @POST("/api/qrCode")
    Observable<HttpResult<BusCodeBean>> getBusCodeInfo(@Body RequestBody body);

    /**
     * 获取微信签约信息
     *
     * @param body postData
     */
    @POST("/api/contract")
    Observable<HttpResult<WechatContractBean>> getWechatContractInfo(@Body RequestBody body);

    /**
     * 微信支付请求
     *
     * @param body postData
     */
    @POST("/api/pay")
    Observable<HttpResult<WechatPayBean>> getWechatPayInfo(@Body RequestBody body);

    /**
     * 获取出行记录详情
     *
     * @param body postData
     */
    @POST("/api/recordDetail")
    Observable<HttpResult<RecordItemBean>> getRecordDeTailInfo(@Body RequestBody body);

    /**
     * 乘车码配置
     *
     * @param body postData
     */
    @POST("/api/config")
    Observable<HttpResult<Object>> getBusCodeConfig(@Body RequestBody body);

    /**
     * 乘车码状态
     *
     * @param body postData
     */
    @POST("/api/state")
    Observable<HttpResult<Object>> getBusCodeSate(@Body RequestBody body);

    /**
     * 获取出行记录
     *
     * @param body postData
     */
    @POST("/api/record")
    Observable<HttpResult<RecordDetailListBean>> getRecordInfo(@Body RequestBody body);

    /**
     * 登录
     *
     * @param url  url
     * @param body postData
     */
    @POST()
    Observable<HttpResult<Object>> login(@Url String url, @Body RequestBody body);

    /**
     * 获取用户信息
     *
     * @param body postData
     */
    @Headers("Referer:images.example")
    @POST("/api/userInfo")
    Observable<HttpResult<Object>> getUserInfo(@Body RequestBody body);

}
