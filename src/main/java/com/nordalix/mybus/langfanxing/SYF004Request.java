/*
 * Paged query in which PAGE_JUMP and REC_IN_PAGE are strings, and TRD_TP_ECD also appears in each
 * reply row; the constructor ties SYF004 to SYF004Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 公交云卡交易记录查询（SYF004）的请求
 */
public class SYF004Request extends SdkRequest<SYF004Response> {
    public String Txn_Pltfrm_Nm;
    public String MblPh_No;
    public String Cptl_AccNo;
    public String PAGE_JUMP;
    public String TRD_TP_ECD;
    public String REC_IN_PAGE;
    public String BRANCHID;

    public SYF004Request() {
        super("SYF004", SYF004Response.class);
    }
}
