/*
 * Carries one entry of either message list, notice or order message, in a single shape; a field
 * one kind lacks stays null. It implements Serializable, so it can be put into an Intent or Bundle
 * as a Serializable extra.
 */
package com.nordalix.valetdriving.sdk.bean.message;

import java.io.Serializable;

/**
 * fileName：MessageCommonBean <br/>
 * describe: 消息列表通用数据(公告 / 订单消息)<br/>
 */
public class MessageCommonBean implements Serializable {
    /**
     * All fields are String or boolean, which are both serializable, so the whole object
     * serializes without extra work.
     */
    private String id;
    private String title;
    private String content;
    private String effectiveTime;
    private String expirationTime;
    private String messageUrl;
    private String orderNo;
    // 是否已读
    private boolean read;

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

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * False until set, so an entry reads as unread by default.
     */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
