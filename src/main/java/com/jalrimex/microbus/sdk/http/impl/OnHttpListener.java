package com.jalrimex.microbus.sdk.http.impl;

/**
 * 网络请求
 */

public abstract class OnHttpListener<T> {

    //请求成功
    public abstract void onSuccess(T data);

    /**
     * 请求失败
     *
     * @param code
     * @param message
     * @param data
     */
    public abstract void onFailure(int code, String message, T data);

    /**
     * 网络请求为true，500等
     *
     * @param message
     */
    public void onNetError(String message) {
    }
}
