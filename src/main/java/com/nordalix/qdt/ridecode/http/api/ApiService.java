package com.nordalix.qdt.ridecode.http.api;

import com.nordalix.qdt.ridecode.bean.base.HttpResult;
import com.nordalix.qdt.ridecode.bean.buscode.RecordDetailListBean;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBalanceBean;
import com.nordalix.qdt.ridecode.bean.buscode.RidingCodeBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * desc   : 网络请求接口，请求头带 accessToken（见 ApiHelper）
 */
public interface ApiService {

    /**
     * 按手机号获取 accessToken
     */
    @POST("/qdt/token")
    Observable<HttpResult<String>> getRequestToken(@Body RequestBody body);

    /**
     * 乘车码
     */
    @POST("/qdt/ridingCode")
    Observable<HttpResult<RidingCodeBean>> getRidingCode(@Body RequestBody body);

    /**
     * 乘车码账户余额，未开通时返回 Constant.NOT_APPLY
     */
    @POST("/qdt/balance")
    Observable<HttpResult<RidingCodeBalanceBean>> getRidingCodeBalance(@Body RequestBody body);

    /**
     * 乘车记录（分页）
     */
    @POST("/qdt/records")
    Observable<HttpResult<RecordDetailListBean>> getRecordInfo(@Body RequestBody body);

    /**
     * 登录
     */
    @POST
    Observable<HttpResult<Object>> login(@Url String url, @Body RequestBody body);
}
