/*
 * Plain reply fields, all strings, including the balances Book_Bal and Avl_Bal, which need parsing
 * before any arithmetic.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 钱包账户查询（SJSW01）的应答
 */
public class SJSW01Response {
    public String Cst_AccNo_ShrtNm;
    public String Cst_MblPh_No;
    public String Cptl_AccNo;
    public String Svc_ID;
    public String Book_Bal;
    public String Avl_Bal;
    public String Crdt_No;
}
