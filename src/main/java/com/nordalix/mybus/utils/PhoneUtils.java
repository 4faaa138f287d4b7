/*
 * Validates mainland mobile numbers and opens the dialer prefilled with a number, without placing
 * the call.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 手机号码：格式判断与拨号
 */
public class PhoneUtils {
    /**
     * Anchored pattern of eleven digits, a 1 then 3 to 9: 13800138000 matches, 12800138000 fails;
     * input is trimmed before matching.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    /**
     * 打开拨号界面（不直接拨出）
     */
    public static void callPhone(Activity activity, String phone) {
        if (phone == null || phone.trim().equals("")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        activity.startActivity(intent);
    }
}
