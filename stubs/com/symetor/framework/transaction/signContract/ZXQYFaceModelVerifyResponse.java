/*
 * Stand-in for com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyResponse, part of the bank's mobile framework SDK (not served): the transaction's answer
 * fields. No answer arrives here.
 */
package com.symetor.framework.transaction.signContract;

public class ZXQYFaceModelVerifyResponse {

    private ZXQYFaceModelVerifyTextBean subJsonBean;

    public Object getSubJsonBean() {
        return subJsonBean;
    }

    public static class ZXQYFaceModelVerifyTextBean {
        public String StrUsInd_1;
    }
}
