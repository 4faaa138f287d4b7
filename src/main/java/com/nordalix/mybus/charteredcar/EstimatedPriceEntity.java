/*
 * Write-only request bean for a price estimate; with only setters, it is read by serialization,
 * and any field never set keeps 0.
 */
package com.nordalix.mybus.charteredcar;

/**
 * 估价请求: 计费规则、里程(公里)和时长(分钟)
 */
public class EstimatedPriceEntity {
    private int billingId;
    private float distance;
    private int minute;

    public void setBillingId(int billingId) {
        this.billingId = billingId;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
