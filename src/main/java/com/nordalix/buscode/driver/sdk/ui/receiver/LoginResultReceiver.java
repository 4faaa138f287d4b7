/*
 * Receives the host's login broadcast and stores the token extra in the shared Constant fields. It
 * then posts a DataReloadEvent on the default EventBus so subscribed pages reload.
 */
package com.nordalix.buscode.driver.sdk.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.buscode.driver.sdk.bean.DataReloadEvent;
import com.nordalix.buscode.driver.sdk.core.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收宿主登录结果（rec_access_token），保存 token 并通知当前页面重新加载
 */
public class LoginResultReceiver extends BroadcastReceiver {
    public static final String ACCESS_TOKEN = "accessToken";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // A broadcast without the extra gets null from getStringExtra, which clears the stored
            // token.
            Constant.ACCESS_TOKEN = intent.getStringExtra(ACCESS_TOKEN);
            // Set before posting, so pages that reload on the event already see checkToken as
            // true.
            Constant.checkToken = true;
            EventBus.getDefault().post(new DataReloadEvent());
        }
    }
}
