/*
 * Holds one vehicle's number, position and distance, and orders instances by distance so that
 * sorting puts the nearest first.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 线路上行驶的车辆及其与我的距离（米），按距离排序
 */
public class BusInfoBean implements Comparable<BusInfoBean> {

    private String busNum;
    private double latitude;
    private double longitude;
    /**
     * float, so compareTo can order it with Float.compare.
     */
    private float distance;

    public String getBusNum() {
        return busNum;
    }

    public void setBusNum(String busNum) {
        this.busNum = busNum;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * 距离近的车辆排在前面
     */
    @Override
    public int compareTo(BusInfoBean o) {
        // Ascending order. For example, 120f against 350f returns a negative value. Float.compare
        // ranks NaN above every number, so a NaN distance sorts last.
        return Float.compare(distance, o.distance);
    }
}
