/*
 * Keeps request endpoints, result codes and token settings in static fields. The static block runs
 * at class load and points BASE_URL at DEFAULT_URL, so reads see DEFAULT_URL unless other code
 * reassigns BASE_URL.
 */
package com.nordalix.valetdriving.sdk.core;

/**
 * fileName：Constant <br/>
 * describe: 请求地址，文件事先常量<br/>
 */
public class Constant {
    public static String BASE_URL = "";
    public static String BASE_API_URL = " https://valet-driving-driver.example/";
    public static String DEFAULT_URL = "https://microbus-driver.example/";

    public static final int DEFAULT_TIMEOUT = 15;  //请求超时
    public static int SUCCESS = 10000;   //请求成功
    public static int TOKEN_INVALID = 403;//token失效
    public static int UNKNOWN_ERROR = 1002;//未知错误，请求失败
    public static int NETWORK_ERROR = 1004;//网络错误，请求失败
    public static int SERVER_ERROR = 99999;//服务器错误，请求失败
    public static String WGJ_KEY = "";
    public static int ORDER_ABNORMAL= 20004 ;//订单异常
    /**
     * Set by ValetDrivingSdk.init to the token passed in; it is empty before init runs.
     */
    public static String ACCESS_TOKEN = "";
    public static boolean app=true;
    public static boolean checkToken=true;

    static {
        //默认使用 DEFAULT_URL
        BASE_URL = DEFAULT_URL;
    }
}
