/*
 * Retrofit declarations for the chartered-car backend's POST endpoints, covering passenger orders,
 * driver actions and invoicing. Each method serializes one CharteredCarRequestEntity as the JSON
 * body and returns an RxJava 1 Observable of the shared CharteredCarReponseEntity wrapper. The
 * request is made when the Observable is subscribed. Because every call shares the same request
 * and response types, which fields matter depends on the endpoint and is not checked by the
 * compiler.
 */
package com.nordalix.mybus.charteredcar;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The paths have no leading slash, so Retrofit appends them to the base URL's path, which must end
 * in "/". Some Java names differ from their paths (cancelOrder posts to cancelOrderNew,
 * getOrderList to getOrderNewList), so search by path when matching server logs.
 */
public interface CharteredCarInterface {

    // 1.获取用车城市配置
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getCityConfig")
    rx.Observable<CharteredCarReponseEntity> getCityConfig(@Body CharteredCarRequestEntity json);

    // 2.估价接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("estimatedPrice")
    rx.Observable<CharteredCarReponseEntity> estimatedPrice(@Body CharteredCarRequestEntity json);

    // 3.下单接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("createOrderNew")
    rx.Observable<CharteredCarReponseEntity> createOrderNew(@Body CharteredCarRequestEntity json);

    // 4.订单取消接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("cancelOrderNew")
    rx.Observable<CharteredCarReponseEntity> cancelOrder(@Body CharteredCarRequestEntity json);

    // 5.获取订单列表接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getOrderNewList")
    rx.Observable<CharteredCarReponseEntity> getOrderList(@Body CharteredCarRequestEntity json);

    // 6.获取订单详情接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getOrderDetailsNew")
    rx.Observable<CharteredCarReponseEntity> getOrderDetails(@Body CharteredCarRequestEntity json);

    // 7.订单支付接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("payOrderNew")
    rx.Observable<CharteredCarReponseEntity> payOrder(@Body CharteredCarRequestEntity json);

    // 8.获取车列表
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getCarList")
    rx.Observable<CharteredCarReponseEntity> getCarList(@Body CharteredCarRequestEntity json);

    // 9.获取车详情
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getCarDetails")
    rx.Observable<CharteredCarReponseEntity> getCarDetails(@Body CharteredCarRequestEntity json);

    // 10.司机检查接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("checkDriver")
    rx.Observable<CharteredCarReponseEntity> checkDriver(@Body CharteredCarRequestEntity json);

    // 11.司机端获取订单列表
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getDriverOrderListNew")
    rx.Observable<CharteredCarReponseEntity> getDriverOrderList(@Body CharteredCarRequestEntity json);

    // 12.司机订单详情
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getDriverOrderDetailsNew")
    rx.Observable<CharteredCarReponseEntity> getDriverOrderDetails(@Body CharteredCarRequestEntity json);

    // 13.司机订单开始服务
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("driverStartService")
    rx.Observable<CharteredCarReponseEntity> driverStartService(@Body CharteredCarRequestEntity json);

    // 14.司机订单完成服务
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("driverEndService")
    rx.Observable<CharteredCarReponseEntity> driverEndService(@Body CharteredCarRequestEntity json);

    // 15.司机订单核销接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("driverWriteOffOrder")
    rx.Observable<CharteredCarReponseEntity> driverWriteOffOrder(@Body CharteredCarRequestEntity json);

    // 16.完成订单接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("completeOrder")
    rx.Observable<CharteredCarReponseEntity> completeOrder(@Body CharteredCarRequestEntity json);

    // 17.申请发票-获取订单列表
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getInvoicingOrderList")
    rx.Observable<CharteredCarReponseEntity> getInvoicingOrderList(@Body CharteredCarRequestEntity json);

    //18.申请发票接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("orderInvoicing")
    rx.Observable<CharteredCarReponseEntity> orderInvoicing(@Body CharteredCarRequestEntity json);

    //19.查询上次发票信息接口
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getLastTimeInvoiceInfo")
    rx.Observable<CharteredCarReponseEntity> getLastTimeInvoiceInfo(@Body CharteredCarRequestEntity json);
}
