/*
 * Holds route, direction, station name and order, shift id, bus id and two passenger counts, all
 * as plain strings. Nothing is validated or defaulted, so unset fields read as null. The setters
 * return void, so an instance is filled field by field.
 */
package com.nordalix.buscode.driver.sdk.bean.driver;

public class NotifyDataBean {

    /**
     * 线路id
     */
    private String mRouteInnerId;
    /**
     * 方向
     */
    private String mDirection;
    /**
     * 站点名称
     */
    private String stationName;
    /**
     * 站点序号
     */
    private String stationOrder;
    /**
     * 班次id
     */
    private String classesId;
    /**
     * 车id
     */
    private String mBusId;
    /**
     * 上车人数
     */
    private String playOnNum;
    /**
     * 下车人数
     */
    private String playOfNum;

    /**
     * Accessors for the m-prefixed fields keep the prefix, as in getmRouteInnerId and setmBusId.
     */
    public String getmRouteInnerId() {
        return mRouteInnerId;
    }

    public void setmRouteInnerId(String mRouteInnerId) {
        this.mRouteInnerId = mRouteInnerId;
    }

    public String getmDirection() {
        return mDirection;
    }

    public void setmDirection(String mDirection) {
        this.mDirection = mDirection;
    }

    public String getmBusId() {
        return mBusId;
    }

    public void setmBusId(String mBusId) {
        this.mBusId = mBusId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getClassesId() {
        return classesId;
    }

    public void setClassesId(String classesId) {
        this.classesId = classesId;
    }

    /**
     * Like the stationOrder in DriverNumStatisticsBean, this is a String, the same type ApiService
     * takes for station order path values.
     */
    public String getStationOrder() {
        return stationOrder;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
    }

    /**
     * The counts are strings; parse them before comparing or summing.
     */
    public String getPlayOnNum() {
        return playOnNum;
    }

    public void setPlayOnNum(String playOnNum) {
        this.playOnNum = playOnNum;
    }

    public String getPlayOfNum() {
        return playOfNum;
    }

    public void setPlayOfNum(String playOfNum) {
        this.playOfNum = playOfNum;
    }
}
