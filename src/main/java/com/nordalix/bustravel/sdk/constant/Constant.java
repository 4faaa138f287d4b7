/*
 * Shared networking and login settings: fixed values, plus public static fields such as BASE_URL
 * and ACCESS_TOKEN that other code can reassign while running.
 */
package com.nordalix.bustravel.sdk.constant;

import com.blankj.utilcode.util.StringUtils;

public class Constant {

    /**
     * 网络超时时间
     */
    public static final int DEFAULT_TIMEOUT = 15;

    /**
     * http 缓存最大值
     */
    public static final Long MAX_CACHE_SIZE = 50L * 1024L * 1024L;

    /**
     * 网络请求回调的成功code
     */
    public static int SUCCESS = 10000;

    /**
     * 网络请求天气回调的成功code
     */
    public static int WEATHER_SUCCESS = 1;

    /**
     * 服务端错误
     */
    public static int SERVER_ERROR = 99999;

    /**
     * token失效
     */
    public static int TOKEN_INVALID = 99997;

    /**
     * 未知错误
     */
    public static int UNKNOWN_ERROR = 1002;

    /**
     * 网络不可用
     */
    public static int NETWORK_ERROR = 1004;

    public static String RMB_SIGN = "¥";
    /**
     * Not final, so each assignment replaces the token for every reader; isLogin treats a null or
     * empty value as logged out.
     */
    public static String ACCESS_TOKEN = "";
    /**
     * BusTravelSdk.setTestUrl overwrites this field.
     */
    public static String BASE_URL = "https://api.example/";
    /**
     * 微信的包名
     */
    public static final String PACKAGE_WECHAT = "com.tencent.mm";


    //天气
    public static final String WEATHER_URL = "https://weather.example/WxBusServer/api/weather";


    /**
     * After this, isLogin returns false until a new token is assigned.
     */
    public static void loginOut() {
        ACCESS_TOKEN = "";
    }

    public static boolean isLogin() {
        return !StringUtils.isEmpty(ACCESS_TOKEN);
    }

}
