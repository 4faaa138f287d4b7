package com.nordalix.buscode.sdk.http.impl;

/**
 * 网络请求回调
 */

public abstract class OnHttpListener<T> {

    /**
     * 成功
     */
    public abstract void onSuccess(T t);

    /**
     * 服务器返回失败码
     */
    public abstract void onFailure(int code,String message,T t);

    /**
     * 网络错误
     */
    public void  onNetError(){};

    /**
     * token无效
     */
    public void onTokenInvalid(){}

}
