/*
 * Switches the status-bar icons between dark and light on Android 6.0 and later; older versions
 * are left unchanged.
 */
package com.nordalix.common.sdk.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色
 */
public class StatusBarUtils {

    /**
     * @param darkText true 状态栏深色文字（浅色背景），false 浅色文字
     */
    public static void setStatusBar(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Starting from the current flags means only the light-status-bar bit is toggled, and
            // any other visibility flags already set are kept.
            int flags = decorView.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
