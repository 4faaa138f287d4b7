/*
 * Holder for the feedback home advert: the image address, the target page address and the image
 * size.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 反馈首页广告：图片、跳转地址和图片宽高（px）
 */
public class FeedbackAdBean {

    private String imageUrl;
    private String htmlUrl;
    /**
     * width and height default to 0 when missing, so guard against zero before dividing them to
     * get an aspect ratio.
     */
    private int width;
    private int height;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
