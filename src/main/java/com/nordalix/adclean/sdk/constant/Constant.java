/*
 * Global settings and shared mutable state: the base URL, the result codes that ApiHelper compares
 * response beans against, and the access token whose emptiness decides whether the user counts as
 * logged in.
 */
package com.nordalix.adclean.sdk.constant;

import com.blankj.utilcode.util.StringUtils;

public class Constant {

    /*******************请求地址********************/
    public static String BASE_URL = "https://api.sdk.example/";
    public static final int DEFAULT_TIMEOUT = 15;// 超时时间

    /*******************常量********************/
    public static final Long MAX_CACHE_SIZE = 50L * 1024 * 1024;// 缓存目录大小
    public static final String PACKAGE_WECHAT = "com.tencent.mm";// 微信包名
    public static int SUCCESS = 1;
    public static int SERVER_ERROR = 99999;// 服务器内部错误
    public static int TOKEN_INVALID = 1002;// token失效
    public static int UNKNOWN_ERROR = 1002;// 未知错误
    public static int NETWORK_ERROR = 1004;// 网络错误

    public static String RMB_SIGN = "¥";// 币种货币符号
    public static String ACCESS_TOKEN = "";// token
    public static float appFontScale = 1f;// 字体大小比例

    /**
     * Logging out only empties the token, so isLogin returns false afterwards.
     */
    public static void loginOut() {
        Constant.ACCESS_TOKEN = "";
    }

    public static boolean isLogin() {
        return !StringUtils.isEmpty(ACCESS_TOKEN);
    }

}
