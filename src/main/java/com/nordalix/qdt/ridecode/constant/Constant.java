/*
 * Shared static configuration: the server base address, HTTP cache size and timeout, and the
 * result codes the SDK compares against. It also holds mutable session state (credentials, tokens,
 * mobile number), which QDTbusCodeSdk writes during init and when a ride code screen starts.
 */
package com.nordalix.qdt.ridecode.constant;

import com.nordalix.qdt.ridecode.BuildConfig;

public class Constant {
    public static String BASE_URL = "";


    /**
     * 1024 * 1024 * 50L = 52,428,800 bytes. The long operand makes the product a long before it is
     * boxed into a Long.
     */
    public static final Long MAX_CACHE_SIZE = 1024 * 1024 * 50L;
    public static final int DEFAULT_TIMEOUT = 15;

    //交易成功
    public static int SUCCESS = 200;
    public static int SERVER_ERROR = 99999;

    //注册申请
    public static final String MOBILE_DEFAULT = "00000000000";

    /**
     * getBusCodeState compares parsed results against SUCCESS and NOT_APPLY, and reports
     * UNKNOWN_ERROR when its chain fails.
     */
    public static int TOKEN_INVALID = 401;
    public static int TOKEN_INVAID_OTHER = 40103;
    public static int UNKNOWN_ERROR = 1002;
    public static int NETWORK_ERROR = 1004;
    public static int NOT_APPLY = 930;
    public static int BALANCE_INSUFFICIENT = 919;


    public static String RMB_SIGN = "\u00A5";

    /**
     * These stay empty until QDTbusCodeSdk.init copies them from manifest meta-data.
     */
    public static String APP_ID = "";
    public static String APP_SECRET = "";
    public static String PUBLIC_KEK = "";

    /**
     * Cleared on each accepted starRidingCodeActivity call. It is set only when a token request
     * returns a non-empty token.
     */
    public static String ACCESS_TOKEN = "";
    public static String ACCESS_LOGIN_TOKEN = "";

    public static boolean checkToken = true;

    public static String MOBILE = "";

    public static String WECHAT_APP_ID;
    public static final String WECHAT_ORIGN_ID = "YOUR_WECHAT_ORIGIN_ID";
    public static final String PACKAGE_WECHAT = "com.tencent.mm";

    static {
        if (BuildConfig.DEBUG) {               //测试地址
            BASE_URL = "https://api.buspay.example/";
        } else {                                        //线上环境
            BASE_URL = "https://api.buspay.example/";
        }
    }

}
