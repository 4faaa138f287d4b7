/*
 * Event bundling a station list, a selected index, a bus number and a distance string. Every
 * setter returns this, so an event can be built in one chained expression. Nothing ties
 * selectIndex to the list, so a reader must check that the index lies within the list's bounds
 * before using it. The distance is kept as text and is never parsed here.
 */
package com.nordalix.remind.sdk.bean.event;

import com.nordalix.remind.sdk.bean.remind.StationInfoBean;

import java.util.List;

public class OffBusRemindEvent {

    private List<StationInfoBean> stationInfoBeanList;
    private int selectIndex;
    private String busNum;
    private String distance;


    public List<StationInfoBean> getStationInfoBeanList() {
        return stationInfoBeanList;
    }

    public OffBusRemindEvent setStationInfoBeanList(List<StationInfoBean> stationInfoBeanList) {
        this.stationInfoBeanList = stationInfoBeanList;
        return this;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public OffBusRemindEvent setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        return this;
    }

    public String getBusNum() {
        return busNum;
    }

    public OffBusRemindEvent setBusNum(String busNum) {
        this.busNum = busNum;
        return this;
    }

    public String getDistance() {
        return distance;
    }

    public OffBusRemindEvent setDistance(String distance) {
        this.distance = distance;
        return this;
    }
}
