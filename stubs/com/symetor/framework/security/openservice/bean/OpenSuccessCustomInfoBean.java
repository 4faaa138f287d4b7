/*
 * Stand-in for com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean, part of the bank's mobile framework SDK (not served): the
 * customer an account was opened for.
 */
package com.symetor.framework.security.openservice.bean;

import java.io.Serializable;

public class OpenSuccessCustomInfoBean implements Serializable {

    private String userName;
    private String cardId;
    private String userId;
    private String ecifNo;
    private String mBranchId;
    private String cardType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEcifNo() {
        return ecifNo;
    }

    public String getmBranchId() {
        return mBranchId;
    }

    public String getCardType() {
        return cardType;
    }
}
