/*
 * Stand-in for com.tool.retain.SPrefUtil of the cloud-card vendor's tool jar (not served): string and int
 * values kept in the app's SharedPreferences.
 */
package com.tool.retain;

import android.content.Context;
import android.content.SharedPreferences;

public class SPrefUtil {

    private static final String NAME = "tool_pref";
    private static SPrefUtil instance;

    private final SharedPreferences prefs;

    private SPrefUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPrefUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPrefUtil(context);
        }
        return instance;
    }

    public String getValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
