/*
 * User profile with avatar address, nickname, mobile number and membership details. Each value has
 * a plain getter and setter.
 */
package com.nordalix.adclean.sdk.bean.adclean;

/**
 * 用户信息，vip 为空表示未开通会员
 */
public class UserInfoBean {
    /**
     * 头像地址
     */
    private String profile;
    private String nickName;
    private String mobile;
    /**
     * 会员信息
     */
    private VipBean vip;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Callers must check for null before reading VipBean fields, because a user without membership
     * has none.
     */
    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }
}
