/*
 * Plain holder repeating RidingCodeBean's two fields plus an account number and balance, all
 * strings. It does not extend RidingCodeBean, so a change to one class is not reflected in the
 * other.
 */
package com.nordalix.qdt.ridecode.bean.buscode;

public class RidingCodeBalanceBean {
        private String qrCodeMsg;
        private String randNum;
        private String accountNo;
        /**
         * The balance is a string; compare or compute only after parsing it.
         */
        private String accountBal;

    public String getQrCodeMsg() {
        return qrCodeMsg;
    }

    public void setQrCodeMsg(String qrCodeMsg) {
        this.qrCodeMsg = qrCodeMsg;
    }

    public String getRandNum() {
        return randNum;
    }

    public void setRandNum(String randNum) {
        this.randNum = randNum;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountBal() {
        return accountBal;
    }

    public void setAccountBal(String accountBal) {
        this.accountBal = accountBal;
    }
}
