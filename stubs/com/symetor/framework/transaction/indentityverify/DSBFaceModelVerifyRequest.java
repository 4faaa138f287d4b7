/*
 * Stand-in for com.symetor.framework.transaction.indentityverify.DSBFaceModelVerifyRequest, part of the bank's mobile framework SDK (not served): the transaction's request
 * fields; sending it goes to CcbTransactionRequest, which answers not available.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.CcbTransactionRequest;

public class DSBFaceModelVerifyRequest extends CcbTransactionRequest<DSBFaceModelVerifyResponse> {

    public String SYSTEM_TIME;
    public String StrUsInd_2;
    public String Cst_Nm;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String base64_Ecrp_Txn_Inf;
    public String PLAT_FLOW_NO;

    public DSBFaceModelVerifyRequest() {
        super("DSB002");
    }
}
