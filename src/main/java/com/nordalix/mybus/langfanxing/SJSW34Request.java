/*
 * Request of three strings; the constructor ties SJSW34 to SJSW34Response, which has no fields.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 钱包账户注销（SJSW34）的请求
 */
public class SJSW34Request extends SdkRequest<SJSW34Response> {
    public String Cptl_AccNo;
    public String TrdPt_Pltfrm_OrCd;
    public String BRANCHID;

    public SJSW34Request() {
        super("SJSW34", SJSW34Response.class);
    }
}
