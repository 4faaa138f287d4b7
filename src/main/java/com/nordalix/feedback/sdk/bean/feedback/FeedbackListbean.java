/*
 * One page of the user's feedback: the total count and that page's records.
 */
package com.nordalix.feedback.sdk.bean.feedback;

import java.util.List;

/**
 * 我的反馈分页数据
 */
public class FeedbackListbean {

    /**
     * total is a string and must be parsed before it is used as a count.
     */
    private String total;
    private List<FeedbackBean> records;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<FeedbackBean> getRecords() {
        return records;
    }

    public void setRecords(List<FeedbackBean> records) {
        this.records = records;
    }

}
