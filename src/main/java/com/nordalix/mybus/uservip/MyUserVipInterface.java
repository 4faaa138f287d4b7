/*
 * Declares two Retrofit calls that both POST a JSON body to the same relative path vip and return
 * an RxJava Observable of the response, differing only in method name.
 */
package com.nordalix.mybus.uservip;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

public interface MyUserVipInterface {

    //获取会员价格列表
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("vip")
    Observable<UserVipReponseEntity> getPriceList(@Body UserVipRequestEntity request);

    //会员支付
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("vip")
    Observable<UserVipReponseEntity> pay(@Body UserVipRequestEntity request);
}
