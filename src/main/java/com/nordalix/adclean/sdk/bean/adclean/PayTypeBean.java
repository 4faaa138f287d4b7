/*
 * Holds the chosen payment method as an int type code, with a getter and a setter.
 */
package com.nordalix.adclean.sdk.bean.adclean;

/**
 * 支付方式：1 支付宝，2 微信
 */
public class PayTypeBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
