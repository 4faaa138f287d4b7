/*
 * Query request of five strings; the constructor ties SJSW09 to SJSW09Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 绑定银行卡与客户信息查询（SJSW09）的请求
 */
public class SJSW09Request extends SdkRequest<SJSW09Response> {
    public String TrdPt_Pltfrm_OrCd;
    public String Txn_Fcn_No;
    public String Rsrv_Bmp_ECD;
    public String Svc_ID;
    public String BRANCHID;

    public SJSW09Request() {
        super("SJSW09", SJSW09Response.class);
    }
}
