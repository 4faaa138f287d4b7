/*
 * A single POST to api/getinfo, relative to the base URL of whichever Retrofit creates it, using
 * BDFeedUtil's nested request and response types.
 */
package com.nordalix.mybus.newhomepage;

import com.nordalix.mybus.utils.BDFeedUtil;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 百度内容联盟：按频道分页读取资讯
 */
public interface BaiduInfoInterface {
    @POST("api/getinfo")
    Observable<BDFeedUtil.BDResponseEntity> getinfo(@Body BDFeedUtil.BdRequsetEntity requsetEntity);
}
