/*
 * Public-field holder that SmartTable builds for each drawn cell and hands to the background
 * format; row indexes the data list, col the leaf columns.
 */
package com.nordalix.mybus.form.data;

import com.nordalix.mybus.form.data.column.Column;

/**
 * 表格中的一个格子：所在行、列号、列和显示的值
 */
public class CellInfo {
    public int row;
    public int col;
    public Column column;
    public String value;

    public CellInfo(int row, int col, Column column, String value) {
        this.row = row;
        this.col = col;
        this.column = column;
        this.value = value;
    }
}
