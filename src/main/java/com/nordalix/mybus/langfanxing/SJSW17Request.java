/*
 * Request DTO combining customer data, an SMS code and two fields named like those of
 * SJSW06Response, Ansr_TxnSrlNo and Tokn_Inf_ID; the constructor ties SJSW17 to SJSW17Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;
import java.util.List;

/**
 * 他行卡开户（SJSW17）的请求
 */
public class SJSW17Request extends SdkRequest<SJSW17Response> {
    public List<SJSW17_Bind_Ac_Array> Bind_Ac_Array;
    public String BRANCHID;
    public String TrdPt_Pltfrm_OrCd;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Cst_Nm;
    public String TrdPCt_ID_ID;
    public String Cst_MblPh_No;
    public String CcyCd;
    public String CshEx_Ind;
    public String Rslt_TrcNo;
    public String Oprt_MtIt_ID;
    /**
     * Also present in SJSW18Request.
     */
    public String SMS_Vld_CD;
    public String Gnd_Cd;
    public String Nat_Cd;
    public String Ocp_Cd;
    public String Crdt_ExDat;
    public String Dtl_Adr_Cntnt;
    public String Ansr_TxnSrlNo;
    public String Tokn_Inf_ID;
    public String Py_Pswd;

    /**
     * Account entry that carries TnAc_BnkCD but, unlike SJSW07's entry, no Hdl_InsID.
     */
    public static class SJSW17_Bind_Ac_Array {
        public String Rsrv_TpCd;
        public String TnAc_BnkCD;
        public String Cst_AccNo;
        public String AccNo_Nm;
        public String TrdPt_Pltfrm_OrCd;
        public String Dfalt_Ind;
        public String MblPh_No;
    }

    public SJSW17Request() {
        super("SJSW17", SJSW17Response.class);
    }
}
