/*
 * Read-only detail of one instant-bus run, filled reflectively since it has only getters. Counts,
 * distance and price are ints that read 0 when absent, while coordinates, area and times stay
 * strings.
 */
package com.nordalix.mybus.entity;

/**
 * 即时巴士班次详情: 起终点、出发时间、人数、里程(公里)和单价(分)
 */
public class InstantClassDetail {
    private String classesId;
    private String startPoint;
    private String startLat;
    private String startLng;
    private String endPoint;
    private String endLat;
    private String endLng;
    private String area;
    private String departTime;
    private String checkTime;
    /**
     * buyNum, allNum and needNum are separate counts; no relation between them is checked here.
     */
    private int buyNum;
    private int allNum;
    private int needNum;
    /**
     * An int, so it holds whole kilometres only.
     */
    private int distance;
    /**
     * Price in fen: 1250 means 12.50 yuan once divided by 100 for display.
     */
    private int unitPrice;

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

    public String getArea() {
        return area;
    }

    public String getDepartTime() {
        return departTime;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getAllNum() {
        return allNum;
    }

    public int getNeedNum() {
        return needNum;
    }

    public int getDistance() {
        return distance;
    }

    public int getUnitPrice() {
        return unitPrice;
    }
}
