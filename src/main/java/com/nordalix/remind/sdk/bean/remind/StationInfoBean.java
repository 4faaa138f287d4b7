/*
 * Plain holder for one stop on a line: city, line name, direction, stop order and name, the line's
 * end texts, a display name for the bus, a vehicle number and a mobile value. Its fields mirror
 * the station part of CustomRemindInfoBean. Here the city fields are cityCode and cityName, while
 * the reminder beans use citycode and cityname.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 线路上的一个站点：城市、线路、方向、站序和站名，以及起终点和车辆
 */
public class StationInfoBean {

    private String mobile;
    private String cityCode;
    private String cityName;
    private String lineName;
    private String direction;
    /**
     * Stop order as text. Parse it before comparing, since as Strings "10" sorts before "2".
     */
    private String stationOrder;
    private String stationName;
    /**
     * fromText and toText are free text, and this class does not tie them to direction.
     */
    private String fromText;
    private String toText;
    private String showBusName;
    /**
     * The only field here that names a single vehicle rather than the line, in the same form as
     * BusInfoBean.busNum.
     */
    private String busNum;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public String getShowBusName() {
        return showBusName;
    }

    public void setShowBusName(String showBusName) {
        this.showBusName = showBusName;
    }

    public String getBusNum() {
        return busNum;
    }

    public void setBusNum(String busNum) {
        this.busNum = busNum;
    }

}
