/*
 * Common response envelope with a numeric status code and a message. HttpResult extends it with a
 * typed data payload.
 */
package com.nordalix.remind.sdk.bean.base;

/**
 * 接口返回的公共字段：code 为 Constant.SUCCESS 时请求成功，否则 msg 为错误提示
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
