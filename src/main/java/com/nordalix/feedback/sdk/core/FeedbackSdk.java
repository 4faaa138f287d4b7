package com.nordalix.feedback.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;
import com.nordalix.feedback.sdk.bean.base.HttpResult;
import com.nordalix.feedback.sdk.bean.feedback.FeedbackParamsBean;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.http.helper.ApiHelper;
import com.nordalix.feedback.sdk.http.impl.OnHttpListener;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackDetailActivity;
import com.nordalix.feedback.sdk.ui.activity.feedback.FeedbackHomeActivity;
import com.nordalix.feedback.sdk.util.PreferencesUtils;
import com.nordalix.feedback.sdk.util.glide.PhotoImageLoader;
import com.previewlibrary.ZoomMediaLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point of the SDK. init must run first, because the start methods refuse to open any
 * page while mContext is null.
 */
public class FeedbackSdk {
    public static Application mContext;
    /**
     * 点击banner回调
     */
    private static OnBannerCLickListener onBannerCLickListener;

    /**
     * 页面状态变化监听
     */
    public static OnPageStateChangeListener onPageStateChangeListener;
    /**
     * 页面跳转监听
     */
    private static LaunchPageListener launchPageListener;

    //消息数量监听
    private static OnMsgCountListener onMsgCountListener;

    public static final String  WEB_PAGE =   "web_page";

    public static final String USER_FEEDBACK = "user_feedback";

    public static final String GULI_PAGE = "guli_page";

    public static final String  GULI_WITHDRAW_PAGE = "guli_withdraw_page";

    public static final int SEARCH_REQUEST_CODE = 16;

    public static int getSearchRequestCode() {
        return SEARCH_REQUEST_CODE;
    }

    /**
     * 初始化sdk
     *
     * @param context
     */
    public static void init(Application context, Map<String, String> params) {
        // A null context only prints a stack trace here. mContext stays null, so later start calls
        // also just log and open nothing.
        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            mContext = context;
            // mContext must be set before these steps, because initPricacy reads the static field
            // rather than the argument.
            initParams(mContext, params);
            initPricacy();
            ZoomMediaLoader.getInstance().init(new PhotoImageLoader());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    private static void initPricacy() {
        // Marks the map library's privacy notice as shown and agreed, using the application
        // context.
        MapsInitializer.updatePrivacyShow(mContext, true, true);
        MapsInitializer.updatePrivacyAgree(mContext, true);
    }

    public static void initParams(Context context, Map<String, String> params) {
        try {
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            // With null params, earlier stored values are kept untouched.
            if (params == null) {
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
            // A key missing from params puts null, and SharedPreferences treats that as removing
            // any earlier value under that name.
            editor.putString("mobile", params.get("mobile"));
            editor.putString("cityCode", params.get("cityCode"));
            editor.putString("cityName", params.get("cityName"));
            editor.putString("oaid", params.get("oaid"));
            editor.putString("restartClass", params.get("restartClass"));
            // apply updates memory at once and writes to disk in the background, so readers in
            // this process see the values right away.
            editor.apply();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开用户反馈首页
     */

    public static void startFeedbackHomeActivity(Context context, String token,  boolean reward,FeedbackParamsBean params) {
        try {
            if (mContext == null) {
                throw new IllegalAccessException("sdk未初始化");
            }
            // The token is kept in memory and in preferences under "token" before the page starts,
            // so the page can read it either way.
            Constant.ACCESS_TOKEN = token;
            PreferencesUtils.putStringPreferences(mContext, "token", token);
            FeedbackHomeActivity.start(context, reward ,params);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否显示奖励
     *
     * @param showReward
     */
    public static void showReward(boolean showReward) {
        Constant.showReward = showReward;
    }

    //获取消息数量
    public static void getMsgCount(Context context, String mobile) {
        // Reuses the current token, which also writes it to preferences again.
        getMsgCount(context, Constant.ACCESS_TOKEN, mobile);
    }


    public static void getMsgCount(Context context, String accessToken, String mobile) {
        Constant.ACCESS_TOKEN = accessToken;
        PreferencesUtils.putStringPreferences(context, "token", accessToken);
        Constant.checkToken = false;
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        ApiHelper.getInstance().sendRequest(
                () -> ApiHelper.getInstance().getApiService().getMsgCount(params),
                null, null, new OnHttpListener<HttpResult<Object>>() {
                    @Override
                    public void onSuccess(HttpResult<Object> result) {
                        // The data arrives untyped, so it is turned back into JSON text to read
                        // unreadCount. optInt gives 0 when the field is missing or not a number.
                        Object obj = result.getData();
                        if (obj != null) {
                            String resultStr = new Gson().toJson(obj);
                            try {
                                JSONObject jsonObject = new JSONObject(resultStr);
                                int count = jsonObject.optInt("unreadCount");
                                // The listener runs before MSG_COUNT is updated, so reading
                                // Constant.MSG_COUNT inside it still gives the previous count.
                                if (onMsgCountListener != null) {
                                    onMsgCountListener.onMsgCount(count);
                                }
                                Constant.MSG_COUNT = count ;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures are dropped: the listener is not called and MSG_COUNT keeps its
                    // last value.
                    @Override
                    public void onFailure(int code, String msg, HttpResult<Object> hr) {

                    }
                });
    }




    /**
     * 打开用户反馈详情页
     */
    public static void startFeedbackDetailActivity(Context context, String token, String id) {
        try {
            if (mContext == null) {
                throw new IllegalAccessException("sdk未初始化");
            }
            Constant.ACCESS_TOKEN = token;
            PreferencesUtils.putStringPreferences(mContext, "token", token);
            FeedbackDetailActivity.start(context, id);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }






    /**
     * 设置测试环境url
     *
     * @param url
     */
    public static void setTestUrl(String url) {
        // Replaces the URL chosen in Constant's static block.
        Constant.BASE_URL = url;
    }


    /**
     * 设置字体大小
     *
     * @param scale
     */
    public static void setAppFontScale(float scale) {
        Constant.appFontScale = scale;
    }


    public static OnBannerCLickListener getOnBannerCLickListener() {
        return onBannerCLickListener;
    }

    public static void setOnBannerCLickListener(OnBannerCLickListener onBannerCLickListener) {
        FeedbackSdk.onBannerCLickListener = onBannerCLickListener;

    }


    public static void setOnPageStateChangeListener(OnPageStateChangeListener onPageStateChangeListener) {
        FeedbackSdk.onPageStateChangeListener = onPageStateChangeListener;
    }

    public static OnPageStateChangeListener getOnPageStateChangeListener() {
        return onPageStateChangeListener;
    }


    public static void setLaunchPageListener(LaunchPageListener listener) {
        FeedbackSdk.launchPageListener = listener;
    }


    public static LaunchPageListener getLaunchPageListener() {
        return launchPageListener;
    }

    public static void setOnMsgCountListener(OnMsgCountListener onMsgCountListener) {
        FeedbackSdk.onMsgCountListener = onMsgCountListener;
    }

    //点击广告回调
    public interface OnBannerCLickListener {
        void onClick(int position);

    }


    public interface OnMsgCountListener {
        void onMsgCount(int count);
    }


    //页面状态变化监听
    public interface OnPageStateChangeListener {
        /**
         * 页面状态变化
         */
        void onStateChange();
    }
    public interface LaunchPageListener {
        void onLauchType(String url, String type);

        void onLauchForResult(Activity activity, int requestCode);
    }
}
