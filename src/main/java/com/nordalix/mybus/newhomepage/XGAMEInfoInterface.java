/*
 * Retrofit interface. getinfo sends the query map to xgame/info on the base URL, and sendImpress
 * requests the full URL exactly as given. Both return an Observable of XGameEntity.
 */
package com.nordalix.mybus.newhomepage;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 小游戏广告位接口：按 pos_id、imei 取广告，再上报曝光
 */
public interface XGAMEInfoInterface {
    @GET("xgame/info")
    Observable<XGameEntity> getinfo(@QueryMap Map<String, String> params);

    @GET
    Observable<XGameEntity> sendImpress(@Url String url);
}
