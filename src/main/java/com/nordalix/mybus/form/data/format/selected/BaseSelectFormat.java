/*
 * Holds one fixed colour int that SmartTable paints over any cell background for the selected cell
 * or column.
 */
package com.nordalix.mybus.form.data.format.selected;

/**
 * 选中格子（或选中列）的背景色
 */
public class BaseSelectFormat {
    private final int color;

    public BaseSelectFormat(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
