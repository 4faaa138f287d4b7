/*
 * Typed response envelope: the payload arrives under either data or info, and the one that is not
 * sent stays null.
 */
package com.nordalix.bustravel.sdk.bean.base;

/**
 * 接口返回数据：业务数据在 data 中，天气接口的在 info 中
 */
public class HttpResult<T> extends BaseBean {

    private T data;

    private T info;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }
}
