/*
 * Holds process-wide mutable settings shared across the SDK: the WeChat app id, the API base URL,
 * response codes, and the current access token and mobile number. Login state depends only on
 * whether ACCESS_TOKEN is empty, and loginOut clears it.
 */
package com.nordalix.buscode.sdk.constant;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.buscode.sdk.BuildConfig;

public class Constant {


    public static final String PACKAGE_WECHAT = "com.tencent.mm";

    public static String WECHAT_APP_ID;//微信

    public static String BASE_URL = "";
    public static final int DEFAULT_TIMEOUT = 15;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes (50 MiB); the L suffix makes the last multiply a long,
     * which is then boxed to Long.
     */
    public static final Long MAX_CACHE_SIZE = 50 * 1024 * 1024L;
    public static final String MOBILE_DEFAULT = "00000000000";//默认的手机号

    //返回码
    public static int SUCCESS = 10000;//成功
    public static int SERVER_ERROR = 99999;//服务报错
    public static int TOKEN_INVALID = 10002;//token过期
    public static int UNKNOWN_ERROR = 1002;//未知错误
    public static int NETWORK_ERROR = 1004;//网络连接异常

    public static String RMB_SIGN = "¥";
    public static String ACCESS_TOKEN = "";
    public static boolean checkToken = true;//默认需要

    static {
        // Runs once when the class loads; BusCodeSdk.setTestUrl can overwrite BASE_URL later.
        if (BuildConfig.DEBUG) {
            BASE_URL = "https://ridecode.example/api/";
        } else {
            BASE_URL = "https://ridecode.example/api/";
        }
    }


    public static void loginOut() {
        ACCESS_TOKEN = "";
    }

    /**
     * StringUtils.isEmpty treats both null and "" as empty, so a null token also counts as logged
     * out.
     */
    public static boolean isLogin() {
        return !StringUtils.isEmpty(Constant.ACCESS_TOKEN);
    }

    public static String MOBILE = "";//手机号
}
