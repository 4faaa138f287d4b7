package com.nordalix.buscode.sdk.bean.base;

/**
 * 接口返回数据：code、msg 在 BaseBean 中，业务数据在 data 中
 */
public class HttpResult<T> extends BaseBean {

    // 类型T一般是列表或者实体
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
