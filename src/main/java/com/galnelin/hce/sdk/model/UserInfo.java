/*
 * Holds one user's city, user id, virtual and cloud card numbers, token and consumption amount as
 * plain strings, with accessors and no checks.
 */
package com.galnelin.hce.sdk.model;

/**
 * 本地保存的用户信息（加密后写文件）
 */
public class UserInfo {
    /**
     * Named cityid like the preference key that HceSdk writes, while PledgePayInfo calls the same
     * value city. The other fields share their names with PledgePayInfo fields.
     */
    private String cityid;
    private String userid;
    private String vcardno;
    private String cloudCardno;
    private String token;
    private String consumeAmt;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getVcardno() {
        return vcardno;
    }

    public void setVcardno(String vcardno) {
        this.vcardno = vcardno;
    }

    public String getCloudCardno() {
        return cloudCardno;
    }

    public void setCloudCardno(String cloudCardno) {
        this.cloudCardno = cloudCardno;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getConsumeAmt() {
        return consumeAmt;
    }

    public void setConsumeAmt(String consumeAmt) {
        this.consumeAmt = consumeAmt;
    }
}
