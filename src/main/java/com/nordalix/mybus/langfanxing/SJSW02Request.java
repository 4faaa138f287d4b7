/*
 * Request DTO of twenty-three public string fields with no logic; the constructor passes the code
 * SJSW02 and SJSW02Response.class to the SdkRequest base.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 钱包充值（SJSW02）的请求
 */
public class SJSW02Request extends SdkRequest<SJSW02Response> {
    public String Svc_ID;
    public String TrdPt_Pltfrm_OrCd;
    public String SignAccNoBkCCFChocInd;
    public String CshEx_Cd;
    /**
     * The amount is a string, so its format is set by whoever fills the request; this class
     * applies no check.
     */
    public String Txn_Dep_Amt;
    public String Cptl_AccNo;
    public String AutoDbt_AccNo;
    public String Ordr_ID;
    public String Bsn_Opn_Ind;
    public String Pyr_Acc_ShrtNm;
    public String Std_Txn_Tm;
    public String Rltv_Jrnl_No;
    public String Stm_Trck_No;
    public String Txn_Snd_Tm;
    public String Acpt_Lnd_Txn_Tm;
    public String Acpt_Lnd_Txn_Dt;
    public String CardNo_Inpt_MtdCd;
    public String UQPS_BnCtg;
    public String UQPS_Txn_Tmnl_Tp;
    public String Crd_Attr_Bmp_Def_ID;
    public String P1_Frt_Stm_TxnSrlNo;
    public String BRANCHID;
    public String Py_Pswd;

    public SJSW02Request() {
        super("SJSW02", SJSW02Response.class);
    }
}
