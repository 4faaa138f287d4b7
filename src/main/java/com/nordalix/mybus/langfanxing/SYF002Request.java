/*
 * Query request of five strings whose phone field is spelled Mblph_No, as in SYF001Request; the
 * constructor ties SYF002 to SYF002Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 公交云卡查询（SYF002）的请求
 */
public class SYF002Request extends SdkRequest<SYF002Response> {
    public String Mrch_ID;
    public String Mblph_No;
    public String PlatForm_Code;
    public String ASPD_ECD;
    public String BRANCHID;

    public SYF002Request() {
        super("SYF002", SYF002Response.class);
    }
}
