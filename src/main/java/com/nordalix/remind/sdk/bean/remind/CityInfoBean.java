/*
 * Plain holder for a city's code and name, plus a check flag for its selection state in a list.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 城市选择项
 */
public class CityInfoBean {

    private String cityCode;
    private String cityName;
    /**
     * Mutable UI state. Nothing in this class keeps only one entry checked.
     */
    private boolean check;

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
