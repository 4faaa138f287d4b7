/*
 * Parses numbers from strings and falls back to a default when the input is null, empty or
 * malformed.
 */
package com.nordalix.common.sdk.util;

import com.blankj.utilcode.util.StringUtils;

/**
 * 字符串转数字，空串或格式错误时返回默认值
 */
public class BaseParser {

    public static int parseInt(String str) {
        return parseInt(0, str);
    }

    public static int parseInt(int defVal, String str) {
        int res = defVal;
        if (!StringUtils.isEmpty(str)) {
            try {
                // Surrounding spaces are trimmed, so " 12 " gives 12, while "12a" throws and
                // leaves defVal.
                res = Integer.parseInt(str.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static double parseDouble(String str) {
        // There is no overload with a default here, so any failure gives 0.0.
        double res = 0.0d;
        if (!StringUtils.isEmpty(str)) {
            try {
                res = Double.parseDouble(str.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
