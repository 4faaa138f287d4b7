/*
 * A plain holder with one getter and one setter per field and no checks, so any of the three parts
 * may be null or empty; it carries the region value that is written into a registration item's
 * info.
 */
package com.nordalix.mybus.healthcode;

/**
 * 地区项填写的内容：省、市、区县（以 json 存在登记项的 info 中）
 */
public class CityEntity {
    private String province;
    private String city;
    private String county;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
