/*
 * Static helpers for the soft keyboard: one decides whether a touch fell outside an EditText so
 * the keyboard can be hidden, one hides it for a view's window, and one shows it for an EditText.
 */
package com.nordalix.remind.sdk.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * describe: 键盘操作工具类
 */

public class KeyboardUtil {

    /**
     * 判断是否隐藏键盘
     *
     * @param v
     * @param ev
     * @return boolean
     */

    public static boolean isHideKeyboard(View v, MotionEvent ev) {

        // Only EditText views are tested; for any other view, or for null, the result is false.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The edges are exclusive, so a touch on the border counts as outside: with left 0 and
            // width 100, x = 100 returns true.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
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
     * @param am
     * @param v
     */

    public static void hideKeyBorard(Context am, View v) {

        InputMethodManager imm = (InputMethodManager) am.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 调起键盘
     *
     * @param editText
     * @param mContext
     */

    public static void openKeyBoard(EditText editText, Context mContext) {

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If showSoftInput reports failure, toggleSoftInput forces the keyboard open instead.
        if (!imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

}
