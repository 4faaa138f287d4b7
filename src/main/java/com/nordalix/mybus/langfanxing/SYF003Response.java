/*
 * The only reply field is the order id, held as a string.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 公交云卡充值下单（SYF003）的应答
 */
public class SYF003Response {
    public String Ordr_ID;
}
