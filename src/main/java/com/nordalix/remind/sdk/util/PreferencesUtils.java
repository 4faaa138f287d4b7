/*
 * Reads and writes string, boolean and int values in one private SharedPreferences file, looked up
 * again on each call. Writes use apply, so they show in memory at once and reach disk later.
 */
package com.nordalix.remind.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * describe: SharedPreferences 存取工具类，所有数据保存在同一个文件中
 */
public class PreferencesUtils {

    /**
     * Every key from every caller lands in this one file, so keys must be unique across the SDK.
     */
    private static final String PREFERENCE_NAME = "remind_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putStringPreferences(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key gives an empty string, not null.
     */
    public static String getStringValue(Context context, String key) {
        return getStringValue(context, key, "");
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putBooleanPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives false.
     */
    public static boolean getBooleanPreferences(Context context, String key) {
        return getBooleanPreferences(context, key, false);
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putIntPreferences(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Reading a key stored as another type throws ClassCastException, as SharedPreferences does
     * for every getter here.
     */
    public static int getIntPreferences(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }
}
