/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex. Null input, empty input and
 * any hashing error all give an empty string.
 */
package com.nordalix.mybus.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，返回 32 位小写十六进制字符串
 */
public class MD5Util {

    public static String md5(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to the range 0 to 255. For example, byte -1 gives
                // "ff", and byte 10 gives "a", which is then padded to "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
