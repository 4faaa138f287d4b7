/*
 * Plain holder for one city's code and name, one entry per city in a list of reminder cities.
 */
package com.nordalix.remind.sdk.bean.remind;

/**
 * 我的提醒中设置过定时提醒的城市
 */
public class RemindInfoBeanList {

    /**
     * Lowercase citycode and cityname, matching the reminder beans rather than CityInfoBean's
     * cityCode.
     */
    private String citycode;
    private String cityname;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

}
