/*
 * Holds one order notification as plain text fields, each null until set. MessageCenterActivity
 * shows the latest one: content becomes the order row's preview, and createTime goes through
 * TimeUtil.getFriendlyTimeSpanByNow to become the row's time, so it must be in a form that method
 * accepts.
 */
package com.nordalix.valetdriving.sdk.bean.message;

/**
 * fileName：OrderMessageBean <br/>
 * describe: 订单消息<br/>
 */
public class OrderMessageBean {
    private String id;
    private String title;
    private String content;
    private String createTime;
    private String orderNo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
