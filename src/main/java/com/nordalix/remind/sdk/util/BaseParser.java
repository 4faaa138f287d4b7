/*
 * Static helpers that convert strings to int, float, double, long and boolean, returning a
 * fallback value instead of throwing. Each method returns the default for empty text, as judged by
 * StringUtils.isEmpty, and for text the JDK parser rejects after printing the stack trace. When no
 * default is passed, it is 0.
 */
package com.nordalix.remind.sdk.util;

import com.blankj.utilcode.util.StringUtils;

/**
 * @function: 本类提供将字符串解析为数值和布尔值的各种方法
 */
public class BaseParser {

    /**
     * 解析int
     * @param text
     * @return int
     */
    public static int parseInt(final String text) {

        // Delegates with default 0, so both "abc" and "" yield 0, which cannot be told apart from
        // a real "0".
        return parseInt(0, text);
    }

    /**
     * 解析int
     * @param defaultValue
     * @param text
     * @return int
     */
    public static int parseInt(final int defaultValue, final String text) {

        int result = defaultValue;
        
        if(!StringUtils.isEmpty(text)) {
            try {
                // Integer.parseInt accepts an optional sign but no spaces or decimals: "42" gives
                // 42, while " 42", "4.2" and values beyond the int range fall back to the default.
                result = Integer.parseInt(text);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    
    public static float parseFloat(final String text) {

        // There is no overload with a default for float, so empty or unparsable text yields 0.
        float result = 0;
        
        if(!StringUtils.isEmpty(text)) {
            try {
                result = Float.parseFloat(text);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    
    /**
     * 解析double
     * @param text
     * @return double
     */
    public static double parseDouble(final String text) {
        return parseDouble(0, text);
    }

    /**
     * 解析double
     * @param defaultValue
     * @param text
     * @return double
     */
    public static double parseDouble(final double defaultValue, final String text) {

        double result = defaultValue;
        
        if(!StringUtils.isEmpty(text)) {
            try {
                // Only NumberFormatException is caught here, whereas parseInt and parseFloat catch
                // any Exception.
                result = Double.parseDouble(text);
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 解析long
     * @param defaultValue
     * @param text
     * @return long
     */
    public static long parseLong(final long defaultValue, final String text) {

        long result = defaultValue;
        
        if(!StringUtils.isEmpty(text)) {
            try {
                // "9223372036854775808" is one past Long.MAX_VALUE, so it fails to parse and
                // returns the default.
                result = Long.parseLong(text);
            } catch (final NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
        
    }
    
    
    /**
     * 解析long
     * @param text
     * @return long
     */
    public static long parseLong(final String text) {

        return parseLong(0, text);
    }
    
    /**
     * 字符串转换为boolean
     * @param defaultValue
     * @param text
     * @return boolean
     */    
    public static boolean parseBoolean(final boolean defaultValue, final String text) {
        
        boolean result = defaultValue;
        
        if(!StringUtils.isEmpty(text)) {
            try {
                // Boolean.parseBoolean does not throw: any non-empty text other than "true",
                // ignoring case, gives false, so "yes" yields false even when defaultValue is
                // true.
                result = Boolean.parseBoolean(text);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
