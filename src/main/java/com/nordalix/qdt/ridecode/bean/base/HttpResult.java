/*
 * Gson fills this envelope from each JSON reply; ApiHelper.sendRequest branches on code alone, so
 * callers pick result or data themselves, and a field the reply omits stays null.
 */
package com.nordalix.qdt.ridecode.bean.base;

/**
 * 接口返回数据：code 为 Constant.SUCCESS 时请求成功，否则 msg 为错误提示；
 * 乘车码接口的业务数据在 result 中，登录接口的在 data 中
 */
public class HttpResult<T> {

    private int code;

    private String msg;

    private T result;

    private T data;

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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
