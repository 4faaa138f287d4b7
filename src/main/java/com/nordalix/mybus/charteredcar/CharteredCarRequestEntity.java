package com.nordalix.mybus.charteredcar;

/**
 * 包车接口的请求体: data 为 DES 加密后的业务数据(json)
 */
public class CharteredCarRequestEntity {
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
