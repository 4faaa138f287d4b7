/*
 * Helpers for the soft keyboard. isHideKeyboard reports whether a touch fell outside the focused
 * EditText, which a caller can use to decide on hideKeyBorard. openKeyBoard focuses a field and
 * shows the keyboard for it.
 */
package com.nordalix.adclean.sdk.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @ClassName KeyboardUtil
 * @Description 关闭键盘
 */
public class KeyboardUtil {

    /**
     * @param view   焦点view
     * @param event  事件
     * @return 是否需要隐藏键盘
     */
    public static boolean isHideKeyboard(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] location = {0, 0};
            // Bounds are taken in window coordinates, so the event must carry window-relative X
            // and Y for the comparison to hold.
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left
                    + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside; a null
            // view or one that is not an EditText never asks to hide.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    /**
     * @param mContext 上下文
     * @param v        焦点view
     */
    public static void hideKeyBorard(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void openKeyBoard(EditText mEditText,Context mContext){
        //打开软键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the view currently taking input.
        mEditText.requestFocus();
        imm.showSoftInput(mEditText, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
