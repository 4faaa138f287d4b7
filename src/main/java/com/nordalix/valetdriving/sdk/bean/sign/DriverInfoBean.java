/*
 * Describes the signed-in driver as Strings: identity, contact, avatar, company and sign-in state.
 * MessageCenterActivity takes id as the driver id and companyId to scope announcement read state,
 * so both must be filled before that screen asks for counts.
 */
package com.nordalix.valetdriving.sdk.bean.sign;

/**
 * fileName：DriverInfoBean <br/>
 * describe: 司机信息<br/>
 */
public class DriverInfoBean {
    // 司机id
    private String id;
    private String driverName;
    private String driverPhone;
    private String avatarUrl;
    private String companyId;
    private String companyName;
    // 0：未签到 1：已签到 2：服务中
    private String acceptStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Announcement read markers are matched against this value; when it is empty, every
     * announcement counts as unread in the message center.
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(String acceptStatus) {
        this.acceptStatus = acceptStatus;
    }
}
