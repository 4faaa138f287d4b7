/*
 * Classifies a packed ARGB color as light or dark by weighted luminance.
 */
package com.nordalix.photopicker.sdk.utils.Color;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 是否为白色（浅色）：按人眼亮度 0.299R + 0.587G + 0.114B 计算，不低于 192 视为白色
     */
    public static boolean isWhiteColor(int color) {
        double gray = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        // Alpha is ignored and the weights sum to 1, so mid gray 0x808080 gives 128 and counts as
        // dark.
        return gray >= 192;
    }
}
