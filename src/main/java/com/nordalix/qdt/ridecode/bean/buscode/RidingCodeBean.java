/*
 * Plain holder for two strings, qrCodeMsg and randNum, with getters and setters; it does no
 * validation.
 */
package com.nordalix.qdt.ridecode.bean.buscode;

public class RidingCodeBean {
    private String qrCodeMsg;
    private String randNum;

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
}
