/*
 * Static entry point a host app uses to configure the SDK and to feed payment outcomes back into
 * it. init must run first: it stores the Application that request code reads through mContext, and
 * it writes the start-up parameters to the private "config" preferences. The host registers
 * listeners that SDK code fetches through the getters. It reports results through
 * setWechatPayResult and setPayResult, which post events on the default EventBus for subscribers
 * to react to. All state lives in static fields, so each setter replaces the previous value for
 * the whole process.
 */
package com.nordalix.adclean.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nordalix.adclean.sdk.bean.event.ADCleanerHomeEvent;
import com.nordalix.adclean.sdk.bean.event.WechatPayEvent;
import com.nordalix.adclean.sdk.constant.Constant;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * adClean-sdk使用的入口类
 */
public class ADCleanerSdk {

    /**
     * RequestParamGenerate, ResponseResultHelper and ApiHelper dereference this, and it stays null
     * until init gets a non-null context.
     */
    public static Application mContext;
    public static OnLaunchPayListener onLaunchPayListener;// 支付回调
    public static OnPageStateChangeListener onPageStateChangeListener;// 页面状态改变回调

    public static void init(Application context, Map<String, String> params) {
        try {
            // A null context is reported only as a printed stack trace, so the call returns
            // normally and mContext keeps its old value.
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            // 初始化上下文
            ADCleanerSdk.mContext = context;
            // 初始化配置
            initParams(ADCleanerSdk.mContext, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化参数，保存到本地配置
     *
     * @param context
     * @param params
     */
    public static void initParams(Context context, Map<String, String> params) {
        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            // A null map returns early and leaves previously saved values untouched.
            if (params == null) {
                return;
            }
            // A key absent from params gives null from Map.get, and Android treats putString with
            // null as removing that entry, so an earlier value for that key is cleared.
            SharedPreferences preferences = context.getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("appId", params.get("appId"));// 应用id，APP的appId
            editor.putString("sourceId", params.get("sourceId"));
            editor.putString("cityCode", params.get("cityCode"));// 城市编码
            editor.putString("cityName", params.get("cityName"));// 城市名称
            editor.putString("agreement", params.get("agreement"));// 用户注册协议
            editor.putString("restartClass", params.get("restartClass"));
            // apply updates the in-memory preferences at once and writes to disk asynchronously.
            editor.apply();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置请求地址
     *
     * @param url
     */
    public static void setTestUrl(String url) {
        // Replaces the shared base URL; code that reads Constant.BASE_URL after this call sees the
        // new value.
        Constant.BASE_URL = url;
    }

    /**
     * 设置支付监听
     *
     * @param onLaunchPayListener
     */
    public static void setOnLaunchPayListener(OnLaunchPayListener onLaunchPayListener) {
        ADCleanerSdk.onLaunchPayListener = onLaunchPayListener;
    }

    /**
     * 设置微信支付结果
     *
     * @param status  微信支付结果
     * @param orderNo 订单编号
     */
    public static void setWechatPayResult(int status, String orderNo) {
        // The status and order number are posted unchecked on the default EventBus.
        EventBus.getDefault().post(new WechatPayEvent().setStatus(status).setOrderNo(orderNo));
    }

    /**
     * 设置支付结果
     *
     * @param status      1：成功
     * @param accessToken 支付成功后返回的token
     */
    public static void setPayResult(int status, String accessToken) {
        // Only status 1, the same value as Constant.SUCCESS, stores the token and posts a refresh
        // event; any other status is ignored and the current token stays in place.
        if (status == 1) {
            Constant.ACCESS_TOKEN = accessToken;
            EventBus.getDefault().post(new ADCleanerHomeEvent().setRefresh(true));
        }
    }

    /**
     * 获取支付监听
     *
     * @return
     */
    public static OnLaunchPayListener getOnLaunchPayListener() {
        return onLaunchPayListener;
    }

    /**
     * 设置页面状态改变监听
     *
     * @param onPageStateChangeListener
     */
    public static void setOnPageStateChangeListener(OnPageStateChangeListener onPageStateChangeListener) {
        ADCleanerSdk.onPageStateChangeListener = onPageStateChangeListener;
    }

    /**
     * 获取页面状态改变监听
     *
     * @return
     */
    public static OnPageStateChangeListener getOnPageStateChangeListener() {
        return onPageStateChangeListener;
    }

    /**
     * 设置app字体大小
     */
    public static void setAppFontScale(float scale) {
        // The scale is stored without any range check.
        Constant.appFontScale = scale;
    }

    /**
     * 开始支付监听
     */
    public interface OnLaunchPayListener {

        /**
         * 支付结果
         */
        void payResult(int payType);

        /**
         * 请求微信支付
         */
        void onWechatPay(Map<String, String> data);
    }

    /**
     * 页面状态改变监听
     */
    public interface OnPageStateChangeListener {

        /**
         * 状态改变
         */
        void onStateChange();
    }
}
