/*
 * Static helpers that call the GuLi task endpoints through OkHttpUtils and pass results back
 * through IReturnGuli callbacks, together with shared int result codes and an ad code ID. Each
 * request builds a params map from its arguments plus the current user's id, phone or token read
 * from HttpProcessor's static state, so a user must be set before calling. Most calls hand the raw
 * body or error text straight to the listener. newerTaskComplete and todayTaskComplete first parse
 * the body with Gson and compare its code with "10000".
 */
package com.nordalix.mybus.guligold;

import android.app.Activity;

import com.google.gson.Gson;
import com.nordalix.mybus.entity.GuliResultBaseEntity;
import com.nordalix.mybus.httppool.HttpProcessor;
import com.nordalix.mybus.staticData.UrlAddress;
import com.nordalix.mybus.utils.OkHttpUtils;
import com.nordalix.mybus.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 谷粒相关接口
 */
public class GuLiStaticInterface {

    // 刷新数据
    public static final String REFRESH_DATA = "refreshData";
    /**
     * Distinct int codes from 0 to 8 that name which reward action succeeded; this class only
     * declares them.
     */
    public static final int SIGN_SUCCESS = 0;// 签到翻倍
    public static final int WITHDRAW_SUCCESS = 1;// 提现
    public static final int TODAY_RECEIVE_SUCCESS = 2;// 今日任务领取
    public static final int NEWER_RECEIVE_SUCCESS = 3;// 新手任务领取
    public static final int BUBBLE_SUCCESS = 4;// 气泡成功
    public static final int BUBBLE_LIVE = 5;// 气泡生存能力
    public static final int REPAIR_SUCCESS = 6;// 补签领取
    public static final int REPAIR_MONTH = 7;// 补签领取
    public static final int LONG_RECEIVE_SUCCESS = 8; // 长期任务领取
    // 广告代码位
    public static String AD_CODEID = "YOUR_AD_CODE_ID";

