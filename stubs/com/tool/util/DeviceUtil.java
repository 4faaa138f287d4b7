/*
 * Stand-in for com.tool.util.DeviceUtil of the cloud-card vendor's tool jar (not served): the device id. An
 * app can't read the IMEI on current Android, so this is the ANDROID_ID, or "" when there is none.
 */
package com.tool.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {

    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
