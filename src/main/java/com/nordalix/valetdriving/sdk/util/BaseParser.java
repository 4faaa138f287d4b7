/*
 * Turns strings into int, float, double, long and boolean values without throwing. Null or empty
 * input, or text the Java parser rejects, yields a default instead, and the int, double and long
 * overloads without a default pass 0.
 */
package com.nordalix.valetdriving.sdk.util;

import android.text.TextUtils;

public class BaseParser {

    public static int parseInt(String str) {
        return parseInt(0, str);
    }

    /**
     * Only a failure is logged. For example, "42" gives 42, while "4.2", " 42" or "99999999999"
     * each print a stack trace and return defValue.
     */
    public static int parseInt(int defValue, String str) {
        int value = defValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Has no default parameter, so empty or unparseable input gives 0f.
     */
    public static float parseFloat(String str) {
        float value = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Float.parseFloat(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static double parseDouble(String str) {
        return parseDouble(0, str);
    }

    public static double parseDouble(double defValue, String str) {
        double value = defValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static long parseLong(long defValue, String str) {
        long value = defValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Long.parseLong(str);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static long parseLong(String str) {
        return parseLong(0, str);
    }

    /**
     * Boolean.parseBoolean never throws and returns false for any text other than "true" in any
     * letter case. defValue is therefore returned only for null or empty input.
     */
    public static boolean parseBoolean(boolean defValue, String str) {
        boolean value = defValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                value = Boolean.parseBoolean(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
