/*
 * Carries a single order number as a string; the setter returns this for chaining, and nothing
 * here validates the value.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：OrderCancelEvent <br/>
 * describe: 已分配的订单 标记成抢单中eventBus<br/>
 */
public class OrderCancelEvent {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public OrderCancelEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
