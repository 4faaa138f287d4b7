/*
 * Reply of twelve strings; the amounts TxnAmt and Ahn_TxnAmt and the values TradDate and TradTime
 * stay as text and need parsing before use.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 付款码支付结果查询（SJSW51）的应答
 */
public class SJSW51Response {
    public String LongStatus;
    public String MrchName;
    public String OnLn_Py_Txn_Ordr_ID;
    public String Ahn_TxnAmt;
    public String TxnAmt;
    public String Mrch_ID;
    public String ProductName;
    public String TranType;
    public String ActivityName;
    public String pay_acc_no;
    public String TradDate;
    public String TradTime;
}
