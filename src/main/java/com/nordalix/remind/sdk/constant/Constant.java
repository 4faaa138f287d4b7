/*
 * Static fields holding SDK-wide settings: the access token that decides login state, the HTTP
 * timeout and cache size, the service base URL, result codes and a currency sign.
 */
package com.nordalix.remind.sdk.constant;

import com.blankj.utilcode.util.StringUtils;

public class Constant {

    /**
     * 设置本地默认有效 access token
     */
    public static String ACCESS_TOKEN = "";

    /**
     * 设置 http 请求的超时时间
     */
    public static final int DEFAULT_TIMEOUT = 15;

    /**
     * 50 * 1024 is 51200 in int arithmetic, and multiplying by 1024L gives 52428800 as a long.
     */
    public static final Long MAX_CACHE_SIZE = 50 * 1024 * 1024L;// 50M 默认缓存

    public static String BASE_URL = "";


    /**
     * Login status depends only on a non-empty token, and loginOut empties it again.
     */
    public static boolean isLogin() {
        return !StringUtils.isEmpty(ACCESS_TOKEN);
    }


    public static void loginOut() {
        ACCESS_TOKEN = "";
    }


    public static int SUCCESS = 10000;
    public static int SERVER_ERROR = 99999;
    public static int TOKEN_INVALID = 99997;
    public static int UNKNOWN_ERROR = 1002;
    public static int NETWORK_ERROR = 1004;

    public static String RMB_SIGN = "¥";



    static {
        BASE_URL = "https://service.example/";
    }


    public static final String PACKAGE_WECHAT = "com.tencent.mm";;


}
