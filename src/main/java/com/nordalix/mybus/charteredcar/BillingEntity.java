/*
 * Serializable bean for one billing rule. It holds ids, a city code, a type, a name and a message,
 * two kilometre values as double, two prices as int, and a discount as double. It only stores
 * these values and computes no fare.
 */
package com.nordalix.mybus.charteredcar;

import java.io.Serializable;

/**
 * 计价规则实体
 */
public class BillingEntity implements Serializable {

    /**
     * Primitive fields start at 0 or 0.0, so a value that was never set can't be told apart from a
     * real zero.
     */
    private int billingId;
    private String cityCode;
    private int carId;
    private int billingType;
    private String billingName;
    private String billingMsg;
    private double lowestKilometer;
    /**
     * Prices are int while the kilometre values are double, so a price can't hold a fraction.
     */
    private int lowestPrice;
    private double overKilometer;
    private int overPrice;
    private double discount;

    public int getBillingId() {
        return billingId;
    }

    public void setBillingId(int billingId) {
        this.billingId = billingId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getBillingType() {
        return billingType;
    }

    public void setBillingType(int billingType) {
        this.billingType = billingType;
    }

    public String getBillingName() {
        return billingName;
    }

    public void setBillingName(String billingName) {
        this.billingName = billingName;
    }

    public String getBillingMsg() {
        return billingMsg;
    }

    public void setBillingMsg(String billingMsg) {
        this.billingMsg = billingMsg;
    }

    public double getLowestKilometer() {
        return lowestKilometer;
    }

    public void setLowestKilometer(double lowestKilometer) {
        this.lowestKilometer = lowestKilometer;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public double getOverKilometer() {
        return overKilometer;
    }

    public void setOverKilometer(double overKilometer) {
        this.overKilometer = overKilometer;
    }

    public int getOverPrice() {
        return overPrice;
    }

    public void setOverPrice(int overPrice) {
        this.overPrice = overPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
