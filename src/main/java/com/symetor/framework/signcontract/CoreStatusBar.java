/*
 * Colors an activity's status bar on API 21 and up, where setStatusBarColor exists; the flag lets
 * the window paint the bar's background.
 */
package com.symetor.framework.signcontract;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏着色（5.0及以上）
 */
class CoreStatusBar {

    static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
