/*
 * Holds one driver's instant-bus run as private fields with getters only, and no setters or
 * constructor, so the fields can only be filled reflectively, for example by a JSON parser or Java
 * deserialization. Serializable lets the whole object travel as an Intent extra.
 */
package com.nordalix.mybus.entity;

import java.io.Serializable;

/**
 * 司机的一个即时巴士班次, 随 Intent 传给班次详情页
 */
public class DriverClassEntity implements Serializable {
    private String classesId;
    private String startPoint;
    /**
     * Coordinates are kept as strings, so they must be parsed before any numeric or map use.
     */
    private String startLat;
    private String startLng;
    private String endPoint;
    private String endLat;
    private String endLng;
    private String departTime;
    private String company;
    private String busNum;
    /**
     * A primitive int, so a missing count reads as 0.
     */
    private int buyNum;

    public String getClassesId() {
        return classesId;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getStartLat() {
        return startLat;
    }

    public String getStartLng() {
        return startLng;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getEndLat() {
        return endLat;
    }

    public String getEndLng() {
        return endLng;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getCompany() {
        return company;
    }

    public String getBusNum() {
        return busNum;
    }

    public int getBuyNum() {
        return buyNum;
    }
}
