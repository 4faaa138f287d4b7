/*
 * Decodes a Base64 string into raw bytes using the Android decoder with its default flags.
 */
package com.nordalix.qdt.ridecode.util.base64;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Base64Util {

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
