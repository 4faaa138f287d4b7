/*
 * Entry point a host app calls: init stores the Application and the WeChat app id in statics, and
 * startBusCodeHomeActivity saves the access token, then routes the user. Routing uses the token
 * and the server's state: an empty token, a failed request, missing data, unparsable data or
 * opened=false all lead to the apply screen. Only opened=true leads to the home screen, which also
 * gets the available flag. Payment results come back through setWechatPayResult as an EventBus
 * event. Agreement pages and payment launches go out through a LaunchPageListener the host
 * registers.
 */
package com.nordalix.buscode.sdk.core;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.nordalix.buscode.sdk.bean.base.HttpResult;
import com.nordalix.buscode.sdk.bean.event.WechatPayEvent;
import com.nordalix.buscode.sdk.constant.Constant;
import com.nordalix.buscode.sdk.http.helper.ApiHelper;
import com.nordalix.buscode.sdk.http.helper.RequestParamGenerate;
import com.nordalix.buscode.sdk.http.impl.OnHttpListener;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeApplyActivity;
import com.nordalix.buscode.sdk.ui.activity.buscode.BusCodeHomeActivity;
import com.nordalix.buscode.sdk.util.BaseParser;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BusCodeSdk {

    public static final int AGREEMENT_SERVER = 0; //服务协议
    public static final int AGREEMENT_USE = 1; //使用协议
    public static final int USE_DESC = 2; //关于乘车码

    /**
     * Set by init; it stays null if init was never called or was given a null context.
     */
    public static Application mContext;
    /**
     * Static host callback; it is null until setLaunchPageListener is called.
     */
    private static LaunchPageListener launchPageListener;

    public static void init(Application context, String mWeixinAppidType) {
        try {
            // The exception is caught just below, so a null context only prints a stack trace, and
            // neither the context nor the app id is stored.
            if (context == null) {
                throw new IllegalAccessException("context参数不能为null");
            }
            BusCodeSdk.mContext = context;
            Constant.WECHAT_APP_ID = mWeixinAppidType;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转乘车码首页
     */
    public static void startBusCodeHomeActivity(Context context, String accessToken) {
        // The token is stored before the check, so an empty or null token also replaces any
        // earlier one.
        Constant.ACCESS_TOKEN = accessToken;
        if (StringUtils.isEmpty(accessToken)) {
            BusCodeApplyActivity.start(context);
        } else {
            getBusCodeState(context);
        }
    }

    public static void getBusCodeState(Context context) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                RequestParamGenerate.generatePostParams(null));
        ApiHelper.getInstance().sendRequest(() -> ApiHelper.getInstance()
                .getApiService().getBusCodeSate(body), null, null, new OnHttpListener<HttpResult<Object>>() {
            @Override
            public void onSuccess(HttpResult<Object> result) {
                try {
                    // Missing data or data whose string form is empty is treated as not opened.
                    if (result.getData() == null || StringUtils.isEmpty(result.getData().toString())) {
                        BusCodeApplyActivity.start(context);
                    } else {
                        // The data arrives as an untyped Object, so it is turned back into JSON
                        // text and read with JSONObject to get its named fields.
                        String dateStr = new Gson().toJson(result.getData());
                        JSONObject dataObj = new JSONObject(dateStr);
                        // optString returns "" for an absent key; parseBoolean gets false as its
                        // first argument for opened and true for available.
                        boolean opened = BaseParser.parseBoolean(false, dataObj.optString("opened"));
                        boolean available = BaseParser.parseBoolean(true, dataObj.optString("available"));
                        if (opened) {
                            BusCodeHomeActivity.start(context, false, available);
                        } else {
                            BusCodeApplyActivity.start(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BusCodeApplyActivity.start(context);
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResult<Object> result) {
                // Any request failure, whatever its code or message, sends the user to the apply
                // screen.
                BusCodeApplyActivity.start(context);
            }

        });
    }


    /**
     * 设置测试环境的url地址
     */
    public static void setTestUrl(String testUrl) {
        // Replaces the base URL shared through Constant.
        Constant.BASE_URL = testUrl;
    }

    /**
     * 设置微信支付结果
     *
     * @param status 支付结果
     */
    public static void setWechatPayResult(int status) {
        // Posts on the default EventBus with only the status set; orderNo stays null.
        EventBus.getDefault().post(new WechatPayEvent().setStatus(status));
    }

    public static void setLaunchPageListener(LaunchPageListener launchPageListener) {
        BusCodeSdk.launchPageListener = launchPageListener;
    }

    public static LaunchPageListener getLaunchPageListener() {
        return launchPageListener;
    }

    /**
     * Implemented by the host app, which handles payment launches and opening agreement pages for
     * the types AGREEMENT_SERVER, AGREEMENT_USE and USE_DESC.
     */
    public interface LaunchPageListener {

        /**
         * 微信支付事件
         *
         * @param params params
         */
        void onLaunchPay(Map<String, String> params);

        /**
         * 跳转文件详情
         *
         * @param type 0 服务协议、1 使用协议、2 关于乘车码
         * @param url  协议地址
         */
        void onLauchType(int type, String url);

    }
}
