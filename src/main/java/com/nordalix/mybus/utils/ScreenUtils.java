package com.nordalix.mybus.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高（dp）
 */
public class ScreenUtils {

    public static int getScreenWidthDip(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getScreenHeightDip(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }
}
