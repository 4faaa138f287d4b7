/*
 * Overrides the screen brightness of one activity's window only, leaving the system brightness
 * setting untouched.
 */
package com.nordalix.buscode.sdk.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 当前窗口亮度
 */
public class SystemBrightUtil {

    /**
     * @param brightness 1~255 设置窗口亮度，0 恢复跟随系统
     */
    public static void setBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 1–255 onto 0–1: 128 gives about 0.502, and 300 is clamped to 255, giving 1.0. Zero
        // or a negative value restores the system brightness.
        lp.screenBrightness = brightness > 0 ? Math.min(brightness, 255) / 255f
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }
}
