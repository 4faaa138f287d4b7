package com.galnelin.sdk.cardCos.util;

/**
 * 按起点和长度截取；超出范围时返回空串
 */
public class SubstringUtils {

    public static String substring(String value, int start, int length) {
        if (value == null || start < 0 || length < 0 || start + length > value.length()) {
            return "";
        }
        return value.substring(start, start + length);
    }
}
