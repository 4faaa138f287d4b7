/*
 * Describes one table column: a leaf column reads a value from each row object by field name,
 * while a grouped column holds only a title and children. SmartTable calls format to measure
 * widths, to draw each cell and to build the value passed to the click listener. The text
 * measured, shown and reported therefore comes from the same lookup.
 */
package com.nordalix.mybus.form.data.column;

import com.nordalix.mybus.form.data.format.draw.MultiLineDrawFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表格的一列：标题和取值字段（数据为 Map 时按键取，否则按同名字段取）；有子列时为分组列
 */
public class Column<T> {
    private final String columnName;
    private String fieldName;
    private MultiLineDrawFormat drawFormat;
    /**
     * A column is a group exactly when this list is non-empty; the group constructor copies the
     * given children into this list.
     */
    private List<Column> children = new ArrayList<Column>();
    private boolean fixed;
    private boolean select;
    private OnColumnItemClickListener<T> onColumnItemClickListener;

    public interface OnColumnItemClickListener<T> {
        void onClick(Column<T> column, String value, T t, int position);
    }

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public Column(String columnName, String fieldName, MultiLineDrawFormat drawFormat) {
        this(columnName, fieldName);
        this.drawFormat = drawFormat;
    }

    /**
     * fieldName stays null here, so format returns an empty string for a grouped column.
     */
    public Column(String columnName, List<Column<T>> children) {
        this.columnName = columnName;
        this.children.addAll(children);
    }

    public String getColumnName() {
        return columnName;
    }

    public List<Column> getChildren() {
        return children;
    }

    public boolean isParent() {
        return !children.isEmpty();
    }

    public MultiLineDrawFormat getDrawFormat() {
        return drawFormat;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public OnColumnItemClickListener<T> getOnColumnItemClickListener() {
        return onColumnItemClickListener;
    }

    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> onColumnItemClickListener) {
        this.onColumnItemClickListener = onColumnItemClickListener;
    }

    /**
     * 这一列在一行数据中的文字
     */
    public String format(Object row) {
        if (row == null || fieldName == null) {
            return "";
        }
        Object value = null;
        // For example, a Map row with key "name" mapped to "A" gives "A", and an object row whose
        // field count holds 3 gives "3".
        if (row instanceof Map) {
            value = ((Map) row).get(fieldName);
        } else {
            try {
                // getDeclaredField sees only fields declared on the row's own class, not inherited
                // ones; any lookup or access failure yields an empty string.
                Field field = row.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                value = field.get(row);
            } catch (Exception e) {
                value = null;
            }
        }
        return value == null ? "" : value.toString();
    }
}
