/*
 * Reply strings; CardNo appears here but not in SJSW17Response, which otherwise has the same two
 * fields.
 */
package com.nordalix.mybus.langfanxing;

/**
 * 建行卡开户（SJSW07）的应答
 */
public class SJSW07Response {
    public String Cptl_AccNo;
    public String Svc_ID;
    public String CardNo;
}
