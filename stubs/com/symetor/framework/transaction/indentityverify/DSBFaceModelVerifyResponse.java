/*
 * Stand-in for com.symetor.framework.transaction.indentityverify.DSBFaceModelVerifyResponse, part of the bank's mobile framework SDK (not served): the transaction's answer
 * fields. No answer arrives here.
 */
package com.symetor.framework.transaction.indentityverify;

public class DSBFaceModelVerifyResponse {

    private SubBean subJsonBean;

    public Object getSubJsonBean() {
        return subJsonBean;
    }

    public static class SubBean {
        public String StrUsInd_1;
        public String FalRs_Cmnt;
        public String Crdt_TpCd;
        public String PLAT_FLOW_NO;
        public String Signature;
    }
}
