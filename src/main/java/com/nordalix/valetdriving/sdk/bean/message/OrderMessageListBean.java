/*
 * Holds one page of order notifications. total counts every notification across all pages, while
 * records holds only this page and stays null until setRecords is called.
 */
package com.nordalix.valetdriving.sdk.bean.message;

import java.util.List;

/**
 * fileName：OrderMessageListBean <br/>
 * describe: 订单消息分页数据<br/>
 */
public class OrderMessageListBean {
    private int total;
    private List<OrderMessageBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<OrderMessageBean> getRecords() {
        return records;
    }

    public void setRecords(List<OrderMessageBean> records) {
        this.records = records;
    }
}
