/*
 * Has getters only, so its values come from deserialization, not from code here.
 */
package com.nordalix.qdt.ridecode.bean.buscode;

/**
 * 记录详情的一行：标题和内容
 */
public class RecordDetailBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
