/*
 * Holds one page of the driver's orders. total counts every matching order across all pages, while
 * records holds only this page, so comparing the rows loaded so far with total shows whether more
 * pages remain.
 */
package com.nordalix.valetdriving.sdk.bean.order;

import java.util.List;

/**
 * fileName：MyOrderDataListBean <br/>
 * describe: 我的订单分页数据<br/>
 */
public class MyOrderDataListBean {
    // 总条数
    private int total;
    private List<OrderInfoBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<OrderInfoBean> getRecords() {
        return records;
    }

    public void setRecords(List<OrderInfoBean> records) {
        this.records = records;
    }
}
