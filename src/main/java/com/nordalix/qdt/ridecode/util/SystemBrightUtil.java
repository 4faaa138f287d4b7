/*
 * Sets screen brightness for one activity's window only, leaving the system setting unchanged.
 */
package com.nordalix.qdt.ridecode.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 当前页面的屏幕亮度
 */
public class SystemBrightUtil {

    /**
     * @param brightness 0~255；0 及以下恢复跟随系统亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 0 to 255 onto the window's 0.0 to 1.0 range, e.g. 128 gives about 0.50 and 300 is
        // capped to 1.0.
        lp.screenBrightness = brightness <= 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 255) / 255f;
        window.setAttributes(lp);
    }
}
