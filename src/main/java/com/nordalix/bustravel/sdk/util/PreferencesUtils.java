/*
 * Reads and writes strings and booleans in one private SharedPreferences file; missing keys read
 * as the empty string or as false.
 */
package com.nordalix.bustravel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * describe: SharedPreferences 存取工具类，所有数据保存在同一个文件中
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "bustravel_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putStringPreferences(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putBooleanPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }
}
