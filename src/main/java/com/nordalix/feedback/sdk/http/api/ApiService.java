package com.nordalix.feedback.sdk.http.api;

import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackAdBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackDetailListBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackHomeBean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackListbean;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackSubmitBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteBean;
import com.nordalix.feedback.sdk.bean.feedback.RouteStationBean;
import com.nordalix.feedback.sdk.bean.feedback.StationBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit interface. Paths that begin with "/" resolve against the host root of the base URL, so
 * any path part of BASE_URL is dropped for these calls.
 */
public interface ApiService {

    //登录
    @POST()
    Observable<HttpResult<Object>> login(@Url String url, @Body RequestBody params);

    /**
     * The Referer header is fixed and sent only on this call.
     */
    @POST("/api/userInfo")
    @Headers("Referer:images.example")
    Observable<HttpResult<Object>> getUserInfo(@Body RequestBody params);

    //广告
    @GET("/ad-config/list")
    Observable<HttpResult<List<FeedbackAdBean>>> getAdList(@QueryMap Map<String, Object> params);


    //用户反馈首页
    @GET("/question-type/list")
    Observable<HttpResult<List<FeedbackHomeBean>>> getQuestionTypeList();


    //站点搜索
    @GET("/search/station")
    Observable<HttpResult<List<StationBean>>> getStationSearchList(@QueryMap Map<String, Object> params);

    //获取线路下站点列表
    @GET("/question-element/line-station")
    Observable<HttpResult<List<RouteStationBean>>> getStationByRoute(@QueryMap Map<String, Object> params);
    //线路搜索

    @GET("/search/route")
    Observable<HttpResult<List<RouteBean>>> getRouteSearchList(@QueryMap Map<String, Object> params);

    //获取反馈提交的具体内容
    @GET("/question-element/list/{questionTypeId}")
    Observable<HttpResult<List<FeedbackSubmitBean>>> getFeedbackSubmitList(@Path("questionTypeId") String id);


    //提交用户反馈
    @POST("/user-feedback/add")
    Observable<HttpResult<Object>> submitFeedback(@Body RequestBody params);

    //获取我的反馈列表
    @GET("/user-feedback/list")
    Observable<HttpResult<FeedbackListbean>> getMyFeedbackList(@QueryMap Map<String, Object> params);

    //获取反馈详情
    @GET("/user-feedback/detail/{id}")
    Observable<HttpResult<FeedbackDetailListBean>> getFeedbackDetail(@Path("id") String id);

    //获取活动列表
    @GET("/activity/list")
    Observable<HttpResult<List<FeedbackActivityBean>>> getActivityList(@QueryMap Map<String, Object> params);

    //获取未读消息数量
    @GET("/user-feedback/read-status")
    Observable<HttpResult<Object>> getMsgCount(@QueryMap Map<String, Object> params);

    //删除用户反馈
    @GET("/user-feedback/delete/{id}")
    Observable<HttpResult<Object>> deleteFeedback(@Path("id") String id);

    //提交用户反馈评价
    @POST("/user-feedback/solve-situation")
    Observable<HttpResult<Object>> submitFeedbackEvaluate(@Body RequestBody params);


}
