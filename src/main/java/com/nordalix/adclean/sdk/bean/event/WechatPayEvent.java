/*
 * Event carrying a payment status and an order number; ADCleanerSdk.setWechatPayResult builds it
 * with the chained setters and posts it on the default EventBus.
 */
package com.nordalix.adclean.sdk.bean.event;

public class WechatPayEvent {

    private int status;
    private String orderNo;

    public int getStatus() {
        return status;
    }

    public WechatPayEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public WechatPayEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
