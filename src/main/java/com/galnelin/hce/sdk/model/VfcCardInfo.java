/*
 * Holds one entry of PledgePayInfo.querylist as plain strings. Gson fills it from the reply by
 * field name, so these names must match the JSON keys.
 */
package com.galnelin.hce.sdk.model;

/**
 * 用户在某城市的卡：卡号、云卡号、主卡状态、云卡状态和云卡余额（分）
 */
public class VfcCardInfo {
    private String cardCity;
    private String cardNo;
    private String cloudCardNo;
    private String state;
    private String cloudCardState;
    /**
     * The balance stays a string, so callers must parse it themselves. A key missing from the
     * reply leaves this field null.
     */
    private String cloudCardBal;

    public String getCardCity() {
        return cardCity;
    }

    public void setCardCity(String cardCity) {
        this.cardCity = cardCity;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCloudCardNo() {
        return cloudCardNo;
    }

    public void setCloudCardNo(String cloudCardNo) {
        this.cloudCardNo = cloudCardNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCloudCardState() {
        return cloudCardState;
    }

    public void setCloudCardState(String cloudCardState) {
        this.cloudCardState = cloudCardState;
    }

    public String getCloudCardBal() {
        return cloudCardBal;
    }

    public void setCloudCardBal(String cloudCardBal) {
        this.cloudCardBal = cloudCardBal;
    }
}
