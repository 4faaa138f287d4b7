/*
 * Request DTO of public string fields; the constructor passes SJSW03 and SJSW03Response.class to
 * SdkRequest. Act_Drw_Amt is a string, so the caller formats the amount.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 钱包提现到卡（SJSW03）的请求
 */
public class SJSW03Request extends SdkRequest<SJSW03Response> {
    public String Svc_ID;
    public String TrdPt_Pltfrm_OrCd;
    public String Cptl_AccNo;
    public String Act_Drw_Amt;
    public String RcvPtAc_ShrtNm;
    public String SignAccNoBkCCFChocInd;
    public String Cst_AccNo;
    public String TnAc_BnkCD;
    public String Othr_AccNo;
    public String Ordr_ID;
    public String CshEx_Cd;
    public String BRANCHID;

    public SJSW03Request() {
        super("SJSW03", SJSW03Response.class);
    }
}
