/*
 * Holder for one problem type under a home-page category: id, name, description text and image
 * address.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 反馈首页的问题类型
 */
public class FeedbackHomeChildBean {

    /**
     * Every field is a string and stays null when not set.
     */
    private String id;
    private String name;
    private String describe;
    private String imageUrl;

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

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
