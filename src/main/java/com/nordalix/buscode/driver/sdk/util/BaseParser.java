/*
 * Converts text fields into int, float, double, long and boolean values without throwing. Each
 * method returns a fallback when the text is null, empty or unparseable, and prints the parse
 * failure's stack trace. The one-argument forms delegate to the two-argument forms with a fallback
 * of zero, except parseFloat, which returns 0 directly.
 */
package com.nordalix.buscode.driver.sdk.util;

import android.text.TextUtils;

public class BaseParser {

    /**
     * 解析 Int型
     */
    public static int parseInt(String rawValue) {
        return parseInt(0, rawValue);
    }

    /**
     * The fallback is returned for null or empty input and whenever Integer.parseInt rejects the
     * text, e.g. "12a", " 12" with a leading space, or "3000000000", which overflows int.
     */
    public static int parseInt(int defaultValue, String rawValue) {
        int value = defaultValue;
        if(!TextUtils.isEmpty(rawValue)) {
            try {
                value =  Integer.parseInt(rawValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 解析 Float型
     */
    public static float parseFloat(String rawValue) {
        if(!TextUtils.isEmpty(rawValue)) {
            try {
                return Float.parseFloat(rawValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 解析 Double型
     */
    public static double parseDouble(String rawValue) {
        return parseDouble(0, rawValue);
    }

    public static double parseDouble(double defaultValue, String rawValue) {
        double value = defaultValue;
        if(!TextUtils.isEmpty(rawValue)) {
            try {
                value = Double.parseDouble(rawValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 解析 Long型
     */
    public static long parseLong(long defaultValue, String rawValue) {
        long l = defaultValue;
        if(!TextUtils.isEmpty(rawValue)) {
            try {
                l = Long.parseLong(rawValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return l;
    }
    public static long parseLong(String rawValue) {
        return parseLong(0, rawValue);
    }

    /**
     * Only null or empty text yields the fallback; any other text that isn't "true" in some letter
     * case gives false, so parseBoolean(true, "yes") returns false.
     */
    public static boolean parseBoolean(boolean defaultValue, String rawValue) {
        boolean value = defaultValue;
        if(!TextUtils.isEmpty(rawValue)) {
            try {
                value = Boolean.parseBoolean(rawValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
