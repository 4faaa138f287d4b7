/*
 * Parses strings into int values, returning a caller-chosen default instead of throwing.
 */
package com.nordalix.feedback.sdk.util;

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
        
        // Null or empty text keeps the default; text that Integer.parseInt rejects, such as "12a",
        // " 12" or "3000000000", also keeps it after the stack trace is printed.
        if(!StringUtils.isEmpty(text)) {
            try {
                result = Integer.parseInt(text);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
