/*
 * Reads string values from the private common_sdk SharedPreferences file; a missing key yields
 * null.
 */
package com.nordalix.common.sdk.util;

import android.content.Context;

/**
 * SharedPreferences 读取
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "common_sdk";

    /**
     * 读取字符串，没有时返回 null
     */
    public static String getStringValue(Context context, String key) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
