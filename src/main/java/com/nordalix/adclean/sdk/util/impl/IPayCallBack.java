package com.nordalix.adclean.sdk.util.impl;

/**
 * Has a single method, so it can be passed as a lambda.
 */
public interface IPayCallBack {

    /**
     * 支付结果回调
     * @param result 支付结果
     */
    void payCallBack(int result);

}
