/*
 * Common response envelope fields, filled from the server JSON.
 */
package com.nordalix.bustravel.sdk.bean.base;

/**
 * 接口返回的公共字段：code 为 Constant.SUCCESS 时请求成功（天气接口为 status 为 Constant.WEATHER_SUCCESS），
 * 否则 msg 为错误提示
 */
public class BaseBean {

    /**
     * code and status both stay 0 when the JSON lacks them, so check the field that the endpoint
     * actually sends.
     */
    private int code;

    private int status;

    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
