/*
 * Latitude and longitude nested under the device part of an ad request. Both stay 0.0 if never
 * set.
 */
package com.nordalix.ad.sdk.bean.ad;

/**
 * 设备位置（由 Gson 按字段名序列化）
 */
public class GeoBean {
    private double lat;
    private double lon;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
