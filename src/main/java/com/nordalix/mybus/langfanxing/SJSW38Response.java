/*
 * Three reply strings: QryRstl, BankCd and BankName.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 银行卡校验（SJSW38）的应答
 */
public class SJSW38Response {
    public String QryRstl;
    public String BankCd;
    public String BankName;
}
