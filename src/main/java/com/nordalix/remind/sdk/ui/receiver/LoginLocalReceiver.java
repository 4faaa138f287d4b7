/*
 * Handles a login broadcast. It copies the intent's access token into the global Constant,
 * persists the token along with a checkToken flag, and posts a DataReloadEvent so that subscribers
 * reload their data.
 */
package com.nordalix.remind.sdk.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalix.remind.sdk.bean.event.DataReloadEvent;
import com.nordalix.remind.sdk.constant.Constant;
import com.nordalix.remind.sdk.core.RemindSdk;
import com.nordalix.remind.sdk.util.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginLocalReceiver extends BroadcastReceiver {
    public static final String LOGIN_ACCESS_TOKEN = "rec_access_token";
    public static final String ACCESS_TOKEN = "accessToken";

    @Override
    public void onReceive(Context context, Intent intent) {
          if (intent != null) {
                // A missing extra makes getStringExtra return null, and that null is then stored
                // and persisted as the token.
                Constant.ACCESS_TOKEN = intent.getStringExtra(ACCESS_TOKEN);
                // Writes through the SDK-wide context, not the receiver's context argument, so
                // RemindSdk.mContext must already be set.
                PreferencesUtils.putBooleanPreferences(RemindSdk.mContext, "checkToken", true);
                PreferencesUtils.putStringPreferences(RemindSdk.mContext, "token", Constant.ACCESS_TOKEN);
                // 通知更新页面数据
                EventBus.getDefault().post(new DataReloadEvent());
            }

      }
   }
