package com.nordalix.buscode.driver.sdk.http.impl;

public abstract class OnHttpListener<T> {
    /**
     * 请求成功
     *
     * @param t
     */
    public abstract void onSuccess(T t);

    /**
     * 请求失败
     *
     * @param code
     * @param errorMsg
     * @param t
     */
    public abstract void onFailure(int code, String errorMsg, T t);


    /**
     * Optional hooks, empty by default, so subclasses override only what they need.
     */
    public void onNetError() {
    }

    public void onTokenInvalid() {
    }

}
