/*
 * Request of four strings; the constructor ties SYF006 to SYF006Response, which declares no
 * fields.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 公交云卡账户交易（SYF006）的请求
 */
public class SYF006Request extends SdkRequest<SYF006Response> {
    public String Txn_Pltfrm_Nm;
    public String MblPh_No;
    public String Cptl_AccNo;
    public String BRANCHID;

    public SYF006Request() {
        super("SYF006", SYF006Response.class);
    }
}
