/*
 * Switches the light-status-bar flag on an activity's window so status icons turn dark or light,
 * through one shared instance.
 */
package com.nordalix.photopicker.sdk.utils.system;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class SystemUtils {

    private static final SystemUtils instance = new SystemUtils();

    public static SystemUtils getInstance() {
        return instance;
    }

    private SystemUtils() {
    }

    /**
     * 状态栏图标和文字是否用深色（浅色状态栏时用深色）
     */
    public void setStatusDark(Activity activity, boolean dark) {
        // The flag exists from API 23; on older devices the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags so only the light-status-bar bit changes and the other
            // system UI flags are kept.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
