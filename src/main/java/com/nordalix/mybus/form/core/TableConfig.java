/*
 * Chainable settings for SmartTable: each setter returns this, and the fields are package-private,
 * so SmartTable in the same package reads them without getters.
 */
package com.nordalix.mybus.form.core;

import com.nordalix.mybus.form.data.CellInfo;
import com.nordalix.mybus.form.data.format.bg.BaseBackgroundFormat;
import com.nordalix.mybus.form.data.format.bg.BaseCellBackgroundFormat;
import com.nordalix.mybus.form.data.style.FontStyle;

/**
 * 表格的显示设置
 */
public class TableConfig {
    boolean showTableTitle = true;
    boolean showXSequence = true;
    boolean showYSequence = true;
    boolean showSelectColBg = false;
    int sequenceHorizontalPadding = 0;
    int columnTitleHorizontalPadding = 0;
    /**
     * Padding in pixels on both sides of each cell, so a column grows by twice this value;
     * verticalPadding likewise adds twice its value to each row height.
     */
    int horizontalPadding = 20;
    int verticalPadding = 16;
    BaseBackgroundFormat columnTitleBackground;
    /**
     * When styles or the title background are null, SmartTable falls back to the default text size
     * in black and draws no title background.
     */
    FontStyle columnTitleStyle;
    FontStyle contentStyle;
    BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return this;
    }

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return this;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public TableConfig setSequenceHorizontalPadding(int padding) {
        this.sequenceHorizontalPadding = padding;
        return this;
    }

    public TableConfig setColumnTitleHorizontalPadding(int padding) {
        this.columnTitleHorizontalPadding = padding;
        return this;
    }

    public TableConfig setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
        return this;
    }

    public TableConfig setColumnTitleBackground(BaseBackgroundFormat background) {
        this.columnTitleBackground = background;
        return this;
    }

    public TableConfig setColumnTitleStyle(FontStyle style) {
        this.columnTitleStyle = style;
        return this;
    }

    public TableConfig setContentStyle(FontStyle style) {
        this.contentStyle = style;
        return this;
    }

    /**
     * The raw BaseCellBackgroundFormat is stored unchecked, so a format written for another cell
     * type fails only when SmartTable calls it with a CellInfo.
     */
    @SuppressWarnings("unchecked")
    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat format) {
        this.contentCellBackgroundFormat = format;
        return this;
    }

    public TableConfig setShowSelectColBg(boolean showSelectColBg) {
        this.showSelectColBg = showSelectColBg;
        return this;
    }
}
