/*
 * Plain mutable bean for one title-and-content line shown in a ride record's detail view.
 */
package com.nordalix.buscode.sdk.bean.buscode;

/**
 * 出行记录详情中的一行：标题和内容
 */
public class RecordDetailBean {

    private String title;

    private String content;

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
