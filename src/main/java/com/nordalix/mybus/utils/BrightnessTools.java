/*
 * Reads the system screen brightness and sets the current window's brightness, both on a 0–255
 * scale.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度（0~255）：读系统亮度，调亮当前页面（付款码页面便于扫码）
 */
public class BrightnessTools {

    public static int getScreenBrightness(Activity activity) {
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // If the setting cannot be read, full brightness is assumed.
            return 255;
        }
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Clamps the value, then maps it to the window's 0–1 float: 300 becomes 255, then 1.0; 128
        // becomes about 0.5. Only this window changes, not the system setting.
        lp.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
