/*
 * Request DTO carrying the SMS code, the two fields named like SJSW06Response's, and Clrg_Bnk_Cd,
 * which SJSW06Request also has; the constructor ties SJSW18 to SJSW18Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;
import java.util.List;

/**
 * 他行卡绑定与解绑（SJSW18）的请求
 */
public class SJSW18Request extends SdkRequest<SJSW18Response> {
    public List<SJSW18_Bind_Ac_Array> Bind_Ac_Array;
    public String Txn_Fcn_No;
    public String TrdPt_Pltfrm_OrCd;
    public String BRANCHID;
    public String Ansr_TxnSrlNo;
    public String Tokn_Inf_ID;
    public String Svc_ID;
    public String SMS_Vld_CD;
    public String Clrg_Bnk_Cd;

    /**
     * Entry with Hdl_InsID, TnAc_BnkCD and Ext_AccNo, the last also found in the SJSW09 account
     * rows.
     */
    public static class SJSW18_Bind_Ac_Array {
        public String TrdPt_Pltfrm_OrCd;
        public String Rsrv_TpCd;
        public String AccNo_Nm;
        public String Hdl_InsID;
        public String TnAc_BnkCD;
        public String MblPh_No;
        public String Cst_AccNo;
        public String Dfalt_Ind;
        public String Ext_AccNo;
    }

    public SJSW18Request() {
        super("SJSW18", SJSW18Response.class);
    }
}
