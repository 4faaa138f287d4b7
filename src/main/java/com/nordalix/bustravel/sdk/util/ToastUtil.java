/*
 * Shows a message in a toast that is inflated from a custom layout and centred on screen. It goes
 * through one lazily created instance that holds the application context. Each call cancels the
 * previous toast, so a new message replaces the one on screen instead of queueing behind it.
 */
package com.nordalix.bustravel.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalix.bustravel.sdk.R;

public class ToastUtil {
    private static ToastUtil mInstance;
    private Context mContext;
    private Toast mToast;
    public static ToastUtil getmInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (ToastUtil.class){
                if (mInstance == null){
                    // Only the application context is kept, so the static instance retains no
                    // Activity.
                    mInstance = new ToastUtil(mContext.getApplicationContext());
                }
            }
        }
        return mInstance;
    }
    public ToastUtil(Context mContext){
        this.mContext = mContext;
    }
    public void show(String msg, int time){
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = new Toast(mContext);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A fresh view is inflated for every toast, and its tv_msg text view receives the message.
        View view = mInflater.inflate(R.layout.bustravel_layout_toast,null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText(msg);
        mToast.setView(view);
        mToast.setDuration(time);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    public void showShort(String msg){
        show(msg,Toast.LENGTH_SHORT);
    }
    public void showLong(String msg){
        show(msg,Toast.LENGTH_LONG);
    }
}
