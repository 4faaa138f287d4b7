/*
 * Common header for responses: an int result code and a message. HttpResult extends it to add the
 * payload.
 */
package com.nordalix.adclean.sdk.bean.base;

/**
 * 接口返回的公共字段：result 为 Constant.SUCCESS 时请求成功，否则 msg 为错误提示
 */
public class BaseBean {

    private int result;

    private String msg;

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
