package com.nordalix.valetdriving.sdk.bean.base;

/**
 * fileName：HttpResult <br/>
 * describe: 接口返回数据, 业务数据在 data 中<br/>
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
