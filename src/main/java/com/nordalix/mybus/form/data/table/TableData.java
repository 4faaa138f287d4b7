/*
 * Holds a table's name, its rows and its top-level columns; SmartTable reads the leaf columns
 * through getChildColumns for measuring, drawing and hit-testing.
 */
package com.nordalix.mybus.form.data.table;

import com.nordalix.mybus.form.data.column.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表格数据：表名、每行数据和各列（分组列展开为其子列）
 */
public class TableData<T> {
    private final String tableName;
    private final List<T> data;
    private final List<Column> columns;

    public TableData(String tableName, List<T> data, Column... columns) {
        this.tableName = tableName;
        // A null data list becomes an empty one, so the row list is never null; a non-null list is
        // kept by reference, while the columns are copied into a new list.
        this.data = data == null ? new ArrayList<T>() : data;
        this.columns = new ArrayList<Column>(Arrays.asList(columns));
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getData() {
        return data;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /**
     * 实际显示数据的列（叶子列），按顺序
     */
    public List<Column> getChildColumns() {
        List<Column> leaves = new ArrayList<Column>();
        for (Column column : columns) {
            if (column.isParent()) {
                // Only one level is expanded: children that have children of their own are added
                // as they are. A new list is built on every call.
                leaves.addAll(column.getChildren());
            } else {
                leaves.add(column);
            }
        }
        return leaves;
    }

    public boolean hasGroup() {
        for (Column column : columns) {
            if (column.isParent()) {
                return true;
            }
        }
        return false;
    }
}
