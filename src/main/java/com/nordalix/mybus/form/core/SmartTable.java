/*
 * Custom view that measures and draws a table from a TableData and a TableConfig, and turns taps
 * and two-finger pinches into selection and zoom. measureTable runs on every onMeasure and fills
 * columnWidths with one width per leaf column, in getChildColumns order, along with rowHeight and
 * the title heights. onDraw and onTouchEvent both index columnWidths by that same order. Layout is
 * kept in unscaled pixels, and scale is applied only in onMeasure, in onDraw through canvas.scale,
 * and in onTouchEvent by dividing coordinates.
 */
package com.nordalix.mybus.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nordalix.mybus.form.data.CellInfo;
import com.nordalix.mybus.form.data.column.Column;
import com.nordalix.mybus.form.data.format.selected.BaseSelectFormat;
import com.nordalix.mybus.form.data.style.FontStyle;
import com.nordalix.mybus.form.data.table.TableData;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格控件：可选的表名，列标题（分组列的标题跨其子列），再逐行画出各列的值。
 * 点格子时选中该格（或整列），并回调所在列的点击事件。缩放范围内可用双指缩放
 */
public class SmartTable<T> extends View {
    /**
     * SmartTable reads these settings directly through package access; after changing them through
     * getConfig, request a layout so measureTable picks them up.
     */
    private final TableConfig config = new TableConfig();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Paint linePaint = new Paint();
    private TableData<T> tableData;
    private BaseSelectFormat selectFormat;
    private boolean zoom = false;
    /**
     * scale is the current zoom factor and only pinching changes it, clamped to [minZoom,
     * maxZoom]; with the defaults of 1, pinching has no effect.
     */
    private float maxZoom = 1f, minZoom = 1f, scale = 1f;
    /**
     * -1 means no selection; col indexes the leaf columns and row indexes the data list.
     */
    private int selectRow = -1, selectCol = -1;
    private final List<Integer> columnWidths = new ArrayList<Integer>();
    private int rowHeight, titleRowHeight, tableTitleHeight;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(1);
    }

    public TableConfig getConfig() {
        return config;
    }

    /**
     * Only the limits are set here; the current scale is kept and is not brought into the new
     * range until the next pinch.
     */
    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        this.zoom = zoom;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    public void setSelectFormat(BaseSelectFormat selectFormat) {
        this.selectFormat = selectFormat;
    }

    public void setTableData(boolean notify, TableData<T> tableData) {
        this.tableData = tableData;
        // Selection is cleared because the old row and column indices may not exist in the new
        // data.
        selectRow = -1;
        selectCol = -1;
        // Without notify the caller must trigger layout and redraw itself, since widths are only
        // recomputed in onMeasure.
        if (notify) {
            requestLayout();
            invalidate();
        }
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    /**
     * Derives row heights from each style's font metrics and a width for every leaf column; with
     * verticalPadding 16, a bottom - top of 42.6 gives a row height of 42 + 32 = 74.
     */
    private void measureTable() {
        columnWidths.clear();
        if (tableData == null) {
            return;
        }
        applyStyle(config.contentStyle);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        rowHeight = (int) (fm.bottom - fm.top) + 2 * config.verticalPadding;
        applyStyle(config.columnTitleStyle);
        fm = textPaint.getFontMetrics();
        titleRowHeight = (int) (fm.bottom - fm.top) + 2 * config.verticalPadding;
        tableTitleHeight = config.showTableTitle ? titleRowHeight : 0;
        for (Column column : tableData.getChildColumns()) {
            applyStyle(config.columnTitleStyle);
            float width = textPaint.measureText(column.getColumnName());
            applyStyle(config.contentStyle);
            // A column with a draw format takes that fixed width instead of measuring its values,
            // though a longer title can still make it wider.
            if (column.getDrawFormat() != null) {
                width = Math.max(width, column.getDrawFormat().getWidth());
            } else {
                for (T row : tableData.getData()) {
                    width = Math.max(width, textPaint.measureText(column.format(row)));
                }
            }
            // With horizontalPadding 20, a title measuring 80.0 and a widest value of 120.7 give
            // 120 + 40 = 160.
            columnWidths.add((int) width + 2 * config.horizontalPadding);
        }
    }

    private void applyStyle(FontStyle style) {
        if (style != null) {
            style.fillPaint(textPaint);
        } else {
            textPaint.setTextSize(FontStyle.getDefaultTextSize());
            textPaint.setColor(Color.BLACK);
        }
    }

    /**
     * Adds the table title to two title rows when any column is grouped, or one otherwise; onDraw
     * and the touch mapping both rely on this matching what is drawn.
     */
    private int headerHeight() {
        return tableTitleHeight + titleRowHeight * (tableData != null && tableData.hasGroup() ? 2 : 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        int width = 0;
        for (int w : columnWidths) {
            width += w;
        }
        int height = tableData == null ? 0 : headerHeight() + rowHeight * tableData.getData().size();
        // resolveSize lets the parent's limits cap the scaled size; when tableData is null, both
        // width and height are zero.
        setMeasuredDimension(resolveSize((int) (width * scale), widthMeasureSpec), resolveSize((int) (height * scale), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        canvas.save();
        canvas.scale(scale, scale);
        List<Column> leaves = tableData.getChildColumns();
        int y = 0;
        if (config.showTableTitle) {
            applyStyle(config.columnTitleStyle);
            drawText(canvas, tableData.getTableName(), 0, y, totalWidth(), tableTitleHeight);
            y += tableTitleHeight;
        }
        // 列标题：分组列占两行标题中的第一行，子列在第二行
        boolean group = tableData.hasGroup();
        int x = 0;
        // leafIndex walks columnWidths in step with getChildColumns, which expands grouped columns
        // in the same order as this loop.
        int leafIndex = 0;
        for (Column column : tableData.getColumns()) {
            if (column.isParent()) {
                int w = 0;
                for (int i = 0; i < column.getChildren().size(); i++) {
                    w += columnWidths.get(leafIndex + i);
                }
                drawTitleCell(canvas, column.getColumnName(), x, y, w, titleRowHeight);
                int cx = x;
                for (int i = 0; i < column.getChildren().size(); i++) {
                    int cw = columnWidths.get(leafIndex + i);
                    drawTitleCell(canvas, ((Column) column.getChildren().get(i)).getColumnName(), cx, y + titleRowHeight, cw, titleRowHeight);
                    cx += cw;
                }
                leafIndex += column.getChildren().size();
                x += w;
            } else {
                int w = columnWidths.get(leafIndex++);
                // When the table has groups, ungrouped columns span both title rows, so the header
                // keeps a flat bottom edge.
                drawTitleCell(canvas, column.getColumnName(), x, y, w, group ? 2 * titleRowHeight : titleRowHeight);
                x += w;
            }
        }
        y += group ? 2 * titleRowHeight : titleRowHeight;
        // 内容
        List<T> data = tableData.getData();
        for (int row = 0; row < data.size(); row++) {
            x = 0;
            for (int col = 0; col < leaves.size(); col++) {
                int w = columnWidths.get(col);
                String value = leaves.get(col).format(data.get(row));
                int bg = Color.TRANSPARENT;
                if (config.contentCellBackgroundFormat != null) {
                    // A new CellInfo is built for each cell on every draw; a format that returns
                    // Color.TRANSPARENT gets no fill.
                    bg = config.contentCellBackgroundFormat.getBackGroundColor(new CellInfo(row, col, leaves.get(col), value));
                }
                // With showSelectColBg the whole selected column is highlighted, otherwise only
                // the tapped cell; the select color overrides any cell background.
                boolean selected = selectFormat != null && col == selectCol && (row == selectRow || config.showSelectColBg);
                if (selected) {
                    bg = selectFormat.getColor();
                }
                if (bg != Color.TRANSPARENT) {
                    bgPaint.setColor(bg);
                    canvas.drawRect(x, y, x + w, y + rowHeight, bgPaint);
                }
                applyStyle(config.contentStyle);
                drawText(canvas, value, x, y, w, rowHeight);
                // Each cell draws only its bottom and right border, so neighbouring cells share
                // lines instead of doubling them.
                canvas.drawLine(x, y + rowHeight, x + w, y + rowHeight, linePaint);
                canvas.drawLine(x + w, y, x + w, y + rowHeight, linePaint);
                x += w;
            }
            y += rowHeight;
        }
        canvas.restore();
    }

    private int totalWidth() {
        int width = 0;
        for (int w : columnWidths) {
            width += w;
        }
        return width;
    }

    private void drawTitleCell(Canvas canvas, String text, int x, int y, int w, int h) {
        if (config.columnTitleBackground != null) {
            bgPaint.setColor(config.columnTitleBackground.getColor());
            canvas.drawRect(x, y, x + w, y + h, bgPaint);
        }
        applyStyle(config.columnTitleStyle);
        drawText(canvas, text, x, y, w, h);
        canvas.drawLine(x + w, y, x + w, y + h, linePaint);
        canvas.drawLine(x, y + h, x + w, y + h, linePaint);
    }

    /**
     * Centres text in the box using whatever style textPaint has at that moment, so callers call
     * applyStyle first; null text draws nothing.
     */
    private void drawText(Canvas canvas, String text, int x, int y, int w, int h) {
        if (text == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float tx = x + (w - textPaint.measureText(text)) / 2f;
        // ascent is negative, so this centres the glyphs vertically: with y=0, h=74, ascent -33
        // and descent 9, ty = 37 + 12 = 49.
        float ty = y + h / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, tx, ty, textPaint);
    }

    private float pinchStart = 0;

    @Override
    @SuppressWarnings("unchecked")
    public boolean onTouchEvent(MotionEvent event) {
        if (tableData == null) {
            return super.onTouchEvent(event);
        }
        // While zoom is on, every two-finger event is consumed here, so a two-finger tap never
        // selects a cell.
        if (zoom && event.getPointerCount() == 2) {
            float dist = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || pinchStart == 0) {
                pinchStart = dist;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pinchStart > 0) {
                // The baseline is reset after each move, so scale changes by the ratio of
                // consecutive distances: scale 1.0 with a last distance of 200 and a new one of
                // 250 gives 1.25, clamped to 1.2 if that is maxZoom.
                scale = Math.max(minZoom, Math.min(maxZoom, scale * dist / pinchStart));
                pinchStart = dist;
                requestLayout();
                invalidate();
            }
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pinchStart = 0;
            // Removes the zoom and skips the header, so py counts from the top of the first data
            // row.
            float px = event.getX() / scale, py = event.getY() / scale - headerHeight();
            if (py < 0) {
                return true;
            }
            // py is non-negative here, so the cast floors: with rowHeight 74, a py of 150 falls in
            // row 2.
            int row = (int) (py / rowHeight);
            int x = 0;
            List<Column> leaves = tableData.getChildColumns();
            for (int col = 0; col < leaves.size(); col++) {
                if (px >= x && px < x + columnWidths.get(col) && row < tableData.getData().size()) {
                    selectRow = row;
                    selectCol = col;
                    Column column = leaves.get(col);
                    T item = tableData.getData().get(row);
                    if (column.getOnColumnItemClickListener() != null) {
                        // The listener gets the same text that is drawn in the cell, plus the row
                        // item and its index in the data list.
                        column.getOnColumnItemClickListener().onClick(column, column.format(item), item, row);
                    }
                    invalidate();
                    break;
                }
                x += columnWidths.get(col);
            }
            return true;
        }
        // Returning true for every event claims the gesture from ACTION_DOWN on, so ACTION_UP is
        // delivered here.
        return true;
    }
}
