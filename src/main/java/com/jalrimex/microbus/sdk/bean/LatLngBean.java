package com.jalrimex.microbus.sdk.bean;

/**
 * fileName：LatLngBean <br/>
 * describe: 导航点经纬度<br/>
 */
public class LatLngBean {
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
