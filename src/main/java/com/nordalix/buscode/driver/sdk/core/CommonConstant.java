/*
 * Static mutable state and fixed values shared across the SDK; startBusCodeDriverHomeActivity
 * writes mobile, areaCode, the coordinates and REQUEST_TIME.
 */
package com.nordalix.buscode.driver.sdk.core;

import android.Manifest;

public class CommonConstant {
    public static long EXIT_tIME = 0;
    public static final long EXIT_APP_DELAY_TIME = 2000;
    public static String areaCode = "";
    /**
     * Time in milliseconds of the last accepted home launch; its starting value of zero lets the
     * first call through.
     */
    public static long REQUEST_TIME = 0;
    public static final long REQUEST_DELAY_TIME = 1000;

    public static final String DATA_NOTIFY_PLAYED = "data_notify_played";
    public static final String[] locatPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Separate from areaCode, which is where startBusCodeDriverHomeActivity stores its cityCode
     * argument.
     */
    public static String cityCode = "";

    /**
     * 司机当前的经纬度
     */
    public static String DRIVER_LAT = "0.0";
    public static String DRIVER_LNG = "0.0";

    public static final int PAGE_HOME = 0;
    public static final int PAGE_SCAN = 1;

    public static String mobile = "";

    public static final int NOTIFY_GET_OFF = 0;
    public static final int NOTIFY_GET_ON = 1;
}
