/*
 * Small TextView helpers: moving an EditText cursor to the end, measuring a string's drawn width
 * with a view's paint, and shortening text with a trailing ellipsis to fit the view.
 */
package com.nordalix.mybus.utils;

import android.widget.EditText;
import android.widget.TextView;

public class UITools {

    /**
     * 设置文本框指针到末尾
     */
    public static void setEditTextCursorEnd(EditText editText) {
        String strDestination = editText.getText().toString();
        int length = strDestination.length();
        editText.setSelection(length);
    }

    /**
     * 得到指定字符串所占长度
     */
    public static float getTextValueWidth(String string, TextView textView) {

        float width = 0.0f;
        // Null or empty strings measure 0 without using the paint.
        if (string != null && !("").equals(string)) {
            width = textView.getPaint().measureText(string);
        }

        return width;
    }


    /**
     * 使实际内容宽度超过TextView时，剩余字符串采用省略号表示
     */
    public static String getEllipsisValue(String content, TextView text_bus) {

        // Before layout, getWidth is 0, and the width > 0 check then returns content unchanged.
        // Example: width 100 px, 20 px per character and 15 px for "...": "abcdef" (120) is the
        // first prefix too wide, and trimming stops at "abcd..." (95).
        float width = text_bus.getWidth();
        String string = "";
        boolean isEllipse = false;// 表示是否需要显示省略号
        for (int i = 1; i <= content.length(); i++) {
            string = content.substring(0, i);
            float textWidth = getTextValueWidth(string, text_bus);
            if (textWidth > width) {
                isEllipse = true;
                while (string.length() > 0 && getTextValueWidth(string + "...", text_bus) > width) {
                    string = string.substring(0, string.length() - 1);
                }
                break;
            }
        }
        if (isEllipse && width > 0) {
            return string + "...";
        } else {
            return content;
        }
    }
}
