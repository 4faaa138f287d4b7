package com.jalrimex.microbus.sdk.bean;

/**
 * fileName：PushMessageBean <br/>
 * describe: 推送消息<br/>
 */
public class PushMessageBean {
    // 通知id
    private String notify_id;
    private String title;
    private String content;

    public String getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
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
}
