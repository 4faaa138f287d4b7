/*
 * Serializable bean for one pickup point of a city: an int id, the city code, a display name and
 * its coordinates. Latitude and longitude are stored as strings, so map or distance code must
 * parse them before use. Fields that are never set stay 0 or null.
 */
package com.nordalix.mybus.charteredcar;

import java.io.Serializable;

public class CharterCarPickupEntity implements Serializable {
    private int pickupId;
    private String cityCode;
    private String pickupName;
    private String pickupLat;
    private String pickupLng;

    public int getPickupId() {
        return pickupId;
    }

    public void setPickupId(int pickupId) {
        this.pickupId = pickupId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPickupName() {
        return pickupName;
    }

    public void setPickupName(String pickupName) {
        this.pickupName = pickupName;
    }

    public String getPickupLat() {
        return pickupLat;
    }

    public void setPickupLat(String pickupLat) {
        this.pickupLat = pickupLat;
    }

    public String getPickupLng() {
        return pickupLng;
    }

    public void setPickupLng(String pickupLng) {
        this.pickupLng = pickupLng;
    }
}
