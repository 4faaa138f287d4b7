/*
 * Two strings whose names match fields of SJSW17Request and SJSW18Request.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 发送绑卡短信验证码（SJSW06）的应答
 */
public class SJSW06Response {
    public String Tokn_Inf_ID;
    public String Ansr_TxnSrlNo;
}
