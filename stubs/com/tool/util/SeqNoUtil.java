/*
 * Stand-in for com.tool.util.SeqNoUtil of the cloud-card vendor's tool jar (not served): a serial number
 * that starts with the date and time (yyyyMMddHHmmss) and is filled up with random digits.
 */
package com.tool.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SeqNoUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param length length of the number
     * @param type   0: date and time first (the only kind the callers ask for)
     */
    public static String generate(int length, int type) {
        StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        while (sb.length() < length) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.substring(0, length);
    }
}
