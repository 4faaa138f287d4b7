/*
 * One option in a single-choice list; select stays false until it is set.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 单选项
 */
public class FeedbackSelectBean {

    private String name;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
