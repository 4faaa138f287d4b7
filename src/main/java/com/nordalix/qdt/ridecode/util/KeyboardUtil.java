/*
 * Helps a screen hide and show the soft keyboard: isHideKeyboard decides from a touch whether it
 * fell outside an EditText, hideKeyBorard closes the keyboard for a view's window, and
 * openKeyBoard forces it open for a field.
 */
package com.nordalix.qdt.ridecode.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * 触摸非编辑框区域隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isHideKeyboard(View v, MotionEvent event) {
        // A null view or one that is not an EditText returns false, leaving the keyboard alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // The bounds are in window coordinates, so the event coordinates must be in the same
            // space for the test to hold.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside, e.g.
            // left 0, width 100 and x 100 returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param v
     */
    public static void hideKeyBorard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示键盘
     *
     * @param et
     * @param context
     */
    public static void openKeyBoard(EditText et, Context context) {
        InputMethodManager inputManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When showSoftInput reports it did not show the keyboard, toggling is used as a fallback.
        if (!inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED)) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
