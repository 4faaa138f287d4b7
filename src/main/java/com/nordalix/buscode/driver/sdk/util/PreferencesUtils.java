/*
 * Static helpers over one private SharedPreferences file named by PREFERENCE_NAME. Strings and
 * booleans are read with defaults and written through apply.
 */
package com.nordalix.buscode.driver.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "buscode_driver_sdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，没有时返回 null
     */
    public static String getStringValue(Context context, String key) {
        return get(context).getString(key, null);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so an
     * immediate read sees the new value even before the file is saved.
     */
    public static void putStringPreferences(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
        // defValue is returned only when the key is absent.
        return get(context).getBoolean(key, defValue);
    }

    public static void putBooleanPreferences(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
