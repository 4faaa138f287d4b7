/*
 * Formats text for display by trimming trailing decimal zeros from numbers and masking the middle
 * digits of 11-digit phone numbers.
 */
package com.nordalix.valetdriving.sdk.util;

/**
 * Description: 格式化工具类
 */
public class FormatUtil {

    /**
     * 去掉小数末尾的0和小数点，如 "19.90" 为 "19.9"，"20.00" 为 "20"；没有小数点时原样返回
     */
    public static String subZeroAndDot(String s) {
        // A dot at index 0, as in ".50", is not trimmed, and null comes back as null, unlike
        // fixedPhone.
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * 手机号中间四位隐藏，如 "13812345678" 为 "138****5678"；不是11位时原样返回，null 返回 ""
     */
    public static String fixedPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
