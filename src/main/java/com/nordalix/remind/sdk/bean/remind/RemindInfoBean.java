/*
 * LitePal-backed reminder record for boarding or alighting at a station. The records are told
 * apart by the int type, which the doc comment lists as 0, 1 or 3. Extending LitePalSupport maps
 * each field to a column and gives instances save and delete. Timing sits in validTime, startTime
 * and duration, which are Strings like every field except type.
 */
package com.nordalix.remind.sdk.bean.remind;

import org.litepal.crud.LitePalSupport;

/**
 * 上车、下车提醒（本地按 clientId 保存）；type 0 上车，1 下车，3 导盲上车
 */
public class RemindInfoBean extends LitePalSupport {

    /**
     * The key the doc comment names for local storage. LitePal keeps its own row id, and this
     * class enforces no uniqueness.
     */
    private String clientId;
    private String citycode;
    private String cityname;
    private String lineName;
    private String direction;
    private String stationOrder;
    private String stationName;
    private String stationNum;
    /**
     * Stored as text without a unit; DistanceBean's options are metres per their doc comment.
     */
    private String distance;
    private String toText;
    private String busNum;
    /**
     * validTime sits beside startTime and duration, and no rule in this class links the three.
     */
    private String validTime;
    private String startTime;
    private String duration;
    /**
     * An int defaults to 0, which the doc comment maps to boarding, so a record whose type is
     * never set reads as a boarding reminder. No check limits it to 0, 1 or 3.
     */
    private int type;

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

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
