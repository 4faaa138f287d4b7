/*
 * Holder for one station search result; stationName stays null until set.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 站点搜索结果
 */
public class StationBean {

    private String stationName;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

}
