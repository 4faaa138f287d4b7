/*
 * Receives a login-result broadcast and copies its token and mobile extras into the static
 * Constant fields. It then sets checkToken and posts a DataReloadEvent on the default EventBus so
 * that subscribers reload with the new values.
 */
package com.nordalix.buscode.sdk.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.buscode.sdk.bean.event.DataReloadEvent;
import com.nordalix.buscode.sdk.constant.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * description：接收登录结果，保存 token 和手机号并通知重新加载数据
 * </p>
 */
public class LoginResultReceiver extends BroadcastReceiver {
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String MOBILE = "mobile";
    public static final String LOGIN_ACCESS_TOKEN = "rec_access_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String rec_access_token = intent.getStringExtra(LoginResultReceiver.ACCESS_TOKEN);
            String rec_mobile = intent.getStringExtra(LoginResultReceiver.MOBILE);
            // A missing extra comes back as null from getStringExtra and still overwrites the
            // stored value.
            Constant.ACCESS_TOKEN = rec_access_token;
            Constant.MOBILE = rec_mobile;
            Constant.checkToken = true;
            EventBus.getDefault().post(new DataReloadEvent());
        }
    }
}
