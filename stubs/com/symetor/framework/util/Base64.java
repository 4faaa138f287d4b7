/*
 * Stand-in for com.symetor.framework.util.Base64, part of the bank's mobile framework SDK (not served): Base64 text of bytes (null gives "").
 */
package com.symetor.framework.util;

public class Base64 {

    public static String Encode(byte[] data) {
        return data == null ? "" : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
