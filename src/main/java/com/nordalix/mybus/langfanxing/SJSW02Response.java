/*
 * Reply carrying two balance strings, Book_Bal and Avl_Bal, and nothing else.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 钱包充值（SJSW02）的应答
 */
public class SJSW02Response {
    public String Book_Bal;
    public String Avl_Bal;
}
