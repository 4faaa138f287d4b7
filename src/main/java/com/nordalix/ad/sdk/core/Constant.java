package com.nordalix.ad.sdk.core;

import com.blankj.utilcode.util.StringUtils;
import com.nordalix.common.sdk.http.helper.HttpConstant;

/**
 * Global mutable SDK state. NordaLixAdSdk.init fills APP_ID, OAID and UA, and the static block
 * below resets the API host.
 */
public class Constant {
    public static boolean ENV_DEBUG;
    /**
     * 应用ID
     */
    public static String APP_ID = "";

    /**
     * app唯一标识
     */
    public static String OAID = "";

    /**
     * 扩展字段
     */
    public static String EXT = "";

    /**
     * UA信息
     */
    public static String UA = "";

    /**
     * 经度
     */
    public static double LNG = 0;

    /**
     * 纬度
     */
    public static double LAT = 0;

    /**
     * 开屏广告
     */
    public static final int SPLASH = 1;

    /**
     * feed流广告
     */
    public static final int FEED = 2;

    /**
     * 横幅广告
     */
    public static final int BANNER = 3;

    /**
     * 弹窗广告
     */
    public static final int POP = 4;

    /**
     * 下载类型
     */
    public static final String ACTION_TYPE_DOWNLOAD = "download";
    /**
     * H5类型
     */
    public static final String ACTION_TYPE_H5 = "h5";
    /**
     * 深链类型
     */
    public static final String ACTION_TYPE_DEEPLINK = "deeplink";
    /**
     * 小程序类型
     */
    public static final String ACTION_TYPE_MINIAPP = "miniapp";

    /**
     * 下载类型
     */
    public static final int ACTION_DOWNLOAD = 1;
    /**
     * 小程序类型
     */
    public static final int ACTION_MINIAPP = 2;
    /**
     * 启动类型-首次打开
     */
    public static final int TYPE_LAUNCH_HOME = 0;

    /**
     * 开屏的宽高比例
     */
    public static final int WIDTH_1080 = 1080;
    /**
     * Splash size 1080x1920, which is a 9:16 portrait ratio.
     */
    public static final int HEIGHT_1920 = 1920;

    /**
     * feed,bannner,弹窗的宽高比例
     */
    public static final int WIDTH_1280 = 1280;
    /**
     * 1280x720 is a 16:9 landscape ratio, shared by feed, banner and pop ads.
     */
    public static final int HEIGHT_720 = 720;

    /**
     * 错误码
     */
    public static final int ERROR_CODE = 10000;

    /**
     * token验证开关
     */
    public static boolean checkToken = true;

    //初始化
    static {
        // Runs on first use of this class, so BASE_API_URL starts at production and the access
        // token starts empty until something overrides them.
        setEnvDebug(false);
        HttpConstant.ACCESS_TOKEN = "";
    }

    /**
     * 设置 是否是调试测试环境，默认正式环境
     *
     * @param envDebug 是否测试调试
     */
    public static void setEnvDebug(boolean envDebug) {
        setEnvDebug(envDebug, "");
    }

    /**
     * 设置 是否是调试测试环境，测试环境可以传自定义Url地址
     *
     * @param envDebug     是否测试调试
     * @param customTestUrl 自定义测试环境Url
     */
    public static void setEnvDebug(boolean envDebug, String customTestUrl) {
        if (envDebug) {
            // A null or empty customTestUrl falls back to the built-in test host. The production
            // branch ignores customTestUrl.
            HttpConstant.BASE_API_URL = (StringUtils.isEmpty(customTestUrl) ? "https://ssp-test.adsdk.example/" : customTestUrl);
        } else {
            HttpConstant.BASE_API_URL = "https://ssp.adsdk.example/";
        }
    }
}
