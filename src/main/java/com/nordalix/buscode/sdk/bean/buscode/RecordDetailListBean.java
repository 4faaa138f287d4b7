/*
 * One month group of ride records in a list response, carrying the total count and that group's
 * record beans.
 */
package com.nordalix.buscode.sdk.bean.buscode;

import java.util.List;

/**
 * 出行记录：接口返回 total 和 records，列表页按月份分组后每组的 groupName 为 yyyy-MM
 */
public class RecordDetailListBean implements BaseCodeRecordBean {

    /**
     * 记录总数
     */
    private String total;

    private List<RecordItemBean> records;

    /**
     * 分组名称（月份）
     */
    private String groupName;

    /**
     * Kept as the string the response provides; it is never recomputed from the size of records.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<RecordItemBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordItemBean> records) {
        this.records = records;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * TYPE_DATE comes from BaseCodeRecordBean. It lets an adapter tell this month entry apart from
     * a RecordItemBean, which returns TYPE_RECORD.
     */
    @Override
    public int getItemType() {
        return TYPE_DATE;
    }
}
