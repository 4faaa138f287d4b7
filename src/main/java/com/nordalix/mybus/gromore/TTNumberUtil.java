/*
 * Parses an ad value string to a double after trimming, and returns 0 for null or non-numeric
 * text, e.g. "abc" gives 0.
 */
package com.nordalix.mybus.gromore;

/**
 * 聚合广告返回的数值是字符串（如 ecpm “123.45”），转成 double，非数字时为 0
 */
public class TTNumberUtil {

    public static double getValue(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
