/*
 * Stand-in for com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyRequest, part of the bank's mobile framework SDK (not served): the transaction's request
 * fields; sending it goes to CcbTransactionRequest, which answers not available.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.CcbTransactionRequest;

public class ZXQYFaceModelVerifyRequest extends CcbTransactionRequest<ZXQYFaceModelVerifyResponse> {

    public String SYSTEM_TIME;
    public String Cst_Nm;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Cst_ID;
    public String CHNL_CUST_NO;
    public String StrUsInd_2;
    public String PLAT_FLOW_NO;
    public String base64_Ecrp_Txn_Inf;

    public ZXQYFaceModelVerifyRequest() {
        super("ZXQY01");
    }
}
