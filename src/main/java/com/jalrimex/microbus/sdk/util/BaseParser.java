/*
 * Converts strings to int, float, double, long and boolean, returning a fallback instead of
 * throwing when the text is null, empty or unparseable. The one-argument overloads pass zero as
 * the fallback, and failures are only printed as stack traces.
 */
package com.jalrimex.microbus.sdk.util;

import android.text.TextUtils;

public class BaseParser {
    public static int parseInt(String args) {
        return parseInt(0, args);
    }

    /**
     * Example: parseInt(7, "12a") keeps 7 because Integer.parseInt throws. parseInt(7, "") keeps 7
     * without parsing, and text with spaces, such as " 12", also falls back.
     */
    public static int parseInt(int defVal, String args) {
        int result = defVal;
        if (!TextUtils.isEmpty(args)) {
            try {
                result = Integer.parseInt(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Takes no default, so null, empty or bad text gives 0.0f.
     */
    public static float parseFloat(String args) {
        float result = 0.0f;
        if (!TextUtils.isEmpty(args)) {
            try {
                result = Float.parseFloat(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static double parseDouble(String args) {
        return parseDouble(0.0, args);
    }

    public static double parseDouble(double defVal, String args) {
        double result = defVal;

        if (!TextUtils.isEmpty(args)) {
            try {
                result = Double.parseDouble(args);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static long parseLong(long defVal, String args) {
        long result = defVal;

        if (!TextUtils.isEmpty(args)) {
            try {
                result = Long.parseLong(args);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static long parseLong(String args) {
        return parseLong(0, args);
    }

    /**
     * Boolean.parseBoolean never throws and gives true only for "true" in any letter case.
     * Non-empty text such as "yes" therefore yields false, not defValue.
     */
    public static boolean parseBoolean(boolean defValue, String args) {
        boolean result = defValue;
        if (!TextUtils.isEmpty(args)) {
            try {
                result = Boolean.parseBoolean(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
