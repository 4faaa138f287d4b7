/*
 * Stand-in for com.symetor.framework.transaction.signContract.EbsSJPX01Request, part of the bank's mobile framework SDK (not served): the transaction's request
 * fields; sending it goes to CcbTransactionRequest, which answers not available.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.CcbTransactionRequest;

public class EbsSJPX01Request extends CcbTransactionRequest<EbsSJPX01Response> {

    public String Cst_Nm;
    public String Crdt_No;
    public String Crdt_TpCd;
    public String StrUsInd_2;
    public String Gnd_Cd;
    public String Ethnct_Cd;
    public String Brth_Dt;
    public String AvlDt_Dt;
    public String AvlDt_EdDt;
    public String Inst_Chn_FullNm;
    public String Dtl_Adr;
    public String Cst_ID;
    public String CHNL_CUST_NO;
    public String File_Nm;
    public String Upload_FlNm;
    public String BRANCHID;
    public String USERID;

    public EbsSJPX01Request() {
        super("SJPX01");
    }
}
