/*
 * One category on the feedback home page, holding its id, name and type, with the problem types
 * under it stored as FeedbackHomeChildBean entries.
 */
package com.nordalix.feedback.sdk.bean.feedback;

import java.util.List;

/**
 * 反馈首页的问题分类及其下的问题类型
 */
public class FeedbackHomeBean {

    private String id;
    private String name;
    private String type;
    /**
     * children is null until set, so a category without children needs a check before iterating.
     */
    private List<FeedbackHomeChildBean> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FeedbackHomeChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<FeedbackHomeChildBean> children) {
        this.children = children;
    }

}
