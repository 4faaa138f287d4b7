/*
 * Holder for one submitted item shown on the detail page: its title, type, entered value and
 * recordSecond.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 反馈详情中的一项内容（与提交时的 type 相同）
 */
public class FeedbackDetailBean {

    private String title;
    private String type;
    private String value;
    /**
     * recordSecond is a string, so convert it before any arithmetic, and expect null when the item
     * has none.
     */
    private String recordSecond;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRecordSecond() {
        return recordSecond;
    }

    public void setRecordSecond(String recordSecond) {
        this.recordSecond = recordSecond;
    }

}
