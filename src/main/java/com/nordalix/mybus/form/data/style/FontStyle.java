/*
 * A text size in pixels and a colour, applied to a Paint through fillPaint.
 */
package com.nordalix.mybus.form.data.style;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * 表格文字的大小（sp）和颜色
 */
public class FontStyle {
    /**
     * This is static, so changing it affects every table in the process that has no style set.
     */
    private static int defaultTextSize = 36;
    private final int textSize;
    private final int textColor;

    public FontStyle(Context context, int sp, int textColor) {
        // sp is converted to pixels with the display metrics and truncated, so 14 sp at a scaled
        // density of 3 gives 42 px; the other constructor takes pixels directly.
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        this.textColor = textColor;
    }

    public FontStyle(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /**
     * 未指定样式时的文字大小（像素）
     */
    public static void setDefaultTextSize(int size) {
        defaultTextSize = size;
    }

    public static int getDefaultTextSize() {
        return defaultTextSize;
    }

    public void fillPaint(Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }
}
