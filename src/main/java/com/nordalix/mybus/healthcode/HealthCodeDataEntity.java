/*
 * Serializable record of one health-code context: vehicle and station numbers, code type, city
 * code, name and id, company, a register value, an encryption key string and a list of
 * HealthCodeConfigEntity configs. Each field is exposed through a plain getter and setter with no
 * checks or conversion.
 */
package com.nordalix.mybus.healthcode;

import java.io.Serializable;
import java.util.List;

public class HealthCodeDataEntity implements Serializable {
    private String carNo;
    private String stationNo;
    /**
     * The screens branch on this value: "1" selects the vehicle number, while "2" and "4" select
     * the station number.
     */
    private String codingType;
    private String cityCode;
    private String cityName;
    private String cityId;
    private String encryptKey;
    private String company;
    private String register;
    /**
     * Serializing this object succeeds only if HealthCodeConfigEntity is serializable too;
     * setConfigs stores the given list reference itself, so later changes to that list show here.
     */
    private List<HealthCodeConfigEntity> configs;

    public List<HealthCodeConfigEntity> getConfigs() {
        return configs;
    }

    public void setConfigs(List<HealthCodeConfigEntity> configs) {
        this.configs = configs;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getStationNo() {
        return stationNo;
    }

    public void setStationNo(String stationNo) {
        this.stationNo = stationNo;
    }

    public String getCodingType() {
        return codingType;
    }

    public void setCodingType(String codingType) {
        this.codingType = codingType;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
