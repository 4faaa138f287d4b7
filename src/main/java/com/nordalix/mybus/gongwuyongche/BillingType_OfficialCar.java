/*
 * Holds one billing rule of a car model as Gson reads it from the car list response. It has only
 * getters, so values come solely from JSON keys matched to the field names as spelled, such as
 * dirverFee. A key missing from the JSON leaves an int at 0 and a String at null, so a fee of 0
 * can mean free or absent.
 */
package com.nordalix.mybus.gongwuyongche;

/**
 * 一种用车模式的计费规则(费用单位为分)
 */
public class BillingType_OfficialCar {
    private int cModeId;
    private int modeType;
    private String startPoint;
    private String endPoint;
    private int useTime;
    private int distance;
    private int carFee;
    private int unitFee;
    private int dirverFee;
    private int useTime1;
    private int distance1;
    private int carFee1;
    private int dirverFee1;
    private int manageFee;

    public int getcModeId() {
        return cModeId;
    }

    public int getModeType() {
        return modeType;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public int getUseTime() {
        return useTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getCarFee() {
        return carFee;
    }

    public int getUnitFee() {
        return unitFee;
    }

    public int getDirverFee() {
        return dirverFee;
    }

    public int getUseTime1() {
        return useTime1;
    }

    public int getDistance1() {
        return distance1;
    }

    public int getCarFee1() {
        return carFee1;
    }

    public int getDirverFee1() {
        return dirverFee1;
    }

    public int getManageFee() {
        return manageFee;
    }
}
