/*
 * NO_WRAP Base64 helpers. decode maps null to an empty array instead of failing, while malformed
 * text makes android.util.Base64 throw IllegalArgumentException.
 */
package com.nordalix.mybus.utils;

/**
 * 定制公交接口用的 Base64（不换行）
 */
public class CustombusBase64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
