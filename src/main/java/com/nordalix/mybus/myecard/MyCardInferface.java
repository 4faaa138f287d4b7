/*
 * Retrofit declarations: each card call POSTs a MyRequsetBodyEntity to a card/ path, and each
 * address call POSTs a MyRequsetBodyEntityNew to an address/ path. Both are relative to the base
 * URL of the Retrofit that creates the interface. Card replies need only plain Gson, while address
 * replies need the decrypting converter, so each group has to come from its matching instance.
 */
package com.nordalix.mybus.myecard;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 我的公交卡服务（MyCardRetorfitUtil.getInstance）和收货地址服务（getShippingAddressInstance）
 */
public interface MyCardInferface {

    /**
     * Each method returns a cold Observable: nothing is sent until it is subscribed, and each
     * subscription sends its own POST.
     */
    @POST("card/list")
    Observable<MyCardInfoListEntity> getMyCards(@Body MyRequsetBodyEntity body);

    @POST("card/login")
    Observable<MyCardGeneralEntity> userLogin(@Body MyRequsetBodyEntity body);

    @POST("card/balance")
    Observable<MyCardBindGeneralEntity> getBalance(@Body MyRequsetBodyEntity body);

    @POST("card/record")
    Observable<MyCradHistoryListEntity> getCardHistory(@Body MyRequsetBodyEntity body);

    @POST("card/unbind")
    Observable<MyCardGeneralEntity> deleteCard(@Body MyRequsetBodyEntity body);

    @POST("card/notify")
    Observable<MyCardGeneralEntity> changeMessageType(@Body MyRequsetBodyEntity body);

    @POST("card/appeal")
    Observable<MyCardConfigListEntitiy> getCardConfig(@Body MyRequsetBodyEntity body);

    /**
     * Address calls share one body type whose only fields are pkgName, accessToken and data, so
     * every address parameter travels inside data.
     */
    @POST("address/list")
    Observable<MyAddressListEntity> getAddress(@Body MyRequsetBodyEntityNew body);

    @POST("address/update")
    Observable<MyCardGeneralEntity> operateAddress(@Body MyRequsetBodyEntityNew body);

    @POST("address/delete")
    Observable<MyCardGeneralEntity> deleteAddress(@Body MyRequsetBodyEntityNew body);
}
