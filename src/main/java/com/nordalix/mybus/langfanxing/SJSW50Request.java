/*
 * Request of eight strings; TIMESTAMP is a string, so the caller chooses its format. The
 * constructor ties SJSW50 to SJSW50Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 付款码生成（SJSW50）的请求
 */
public class SJSW50Request extends SdkRequest<SJSW50Response> {
    public String RETURNTYPE;
    public String PAY_ACC_FLAG;
    public String Svc_ID;
    public String pay_acc_no;
    public String Eqmt_Tp;
    public String TrdPt_Pltfrm_OrCd;
    public String TIMESTAMP;
    public String BRANCHID;

    public SJSW50Request() {
        super("SJSW50", SJSW50Response.class);
    }
}
