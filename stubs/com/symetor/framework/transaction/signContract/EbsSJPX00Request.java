/*
 * Stand-in for com.symetor.framework.transaction.signContract.EbsSJPX00Request, part of the bank's mobile framework SDK (not served): the transaction's request
 * fields; sending it goes to CcbTransactionRequest, which answers not available.
 */
package com.symetor.framework.transaction.signContract;

import com.symetor.framework.transaction.CcbTransactionRequest;

public class EbsSJPX00Request extends CcbTransactionRequest<EbsSJPX00Response> {

    public java.io.File File_Nm;
    public String cardId;
    public String File_Date;
    public String BRANCHID;

    public EbsSJPX00Request() {
        super("SJPX00");
    }
}
