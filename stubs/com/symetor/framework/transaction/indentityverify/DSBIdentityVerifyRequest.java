/*
 * Stand-in for com.symetor.framework.transaction.indentityverify.DSBIdentityVerifyRequest, part of the bank's mobile framework SDK (not served): the transaction's request
 * fields; sending it goes to CcbTransactionRequest, which answers not available.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.CcbTransactionRequest;

public class DSBIdentityVerifyRequest extends CcbTransactionRequest<DSBIdentityVerifyResponse> {

    public String SYSTEM_TIME;
    public String StrUsInd_2;
    public String Cst_Nm;
    public String Crdt_TpCd;
    public String Crdt_No;
    public String Sign_OrCd;
    public String File_Nm;
    public String Upload_FlNm;
    public String base64_Ecrp_Txn_Inf;

    public DSBIdentityVerifyRequest() {
        super("DSB001");
    }
}
