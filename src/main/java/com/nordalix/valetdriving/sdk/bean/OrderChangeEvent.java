/*
 * Pairs an order number with a state string, both filled through setters that return this for
 * chaining.
 */
package com.nordalix.valetdriving.sdk.bean;

/**
 * fileName：OrderChangeEvent <br/>
 * describe: 订单orderNo变化时,eventBus<br/>
 */
public class OrderChangeEvent {
    /**
     * Holds text, while the CommonConstant order states named on getState are ints such as
     * ORDER_START = 4, so comparing the two needs a conversion.
     */
    private String state;
    /**
     * {@link com.nordalix.valetdriving.sdk.core.CommonConstant#ORDER_PROCESSING}
     * {@link com.nordalix.valetdriving.sdk.core.CommonConstant#ORDER_WAIT_START}
     * {@link com.nordalix.valetdriving.sdk.core.CommonConstant#ORDER_START_ARRIVE}
     * {@link com.nordalix.valetdriving.sdk.core.CommonConstant#ORDER_START}
     */
    public String getState() {
        return state;
    }

    public OrderChangeEvent setState(String state) {
        this.state = state;
        return this;
    }

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public OrderChangeEvent setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        return this;
    }
}
