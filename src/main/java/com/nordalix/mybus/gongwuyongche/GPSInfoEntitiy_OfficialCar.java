/*
 * A track point read by Gson; a missing coordinate stays 0.0.
 */
package com.nordalix.mybus.gongwuyongche;

/**
 * 行程轨迹中的一个点
 */
public class GPSInfoEntitiy_OfficialCar {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
