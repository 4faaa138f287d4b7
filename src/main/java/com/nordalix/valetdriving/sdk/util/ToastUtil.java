/*
 * Shows a centred custom toast with a message and an optional progress spinner. A lazily created
 * shared instance holds the application context. Each instance cancels its previous toast before
 * showing a new one, so rapid calls replace messages rather than queue them.
 */
package com.nordalix.valetdriving.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordalix.valetdriving.sdk.R;

public class ToastUtil {
    private static ToastUtil mInstance;

    /**
     * The first call's application context is kept. Later calls return the same instance and
     * ignore their argument.
     */
    public static ToastUtil getmInstance(Context context) {
        // Checked a second time inside the lock, so the lock is taken only until the instance
        // exists.
        if (mInstance == null) {
            synchronized (ToastUtil.class) {
                if (mInstance == null) {
                    mInstance = new ToastUtil(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private Context mContext;
    private Toast mToast;

    /**
     * Public, so callers may build separate instances; each one tracks only its own last toast.
     */
    public ToastUtil(Context context) {
        mContext = context;
    }

    public void show(String msg, int lengthType, boolean isProgress) {

        // Cancelling first keeps only the newest message from this instance on screen.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = new Toast(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.valet_layout_toast, null);
        TextView title = view.findViewById(R.id.tv_msg);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        title.setText(msg);

        mToast.setView(view);
        // Expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG, which the overloads below pass.
        mToast.setDuration(lengthType);
        mToast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public void showShort(String msg, boolean isProgress) {
        show(msg, Toast.LENGTH_SHORT, isProgress);
    }

    public void showLong(String msg, boolean isProgress) {
        show(msg, Toast.LENGTH_LONG, isProgress);
    }

}
