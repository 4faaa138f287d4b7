/*
 * Subclasses pick a colour per cell; returning Color.TRANSPARENT makes SmartTable skip the fill.
 */
package com.nordalix.mybus.form.data.format.bg;

/**
 * 按格子决定的背景色
 */
public abstract class BaseCellBackgroundFormat<T> {

    public abstract int getBackGroundColor(T cellInfo);
}
