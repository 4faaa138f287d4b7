package com.jalrimex.microbus.sdk.bean.base;

/**
 * 接口返回数据，业务数据在 data 中
 */
public class HttpResult<T> extends BaseBean {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
