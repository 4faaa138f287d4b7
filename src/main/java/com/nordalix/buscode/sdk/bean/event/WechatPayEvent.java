/*
 * Carries a payment status and an order number through chained setters;
 * BusCodeSdk.setWechatPayResult posts one with only the status set, leaving orderNo null.
 */
package com.nordalix.buscode.sdk.bean.event;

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
