/*
 * Carries the result of opening a cloud card; it is Serializable, so it can travel in an Intent or
 * Bundle.
 */
package com.nordalix.mybus.taizhouyunka.entity;

import java.io.Serializable;

/**
 * 领卡（开通云卡）的结果：code 1000 成功，msg 说明
 */
public class CardOpenEntity implements Serializable {

    /**
     * code is text, so success is a string match on "1000".
     */
    private String code;
    private String msg;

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
}
