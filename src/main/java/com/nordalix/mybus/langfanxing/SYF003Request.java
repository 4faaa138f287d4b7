/*
 * Order request with three amount fields, Ordr_Amt, Ori_Dtl_TxnAmt and CmpnItm_Hpn_Amt, all
 * strings with no checks in this class; the constructor ties SYF003 to SYF003Response.
 */
package com.nordalix.mybus.langfanxing;

import com.symetor.sdk.SdkRequest;

/**
 * 公交云卡充值下单（SYF003）的请求
 */
public class SYF003Request extends SdkRequest<SYF003Response> {
    public String Txn_Pltfrm_Nm;
    public String MblPh_No;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Cst_AccNo_ShrtNm;
    public String Oprt_MtIt_ID;
    public String Mrch_ID;
    public String Mrch_Nm;
    public String Sub_Mrch_No;
    public String Sub_Mrch_Nm;
    /**
     * Also a field of SYF005's detail groups, alongside Mrch_ID.
     */
    public String Rqs_Jrnl_no;
    public String ASPD_ECD;
    public String Ordr_Amt;
    public String Ori_Dtl_TxnAmt;
    public String CmpnItm_Hpn_Amt;
    public String BRANCHID;

    public SYF003Request() {
        super("SYF003", SYF003Response.class);
    }
}
