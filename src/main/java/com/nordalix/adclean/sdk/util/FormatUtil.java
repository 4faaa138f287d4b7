/*
 * Removes trailing zeros, and then a dangling dot, from decimal number strings.
 */
package com.nordalix.adclean.sdk.util;

/**
 * 数字格式化
 */
public class FormatUtil {

    /**
     * 去掉小数末尾的0和小数点，如 "19.90" 为 "19.9"，"20.00" 为 "20"；没有小数点时原样返回
     */
    public static String subZeroAndDot(String s) {
        // indexOf must be greater than 0, so null is returned as is, and so is a string starting
        // with a dot, such as ".50".
        if (s != null && s.indexOf(".") > 0) {
            // The lazy 0+? still removes every trailing zero, because $ anchors the match at the
            // end.
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }
}
