/*
 * Takes an access token from the broadcast's "accessToken" extra and stores it in Constant and in
 * preferences under "token". It marks the token as needing a check and posts DataReloadEvent so
 * subscribers reload their data.
 */
package com.nordalix.feedback.sdk.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.feedback.sdk.bean.event.DataReloadEvent;
import com.nordalix.feedback.sdk.constant.Constant;
import com.nordalix.feedback.sdk.core.FeedbackSdk;
import com.nordalix.feedback.sdk.util.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @attention login local login receiver
 */
public class LoginLocalReceiver extends BroadcastReceiver {

    public static final String LOGIN_ACCESS_TOKEN="rec_access_token";
    public static final String ACCESS_TOKEN="accessToken";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null){
            String AccessToken=intent.getStringExtra(ACCESS_TOKEN);
            // A missing extra gives null, which is then stored in memory and preferences as is.
            Constant.ACCESS_TOKEN=AccessToken;
            Constant.checkToken=true;
            PreferencesUtils.putStringPreferences(FeedbackSdk.mContext,"token",AccessToken);
            EventBus.getDefault().post(new DataReloadEvent());
        }
    }
}
