/*
 * Two reply strings; the same pair also appears in SJSW07Response.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 他行卡开户（SJSW17）的应答
 */
public class SJSW17Response {
    public String Cptl_AccNo;
    public String Svc_ID;
}
