package com.nordalix.mybus.charteredcar;

/**
 * 包车接口的返回: status 为 1 时成功, data 为 DES 加密后的业务数据(json)
 */
public class CharteredCarReponseEntity {
    private int status;
    private String message;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
