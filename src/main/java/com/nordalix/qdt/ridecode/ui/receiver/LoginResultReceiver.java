/*
 * Handles a login broadcast by copying its access token and mobile extras into the static fields
 * of Constant, setting Constant.checkToken, and posting a DataReloadEvent on the default EventBus
 * so subscribers can reload their data.
 */
package com.nordalix.qdt.ridecode.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.qdt.ridecode.bean.event.DataReloadEvent;
import com.nordalix.qdt.ridecode.constant.Constant;

import org.greenrobot.eventbus.EventBus;

public class LoginResultReceiver extends BroadcastReceiver {

    public static final String LOGIN_ACCESS_TOKEN = "rec_access_token";

    public static final String ACCESS_TOKEN = "accessToken";
    public static final String MOBILE = "mobile";

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null intent, Constant is left unchanged and no event is posted.
        if (intent != null) {
            // getStringExtra returns null for a missing extra, and that null still overwrites the
            // stored value.
            String accessToken = intent.getStringExtra(ACCESS_TOKEN);
            String mobile = intent.getStringExtra(MOBILE);
            Constant.ACCESS_LOGIN_TOKEN = accessToken;
            Constant.MOBILE = mobile;
            Constant.checkToken = true;
            //发布通知登录成功，刷新部分页面的所需数据
            EventBus.getDefault().post(new DataReloadEvent());
        }
    }

}
