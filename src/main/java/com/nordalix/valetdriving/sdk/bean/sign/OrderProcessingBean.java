/*
 * Reports whether the driver has an order in progress and which one. The flag is the text "true"
 * or "false", so test it with "true".equals(...) rather than treating it as a boolean.
 */
package com.nordalix.valetdriving.sdk.bean.sign;

/**
 * fileName：OrderProcessingBean <br/>
 * describe: 司机进行中订单<br/>
 */
public class OrderProcessingBean {
    // 是否有进行中订单 true / false
    private String inProgressFlag;
    // 进行中订单号
    private String orderNo;

    public String getInProgressFlag() {
        return inProgressFlag;
    }

    public void setInProgressFlag(String inProgressFlag) {
        this.inProgressFlag = inProgressFlag;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
