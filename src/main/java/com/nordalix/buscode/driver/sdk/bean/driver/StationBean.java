/*
 * Station record. Name and order come only through deserialization, while status, boarding counts,
 * the passed-station count and the collapse flag have setters the list page uses to fill in
 * display state.
 */
package com.nordalix.buscode.driver.sdk.bean.driver;

/**
 * 站点。status、上下车人数、已过站数和折叠状态由列表页填写
 */
public class StationBean {

    private String stationName;
    /**
     * 站点序号
     */
    private String stationOrder;
    /**
     * 1 已到达（当前站）
     */
    private int status;
    /**
     * The boarding and alighting counts are strings, so they are kept exactly as given, with no
     * parsing.
     */
    private String getOnNum;
    private String getOffNum;
    /**
     * 折叠时已过的站数
     */
    private int crossStaion;
    /**
     * false until setStationClose is called.
     */
    private boolean stationClose;

    public String getStationName() {
        return stationName;
    }

    public String getStationOrder() {
        return stationOrder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGetOnNum() {
        return getOnNum;
    }

    public void setGetOnNum(String getOnNum) {
        this.getOnNum = getOnNum;
    }

    public String getGetOffNum() {
        return getOffNum;
    }

    public void setGetOffNum(String getOffNum) {
        this.getOffNum = getOffNum;
    }

    public int getCrossStaion() {
        return crossStaion;
    }

    public void setCrossStaion(int crossStaion) {
        this.crossStaion = crossStaion;
    }

    public boolean isStationClose() {
        return stationClose;
    }

    public void setStationClose(boolean stationClose) {
        this.stationClose = stationClose;
    }
}
