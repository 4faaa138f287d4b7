/*
 * Request DTO with a nested account list and top-level strings; the constructor ties SJSW08 to
 * SJSW08Response, which declares no fields.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;
import java.util.List;

/**
 * 建行卡绑定与解绑（SJSW08）的请求
 */
public class SJSW08Request extends SdkRequest<SJSW08Response> {
    public List<SJSW08_Bind_Ac_Array> Bind_Ac_Array;
    public String Txn_Fcn_No;
    public String TrdPt_Pltfrm_OrCd;
    public String BRANCHID;
    public String Svc_ID;

    /**
     * Account entry with the same seven fields as SJSW07's entry, declared again as its own class.
     */
    public static class SJSW08_Bind_Ac_Array {
        public String TrdPt_Pltfrm_OrCd;
        public String Rsrv_TpCd;
        public String Cst_AccNo;
        public String Hdl_InsID;
        public String AccNo_Nm;
        public String MblPh_No;
        public String Dfalt_Ind;
    }

    public SJSW08Request() {
        super("SJSW08", SJSW08Response.class);
    }
}
