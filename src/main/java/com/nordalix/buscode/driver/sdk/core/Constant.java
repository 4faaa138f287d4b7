/*
 * HTTP settings and response codes. BusCodeForDriverSdk.init fills ACCESS_TOKEN, which, like
 * BASE_API_URL and the int codes, is not final, so any code can reassign it.
 */
package com.nordalix.buscode.driver.sdk.core;

public class Constant {

    /**
     * 请求超时时间
     */
    public static final int DEFAULT_TIMEOUT = 15;
    public static boolean checkToken = true;

    /**
     * token值，用于每次http请求，需要外部传入此值
     */
    public static String ACCESS_TOKEN = "";

    /**
     * 访问的网络请求的前缀
     */
    public static String BASE_API_URL = "https://ridecode-driver.example/";

    public static int NETWORK_ERROR = 1004;
    public static int UNKNOWN_ERROR = 1002;
    public static int TOKEN_INVALID = 99997;
    public static int SERVER_ERROR = 99999;
    public static int SUCCESS = 10000;
    /**
     * 启程失败，加站点至司机行程单失败，项目司机未绑定车牌信息
     */
    public static int ORDER_ABNORMAL = 20004;
}
