/*
 * Event object pairing an integer status, zero by default, with an order number; both setters
 * return this, so one chained expression fills it.
 */
package com.nordalix.bustravel.sdk.bean.event;

public class WechatPayEvent {
    private int status;
    private String orderNo;          //订单编号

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
