/*
 * is_open_card and balance are strings, so any flag check or number parsing is up to the caller.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 公交云卡查询（SYF002）的应答
 */
public class SYF002Response {
    public String is_open_card;
    public String balance;
    public String Mbsh_No;
    public String Cptl_AccNo;
}
