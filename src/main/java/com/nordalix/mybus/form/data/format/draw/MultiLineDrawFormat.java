/*
 * Holds a fixed pixel width that SmartTable uses for the column in place of measuring each row's
 * text.
 */
package com.nordalix.mybus.form.data.format.draw;

import android.content.Context;

/**
 * 多行显示：列宽固定，文字超出时换行
 */
public class MultiLineDrawFormat {
    private final int width;

    public MultiLineDrawFormat(Context context, int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
