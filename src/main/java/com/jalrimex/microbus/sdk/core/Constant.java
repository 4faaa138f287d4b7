/*
 * Shared SDK settings: result codes, the request timeout, default service addresses and mutable
 * static strings such as the active API base and access token. A static initializer runs
 * setEnvDebug(false, "") once, so BASE_API_URL holds the production default until a caller
 * switches.
 */
package com.jalrimex.microbus.sdk.core;

import com.blankj.utilcode.util.StringUtils;

public class Constant {
    // 请求超时时长
    public final static int DEFAULT_TIMEOUT = 15;
    // 请求成功
    public final static int SUCCESS = 0;
    // 未知错误
    public final static int UNKNOWN_ERROR = 1002;
    // 网络错误
    public final static int NETWORK_ERROR = 1004;
    // 服务器开小差了
    public final static int SERVER_ERROR = 99999;

    public final static String DEFAULT_BASE_URL = "https://portal.example/";
    public final static String DEFAULT_BASE_API_URL = "https://service.example/";
    public static String DEFAULT_BASE_TEST_API_URL = "https://service-test.example/";
    public static String BASE_API_URL = "";
    public static String BASE_URL = "";

    /**
     * A null or empty baseUrl falls back to the default for the chosen environment, and a
     * non-empty one wins in both branches; e.g. setEnvDebug(true, null) sets
     * DEFAULT_BASE_TEST_API_URL.
     */
    public static void setEnvDebug(boolean isTest, String baseUrl) {
        if (isTest) {
            BASE_API_URL = StringUtils.isEmpty(baseUrl)?DEFAULT_BASE_TEST_API_URL:baseUrl;
        } else {
            BASE_API_URL = StringUtils.isEmpty(baseUrl)?DEFAULT_BASE_API_URL:baseUrl;
        }
    }

    public static String ACCESS_TOKEN = "";

    public static boolean app = true;

    public static String PAGE_WEB = "web_page";
    public static String SRB_KEY = "";
    public static String WGJ_KEY = "";

    // 默认使用正式环境
    static {
        setEnvDebug(false, "");
    }

}
