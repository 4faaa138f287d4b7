/*
 * Shows centred toasts built from a custom layout with a message and an optional progress spinner.
 * A shared instance keeps the most recent toast, so each new show cancels the previous one instead
 * of queuing behind it. The short and long variants only choose the duration and whether the
 * spinner is visible.
 */
package com.nordalix.buscode.driver.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalix.buscode.driver.sdk.R;

public class ToastUtil {

    private static ToastUtil mInstance;
    private Context mContext;
    private Toast mToast;

    /**
     * The context given on the first call is kept for the lifetime of the instance; contexts
     * passed on later calls are ignored.
     */
    public static ToastUtil getmInstance(Context context) {
        if (mInstance == null) {
            synchronized (ToastUtil.class) {
                if (mInstance == null) {
                    mInstance = new ToastUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Public, so separately constructed instances each track their own toast and do not cancel
     * each other's.
     */
    public ToastUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 显示Toast
     *
     * @param message  提示语
     * @param duration 显示时间
     */
    public void show(String message, int duration, boolean showProgress) {
        if (null != mToast) {
            mToast.cancel();
        }
        mToast = new Toast(mContext);
        View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.buscode_driver_layout_toast, null);
        TextView msg = (TextView) toastRoot.findViewById(R.id.tv_msg);
        ProgressBar progressBar = (ProgressBar) toastRoot.findViewById(R.id.progressBar);
        // GONE rather than INVISIBLE, so the hidden spinner takes no space in the layout.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        msg.setText(message);
        mToast.setView(toastRoot);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void showShort(String message) {
        show(message, Toast.LENGTH_SHORT, false);
    }

    public void showLong(String message) {
        show(message, Toast.LENGTH_LONG, false);
    }

    public void showShort(String message, boolean showProgress) {
        show(message, Toast.LENGTH_SHORT, showProgress);
    }

    public void showLong(String message, boolean showProgress) {
        show(message, Toast.LENGTH_LONG, showProgress);
    }

}
