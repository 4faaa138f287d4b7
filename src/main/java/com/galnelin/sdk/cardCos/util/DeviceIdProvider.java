/*
 * Checks ANDROID_ID first on every call, so the saved fallback is read only when the platform
 * returns null or empty. The fallback is a random UUID with its hyphens removed, giving 32 hex
 * characters.
 */
package com.galnelin.sdk.cardCos.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID；取不到时用首次生成并保存的随机标识
 */
public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        id = store.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.put("device_id", id);
        }
        return id;
    }
}
