/*
 * One station on a route with its order and coordinates, plus a select flag that starts false.
 */
package com.nordalix.feedback.sdk.bean.feedback;

/**
 * 线路上的站点及其坐标
 */
public class RouteStationBean {

    private String stationName;
    /**
     * stationOrder is a string, so sort numerically after parsing: as text, "10" sorts before "2".
     */
    private String stationOrder;
    /**
     * Coordinates stay strings and are not validated here.
     */
    private String latitude;
    private String longitude;
    private boolean select;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStationOrder() {
        return stationOrder;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
