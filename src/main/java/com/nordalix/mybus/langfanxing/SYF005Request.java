/*
 * Query request of five strings carrying BsPD_ECD, where SYF001 to SYF003 carry ASPD_ECD; the
 * constructor ties SYF005 to SYF005Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 公交云卡充值金额查询（SYF005）的请求
 */
public class SYF005Request extends SdkRequest<SYF005Response> {
    public String Txn_Pltfrm_Nm;
    public String Mrch_ID;
    public String MblPh_No;
    public String BsPD_ECD;
    public String BRANCHID;

    public SYF005Request() {
        super("SYF005", SYF005Response.class);
    }
}
