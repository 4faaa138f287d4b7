/*
 * One past scan registration, read-only through getters. Every field is a string, including the
 * time, which is never parsed here; the class is Serializable so a record can be written whole
 * with Java serialization.
 */
package com.nordalix.mybus.healthcode;

import java.io.Serializable;

/**
 * 一条扫码登记记录
 */
public class HealthCodeHistoryEntity implements Serializable {
    private String addTime;
    private String carNo;
    private String stationNo;
    private String codingType;
    private String phone;

    public String getAddTime() {
        return addTime;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getStationNo() {
        return stationNo;
    }

    public String getCodingType() {
        return codingType;
    }

    public String getPhone() {
        return phone;
    }
}
