package com.nordalix.feedback.sdk.constant;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.feedback.sdk.BuildConfig;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackActivityBean;

public class Constant {

    public static boolean checkToken = false;

    public static final String PACKAGE_WECHAT = "com.tencent.mm";

    //默认的http请求超时
    public static final int DEFAULT_TIMEOUT = 15;
    //网络请求缓存大小 50M
    public static final Long MAX_CACHE_SIZE = 1024L * 1024L * 50;

    //成功标识
    public static int SUCCESS = 10000;
    //处理异常标识
    public static int SERVER_ERROR = 99999;
    //未授权、TOKEN失效
    public static int TOKEN_INVALID = 99997;
    //未知异常标识
    public static int UNKNOWN_ERROR = 1002;
    //网络错误标识
    public static int NETWORK_ERROR = 1004;
    //人民币符号
    public static String RMB_SIGN = "¥";

    public static FeedbackActivityBean feedbackActivityBean;

    /**
     * Starts empty and is set by the static block when the class loads. FeedbackSdk.setTestUrl can
     * overwrite it afterwards.
     */
    public static String BASE_URL = "";

    static {
        if (BuildConfig.DEBUG) {
            BASE_URL = "https://feedback.example/";
        } else {
            //正式环境
            BASE_URL = "https://feedback.example/";
        }
    }

    public static String ACCESS_TOKEN = "";

    public static void loginOut() {
        ACCESS_TOKEN = "";
    }

    /**
     * Logged in only means the token is neither null nor empty. loginOut clears it.
     */
    public static boolean isLogin() {
        return !StringUtils.isEmpty(ACCESS_TOKEN);
    }

    public static boolean showReward = true;

    public static float appFontScale = 1 ;

    /**
     * Updated only by FeedbackSdk.getMsgCount after a successful reply. It stays unchanged on
     * failure.
     */
    public static  int MSG_COUNT =  0 ;

}
