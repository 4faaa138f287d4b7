/*
 * Plain holder of card-issuing parameters, with getters and setters and no validation; every field
 * starts null until set. It carries the same user and cloud card identifiers that UserInfoUtil
 * holds, plus a card city.
 */
package com.galnelin.hce.sdk.galnelin;

/**
 * 发卡参数：机构号、商户号、手机号、用户、登录令牌和发卡城市
 */
public class GalnelinHceInfo {
    private String instid;
    private String mchntid;
    private String phone;
    private String userid;
    private String loginToken;
    private String cardCity;

    public String getInstid() {
        return instid;
    }

    public void setInstid(String instid) {
        this.instid = instid;
    }

    public String getMchntid() {
        return mchntid;
    }

    public void setMchntid(String mchntid) {
        this.mchntid = mchntid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getCardCity() {
        return cardCity;
    }

    public void setCardCity(String cardCity) {
        this.cardCity = cardCity;
    }
}
