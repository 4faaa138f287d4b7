/*
 * Request callbacks: subclasses must handle success and failure, while onNetError is optional and
 * empty by default.
 */
package com.nordalix.common.sdk.http.impl;

/**
 * 网络请求回调
 */
public abstract class OnHttpListener<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(int errorCode, String errorMsg, T t);

    public void onNetError() {

    }
}
