/*
 * Makes the status bar transparent, lays content out beneath it, and can switch the bar's icons to
 * dark.
 */
package com.nordalix.valetdriving.sdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * describe: 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * 透明状态栏
     *
     * @param darkText 状态栏文字是否为深色（浅色背景时使用）
     */
    public static void setStatusBar(Activity activity, boolean darkText) {
        // A transparent status bar colour needs Lollipop or later, so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons need Marshmallow; on Lollipop darkText is ignored and the icons stay light.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
