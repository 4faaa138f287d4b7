/*
 * Stand-in for com.tool.util.PhoneInfoUtil of the cloud-card vendor's tool jar (not served): the phone model.
 */
package com.tool.util;

import android.os.Build;

public class PhoneInfoUtil {

    public static String getMobileType() {
        return Build.MODEL;
    }
}
