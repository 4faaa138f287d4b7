/*
 * Receives a broadcast carrying an access token, copies it into the shared Constant fields, raises
 * Constant.checkToken, and posts a DataReloadEvent on the default EventBus so subscribers can
 * reload with the new token.
 */
package com.nordalix.valetdriving.sdk.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.valetdriving.sdk.bean.DataReloadEvent;
import com.nordalix.valetdriving.sdk.core.Constant;

import org.greenrobot.eventbus.EventBus;

/**
 * 刷新登录信息Received
 */
public class LoginResultReceiver  extends BroadcastReceiver{
    public static final String LOGIN_ACCESS_TOKEN="rec_access_token";

    /** Token */
    public static final String ACCESS_TOKEN = "accessToken";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String token = intent.getStringExtra(ACCESS_TOKEN);
            // A broadcast without the accessToken extra yields null here, so the stored token is
            // overwritten with null rather than kept.
            Constant.ACCESS_TOKEN = token;
            Constant.checkToken = true;
            EventBus.getDefault().post(new DataReloadEvent());
        }
    }
}
