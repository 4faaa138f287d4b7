/*
 * Request DTO; Ansr_TxnSrlNo appears here and in the reply, and the reply's Tokn_Inf_ID and
 * Ansr_TxnSrlNo are also fields of SJSW17Request and SJSW18Request.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 发送绑卡短信验证码（SJSW06）的请求
 */
public class SJSW06Request extends SdkRequest<SJSW06Response> {
    public String TrdPt_Pltfrm_OrCd;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Cst_Nm;
    public String Cst_MblPh_No;
    public String Cst_AccNo;
    public String Rsrv_TpCd;
    public String Ansr_TxnSrlNo;
    public String TnAc_BnkCD;
    public String Clrg_Bnk_Cd;
    public String BRANCHID;

    public SJSW06Request() {
        super("SJSW06", SJSW06Response.class);
    }
}
