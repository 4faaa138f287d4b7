/*
 * The setters let the same type serve as a month group built on the client.
 */
package com.nordalix.qdt.ridecode.bean.buscode;

import java.util.List;

/**
 * 乘车记录：接口返回一页 records；页面按月分组后，每组以月份（yyyy-MM）为 groupName
 */
public class RecordDetailListBean {
    /**
     * Null until a caller sets it.
     */
    private String groupName;
    private List<RecordItemBean> records;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<RecordItemBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordItemBean> records) {
        this.records = records;
    }
}
