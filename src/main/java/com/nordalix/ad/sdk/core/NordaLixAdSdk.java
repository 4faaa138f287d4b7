/*
 * Entry point that stores the host app, device id and app key in Constant's shared static fields,
 * captures the WebView user agent, then starts CommonSdk. Click and splash-page listeners are held
 * in static fields, so the last one set replaces any earlier one, and the getters return null
 * until a listener is set.
 */
package com.nordalix.ad.sdk.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nordalix.common.sdk.core.CommonSdk;

/**
 * 广告sdk初始化
 */
public class NordaLixAdSdk {

    private static OnStartPageListener onStartPageListener;

    public static Application mContext;

    private static OnAdClickListener onAdClickListener; // 点击后告知外部事件，做处理

    /**
     * 初始化广告sdk
     *
     * @param context 上下文
     * @param oaid    设备标识
     * @param appKey  应用ID
     */
    public static void init(Application context, String oaid, String appKey) {
        try {
            // A null context is thrown and caught right below, so init just prints the trace and
            // returns with nothing set; callers get no exception.
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }

            // mContext must be set before setUserAgent, which builds its WebView from it.
            mContext = context;
            Constant.OAID = oaid;
            Constant.APP_ID = appKey;

            setUserAgent();

            CommonSdk.init(mContext);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static void setUserAgent() {
        // A WebView is created only to read its default user agent; Android requires WebView work
        // on the main thread, so init must be called there.
        WebView webview = new WebView(mContext);
        WebSettings webSettings = webview.getSettings();

        if (webSettings != null) {
            Constant.UA = webSettings.getUserAgentString();
            Log.d("hyd","setUserAgent: " + Constant.UA);
        }
    }

    /**
     * 设置 是否是调试测试环境，测试环境可以传自定义Url地址
     *
     * @param envDebug     是否测试调试
     * @param customTestUrl 自定义测试环境Url
     */
    public static void setEnvDebug(boolean envDebug, String customTestUrl) {
        // An empty or null customTestUrl falls back to Constant's default test host.
        Constant.setEnvDebug(envDebug, customTestUrl);
    }

    public  static OnStartPageListener getOnStartPageListener() {
        return onStartPageListener;
    }

    public static OnAdClickListener getOnAdClickListener() {
        return onAdClickListener;
    }

    /**
     * 设置点击回调监听器
     */
    public static void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        NordaLixAdSdk.onAdClickListener = onAdClickListener;
    }

    /**
     * 设置开屏监听器
     */
    public static void setOnStartPageListener(OnStartPageListener onStartPageListener) {
        NordaLixAdSdk.onStartPageListener = onStartPageListener;
    }

    /**
     * 点击回调监听器
     */
    public interface OnAdClickListener {
        /**
         * 点击后交由外部处理跳转
         *
         * @param clickType 点击操作类型 1为下载、2为小程序
         * @param url  点击地址
         */
        void clickUrl(int clickType, String url);
    }

    /**
     * 开屏页监听器
     */
    public interface OnStartPageListener {
        /**
         * 跳转开屏页
         */
        void startPage(Context context, int type);
    }

}
