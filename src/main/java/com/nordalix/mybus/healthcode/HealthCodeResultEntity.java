/*
 * Read-only reply of the health code service. status is a string, so callers compare it as text,
 * and data carries the scanned payload.
 */
package com.nordalix.mybus.healthcode;

import java.io.Serializable;

/**
 * 健康码接口的返回：status（"1" 成功，"3" 已登记，"4" 需实名）、msg 和扫码得到的数据
 */
public class HealthCodeResultEntity implements Serializable {
    private String status;
    private String msg;
    private HealthCodeDataEntity data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public HealthCodeDataEntity getData() {
        return data;
    }
}
