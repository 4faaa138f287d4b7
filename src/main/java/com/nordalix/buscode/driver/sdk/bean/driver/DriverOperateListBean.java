/*
 * Operation record: route, direction, bus, loop flag and an ordered list of stations. direction
 * and loopStatus are string codes, so compare them by string equality, not as numbers.
 */
package com.nordalix.buscode.driver.sdk.bean.driver;

import java.util.List;

/**
 * 运营（路段）信息：线路、方向、车辆和站点。classesId 为空表示还没有开始运行
 */
public class DriverOperateListBean {

    /**
     * 班次id
     */
    private String classesId;
    private String routeInnerId;
    private String routeName;
    /**
     * 方向 1 上行 2 下行
     */
    private String direction;
    private String busId;
    /**
     * 1 表示线路有上下行，可切换方向
     */
    private String loopStatus;
    private List<StationBean> stations;

    public String getClassesId() {
        return classesId;
    }

    public String getRouteInnerId() {
        return routeInnerId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getDirection() {
        return direction;
    }

    public String getBusId() {
        return busId;
    }

    public String getLoopStatus() {
        return loopStatus;
    }

    /**
     * Returns the list held by this bean, so a list page that changes stations through StationBean
     * setters changes this record too.
     */
    public List<StationBean> getStations() {
        return stations;
    }
}
