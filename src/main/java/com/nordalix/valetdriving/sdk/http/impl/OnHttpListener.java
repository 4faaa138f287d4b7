package com.nordalix.valetdriving.sdk.http.impl;

/**
 * @ClassName: OnHttpListener
 * @Description: 网络请求回调
 */
public abstract class OnHttpListener<T> {

    /**
     * 当请求结果为成功时，所需处理的业务操作
     */
    public abstract void onSuccess(T response);

    /**
     * 当请求结果出现异常时，所需处理的业务操作
     *
     * @param code    错误编码
     * @param msg     结果描述
     */
    public abstract void onFailure(int code, String msg, T response);

    /**
     * 当token失效时，需要处理的业务操作
     */
    public void onTokenInvalid() {
    }

    /**
     * 网络不可用时，需要处理的业务操作
     */
    public void onNetError() {
    }

}
