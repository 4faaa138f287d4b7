/*
 * Holder for one route search result; all three fields are strings that stay null until set, and
 * the same three also appear in FeedbackParamsBean.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 线路搜索结果：线路名、方向和终点站
 */
public class RouteBean {

    private String lineName;
    private String direction;
    private String to;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

}
