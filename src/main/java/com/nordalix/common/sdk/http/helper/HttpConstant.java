package com.nordalix.common.sdk.http.helper;

/**
 * 网络请求常量：接口地址、令牌和返回码
 */
public class HttpConstant {
    /**
     * 接口地址，由各sdk的 setEnvDebug 设置
     */
    public static String BASE_API_URL = "";

    /**
     * 访问令牌
     */
    public static String ACCESS_TOKEN = "";

    public static final int SUCCESS = 10000; //请求成功
    public static final int UNKNOWN_ERROR = 1002; //未知错误
    public static final int NETWORK_ERROR = 1004; //网络连接异常
    public static final int SERVER_ERROR = 99999; //服务报错
}
