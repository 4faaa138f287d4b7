/*
 * Holds one page of notices: the total count and that page's records.
 */
package com.nordalix.valetdriving.sdk.bean.message;

import java.util.List;

/**
 * fileName：AdvertiseMessageListBean <br/>
 * describe: 平台公告分页数据<br/>
 */
public class AdvertiseMessageListBean {
    private int total;
    /**
     * Stays null until set, so iterating needs a null check.
     */
    private List<AdvertiseMessageBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AdvertiseMessageBean> getRecords() {
        return records;
    }

    public void setRecords(List<AdvertiseMessageBean> records) {
        this.records = records;
    }
}
