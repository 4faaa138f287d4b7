/*
 * Query request of seven strings; the constructor ties SJSW51 to SJSW51Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 付款码支付结果查询（SJSW51）的请求
 */
public class SJSW51Request extends SdkRequest<SJSW51Response> {
    public String Func_Code;
    public String QR_CODE;
    public String Svc_ID;
    public String mobile1;
    public String BRANCHID;
    public String Order_ID;
    public String Mrch_ID;

    public SJSW51Request() {
        super("SJSW51", SJSW51Response.class);
    }
}
