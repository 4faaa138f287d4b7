/*
 * Gives each non-main process its own WebView data directory on Android 9 and later.
 */
package com.nordalix.mybus.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * Android 9 起同一应用的多个进程不能共用 WebView 数据目录：非主进程用进程名作目录后缀
 */
public class WebViewUtil {

    public static void handleWebViewDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        // The main process keeps the default directory.
        if (processName != null && !processName.equals(context.getPackageName())) {
            try {
                // The suffix must be set before any WebView is created in this process; otherwise
                // it throws, which is caught here.
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
