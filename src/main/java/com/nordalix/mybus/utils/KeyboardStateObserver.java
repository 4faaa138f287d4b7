/*
 * Decides whether the soft keyboard is open by comparing the decor view's height with the visible
 * display frame, and it does this on every global layout pass. The layout listener is added in the
 * private constructor, so the static factory is the only way to start watching. The listener is
 * told only when that decision flips, so many layouts with the keyboard open produce a single
 * onKeyboardShow.
 */
package com.nordalix.mybus.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示、隐藏的监听：可见区域比根视图矮了四分之一以上即认为键盘弹出
 */
public class KeyboardStateObserver {
    private final View rootView;
    private OnKeyboardVisibilityListener listener;
    private boolean keyboardShown = false;

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = rootView.getHeight();
                // For example, a root height of 2000 with a visible bottom of 1200 leaves 800
                // pixels covered. That is more than 2000/4 = 500, so the keyboard counts as shown,
                // while a 100-pixel gap does not. The height > 0 check skips passes that run
                // before the view is measured.
                boolean shown = height > 0 && height - r.bottom > height / 4;
                if (shown != keyboardShown) {
                    keyboardShown = shown;
                    if (listener != null) {
                        if (shown) {
                            listener.onKeyboardShow();
                        } else {
                            listener.onKeyboardHide();
                        }
                    }
                }
            }
        });
    }

    /**
     * The listener can be set at any time. A flip that happens before it is set updates
     * keyboardShown but notifies no one.
     */
    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }
}
