/*
 * Overlays a full-width TextView with the location text at the top of the activity's decor view.
 * show attaches the view only once and, when auto-hide is on, schedules hide on a main-looper
 * Handler after mDuration milliseconds. hide cancels any pending timer and detaches the view. The
 * setters return this, so they can be chained before show.
 */
package com.nordalix.buscode.driver.sdk.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordalix.buscode.driver.sdk.R;

/**
 * 页面顶部弹出的定位权限说明，可在显示一段时间后自动隐藏
 */
public class DefNotification {

    private final ViewGroup mRootView;
    private final TextView mView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hide;
    private boolean autoHide;
    private long mDuration = 3000;

    public DefNotification(Activity activity) {
        mRootView = (ViewGroup) activity.getWindow().getDecorView();
        mView = new TextView(activity);
        mView.setText(R.string.buscode_driver_location_des);
        mView.setTextColor(activity.getResources().getColor(R.color.microbus_white));
        mView.setBackgroundColor(activity.getResources().getColor(R.color.microbus_color_333333));
        // 16dp converted to pixels: at density 2.0 this is 32px, and the top padding is doubled to
        // 64px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding * 2, padding, padding);
    }

    public DefNotification setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    public DefNotification setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void show() {
        if (mView.getParent() == null) {
            mRootView.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // Cancels any earlier pending hide, so calling show again restarts the countdown. With
        // auto-hide off, the view stays until hide is called.
        handler.removeCallbacks(hideTask);
        if (autoHide) {
            handler.postDelayed(hideTask, mDuration);
        }
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        if (mView.getParent() != null) {
            mRootView.removeView(mView);
        }
    }
}
