/*
 * Converts between dp and pixels and reports the screen size in pixels.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕尺寸与 dp、px 换算
 */
public class UiUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 is 27.5, which
        // becomes 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        // Uses the system display metrics, so no Context is needed.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
