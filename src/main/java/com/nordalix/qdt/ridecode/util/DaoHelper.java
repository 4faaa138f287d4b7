/*
 * Holds preference keys and time-unit constants, saves and reads the ride-code state string
 * through PreferencesUtils under BUS_CODE_STATE, and reads a named string from the application's
 * manifest meta-data.
 */
package com.nordalix.qdt.ridecode.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class DaoHelper {

    public static final String BUS_CODE_STATE = "busCodeState";
    public static final String QR_CODE_DATA = "qrCodeData";
    /**
     * Used as multipliers, MILLIS * SECOND * MINUTE * HOUR gives 1000 * 60 * 60 * 24 = 86,400,000
     * ms in a day.
     */
    public static final int MILLIS = 1000;
    public static final int SECOND = 60;
    public static final int MINUTE = 60;
    public static final int HOUR = 24;

    /**
     * 保存乘车码状态
     *
     * @param context
     * @param isOpen
     */
    public static void setBusCodeState(Context context, String isOpen) {
        PreferencesUtils.putStringPreferences(context, BUS_CODE_STATE, isOpen);
    }

    /**
     * 获取乘车码状态
     *
     * @param context
     * @return
     */
    public static String getBusCodeState(Context context) {
        return PreferencesUtils.getStringValue(context, BUS_CODE_STATE);
    }


    /**
     * 列:获取metaData
     *
     * @return
     */
    public static String getAppMetaData(Context context, String metaName) {
        // Returns "" when there is no meta-data bundle or the lookup fails, but null when the
        // bundle lacks metaName, since Bundle.getString gives null for a missing key.
        String value = "";
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {

                    value = info.metaData.getString(metaName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
