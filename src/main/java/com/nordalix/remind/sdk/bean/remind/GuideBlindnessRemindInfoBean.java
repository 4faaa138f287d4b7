/*
 * Plain holder, not a LitePal entity unlike RemindInfoBean, for a boarding reminder on one line,
 * direction and station. It names a target vehicle and a time window given by startTime, endTime
 * and duration. Every field is a String, so times and counts reach callers as text to parse.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 导盲上车提醒：startTime 起 duration 分钟内（至 endTime）车辆到站时提醒
 */
public class GuideBlindnessRemindInfoBean {

    /**
     * Shares every field with RemindInfoBean except endTime. That class has validTime and an int
     * type instead.
     */
    private String clientId;
    private String citycode;
    private String cityname;
    private String lineName;
    private String direction;
    private String stationOrder;
    private String stationName;
    private String stationNum;
    private String distance;
    private String toText;
    /**
     * busNum holds one vehicle number as text, like busNum in BusInfoBean.
     */
    private String busNum;
    /**
     * startTime, endTime and duration are set independently, and nothing here checks them against
     * each other. For example, a 08:00 start with duration 30 matches the doc comment only if
     * endTime is 08:30.
     */
    private String startTime;
    private String endTime;
    private String duration;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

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

    public String getStationOrder() {
        return stationOrder;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationNum() {
        return stationNum;
    }

    public void setStationNum(String stationNum) {
        this.stationNum = stationNum;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getToText() {
        return toText;
    }

    public void setToText(String toText) {
        this.toText = toText;
    }

    public String getBusNum() {
        return busNum;
    }

    public void setBusNum(String busNum) {
        this.busNum = busNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
