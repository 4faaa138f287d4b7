/*
 * Paged query request in which CurrPage, PageSize and PageUpOrDown are strings too; the
 * constructor ties SJSW05 to SJSW05Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 钱包交易明细查询（SJSW05）的请求
 */
public class SJSW05Request extends SdkRequest<SJSW05Response> {
    public String Svc_ID;
    public String TRD_TP_ECD;
    public String CurrPage;
    public String PageSize;
    public String PageUpOrDown;
    public String TrdPt_Pltfrm_OrCd;
    public String BRANCHID;

    public SJSW05Request() {
        super("SJSW05", SJSW05Response.class);
    }
}
