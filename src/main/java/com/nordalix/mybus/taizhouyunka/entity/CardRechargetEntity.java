/*
 * Carries the result of placing a recharge order; it is Serializable, so it can be passed between
 * pages.
 */
package com.nordalix.mybus.taizhouyunka.entity;

import java.io.Serializable;

/**
 * 充值下单的结果：code 1000 成功，pay_parameters 交给支付宝的订单串
 */
public class CardRechargetEntity implements Serializable {

    private String code;
    private String msg;
    /**
     * Passed on exactly as received; it is meaningful only when code is "1000" and may be null
     * otherwise.
     */
    private String pay_parameters;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPay_parameters() {
        return pay_parameters;
    }

    public void setPay_parameters(String pay_parameters) {
        this.pay_parameters = pay_parameters;
    }
}
