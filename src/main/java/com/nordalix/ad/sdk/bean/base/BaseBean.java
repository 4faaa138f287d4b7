/*
 * Common response header holding a code and a message, which are read only through getters.
 */
package com.nordalix.ad.sdk.bean.base;

/**
 * 接口返回的公共字段：返回码和提示信息
 */
public class BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
