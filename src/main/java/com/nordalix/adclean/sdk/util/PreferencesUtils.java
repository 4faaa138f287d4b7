/*
 * Static helpers that read and write string and boolean values in the app-private preferences file
 * named config. The file is fetched from the given context on every call.
 */
package com.nordalix.adclean.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具类，与 ADCleanerSdk.initParams 写入的是同一个文件（config）
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "config";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app's user id.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        // A missing key returns an empty string, not null.
        return getStringValue(context, key, "");
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putBooleanPreferences(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the next read in this process sees the new
        // value at once.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
