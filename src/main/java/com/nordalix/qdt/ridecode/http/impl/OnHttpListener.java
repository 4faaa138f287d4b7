package com.nordalix.qdt.ridecode.http.impl;

/**
 * Callback for one request. Only the two outcome methods must be implemented.
 */
public abstract class OnHttpListener<T> {
    // 成功
    public abstract void onSuccess(T t);

    // 失败信息
    public abstract void onFailure(int code, String msg, T t);

    // 网络请求错误、访问过程中的异常
    public void onNetError() {
    }

    // token 失效
    public void onTokenInvalid() {
    }
}
