/*
 * Mutable record of one driver position report: order and vehicle ids, city code, coordinates,
 * bearing, speed and two long timestamps. It does not extend ReservationBaseEntity, so it has no
 * code or msg. Every field has a getter and a setter, so a report can be filled in field by field
 * before it is sent.
 */
package com.nordalix.mybus.reservationcar.entity;

/**
 * 司机端上报的一个定位点
 */
public class DriverLocationEntity {
    private String orderId;
    private String updataType;
    private String busNo;
    private String cityCode;
    private double latitude;
    private double longitude;
    /**
     * bearing and speed are floats, while the coordinates are doubles.
     */
    private float bearing;
    private float speed;
    /**
     * Nothing here sets time or createdTime automatically; both stay 0 unless the caller fills
     * them.
     */
    private long time;
    private long createdTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUpdataType() {
        return updataType;
    }

    public void setUpdataType(String updataType) {
        this.updataType = updataType;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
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

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
