/*
 * Shows toasts through one shared instance that keeps the first caller's application context and
 * cancels the previous toast before each new one.
 */
package com.nordalix.remind.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * describe: Toast 单例，新的提示会替换正在显示的提示
 */
public class ToastUtil {

    private static ToastUtil mInstance;
    private final Context mContext;
    private Toast mToast;

    public static ToastUtil getmInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (ToastUtil.class) {
                if (mInstance == null) {
                    mInstance = new ToastUtil(mContext);
                }
            }
        }
        return mInstance;
    }

    private ToastUtil(Context mContext) {
        // Keeps the application context, not the Activity passed in.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * time is Toast.LENGTH_SHORT or LENGTH_LONG. Cancelling first makes quick successive calls
     * replace each other rather than queue.
     */
    public void show(String msg, int time) {
        if (mToast != null) {
            mToast.cancel();
        }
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
