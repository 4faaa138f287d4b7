/*
 * Holds one fixed colour int, which SmartTable paints behind every column title cell.
 */
package com.nordalix.mybus.form.data.format.bg;

/**
 * 纯色背景（列标题等）
 */
public class BaseBackgroundFormat {
    private final int color;

    public BaseBackgroundFormat(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
