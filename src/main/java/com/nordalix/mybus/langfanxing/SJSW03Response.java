/*
 * Same two balance strings as SJSW02Response, kept in a separate class so each request has its own
 * reply type.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 钱包提现到卡（SJSW03）的应答
 */
public class SJSW03Response {
    public String Book_Bal;
    public String Avl_Bal;
}
