/*
 * Request of twelve strings; the constructor ties SYF001 to SYF001Response, which has no fields.
 * SYF001 and SYF002 spell the phone field Mblph_No, while SYF003 to SYF006 use MblPh_No.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 公交云卡开通（SYF001）的请求
 */
public class SYF001Request extends SdkRequest<SYF001Response> {
    public String Txn_Fcn_No;
    public String Mrch_ID;
    public String Mrch_Nm;
    public String Mblph_No;
    public String Buyr_Mbsh_Nm;
    public String Crdt_TpCd;
    public String DtSrc;
    public String Idx_Rmrk_Inf;
    public String ASPD_ECD;
    public String Crdt_No;
    public String TrdPCt_Nm;
    public String BRANCHID;

    public SYF001Request() {
        super("SYF001", SYF001Response.class);
    }
}
