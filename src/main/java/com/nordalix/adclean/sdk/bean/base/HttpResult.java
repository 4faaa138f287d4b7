package com.nordalix.adclean.sdk.bean.base;

/**
 * 接口返回数据：result、msg 在 BaseBean 中，业务数据（加密后的字符串）在 data 中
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
