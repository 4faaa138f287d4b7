/*
 * Shows one toast at a time, using a custom layout centered on screen with a message and an
 * optional progress bar. Each show cancels the previous toast before building the next. The
 * showShort and showLong overloads only choose the duration and whether the progress bar appears.
 */
package com.jalrimex.microbus.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrimex.microbus.sdk.R;

/**
 * 显示一个吐司 {@link Toast}
 */

public class ToastUtil {

    /**
     * The first caller's application context is kept for the life of the process, and contexts
     * passed later are ignored.
     */
    private static ToastUtil mInstance;
    /**
     * The last toast shown, kept so the next show can cancel it. It is null until the first show.
     */
    private Toast mToast;
    private Context mContext;

    public static ToastUtil getmInstance(Context context) {
        if (mInstance == null) {
            synchronized (ToastUtil.class) {
                if (mInstance == null) {
                    mInstance = new ToastUtil(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public ToastUtil(Context context) {
        this.mContext = context;
    }

    public void show(String msg, int duration, boolean showProgress) {
        // 如果之前有显示的吐司就取消
        if (mToast != null) mToast.cancel();

        // A Toast is built fresh for every message. Creating one needs a thread with a Looper, so
        // call show from the main thread.
        mToast = new Toast(mContext);

        // 绑定布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.microbus_layout_toast, null);

        // 给控件设置值
        TextView textView = view.findViewById(R.id.tv_msg);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // GONE rather than INVISIBLE, so a hidden bar takes no space in the layout.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        textView.setText(msg);

        // 设置视图
        mToast.setView(view);

        // 设置显示的时长
        mToast.setDuration(duration);

        // 设置在屏幕中显示的位置
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public void showShort(String msg, boolean showProgress) {
        show(msg, Toast.LENGTH_SHORT, showProgress);
    }

    public void showLong(String msg, boolean showProgress) {
        show(msg, Toast.LENGTH_LONG, showProgress);
    }
}
