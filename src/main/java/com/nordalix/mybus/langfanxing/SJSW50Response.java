/*
 * A single reply string, QRCODE, with no other fields.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 付款码生成（SJSW50）的应答
 */
public class SJSW50Response {
    public String QRCODE;
}
