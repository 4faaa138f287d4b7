/*
 * Common header for responses: an int code and a message, with setters for both. HttpResult
 * extends it with the data payload.
 */
package com.nordalix.buscode.driver.sdk.bean.base;

/**
 * 接口返回的公共字段：code 为 Constant.SUCCESS 时请求成功，否则 message 为错误提示
 */
public class BaseBean {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
