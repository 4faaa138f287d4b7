/*
 * Lenient parsing of numbers and booleans from text: each method returns the parsed value or a
 * fallback. Null or empty text returns the fallback without parsing, and text that fails to parse
 * prints the stack trace and returns the fallback too.
 */
package com.nordalix.bustravel.sdk.util;

import com.blankj.utilcode.util.StringUtils;

public class BaseParser {

    /**
     * 解析
     *
     * @param text
     * @return
     */
    public static int parseInt(String text) {
        // The fallback is 0.
        return parseInt(0, text);
    }

    /**
     * 解析
     *
     * @param text
     * @return
     */
    public static int parseInt(int defaultValue, String text) {
        int value = defaultValue;
        if (!StringUtils.isEmpty(text)) {
            try {
                // Integer.parseInt neither trims nor accepts decimals, so " 12" and "1.5" give the
                // default. "3000000000" overflows int and also gives the default.
                value = Integer.parseInt(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 解析
     *
     * @param text
     * @return
     */
    public static float parseFloat(String text) {

        // No overload takes a default, so failures always give 0.0f.
        float value = 0.0f;
        if (!StringUtils.isEmpty(text)) {
            try {
                value = Float.parseFloat(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 解析
     *
     * @param text
     * @return
     */
    public static double parseDouble(String text) {
        return parseDouble(0d, text);
    }

    /**
     * 解析
     *
     * @param defaultValue
     * @param text
     * @return
     */
    public static double parseDouble(double defaultValue, String text) {
        double value = defaultValue;
        if (!StringUtils.isEmpty(text)) {
            try {
                // Accepts forms such as "1e3", which gives 1000.0; only NumberFormatException is
                // caught here.
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 解析
     *
     * @param defaultValue
     * @param text
     * @return
     */
    public static long parseLong(long defaultValue, String text) {
        long value = defaultValue;
        if (!StringUtils.isEmpty(text)) {
            try {
                // Example: parseLong(-1, "12a") returns -1.
                value = Long.parseLong(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 解析
     *
     * @param text
     * @return
     */
    public static long parseLong(String text) {
        // The fallback is 0.
        return parseLong(0, text);
    }

    /**
     * 解析
     *
     * @param defaultValue
     * @param text
     * @return
     */
    public static boolean parseBoolean(boolean defaultValue, String text) {
        boolean flag = defaultValue;
        if (!StringUtils.isEmpty(text)) {
            try {
                // Boolean.parseBoolean never throws, and only "true" in any letter case gives
                // true. So parseBoolean(true, "yes") returns false, not the default.
                flag = Boolean.parseBoolean(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }
}
