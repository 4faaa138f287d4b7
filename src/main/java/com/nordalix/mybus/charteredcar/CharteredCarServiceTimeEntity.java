/*
 * Serializable bean for one service-time package offered in a city, with its id, duration,
 * description and car type. Being Serializable lets it travel in Intent extras or Bundles. The int
 * fields read 0 until they are set.
 */
package com.nordalix.mybus.charteredcar;

import java.io.Serializable;

public class CharteredCarServiceTimeEntity implements Serializable {
    private int serviceTimeId; // 套餐时间id
    private String cityCode;
    private int serviceTime; // 时间
    private String serviceTimeDesc; // 套餐时间描述
    private int carType;

    public int getServiceTimeId() {
        return serviceTimeId;
    }

    public void setServiceTimeId(int serviceTimeId) {
        this.serviceTimeId = serviceTimeId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceTimeDesc() {
        return serviceTimeDesc;
    }

    public void setServiceTimeDesc(String serviceTimeDesc) {
        this.serviceTimeDesc = serviceTimeDesc;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }
}
