/*
 * Thin wrapper over android.util.Base64: encoding does not wrap lines, and decoding turns bad
 * input into a checked exception.
 */
package com.nordalix.mybus.utils;

/**
 * Base64 编解码（不换行）：请求头附带信息、乘车码内容
 */
public class Base64 {

    public static String encode(byte[] data, int offset, int len) {
        return android.util.Base64.encodeToString(data, offset, len, android.util.Base64.NO_WRAP);
    }

    /** 解码；内容不是 Base64 时抛出 IOException */
    public static byte[] decode(String str) throws java.io.IOException {
        try {
            // DEFAULT decoding accepts line breaks; the IllegalArgumentException that Android
            // throws on malformed input becomes an IOException that keeps it as the cause.
            return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new java.io.IOException("bad base64", e);
        }
    }
}
