/*
 * Driver authorization record: id, name, phone, fleet name and city code. All are strings, and the
 * class has no setters, so it is filled only by deserialization.
 */
package com.nordalix.buscode.driver.sdk.bean.driver;

/**
 * 司机授权信息
 */
public class DriverInfoBean {

    private String driverId;
    private String driverName;
    private String driverPhone;
    /**
     * 车队名称
     */
    private String fleetName;
    private String cityCode;

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getFleetName() {
        return fleetName;
    }

    public String getCityCode() {
        return cityCode;
    }
}
