/*
 * Request DTO whose public string fields carry the parameters; the constructor passes the code
 * SJSW01 and SJSW01Response.class to the SdkRequest base.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 钱包账户查询（SJSW01）的请求
 */
public class SJSW01Request extends SdkRequest<SJSW01Response> {
    public String TrdPt_Pltfrm_OrCd;
    public String Txn_Fcn_No;
    public String TrdPCt_ID_ID;
    public String BRANCHID;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Cst_AccNo_ShrtNm;

    public SJSW01Request() {
        super("SJSW01", SJSW01Response.class);
    }
}
