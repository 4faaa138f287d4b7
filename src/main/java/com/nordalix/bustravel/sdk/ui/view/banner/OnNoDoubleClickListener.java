/*
 * Debounced click listener: a click runs onNoDoubleClick only if more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click it let through.
 */
package com.nordalix.bustravel.sdk.ui.view.banner;

import android.view.View;

/**
 * 防连点的点击监听：距上次处理不足 MIN_CLICK_DELAY_TIME 的点击被忽略
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict, so a click exactly 1000 ms after the last handled one is
        // dropped and one at 1001 ms runs. Ignored clicks do not reset the timer.
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
