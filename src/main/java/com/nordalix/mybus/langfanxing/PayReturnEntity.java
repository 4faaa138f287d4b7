/*
 * Holds the payment result as two strings with getters only, so success is a string value, not a
 * boolean.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 共享钱包支付结果：是否成功和错误码
 */
public class PayReturnEntity {
    private String SUCCESS;
    private String ERRCODE;

    public String getSUCCESS() {
        return SUCCESS;
    }

    public String getERRCODE() {
        return ERRCODE;
    }
}
