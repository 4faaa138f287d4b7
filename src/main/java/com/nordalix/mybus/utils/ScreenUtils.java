/*
 * Reads the screen width and height from the context's display metrics, either as raw pixels or
 * converted to dp.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高：像素或 dp
 */
public class ScreenUtils {

    public static int getScreenWidthDip(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Dividing by density gives dp, truncated: 1080 px at density 2.75 is 392.7, returned as
        // 392.
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getScreenHeightDip(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    /** 屏幕宽(像素) */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高(像素) */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
