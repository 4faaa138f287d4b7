/*
 * Holds the code and message fields shared by API responses.
 */
package com.nordalix.valetdriving.sdk.bean.base;

/**
 * fileName：BaseBean <br/>
 * describe: 接口返回公共字段 code / message<br/>
 */
public class BaseBean {
    /**
     * An int, so it reads 0 until set.
     */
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
