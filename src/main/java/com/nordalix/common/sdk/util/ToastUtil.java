/*
 * Shows standard toasts through a single lazily created instance that keeps only the application
 * context. Each new message cancels the toast still on screen, so messages replace each other
 * rather than queue.
 */
package com.nordalix.common.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static ToastUtil mInstance;
    private final Context mContext;
    private Toast mToast;

    public static ToastUtil getmInstance(Context context) {
        if (mInstance == null) {
            synchronized (ToastUtil.class) {
                if (mInstance == null) {
                    // 只保存 Application，不持有 Activity
                    mInstance = new ToastUtil(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getmInstance is the only way to obtain an instance.
     */
    private ToastUtil(Context context) {
        this.mContext = context;
    }

    public void show(String msg, int time) {
        // 新提示替换正在显示的提示
        if (mToast != null) {
            mToast.cancel();
        }
        // time is passed to makeText as the duration, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        mToast = Toast.makeText(mContext, msg, time);
        mToast.show();
    }

    public void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }
}
