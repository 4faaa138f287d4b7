/*
 * Holds one row of the message center: category, title, time, latest content and unread count.
 */
package com.nordalix.valetdriving.sdk.bean.message;

/**
 * fileName：MessageCenterBean <br/>
 * describe: 消息中心分类行<br/>
 */
public class MessageCenterBean {
    // 0：公告 1：订单消息
    private int type;
    private String title;
    private String time;
    // 最新一条
    private String content;
    // 未读数
    private String count;

    /**
     * Defaults to 0 until set, which is the notice category.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The unread count is a String, so it must be parsed before any arithmetic or comparison with
     * zero.
     */
    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
