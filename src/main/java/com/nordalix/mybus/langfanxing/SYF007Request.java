/*
 * Request of three strings; the constructor ties SYF007 to SYF007Response, which declares no
 * fields.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 公交云卡平台交易（SYF007）的请求
 */
public class SYF007Request extends SdkRequest<SYF007Response> {
    public String Txn_Pltfrm_Nm;
    public String TDCD;
    public String BRANCHID;

    public SYF007Request() {
        super("SYF007", SYF007Response.class);
    }
}
