/*
 * Reply wrapper for the registration history: status and msg are kept as strings, and data holds
 * the records.
 */
package com.nordalix.mybus.healthcode;

import java.util.List;

/**
 * 扫码登记记录列表
 */
public class HealthCodeHistoryListEntity {
    private String status;
    private String msg;
    private List<HealthCodeHistoryEntity> data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<HealthCodeHistoryEntity> getData() {
        return data;
    }
}
