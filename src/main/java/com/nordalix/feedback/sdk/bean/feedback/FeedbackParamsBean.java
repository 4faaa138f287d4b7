/*
 * Carries the context an app passes when it opens feedback: line name, direction and terminus, the
 * station with its latitude and longitude, one image address and a list of URL strings.
 * Implementing Serializable lets it be passed as an Intent or Bundle extra.
 */
package com.nordalix.feedback.sdk.bean.feedback;

import java.io.Serializable;
import java.util.List;

/**
 * App 打开反馈时带入的线路、站点、位置和截图
 */
public class FeedbackParamsBean implements Serializable {

    private String lineName;
    private String direction;
    private String to;
    /**
     * Coordinates are strings; nothing here validates them, so parse them before use.
     */
    private String latitude;
    private String longitude;
    private String stationName;
    private String imageUrl;
    /**
     * Serialization writes the list object itself, so it must be a serializable implementation
     * such as ArrayList.
     */
    private List<String> urlList;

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

}
