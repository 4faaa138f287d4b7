/*
 * Soft-keyboard helpers: deciding whether a touch landed outside an EditText, hiding the keyboard
 * for a view's window, and showing it for an EditText.
 */
package com.nordalix.buscode.sdk.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static boolean isHideKeyboard (View view, MotionEvent event) {
        if( view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // The bounds are exclusive, so a touch exactly on an edge counts as outside; e.g. a
            // view at left 10 and width 100 keeps the keyboard only for x strictly between 10 and
            // 110. Views that are not EditText always return false.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击editText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static void hideKeyBorard(Context context, View view){
        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void openKeyBoard(EditText et,Context context){
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput returns false when the request was not handled, and only then is
        // toggleSoftInput tried.
        if (!inputManager.showSoftInput(et, InputMethodManager.HIDE_NOT_ALWAYS)) {
            inputManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
