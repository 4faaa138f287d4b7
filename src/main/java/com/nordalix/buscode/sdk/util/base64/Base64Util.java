/*
 * Decodes Base64 text into bytes using Android's default Base64 flags.
 */
package com.nordalix.buscode.sdk.util.base64;

import android.util.Base64;

public class Base64Util {

    /**
     * Base64 字符串解码为字节
     */
    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
