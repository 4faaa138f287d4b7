package com.jalrimex.microbus.sdk.bean;

/**
 * fileName：BusInfoBean <br/>
 * describe: H5 开始定位上传时传入的车辆与司机信息<br/>
 */
public class BusInfoBean {
    private String busId;
    private String driverId;
    private String driverName;
    // 电子围栏
    private String electronicFenceId;
    // 车牌号
    private String licensePlateNumber;
    // 车辆编号
    private String busCode;

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getElectronicFenceId() {
        return electronicFenceId;
    }

    public void setElectronicFenceId(String electronicFenceId) {
        this.electronicFenceId = electronicFenceId;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getBusCode() {
        return busCode;
    }

    public void setBusCode(String busCode) {
        this.busCode = busCode;
    }
}
