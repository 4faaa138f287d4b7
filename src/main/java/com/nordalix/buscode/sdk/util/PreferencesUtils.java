/*
 * Reads and writes strings in the private buscode_sdk preferences file. This file is separate from
 * the driver module's buscode_driver_sdk file, so values saved through one class are not visible
 * through the other.
 */
package com.nordalix.buscode.sdk.util;

import android.content.Context;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "buscode_sdk";

    /**
     * 读取字符串，没有时返回 null
     */
    public static String getStringValue(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putStringPreferences(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
