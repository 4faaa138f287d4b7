/*
 * Sends one account number, ACC_NO, along with two other strings; the constructor ties SJSW38 to
 * SJSW38Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 银行卡校验（SJSW38）的请求
 */
public class SJSW38Request extends SdkRequest<SJSW38Response> {
    public String TrdPt_Pltfrm_OrCd;
    public String ACC_NO;
    public String BRANCHID;

    public SJSW38Request() {
        super("SJSW38", SJSW38Response.class);
    }
}
