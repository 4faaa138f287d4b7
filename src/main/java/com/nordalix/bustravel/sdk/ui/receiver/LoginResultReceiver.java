/*
 * Handles a login result broadcast by making its token the current one, both in memory and in
 * preferences. It then posts a DataReloadEvent on the default EventBus so subscribers can reload.
 */
package com.nordalix.bustravel.sdk.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.bustravel.sdk.bean.event.DataReloadEvent;
import com.nordalix.bustravel.sdk.constant.Constant;
import com.nordalix.bustravel.sdk.core.BusTravelSdk;
import com.nordalix.bustravel.sdk.util.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginResultReceiver extends BroadcastReceiver {

    public static final String ACCESS_TOKEN = "accessToken";
    public static final String LOGIN_ACCESS_TOKEN = "rec_access_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The literal key equals ACCESS_TOKEN; a missing extra yields null, which is still
            // stored while checkToken is still set true.
            String token = intent.getStringExtra("accessToken");
            Constant.ACCESS_TOKEN=token;
            PreferencesUtils.putBooleanPreferences(BusTravelSdk.mContext, "checkToken", true);
            PreferencesUtils.putStringPreferences(BusTravelSdk.mContext, "token", token);
            EventBus.getDefault().post(new DataReloadEvent());
        }
    }
}