    /**
     *  新手任务完成
     * @param id
     * @param taskId
     */
    public static void newerTaskComplete(final Activity activity,final long id, final String taskId) {
        // Only id and the user id are posted; the activity and taskId arguments are not sent.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("userId", HttpProcessor.userId);
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.NEWUSER_TASK_FULFIL, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                // The parsed code is checked, but neither outcome, nor onFailure, produces any
                // callback or state change here.
                if(StringUtils.isNotEmpty(ret)){
                    Gson gson = new Gson();
                    GuliResultBaseEntity resultBaseEntity = gson.fromJson(ret, GuliResultBaseEntity.class);
                    if(resultBaseEntity != null && "10000".equals(resultBaseEntity.getCode())){

                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 领取今日任务
     * @param taskId
     * @param id
     * @param fulfilNum
     */
    public static void todayTaskComplete(final Activity activity, String taskId , final long id, String taskTag, final String fulfilNum, final IReturnGuli listener) {
        // The listener is called for a non-empty body or a request failure, and listener may be
        // null. An empty body gives no callback at all.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("userId",HttpProcessor.userId);
        params.put("userMobile",HttpProcessor.getUserPhone());
        params.put("taskId",taskId);
        // The taskTag and activity arguments are accepted but not put into the request.
        params.put("fulfilNum",fulfilNum);
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.TODAY_TASKS_FULFIL, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                GuliResultBaseEntity resultBaseEntity;
                if(StringUtils.isNotEmpty(ret)){
                    Gson gson = new Gson();
                    resultBaseEntity = gson.fromJson(ret, GuliResultBaseEntity.class);
                    // Success needs a parsed body whose code is exactly the string "10000". Any
                    // other result passes the server's message to returnFailure, or the raw body
                    // when Gson returned null.
                    if(resultBaseEntity != null && "10000".equals(resultBaseEntity.getCode())){
                        if(listener != null){
                            listener.returnSuccess(ret);
                        }
                    } else {
                        if(listener != null){
                            listener.returnFailure(resultBaseEntity != null ? resultBaseEntity.getMessage() : ret);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if(listener != null){
                    listener.returnFailure(error);
                }
            }

        });
    }

    /**
     * 生成视频任务的任务id
     */
    public static void getVideoTaskId(final IReturnGuli listener) {
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        // A GET request with an empty params map; the raw body goes to returnSuccess unparsed, so
        // the caller must read the generated id from it.
        okHttpUtils.getDataFromGetMD5Sort(UrlAddress.GULI_VIDEO_ID_URL, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                listener.returnSuccess(ret);
            }

            @Override
            public void onFailure(String error) {
                listener.returnFailure(error);
            }
        });
    }

    /**
     * Callback pair for the asynchronous requests. Depending on the call, the String is the raw
     * response body, the server message or the network error text. Unlike in todayTaskComplete,
     * most callers dereference the listener directly, so it must not be null there.
     */
    public interface IReturnGuli {
        void returnSuccess(String params);

        void returnFailure(String params);
    }

    /**
     * 签到任务的补签以及签到领取时的翻倍处理
     *
     * @param taskId   任务id
     * @param signType 签到类型
     * @param signId   签到id
     */
    public static void toSignDouble(long id, String taskId, final int signType, long signId, final IReturnGuli listener) {
        // signType and signId are not sent. Only id, taskId and the user's id and phone are
        // posted, and the raw body is returned whatever its code.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("taskId", taskId);
        params.put("userId", HttpProcessor.userId);
        params.put("userMobile", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.SIGININ_DOBULE, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                listener.returnSuccess(ret);
            }

            @Override
            public void onFailure(String error) {
                listener.returnFailure(error);
            }
        });
    }

    /**
     * 领取新手任务时翻倍
     *
     * @param id        谷粒tokenid
     * @param taskId    新手任务id
     * @param bubbleTag 气泡标识
     */
    public static void toNewerDouble(long id, String taskId, long bubbleTag, final IReturnGuli listener) {
        // The same values go into both the params map and a query string built onto the URL. The
        // key taskTag carries taskId and obtainId carries bubbleTag. Example: id 5, taskId "t1"
        // and bubbleTag 9 give ?id=5&userId=…&taskTag=t1&obtainId=9&accessToken=….
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("userId", HttpProcessor.userId);
        params.put("accessToken", HttpProcessor.userToken);
        params.put("taskTag", taskId);
        params.put("obtainId", bubbleTag);
        okHttpUtils.getDataFromeGetMD5(UrlAddress.NEWUSER_TASK_DOBULE + "?id=" + id+"&userId="+HttpProcessor.userId+"&taskTag=" +taskId+"&obtainId=" +bubbleTag+ "&accessToken=" + HttpProcessor.userToken, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                listener.returnSuccess(ret);
            }

            @Override
            public void onFailure(String error) {
                listener.returnFailure(error);
            }
        });
    }

    /**
     * 领取长期任务的翻倍处理
     *
     * @param id        谷粒tokenid
     * @param taskId    长期任务id
     * @param bubbleTag 气泡标识
     */
    public static void toLongDouble(int id, String taskId, long bubbleTag, final IReturnGuli listener) {
        // Same request shape as toNewerDouble, sent to the long-task endpoint, except that id is
        // an int here.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("userId", HttpProcessor.userId);
        params.put("accessToken", HttpProcessor.userToken);
        params.put("taskTag", taskId);
        params.put("obtainId", bubbleTag);
        okHttpUtils.getDataFromeGetMD5(UrlAddress.LONG_TASK_DOBULE + "?id=" + id+"&userId="+HttpProcessor.userId+"&taskTag=" +taskId+"&obtainId=" +bubbleTag+ "&accessToken=" + HttpProcessor.userToken, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                listener.returnSuccess(ret);
            }

            @Override
            public void onFailure(String error) {
                listener.returnFailure(error);
            }

        });
    }

    /**
     * 领取今日任务的翻倍处理
     *
     * @param id       谷粒token的id
     * @param taskId   任务id
     * @param taskName 任务名称
     */
    public static void toTodayDouble(long id, String taskId, final String taskName, long obtainId,  final IReturnGuli listener) {
        // taskName and obtainId are accepted but not sent; the POST carries id, taskId and the
        // user's id and phone.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("taskId", taskId);
        params.put("userId", HttpProcessor.userId);
        params.put("userMobile", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.TODAY_TASK_DOBULE, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                listener.returnSuccess(ret);
            }

            @Override
            public void onFailure(String error) {
                listener.returnFailure(error);
            }
        });
    }

    /**
     * 气泡领取翻倍
     */
    public static void toBubbleDouble(final String taskId, int taskType, long obtainId,  final IReturnGuli listener) {
        // No token id is sent, and taskType is ignored. The POST carries taskId and obtainId along
        // with the user's id and phone.
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", HttpProcessor.userId);
        params.put("taskId", taskId);
        params.put("obtainId", obtainId);
        params.put("userMobile", HttpProcessor.getUserPhone());
        okHttpUtils.getDataFromPostMD5Sort(UrlAddress.BUBBLE_DOBULE, params, new OkHttpUtils.OnCallback() {
            @Override
            public void callback(String ret) {
                listener.returnSuccess(ret);
            }

            @Override
            public void onFailure(String error) {
                listener.returnFailure(error);
            }
        });
    }
}
