/*
 * Record for a scheduled reminder, persisted through LitePal because it extends LitePalSupport, so
 * its fields map to table columns and instances gain save and delete. Every field is a String,
 * including order, distance, time and weekday values, so readers parse them themselves. It joins
 * the station fields that StationInfoBean also carries with reminder timing in remindTime and
 * weeks.
 */
package com.nordalix.remind.sdk.bean.remind;

import org.litepal.crud.LitePalSupport;

/**
 * 定时提醒（本地按 remindId 保存）：每周 weeks 的 remindTime 提醒车辆到站情况
 */
public class CustomRemindInfoBean extends LitePalSupport {

    /**
     * The key the doc comment names for local storage. LitePal keeps its own row id separately,
     * and nothing in this class stops two rows from sharing a remindId.
     */
    private String remindId;
    private String mobile;
    /**
     * Named citycode and cityname in lowercase, unlike cityCode and cityName in StationInfoBean,
     * so copying between the two types maps names by hand. LitePal derives column names from these
     * field names.
     */
    private String citycode;
    private String cityname;
    private String lineName;
    private String direction;
    /**
     * Stop order kept as text, so comparisons must parse it first; compared as Strings, "10" sorts
     * before "9".
     */
    private String stationOrder;
    private String stationName;
    private String stationNum;
    private String distance;
    private String remindTime;
    /**
     * All chosen weekdays sit in a single String, and this class does not check its format.
     * TimeSelectBean documents ids 0 to 6 as Sunday to Saturday.
     */
    private String weeks;
    private String showBusName;
    private String fromText;
    private String toText;
    /**
     * A String here, while RemindInfoBean's type is an int, so the values are not directly
     * interchangeable.
     */
    private String type;

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getShowBusName() {
        return showBusName;
    }

    public void setShowBusName(String showBusName) {
        this.showBusName = showBusName;
    }

    public String getFromText() {
        return fromText;
    }

    public void setFromText(String fromText) {
        this.fromText = fromText;
    }

    public String getToText() {
        return toText;
    }

    public void setToText(String toText) {
        this.toText = toText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
