/*
 * Holds the four string values of a card-close result (close date, code, business number, message)
 * with plain getters and setters, and is Serializable so it can be passed as a whole.
 */
package com.nordalix.mybus.taizhouyunka.entity;

import java.io.Serializable;

public class CardCloseEntity implements Serializable {

    private String close_date;
    private String code;
    private String biz_no;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getClose_date() {
        return close_date;
    }

    public void setClose_date(String close_date) {
        this.close_date = close_date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBiz_no() {
        return biz_no;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }
}
