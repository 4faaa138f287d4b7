/*
 * Converts dp to pixels rounded to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which
 * truncates to 28 px.
 */
package com.nordalix.mybus.utils;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DisplayUtil {

    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
