/*
 * Holds the code, result and msg fields that every response body shares; ints missing from the
 * response stay 0 and a missing msg stays null.
 */
package com.nordalix.feedback.sdk.bean.base;

/**
 * 接口返回的公共字段：code 为 Constant.SUCCESS 时请求成功，否则 result 为业务错误码、msg 为错误提示
 */
public class BaseBean {

    private int code;

    private int result;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
