/*
 * One entry of the list that getNumberStatisticsData returns. All four values are strings and stay
 * null until set, so check for null and parse counts before any arithmetic.
 */
package com.nordalix.buscode.driver.sdk.bean.driver;

public class DriverNumStatisticsBean {

    /**
     * 上车数
     */
    private String getOnNumber;
    /**
     * 下车数
     */
    private String getOfNumber;
    /**
     * 站点序号
     */
    private String stationOrder;
    /**
     * 累计人数
     */
    private String allNumber;

    /**
     * Setters here return void, unlike the chaining event setters, so fields are assigned one
     * statement at a time.
     */
    public String getStationOrder() {
        return stationOrder;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
    }

    public String getGetOnNumber() {
        return getOnNumber;
    }

    public void setGetOnNumber(String getOnNumber) {
        this.getOnNumber = getOnNumber;
    }

    public String getGetOfNumber() {
        return getOfNumber;
    }

    public void setGetOfNumber(String getOfNumber) {
        this.getOfNumber = getOfNumber;
    }

    public String getAllNumber() {
        return allNumber;
    }

    public void setAllNumber(String allNumber) {
        this.allNumber = allNumber;
    }
}
