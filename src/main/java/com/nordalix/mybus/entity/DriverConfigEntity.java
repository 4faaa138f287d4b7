/*
 * Read-only holder of per-city instant-bus settings with getters only. Unset ints read as 0 and
 * strings as null, so a missing limit looks the same as an explicit 0.
 */
package com.nordalix.mybus.entity;

/**
 * 即时巴士的城市配置: 可选的出发时间段、提前分钟数、限购人数、行程距离范围(米)、支付方式, 以及当前用户是否司机
 */
public class DriverConfigEntity {
    private int limitMin;
    /**
     * The selectable departure window's start and end are plain strings; no time format is parsed
     * or checked here.
     */
    private String startTime;
    private String endTime;
    private int limitBuy;
    private int limitDis;
    private int limitDisMax;
    private String payType;
    private int driverFlag;
    private String info;

    public int getLimitMin() {
        return limitMin;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getLimitBuy() {
        return limitBuy;
    }

    public int getLimitDis() {
        return limitDis;
    }

    public int getLimitDisMax() {
        return limitDisMax;
    }

    public String getPayType() {
        return payType;
    }

    public int getDriverFlag() {
        return driverFlag;
    }

    public String getInfo() {
        return info;
    }
}
