/*
 * Holds one user's monthly subscription info: days left, expiry date and subscription type, all
 * kept as strings through plain getters and setters with no parsing or checks.
 */
package com.nordalix.adclean.sdk.bean.adclean;

/**
 * 包月信息
 */
public class VipBean {
    /**
     * 剩余天数
     */
    private String daysLeft;

    /**
     * 到期时间
     */
    private String expireDate;

    /**
     * 包月类型
     */
    private String vipType;

    public String getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(String daysLeft) {
        this.daysLeft = daysLeft;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }
}
