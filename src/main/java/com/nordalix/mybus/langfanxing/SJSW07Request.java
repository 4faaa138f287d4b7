/*
 * Request DTO with a list of account entries plus customer fields; the constructor ties SJSW07 to
 * SJSW07Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;
import java.util.List;

/**
 * 建行卡开户（SJSW07）的请求
 */
public class SJSW07Request extends SdkRequest<SJSW07Response> {
    /**
     * Each nested entry carries its own TrdPt_Pltfrm_OrCd, separate from the top-level one.
     */
    public List<SJSW07_Bind_Ac_Array> Bind_Ac_Array;
    public String BRANCHID;
    public String TrdPt_Pltfrm_OrCd;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String TrdPCt_ID_ID;
    public String Cst_Nm;
    public String Cst_MblPh_No;
    public String CcyCd;
    public String Rslt_TrcNo;
    public String CshEx_Ind;
    public String Oprt_MtIt_ID;

    /**
     * One account entry; unlike the SJSW17 entry it has Hdl_InsID and no TnAc_BnkCD.
     */
    public static class SJSW07_Bind_Ac_Array {
        public String Rsrv_TpCd;
        public String Cst_AccNo;
        public String AccNo_Nm;
        public String TrdPt_Pltfrm_OrCd;
        public String Dfalt_Ind;
        public String MblPh_No;
        public String Hdl_InsID;
    }

    public SJSW07Request() {
        super("SJSW07", SJSW07Response.class);
    }
}
