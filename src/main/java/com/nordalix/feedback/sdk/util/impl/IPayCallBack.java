/*
 * Callback that receives a payment result as an integer return code.
 */
package com.nordalix.feedback.sdk.util.impl;

public interface IPayCallBack {
    public void payCallBack(int retCode);
}
