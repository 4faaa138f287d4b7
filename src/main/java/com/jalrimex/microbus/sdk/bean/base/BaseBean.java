package com.jalrimex.microbus.sdk.bean.base;

/**
 * 接口返回公共字段：code 为 0 表示成功，msg 为结果描述
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
