/*
 * Declares the driver-side REST endpoints as a Retrofit interface. Retrofit builds the
 * implementation: it fills {placeholders} from @Path arguments, turns @QueryMap entries into query
 * parameters and sends a RequestBody as the request body. Every method returns an RxJava
 * Observable of HttpResult wrapping the payload type, and with Retrofit's RxJava adapter the
 * request is made only when that Observable is subscribed. Endpoints whose reply content is not
 * read are typed HttpResult<Object>.
 */
package com.nordalix.valetdriving.sdk.http.api;

import com.nordalix.valetdriving.sdk.bean.OrderStationDataBean;
import com.nordalix.valetdriving.sdk.bean.base.HttpResult;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageIdListBean;
import com.nordalix.valetdriving.sdk.bean.message.AdvertiseMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderMessageListBean;
import com.nordalix.valetdriving.sdk.bean.message.OrderNewMessageBean;
import com.nordalix.valetdriving.sdk.bean.order.MyOrderDataListBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderCancelResonBean;
import com.nordalix.valetdriving.sdk.bean.order.OrderInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.DriverInfoBean;
import com.nordalix.valetdriving.sdk.bean.sign.OrderProcessingBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Paths start with '/', so Retrofit resolves them from the host root and drops any path
     * segment in the base URL; the cityCode value is URL-encoded before it is substituted.
     */
    @GET("/cancel-reason/query/{cityCode}")
    Observable<HttpResult<List<OrderCancelResonBean>>> getOrderCancelResonData(@Path("cityCode") String cityCode);

    /**
     * Login is a POST whose data travels in a RequestBody that the caller builds, including its
     * media type.
     */
    @POST("/driver/login")
    Observable<HttpResult<DriverInfoBean>> getDriverInfoData(
            @Body RequestBody requestBody
    );

    @GET("/order/{orderNo}/details")
    Observable<HttpResult<OrderInfoBean>> getOrderDetailData(
            @Path("orderNo") String orderNo
    );

    /**
     * Each map entry becomes one query parameter using the value's toString(); Retrofit rejects a
     * null key or value with an exception.
     */
    @GET("/order/receivingHall")
    Observable<HttpResult<List<OrderInfoBean>>> getReceivingHallData(
            @QueryMap Map<String, Object> params
    );

    /**
     * Accepting sends no body; both the order number and the driver id go in the path.
     */
    @PUT("/order/{orderNo}/driver-accept/{driverId}")
    Observable<HttpResult<Object>> submitOrderReceive(
            @Path("orderNo") String orderNo,
            @Path("driverId") String driverId
    );

    @PUT("/order/driver-cancel")
    Observable<HttpResult<Object>> submitOrderCancel(
            @Body RequestBody requestBody
    );

    /**
     * This hits driver-set-out, while submitOrderToEnd hits set-out for the same order number, so
     * the two are separate server calls despite their similar paths.
     */
    @PUT("/order/{orderNo}/driver-set-out")
    Observable<HttpResult<Object>> submitOrderToStart(
            @Path("orderNo") String orderNo
    );

    @PUT("/order/{orderNo}/set-out")
    Observable<HttpResult<Object>> submitOrderToEnd(
            @Path("orderNo") String orderNo
    );

    /**
     * submitOrderArriveEnd and submitOrderArriveStart send their data in a body, to /order/arrive
     * and /order/driver-arrive respectively, rather than in path variables.
     */
    @PUT("/order/arrive")
    Observable<HttpResult<Object>> submitOrderArriveEnd(
            @Body RequestBody requestBody
    );

    @PUT("/order/driver-arrive")
    Observable<HttpResult<Object>> submitOrderArriveStart(
            @Body RequestBody requestBody
    );

    @GET("/orders-status/{sn}")
    Observable<HttpResult<Object>> getOrderStatus(@Path("sn") String sn);

    @GET("/driver/{driverId}/new-orders")
    Observable<HttpResult<List<OrderInfoBean>>> getOrderNewData(
            @Path("driverId") String driverId
    );

    // 消息列表
    @GET("/advertise-message/list")
    Observable<HttpResult<AdvertiseMessageListBean>> getAdvertiseMessageList(@QueryMap Map<String, Object> params);

    // 消息详细
    @GET("/advertise-message/{advertiseMessageId}/details")
    Observable<HttpResult<AdvertiseMessageBean>> getAdvertiseMessageDetail(@Path("advertiseMessageId") String advertiseMessageId);

    // 消息列表id
    @GET("/advertise-message/count/{companyId}")
    Observable<HttpResult<AdvertiseMessageIdListBean>> getAdvertiseMessageIdList(@Path("companyId") String companyId);

    @GET("/driver-message/count/{driverId}")
    Observable<HttpResult<OrderNewMessageBean>> getOrderNewMessageData(
            @Path("driverId") String driverId
    );

    @GET("/driver-message/list")
    Observable<HttpResult<OrderMessageListBean>> getOrderMessageList(
            @QueryMap Map<String, Object> params
    );

    @GET("/driver/orders")
    Observable<HttpResult<MyOrderDataListBean>> getMyOrderListData(
            @QueryMap Map<String, Object> params
    );

    @GET("/order/in-progress/{driverId}")
    Observable<HttpResult<OrderProcessingBean>> getOrderProcessingData(
            @Path("driverId") String driverId
    );

    /**
     * The three driver-orders updates put different identifiers in the same path slot: an sn for
     * upCar and finish, and a linesProcessId for arrive.
     */
    @PUT("/driver-orders/{sn}/upCar")
    Observable<HttpResult<Object>> updateOrderUpcarStatus(
            @Path("sn") String sn
    );

    @PUT("/driver-orders/{sn}/finish")
    Observable<HttpResult<Object>> updateOrderFinishStatus(
            @Path("sn") String sn
    );

    @PUT("/driver-orders/{linesProcessId}/arrive")
    Observable<HttpResult<Object>> updateDrivingStatus(
            @Path("linesProcessId") String linesProcessId
    );

    @PUT("/order/{orderNo}/offline-finish")
    Observable<HttpResult<Object>> submitOrderOffPay(
            @Path("orderNo") String orderNo
    );

    /**
     * This takes no parameters, so nothing in the URL selects which data comes back.
     */
    @GET("/driver-lines-points")
    Observable<HttpResult<List<OrderStationDataBean>>> getOrderRouteInfoData();

    @GET("/driver-lines-process")
    Observable<HttpResult<List<OrderStationDataBean>>> getOrderStationData();

    @PUT("/order/arrive_abnormal")
    Observable<HttpResult<Object>> submitOrderAbnormal(
            @Body RequestBody requestBody
    );

    @POST("/driver/sign-in")
    Observable<HttpResult<Object>> submitDriverSignIn(
            @Body RequestBody requestBody
    );

    @POST("/driver/sign-out")
    Observable<HttpResult<Object>> submitDriverSignOut(
            @Body RequestBody requestBody
    );

    /**
     * This combines both styles: sn fills the path and the position data goes in the body.
     */
    @POST("/positioning/{sn}/push")
    Observable<HttpResult<Object>> submitLocInfo(
            @Path("sn") String sn,
            @Body RequestBody requestBody
    );

    @POST("/driver-track/upload")
    Observable<HttpResult<Object>> submitLocData(
            @Body RequestBody requestBody
    );

}
